/*
 * Gson maps receipt fields from snake_case keys. Every field is mutable, and sid defaults to an
 * empty list rather than null.
 */
package app.mylibrary

import com.google.gson.annotations.SerializedName

data class MyLibraryServerReceiptInfo(
    @SerializedName("latest_receipt")
    var latestReceipt: String? = null,

    @SerializedName("transaction_info")
    var transactionInfo: List<String>? = null,

    @SerializedName("cl_sid")
    var sid: List<String> = listOf(),

    @SerializedName("unique_id")
    var uuid: String? = null,
)
