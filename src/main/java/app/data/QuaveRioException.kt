/*
 * Exception carrying an ErrorCode in type, with no message or cause.
 */
package app.data

class QuaveRioException(val type: ErrorCode) : Exception()
