package app.background

/** How a [CachedHttpRequest] keeps a response body in its cache file: STR stores it as text. */
enum class ResponseType {
    STR
}
