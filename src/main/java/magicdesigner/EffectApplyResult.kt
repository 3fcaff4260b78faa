package magicdesigner

import com.google.gson.annotations.SerializedName

/**
 * The edit server's answer to applying a magic-designer effect: the task id and how long the
 * server expects the task to take (seconds), which sets the polling delay.
 */
data class EffectApplyResult(
    @SerializedName("task_id") val taskId: Int = -1,
    @SerializedName("polling") val polling: Polling = Polling()
) {
    data class Polling(@SerializedName("estimated_time") val estimatedTime: Int = 0)
}
