/*
 * Gson model of an apply response; task_id -1 and null u_token or estimatedTime are the values
 * left when the server omits those fields.
 */
package ai.effect

import com.google.gson.annotations.SerializedName

data class MyEditServerApplyResult(
    @SerializedName("polling")
    val polling: ServerPolling = ServerPolling(),
    @SerializedName("task_id")
    val task_id: Int = -1,
    @SerializedName("u_token")
    val u_token: String? = null,
    @SerializedName("estimated_time")
    val estimatedTime: Int? = null
)
