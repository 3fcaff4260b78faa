package app.background

/** The request method of a [CachedHttpRequest]: GET, or POST with a form body. */
enum class HttpMethod {
    GET,
    POST
}
