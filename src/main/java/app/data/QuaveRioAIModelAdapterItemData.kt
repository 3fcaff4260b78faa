package app.data

/**
 *
 * Adapter item
 *
 */
data class QuaveRioAIModelAdapterItemData (
    val dbUniqueID: Int,
    //GUID
    val guid: String,
    /**  Name */
    val name: String,
    /** Description */
    val description: String,
    /** Prompt placeholder */
    val promptPlaceHolder: String,
    /** Icon URL */
    val iconURL: String,
    /** Icon MD5 */
    val iconMD5: String,
    val modeInfos : List<QuaveRioAIModelModeInfo> = listOf<QuaveRioAIModelModeInfo>(),
    val actionIdInfo : QuaveRioAIModelActionIdInfo,
    /** Vendor */
    val vendor: String = "",
    /** Audio config details */
    val audioSetting: String,
    /** Audio enforced */
    val forceAudio : String,
    /** Start/end frame support */
    val canStartEndFrame: Boolean,
    val noFace: Boolean,
    val noRefund: Boolean,
    val audioDescription : String,
    val qualityTooltip : String,
    /** Max prompt length */
    val promptCharLimit: Int,
    val isSelected: Boolean,
    val logEvent: String,
    val tags: List<String>
){
    /**
     * Empty companion object; it holds no members.
     */
    companion object {
    }

    /**
     * Never throws for a bad index; out-of-range indices fall back to the first mode, and null is
     * returned only when modeInfos is empty.
     */
    fun getModeInfo(index: Int): QuaveRioAIModelModeInfo? {
        // First try the requested index
        if (index in modeInfos.indices) {
            // For example, with three modes, index 2 returns the third, while index 5 or -1
            // returns the first.
            return modeInfos.get(index = index)
        }

        // Fallback to first element if available
        return modeInfos.firstOrNull()
    }
}
