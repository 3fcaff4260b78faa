/*
 * Gson model of a purchase receipt sent to the server; every field is private and nullable.
 * Callers fill it through setters. Product and version type can only be set to fixed strings.
 * Receipt id has no setter, so it stays null unless Gson fills it while parsing. toString lists
 * every field under its JSON key.
 */
package ai.effect

import com.torletro.videoaddesigner.util.myeditserver.serverparam.CreditConsumption
import com.google.gson.annotations.SerializedName

data class ReceiptInfo(
    @SerializedName("latest_receipt")
    private var latestReceipt: String? = null,

    @SerializedName("receipt_id")
    private var receiptId: String? = null,

    @SerializedName("product")
    private var product: String? = null,

    @SerializedName("version")
    private var version: String? = null,

    @SerializedName("versiontype")
    private var versionType: String? = null,

    @SerializedName("platform")
    private var platform: String? = null,

    @SerializedName("consumption")
    private var consumption: CreditConsumption? = null
) {
    /**
     * Replaces any earlier consumption. Passing null clears it, and Gson then leaves the
     * consumption key out of the JSON by default.
     */
    fun setConsumption(consumptionInfo: CreditConsumption?) {
        consumption = consumptionInfo
    }

    fun setLatestReceipt(latestReceipt: String?) {
        this.latestReceipt = latestReceipt
    }

    fun setPlatform(platform: String?) {
        this.platform = platform
    }

    /**
     * Fixed product string; no setter takes any other product value.
     */
    fun setProductToAdDirector() {
        product = "AdDirector for Android"
    }

    fun setVersion(version: String?) {
        this.version = version
    }

    fun setVersionTypeToDeluxe() {
        versionType = "Deluxe"
    }
    override fun toString(): String {
        return "MyEditServerReceiptInfo(" +
            "latest_receipt=$latestReceipt, " +
            "receipt_id=$receiptId, " +
            "product=$product, " +
            "version=$version, " +
            "versiontype=$versionType, " +
            "platform=$platform, " +
            "consumption=$consumption" +
            ")"
    }
}
