/*
 * Converts enum constants that implement Identifiable to and from JSON with Gson. Writing emits
 * only the numeric id. Reading accepts three forms: an object holding the id under jsonId, a bare
 * number or numeric string, or a string matched against a constant's SerializedName. Unknown ids,
 * unmatched names and other tokens give null rather than an exception.
 */
package app.json

import app.model.Identifiable
import com.google.gson.TypeAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.slf4j.LoggerFactory

@Suppress("UNCHECKED_CAST")
internal abstract class EnumJsonAdapter<T : Enum<T>>
constructor(private val classOfT: Class<T>, private val jsonId: String) : TypeAdapter<T>() where T : Identifiable {

    private val logger = LoggerFactory.getLogger(EnumJsonAdapter::class.java)
    /**
     * Holds one entry per constant that has a SerializedName value; constants without the
     * annotation can never be found by name in read.
     */
    private val nameToConstant = HashMap<String, T>()

    init {
        classOfT.enumConstants
                .forEach { constant ->
                    val field = constant.javaClass.fields.firstOrNull { it.name == constant.name }
                    val jsonName = field?.getAnnotation(SerializedName::class.java)?.value
                    if (jsonName != null) {
                        nameToConstant[jsonName] = constant
                    }
                }
    }

    override fun read(reader: JsonReader): T? {
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject()
            var constant: T? = null
            while (reader.hasNext()) {
                val name = reader.nextName()
                // Keys other than jsonId are skipped; if jsonId appears twice, the last one wins.
                if (name == jsonId) {
                    val id = reader.nextInt()
                    try {
                        constant = Identifiable.fromId(classOfT, id)
                    } catch (e: IllegalArgumentException) {
                        constant = null
                    }
                } else {
                    reader.skipValue()
                }
            }
            reader.endObject()
            return constant
        } else if (reader.peek() == JsonToken.NUMBER || reader.peek() == JsonToken.STRING) {
            // A string such as "3" parses as id 3; a non-numeric string makes nextInt throw, and
            // the same token is then read as a name below.
            val id = try {
                reader.nextInt()
            } catch (e: NumberFormatException) {
                null
            }
            if (id != null) {
                return try {
                    Identifiable.fromId(classOfT, id)
                } catch (e: IllegalArgumentException) {
                    null
                }
            } else {
                val name = reader.nextString()
                return nameToConstant[name]
            }
        } else {
            // Null, boolean or array tokens are consumed so the reader stays in step, and they map
            // to null.
            reader.skipValue()
            return null
        }
    }

    override fun write(writer: JsonWriter, value: T) {
        writer.value(value.id)
    }
}
