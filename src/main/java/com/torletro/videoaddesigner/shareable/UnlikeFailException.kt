package com.torletro.videoaddesigner.shareable

import okhttp3.Response

/**
 * The server refused the unlike request; the response carries the status.
 */
class UnlikeFailException(val response: Response) : Exception("unlike failed: " + response.code)
