package com.torletro.videoaddesigner.shareable

import okhttp3.Response

/**
 * The server refused the like request; the response carries the status.
 */
class LikeFailException(val response: Response) : Exception("like failed: " + response.code)
