/*
 * Holds one shareable template record as Gson reads it from JSON, each property bound to its key
 * by @SerializedName, with nested member, metadata and stats objects. Being Serializable, it can
 * be passed through Java serialization, such as an Intent extra.
 */
package app.shareable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson can fill these without running the constructor. A key missing from the JSON then leaves its
 * property at the JVM default (null, 0 or false), despite the non-null types. usageType is the
 * only mutable property.
 */
data class ShareableSMBMetadata (
    @SerializedName("category") val category: List<Long>,
    @SerializedName("cl") val cl: Boolean,
    @SerializedName("contentVersion") val contentVersion: Double,
    @SerializedName("createdTime") val createdTime: Int,
    @SerializedName("description") val description: String,
    @SerializedName("guid") val guid: String,
    @SerializedName("id") val id: Long,
    @SerializedName("isReviewed") val isReviewed: Boolean,
    @SerializedName("mediaType") val mediaType: String,
    @SerializedName("member") val member: TemplateMember,
    @SerializedName("metadata") val metadata: SMBMetadata,
    @SerializedName("name") val name: String,
    @SerializedName("platform") val platform: String,
    @SerializedName("reviewStatus") val reviewStatus: String,
    @SerializedName("stats") val stats: TemplateStats,
    @SerializedName("tag") val tag: List<String>,
    @SerializedName("status") val status: Boolean = false,
    @SerializedName("count") val count: Int,
    @SerializedName("usageType") var usageType: String
) : Serializable
