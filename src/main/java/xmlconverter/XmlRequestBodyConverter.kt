/*
 * Turns any value into an XML request body. The Simple XML serializer writes the value as UTF-8
 * text into an in-memory buffer, and the buffer content is then wrapped together with MEDIA_TYPE.
 * IOException and RuntimeException pass through unchanged, while any other exception is wrapped in
 * a RuntimeException.
 */
package xmlconverter

import java.io.IOException
import java.io.OutputStreamWriter
import java.io.Writer
import oc.Buffer
import oc.f_2
import org.simpleframework.xml.Serializer
import qd.Converter
import zb.MediaType
import zb.a0_2

public class XmlRequestBodyConverter<T> :
    Converter<T, Any> {
    @JvmField
    val serializer: Serializer

    companion object {
        @JvmField
        val MEDIA_TYPE = MediaType.Companion.a("application/xml; charset=UTF-8")
    }

    public constructor(serializer: Serializer) {
        this.serializer = serializer
    }

    override fun convert(value: T): Any {
        val buffer = Buffer()
        try
        {
            val writer: Writer = OutputStreamWriter(f_2(buffer), "UTF-8")
            serializer.write(value, writer)
            // Flushing pushes text still held in the writer into the buffer; without it, the body
            // could be cut short.
            writer.flush()
        }
        catch (e: RuntimeException) {
            throw e
        }
        catch (e: IOException) {
            throw e
        }
        catch (e: Exception) {
            throw RuntimeException(e)
        }

        val content = buffer.X()
        return a0_2(MEDIA_TYPE, content)
    }
}
