package app.json

import com.google.gson.Gson
import org.json.JSONObject

/**
 * Fills an object of the given class from a JSON object, field by field by name (the bundled prompt
 * suggestion files are read this way).
 */
object JsonParser {
    @JvmStatic
    fun <T> parseFromJSON(type: Class<T>, json: JSONObject): T = Gson().fromJson(json.toString(), type)
}
