/*
 * Holds one record parsed by Gson, where each capitalized JSON key maps onto a lowercase Kotlin
 * property through its SerializedName.
 */
package com.torletro.videoaddesigner.quaverio.data.CMS

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from stripping or renaming the class, so Gson's reflection still finds
 * its constructor and fields.
 */
@Keep
data class ActionIdInfo(
    @SerializedName("Pattern")  val pattern: String,
    @SerializedName("Prefix")   val prefix: String,
    @SerializedName("Quantity") val quantity: List<String>,
    @SerializedName("Unit")     val unit: String,
    @SerializedName("Attr1")    val attr1: List<String>,
    @SerializedName("Attr2")    val attr2: List<String>,
    @SerializedName("Attr3")    val attr3: List<String>,
    @SerializedName("Attr4")    val attr4: List<String>
)
