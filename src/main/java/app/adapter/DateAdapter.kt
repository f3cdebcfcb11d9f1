package app.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.threeten.bp.LocalDate

/**
 * Reads a date given as ISO text such as 2024-05-01; any other token is skipped and read as null.
 * Writes the same ISO text.
 */
class DateAdapter : TypeAdapter<LocalDate>() {

    override fun read(reader: JsonReader): LocalDate? {
        if (reader.peek() == JsonToken.STRING) {
            return LocalDate.parse(reader.nextString())
        }
        reader.skipValue()
        return null
    }

    override fun write(writer: JsonWriter, value: LocalDate?) {
        writer.value(value?.toString())
    }
}
