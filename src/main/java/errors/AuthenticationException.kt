/*
 * Declares AuthenticationException, an Exception subclass with message, cause or both
 * constructors.
 */
package errors

class AuthenticationException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
