/*
 * Receives the deserialized value, marked by whether a cache was used, or a NetworkException on
 * failure.
 */
package com.torletro.videoaddesigner.util

import com.torletro.videoaddesigner.templatexml.network.NetworkException

interface HttpRequestCallback<T> {

    fun onDeserialize(value: T?, useCache: Boolean)

    fun onError(e: NetworkException)
}
