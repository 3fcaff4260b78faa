/*
 * Declares ResponseCodeException, an Exception subclass taking a message, a cause or both.
 */
package errors

class ResponseCodeException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
