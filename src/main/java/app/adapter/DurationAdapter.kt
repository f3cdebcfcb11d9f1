package app.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.threeten.bp.Duration

/**
 * Reads a trip duration given as ISO-8601 text such as PT1H23M; any other token is skipped and
 * read as null. Writes the same ISO text.
 */
class DurationAdapter : TypeAdapter<Duration>() {

    override fun read(reader: JsonReader): Duration? {
        if (reader.peek() == JsonToken.STRING) {
            return Duration.parse(reader.nextString())
        }
        reader.skipValue()
        return null
    }

    override fun write(writer: JsonWriter, value: Duration?) {
        writer.value(value?.toString())
    }
}
