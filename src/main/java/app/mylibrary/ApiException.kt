/*
 * Exception tagged with an ErrorType, which is UNKNOWN unless one is given.
 */
package app.mylibrary

class ApiException(
    message: String? = null,
    cause: Throwable? = null,
    val error: ErrorType = ErrorType.UNKNOWN
) : Exception(message, cause) {
    constructor(error: ErrorType) : this(null, null, error)
}
