package com.torletro.csemobile.util

/**
 * Addresses of the member (CSE) server and the names of the query parameters of its sign-in
 * page. The stage server is used while the test domain is on.
 */
object ServerConfig {
    // Member API
    const val DEBUG_BASE_URL = "https://cse-stage.service.example"
    const val PRODUCTION_BASE_URL = "https://cse.service.example"
    const val INIT_PATH = "/api/v2/init"
    const val QUERY_SUBSCRIPTION_PATH = "/api/v2/subscription/query"
    const val DELETE_MEMBER_PATH = "/api/v2/member/delete-url"
    const val apiPath = "/api/v2/request"

    // Sign-in page
    const val TEST_BASE = "https://member-stage.service.example"
    const val PROD_BASE = "https://member.service.example"
    const val PATH = "/sign"
    const val KEY_SESSION = "sid"
    const val KEY_DEVICE = "device"
    const val KEY_MEMBER = "member"
    /** The member value of a page opened before anyone signed in. */
    const val DEFAULT_MEMBER = "guest"
    const val KEY_EXTRA = "extra"
    const val KEY_LANGUAGE = "lang"
    const val KEY_PAGE_TYPE = "type"
    const val KEY_APP_FLAG = "app"
    const val KEY_RECT = "rect"
    const val RECT_MARKER = "shape"

    // Sign-in result (query parameters of the page's final URL)
    const val KEY_STATUS = "status"
    const val KEY_TOKEN = "token"
    const val KEY_MEMBER_TOKEN = "memberToken"
    const val KEY_REFRESH = "refreshToken"
}
