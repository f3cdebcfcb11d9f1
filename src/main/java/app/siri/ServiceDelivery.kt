/*
 * Maps the ServiceDelivery element, the middle level between the Siri root and the stop monitoring
 * delivery that holds the visits.
 */
package app.siri

import app.converters.DateTimeConverter
import org.joda.time.DateTime
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

/**
 * All six elements are required, and Status and MoreData are read as booleans.
 */
@Root(name = "ServiceDelivery")
data class ServiceDelivery(
        @field:Element(name = "ResponseTimestamp")
        @field:Convert(DateTimeConverter::class)
        val responseTimestampField : DateTime = DateTime.now(),

        @field:Element(name = "ProducerRef")
        val producerRefField : String = "",

        @field:Element(name = "ResponseMessageIdentifier")
        val responseMessageIdentifierField : String = "",

        @field:Element(name = "Status")
        val statusField : Boolean = false,

        @field:Element(name = "MoreData")
        val moreDataField : Boolean = false,

        @field:Element(name = "StopMonitoringDelivery")
        val stopMonitoringDeliveryField : StopMonitoringDelivery = StopMonitoringDelivery()
)
