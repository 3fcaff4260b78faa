/*
 * Holds one template record as mapped from JSON by Gson, each property bound to its JSON key
 * through SerializedName. Because every constructor parameter has a default, Kotlin also emits a
 * no-argument constructor, so fields missing from the JSON keep these defaults, such as usageType
 * "free".
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Equality is data-class equality over every property, which TemplateFetchCoroutine relies on to
 * skip duplicates; guid, myLike and usageType are mutable, so changing one changes that
 * comparison.
 */
data class ShareableTemplateInfo(
		@SerializedName("category")
		val category: List<Long> = mutableListOf(),

		@SerializedName("contentVersion")
		val contentVersion: Double = 0.0,

		@SerializedName("createdTime")
		val createdTime: Int = 0,

		@SerializedName("description")
		val description: String = "",

		@SerializedName("guid")
		var guid: String = "",

		@SerializedName("id")
		val id: Long = 0,

		@SerializedName("name")
		val name: String = "",

		@SerializedName("cl")
		val cl: Boolean = false,

		@SerializedName("isReviewed")
		val isReviewed: Boolean = false,

		@SerializedName("mediaType")
		val mediaType: String = "",

		@SerializedName("member")
		val member: TemplateMember = TemplateMember(),

		@SerializedName("metadata")
		val metadata: TemplateMetaData = TemplateMetaData(),

		@SerializedName("platform")
		val platform: String = "",

		@SerializedName("reviewStatus")
		val reviewStatus: String = "",

		@SerializedName("stats")
		val stats: TemplateStats = TemplateStats(),

		@SerializedName("myLike")
		var myLike: TemplateLikeStats? = null,

		@SerializedName("timestamp")
		val timestamp : Long? = null,

		@SerializedName("status")
		val status : Int? = null,

		@SerializedName("error")
		val error : String? = null,

		@SerializedName("message")
		val message : String? = null,

		@SerializedName("path")
		val path : String? = null,

		@SerializedName("usageType")
		var usageType : String = "free",
) : Serializable
