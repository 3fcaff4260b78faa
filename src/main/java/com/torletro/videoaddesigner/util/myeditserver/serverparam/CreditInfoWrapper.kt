/*
 * Wraps an optional CreditConsumption with fixed product, version, edition and platform fields,
 * and serialises them all to JSON with Gson.
 */
package com.torletro.videoaddesigner.util.myeditserver.serverparam

import androidx.annotation.Keep

import com.google.gson.Gson

@Keep
data class CreditInfoWrapper(
    var consumption: CreditConsumption? = null
) {
    val product = "AdDirector for Android"
    val version = "8.4.2"
    val versiontype = "Deluxe"
    val platform = "Android"

    fun toJson(): String {
        return Gson().toJson(this)
    }
}
