package app.meta

/**
 * The error of a music library reply: its code and, when the request may be sent again, a detail
 * carrying the token to send it with.
 */
class ErrorCode {
    var code: String? = null
    var detail: Detail? = null

    class Detail {
        var token: String? = null
    }
}
