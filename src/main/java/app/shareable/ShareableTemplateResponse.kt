/*
 * One page of parsed template results plus the tokens of its neighbouring pages; templateList is
 * null when results is absent.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareableTemplateResponse(
		@SerializedName("nextToken")
		val nextToken: String,

		@SerializedName("previousToken")
		val previousToken: String,

		@SerializedName("results")
		val templateList: List<ShareableTemplateInfo>?
) : Serializable
