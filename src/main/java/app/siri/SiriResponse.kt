/*
 * Maps the Siri root element, the entry point for reading a whole response.
 */
package app.siri

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Both attributes and the ServiceDelivery child are required when reading.
 */
@Root(name = "Siri")
data class SiriResponse(
        @field:Attribute(name = "schemaLocation")
        val schemaLocationField : String = "",

        @field:Attribute(name = "version")
        val versionField : String = "",

        @field:Element(name = "ServiceDelivery")
        val serviceDeliveryField : ServiceDelivery = ServiceDelivery()
)
