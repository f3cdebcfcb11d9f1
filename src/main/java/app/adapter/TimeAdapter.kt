package app.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.threeten.bp.LocalTime

/**
 * Reads a time of day given as ISO text such as 12:34:00; any other token is skipped and read as
 * null. Writes the same ISO text.
 */
class TimeAdapter : TypeAdapter<LocalTime>() {

    override fun read(reader: JsonReader): LocalTime? {
        if (reader.peek() == JsonToken.STRING) {
            return LocalTime.parse(reader.nextString())
        }
        reader.skipValue()
        return null
    }

    override fun write(writer: JsonWriter, value: LocalTime?) {
        writer.value(value?.toString())
    }
}
