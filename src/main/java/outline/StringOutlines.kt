package outline

/**
 * String building steps shared by several callers.
 */
object StringOutlines {
    /** Appends a and then b to the builder and returns its text. */
    @JvmStatic
    fun appendAndToString(sb: StringBuilder, a: String?, b: String?): String {
        sb.append(a)
        sb.append(b)
        return sb.toString()
    }
}
