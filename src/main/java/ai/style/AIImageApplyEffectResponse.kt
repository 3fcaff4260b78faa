/*
 * Gson-mapped reply to an apply-effect request; when no value is given, task_id starts at -1 and
 * polling is an empty Polling.
 */
package ai.style

import com.google.gson.annotations.SerializedName

data class AIImageApplyEffectResponse(
    @SerializedName("polling")
    val polling: Polling = Polling(),
    @SerializedName("task_id")
    val task_id: Int = -1,
    @SerializedName("u_token")
    val u_token: String? = null,
    @SerializedName("consume_task_id")
    val consume_task_id: String? = null
)
