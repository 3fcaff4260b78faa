package app.data

/**
 * result of prompt panel setting
 * @param promptGuid the guid of the prompt, may be null
 * @param promptText the text of the prompt
 * @param isReusePrompt if it's a reuse prompt
 * @param actionId the action id of the model
 * @param aiModelApplySetting the apply setting of the model
 * @param aiModelModeInfo the mode info of the model
 * @param aiModelGuid the guid of the model
 * @param durationSeconds the duration of the video, unit is seconds
 * @param qualityIndex the quality index
 * @param soundIndex the sound index
 */
data class QuaveRioPromptSettingResult(
    val promptGuid: String?,
    val promptText: String,
    val isReusePrompt: Boolean,
    val actionId: String,
    val aiModelApplySetting: QuaveRioAIModelApplySetting,
    val aiModelModeInfo: QuaveRioAIModelModeInfo,
    val aiModelGuid: String,
    val durationSeconds: Int,
    val qualityIndex: Int,
    val soundIndex: Int,
)
