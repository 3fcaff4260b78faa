/*
 * Receipt payload assembled on the client: latest_receipt and receipt_id are assigned directly,
 * while the four no-argument setters fill platform, product, version and versiontype with fixed
 * strings. A caller invokes them before serializing, or those fields stay null.
 */
package ai.style

import com.google.gson.annotations.SerializedName

data class AIImageReceiptInfo(
    @SerializedName("latest_receipt") var latest_receipt: String? = null,
    @SerializedName("receipt_id") var receipt_id: String? = null,
    @SerializedName("product") var product: String? = null,
    @SerializedName("version") var version: String? = null,
    @SerializedName("versiontype") var versiontype: String? = null,
    @SerializedName("platform") var platform: String? = null
) {
    fun setPlatform() {
        this.platform = "android"
    }

    fun setProduct() {
        this.product = "AdDirector for Android"
    }

    fun setVersion() {
        this.version = "3.0"
    }

    fun setVersionType() {
        this.versiontype = "Deluxe"
    }
}
