/*
 * Holds receipt and product details under snake_case JSON keys, each a nullable var.
 */
package sytevo.data

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so an instance can be built empty and filled in later.
 */
data class ReceiptInfo(
    @SerializedName("latest_receipt") var latestReceipt: String? = null,
    @SerializedName("receipt_id") var receiptId: String? = null,
    @SerializedName("product") var product: String? = null,
    @SerializedName("version") var version: String? = null,
    @SerializedName("versiontype") var versionType: String? = null,
    @SerializedName("platform") var platform: String? = null
) {
    /**
     * Prints the JSON key names, such as latest_receipt, not the property names.
     */
    override fun toString(): String {
        return "SyteVoReceiptInfo(" +
                "latest_receipt=$latestReceipt, " +
                "receipt_id=$receiptId, " +
                "product=$product, " +
                "version=$version, " +
                "versiontype=$versionType, " +
                "platform=$platform" +
                ")"
    }
}
