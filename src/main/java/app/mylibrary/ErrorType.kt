package app.mylibrary

/**
 * Why a cloud library (My Library) request failed, as shown to the user.
 */
enum class ErrorType {
    NETWORK_ERROR,
    USER_NOT_LOGGED_IN,
    GET_MEMBER_TOKEN_FAILED,
    SIGN_COOKIE_FAILED,
    SUBSCRIPTION_AUTH_FAILED,
    UNKNOWN
}
