package util

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import okhttp3.Request
import java.io.File

/**
 * Small shared helpers: joining paths and messages, reading boolean settings, parsing JSON,
 * picking list items and the arithmetic the effects share.
 */
object PathUtils {

    /** Joins the parts as text, e.g. (dir, File.separator, "project.json"). */
    @JvmStatic
    fun join(vararg parts: Any?): String {
        val sb = StringBuilder()
        for (part in parts) sb.append(part)
        return sb.toString()
    }

    /** Appends [item] to a separated list: "" and "a" give "a", "a" and "b" give "a,b". */
    @JvmStatic
    fun joinWithSeparator(list: String, item: String?, separator: String): String =
        if (list.isEmpty()) item.toString() else list + separator + item

    /** The prefix, then the value, then the suffix, e.g. (3, "attachment") gives "attachment3". */
    @JvmStatic
    @JvmOverloads
    fun buildMessage(value: Any?, prefix: String, suffix: String = ""): String = prefix + value + suffix

    /** prefix1 + first + prefix2 + second. */
    @JvmStatic
    fun concatWithInts(first: Int, prefix1: String, prefix2: String, second: Int): String =
        prefix1 + first + prefix2 + second

    /** A builder holding prefix1 + first + prefix2 + second + prefix3, for the caller to go on. */
    @JvmStatic
    fun startStringWithInts(first: Int, second: Int, prefix1: String, prefix2: String, prefix3: String): StringBuilder =
        StringBuilder(prefix1).append(first).append(prefix2).append(second).append(prefix3)

    @JvmStatic
    fun newBuilder(first: String, second: Any?, third: String): StringBuilder =
        StringBuilder(first).append(second).append(third)

    @JvmStatic
    fun getNameWithoutExtension(file: File): String = file.nameWithoutExtension

    /** A boolean from the default settings. */
    @JvmStatic
    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue)

    @JvmStatic
    fun <T> fromJson(type: Class<T>, json: String?): T? = Gson().fromJson(json, type)

    /** The element [fromEnd] places from the end: 1 is the last one. */
    @JvmStatic
    fun getFromEnd(fromEnd: Int, list: List<*>): Any? = list[list.size - fromEnd]

    /** Adds "[tokenType][subscriptionToken]" under [headerName] when there is a token, then builds. */
    @JvmStatic
    fun addSubscriptionHeader(
        tokenType: String,
        subscriptionToken: String?,
        urlRequestBuilder: Request.Builder,
        headerName: String
    ): Request {
        if (!subscriptionToken.isNullOrEmpty()) {
            urlRequestBuilder.header(headerName, tokenType + subscriptionToken)
        }
        return urlRequestBuilder.build()
    }

    /** a * b * c + d, e.g. begin + direction * length * progress. */
    @JvmStatic
    fun lerp(a: Float, b: Float, c: Float, d: Float): Float = a * b * c + d

    /** (a - b) * c * d, e.g. (right - left) * depth * 0.5. */
    @JvmStatic
    fun scaledDifference(a: Float, b: Float, c: Float, d: Float): Float = (a - b) * c * d

    /** (a - b) * c + d, e.g. the index of row - 1 in a grid of width c. */
    @JvmStatic
    fun gridIndex(a: Int, b: Int, c: Int, d: Int): Int = (a - b) * c + d

    /** a * weightA + b * weightB. */
    @JvmStatic
    fun mix(a: Float, weightA: Float, weightB: Float, b: Float): Float = a * weightA + b * weightB

    @JvmStatic
    fun squaredDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float =
        (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)
}
