/*
 * Describes one stop visit from a stop monitoring XML response as a data class that Simple XML
 * fills field by field. The @field target puts each annotation on the JVM backing field, and
 * because every constructor parameter has a default, Kotlin also emits a no-argument constructor
 * the mapper can instantiate. Elements without required = false must appear in the XML, so their
 * defaults only show on instances built in code, while the nullable ones stay null when their
 * element is absent. Timestamps and the delay are read through the @Convert converters, which
 * Simple XML applies only when the Persister uses an AnnotationStrategy.
 */
package app.siri

import app.converters.DateTimeConverter
import app.converters.PeriodConverter
import org.joda.time.DateTime
import org.joda.time.Period
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

/**
 * The DateTime.now() defaults are evaluated at each construction, so two instances built without
 * times carry different timestamps. Delay parses into a Joda Period that defaults to Period.ZERO,
 * and every Ref element except LineRef and OperatorRef must parse as an integer.
 */
@Root(name = "MonitoredStopVisit")
data class MonitoredStopVisit(
        @field:Element(name = "RecordedAtTime")
        @field:Convert(DateTimeConverter::class)
        val recordedAtTimeField : DateTime = DateTime.now(),

        @field:Element(name = "MonitoringRef")
        val monitoringRefField : Int = -1,

        @field:Element(name = "LineRef")
        val lineRefField : String = "",

        @field:Element(name = "DirectionRef")
        val directionRefField : Int = -1,

        @field:Element(name = "VehicleMode")
        val vehicleModeField : String = "",

        @field:Element(name = "PublishedLineName")
        val publishedLineNameField : String = "",

        @field:Element(name = "DirectionName")
        val directionNameField : String = "",

        @field:Element(name = "OperatorRef")
        val operatorRefField : String = "",

        @field:Element(name = "OriginRef", required = false)
        val originRefField : Int? = null,

        @field:Element(name = "OriginName", required = false)
        val originNameField : String? = null,

        @field:Element(name = "DestinationRef", required = false)
        val destinationRefField : Int? = null,

        @field:Element(name = "DestinationName", required = false)
        val destinationNameField : String? = null,

        @field:Element(name = "Monitored")
        val monitoredField : Boolean = false,

        @field:Element(name = "InCongestion")
        val inCongestionField : Boolean = false,

        @field:Element(name = "Delay")
        @field:Convert(PeriodConverter::class)
        val delayField : Period = Period.ZERO,

        @field:Element(name = "BlockRef")
        val blockRefField : Int = -1,

        @field:Element(name = "VisitNumber")
        val visitNumberField : Int = -1,

        @field:Element(name = "VehicleAtStop")
        val vehicleAtStopField : Boolean = false,

        @field:Element(name = "DestinationDisplay")
        val destinationDisplayField : String = "",

        @field:Element(name = "AimedArrivalTime")
        @field:Convert(DateTimeConverter::class)
        val aimedArrivalTimeField : DateTime = DateTime.now(),

        @field:Element(name = "ExpectedArrivalTime")
        @field:Convert(DateTimeConverter::class)
        val expectedArrivalTimeField : DateTime = DateTime.now(),

        @field:Element(name = "AimedDepartureTime", required = false)
        @field:Convert(DateTimeConverter::class)
        val aimedDepartureTimeField : DateTime? = null,

        @field:Element(name = "ExpectedDepartureTime", required = false)
        @field:Convert(DateTimeConverter::class)
        val expectedDepartureTimeField : DateTime? = null
)
