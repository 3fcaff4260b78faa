/*
 * Carries a credit balance record for one feature and action: the remaining and total credit, a
 * unit value and an optional consume task ID. Gson maps its fields by the keys in the annotations,
 * which match the property names. Equality and hashing cover all six properties.
 */
package app.data

import com.google.gson.annotations.SerializedName

class QuaveRioCreditReceiptSnapshot(
    @SerializedName("featureID") val featureID: String,
    @SerializedName("actionID") val actionID: String,
    @SerializedName("creditRemain") val creditRemain: Int,
    @SerializedName("totalCredit") val totalCredit: Int,
    @SerializedName("unit") val unit: Int,
    @SerializedName("consumeTaskID") val consumeTaskID: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuaveRioCreditReceiptSnapshot) return false
        if (featureID != other.featureID) return false
        if (actionID != other.actionID) return false
        if (creditRemain != other.creditRemain) return false
        if (totalCredit != other.totalCredit) return false
        if (unit != other.unit) return false
        if (consumeTaskID != other.consumeTaskID) return false
        return true
    }

    override fun hashCode(): Int {
        var result = featureID.hashCode()
        result = 31 * result + actionID.hashCode()
        // Int properties are folded in directly rather than through hashCode().
        result = 31 * result + creditRemain
        result = 31 * result + totalCredit
        result = 31 * result + unit
        // A null consumeTaskID contributes 0.
        result = 31 * result + (consumeTaskID?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "QuaveRioCreditReceiptSnapshot(featureID=$featureID, actionID=$actionID, creditRemain=$creditRemain, totalCredit=$totalCredit, unit=$unit, consumeTaskID=$consumeTaskID)"
    }
}
