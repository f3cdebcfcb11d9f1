/*
 * Converts a value to a JSON request body. The adapter writes the value through a writer from the
 * converter factory into an in-memory buffer as UTF-8, and the buffered bytes become the body with
 * a JSON media type.
 */
package app.net.json

import java.io.OutputStreamWriter
import java.nio.charset.Charset
import buffers.Buffer
import converters.Converter
import json.JsonAdapter
import json.JsonConverter
import http.MediaType
import http.RequestBody

class JsonRequestBody<T>(val writerFactory: JsonConverter, val adapter: JsonAdapter<T>) : Converter<T, RequestBody> {
    companion object {
        val mediaType = MediaType.parse("application/json; charset=UTF-8")
        val utf8 = Charset.forName("UTF-8")
    }

    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = writerFactory.newWriter(OutputStreamWriter(buffer.outputStream(), utf8))

        adapter.write(writer, value)
        // Closing the writer flushes its pending characters into the buffer before the bytes are
        // read.
        writer.close()

        return RequestBody.create(mediaType, buffer.readByteString())
    }
}
