/*
 * Declares ResponseException, an Exception subclass taking a message, cause or both.
 */
package errors

class ResponseException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
