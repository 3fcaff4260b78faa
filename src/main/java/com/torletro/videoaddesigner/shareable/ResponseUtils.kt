package com.torletro.videoaddesigner.shareable

abstract class ResponseUtils {

    companion object {
        @JvmStatic
        fun validateResponse(response: String) {
            // No validation is performed on the response.
        }
    }
}
