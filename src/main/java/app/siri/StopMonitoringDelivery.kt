/*
 * Maps the StopMonitoringDelivery element, which carries a version attribute, a timestamp, an
 * optional status and the stop visits.
 */
package app.siri

import app.converters.DateTimeConverter
import org.joda.time.DateTime
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

/**
 * Visits are inline, so each MonitoredStopVisit is a direct child with no wrapper. When none are
 * present, the list stays null rather than empty.
 */
@Root(name = "StopMonitoringDelivery")
data class StopMonitoringDelivery(
        @field:Attribute(name = "version")
        val versionField : String = "",

        @field:Element(name = "ResponseTimestamp")
        @field:Convert(DateTimeConverter::class)
        val responseTimestampField : DateTime = DateTime.now(),

        @field:Element(name = "Status", required = false)
        val statusField : Boolean? = null,

        @field:ElementList(entry = "MonitoredStopVisit", inline = true, required = false)
        val monitoredStopVisitsField : List<MonitoredStopVisit>? = null
)
