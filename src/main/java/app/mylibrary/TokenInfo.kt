package app.mylibrary

/** The member token that a library request of [key] is made with. */
data class TokenInfo(val key: String?, val token: String)
