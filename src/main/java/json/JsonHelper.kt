/*
 * Converts values to and from JSON with Gson. For a caller, a Gson parse failure surfaces only as
 * JsonFormatException.
 */
package json

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * Keeps Gson's exception as the cause.
 */
class JsonFormatException(cause: Throwable) : Exception(cause)

/**
 * JSON through Gson; bad JSON is reported as JsonFormatException.
 */
class JsonHelper {
    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)

    @Throws(JsonFormatException::class)
    fun <T> fromJson(json: String, type: Class<T>): T? = try {
        gson.fromJson(json, type)
    } catch (e: JsonParseException) {
        // Covers JsonSyntaxException too, as a subclass.
        throw JsonFormatException(e)
    }
}
