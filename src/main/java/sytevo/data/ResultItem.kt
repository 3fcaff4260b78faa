/*
 * Describes one result item as an immutable value: type, names, prompt text, file paths, timing
 * numbers, status and layout flags, with a toString listing every field.
 */
package sytevo.data

import com.torletro.videoaddesigner.syteVo.data.SyteVoQueryStatusType

/**
 * type, createdTime, expiredTime, duration and estimatedTime have no defaults and must always be
 * passed; other fields may be omitted, and status then starts as SyteVoQueryStatusType.Init.value.
 */
data class ResultItem(
    val type: SyteVoType,
    val displayName: String = "",
    val prompt: String = "",
    val sourcePath: String = "",
    val thumbnailPath: String = "",
    val isSensitiveContent: Boolean = false,

    val itemId: String = "",
    val consumeTaskId: String = "",
    val createdTime: Long,
    val expiredTime: Long,
    val duration: Int,
    val status: String = SyteVoQueryStatusType.Init.value,
    val estimatedTime: Int,
    val aspectRatio: String = "",
    val isCustom: Boolean = false
) {

    /**
     * Output order follows the constructor order.
     */
    override fun toString(): String {
        return "SyteVoResultItem(" +
                "type=$type, " +
                "displayName=$displayName, " +
                "prompt=$prompt, " +
                "sourcePath=$sourcePath, " +
                "thumbnailPath=$thumbnailPath, " +
                "isSensitiveContent=$isSensitiveContent, " +
                "itemId=$itemId, " +
                "consumeTaskId=$consumeTaskId, " +
                "createdTime=$createdTime, " +
                "expiredTime=$expiredTime, " +
                "duration=$duration, " +
                "status=$status, " +
                "estimatedTime=$estimatedTime, " +
                "aspectRatio=$aspectRatio, " +
                "isCustom=$isCustom" +
                ")"
    }

}
