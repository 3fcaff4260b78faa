package auth

import java.util.Date

/** The bearer token of the stock media API, shared by its requests, and when it runs out. */
class AccessToken {
    var token: String? = null
    var expiry: Date? = null
}
