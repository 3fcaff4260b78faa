package com.torletro.videoaddesigner.shareable

import okhttp3.Response

/**
 * The server refused the unfavorite request; the response carries the status.
 */
class UnfavoriteFailException(val response: Response) : Exception("unfavorite failed: " + response.code)
