/*
 * Builds the request, then runs it synchronously, blocking until the response arrives.
 */
package app.mylibrary

import okhttp3.OkHttpClient
import okhttp3.Request

internal suspend fun executeCall(client: () -> OkHttpClient, httpRequest: suspend () -> Request) = client().newCall(httpRequest()).execute()
