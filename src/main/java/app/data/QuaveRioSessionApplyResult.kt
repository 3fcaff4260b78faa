package app.data

import ai.effect.EditServerSessionInfo
import ai.effect.MyEditServerApplyResult
import com.android.billingclient.api.Purchase
import com.google.gson.annotations.SerializedName

/**
 * Apply process result
 */
data class SessionApplyResult(
    @SerializedName("status")
    var status: ServerErrorCode,
    @SerializedName("purchase")
    val purchase: Purchase? = null,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("sessionInfo")
    val sessionInfo: EditServerSessionInfo,
    @SerializedName("sourcePath")
    val sourcePath: String,
    @SerializedName("resizedPath")
    var resizedPath: String,
    @SerializedName("promptItem")
    var promptItem: MyPromptItem,
    @SerializedName("descriptionInfo")
    val applyEffectParameters: QuaveRioSessionApplyEffectParams,
    @SerializedName("applyResult")
    val applyResult: MyEditServerApplyResult?,
    @SerializedName("downloadThumbnailUrl")
    var downloadThumbnailUrl: String? = null,
    @SerializedName("downloadSessionFileUrl")
    var downloadSessionFileUrl: String? = null,
    @SerializedName("consumeTaskID")
    val consumeTaskID: String? = null,
    @SerializedName("creditReceiptSnapshot")
    val creditReceiptSnapshot: QuaveRioCreditReceiptSnapshot? = null
)
