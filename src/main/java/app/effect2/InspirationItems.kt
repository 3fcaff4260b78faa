package app.effect2

import app.data.QuaveRioAIModelInspirationItem
import app.data.QuaveRioInspirationAdapterItemData

/**
 * The inspiration preset as the image-to-video screen's inspiration adapter shows it
 * (PromptSettingCallback): the preset's own fields, its selection kept, not a custom entry.
 */
fun QuaveRioInspirationAdapterItemData.toAdapterItem(): QuaveRioAIModelInspirationItem =
    QuaveRioAIModelInspirationItem(
        guid = guid,
        name = name,
        aiModel = aiModel,
        defaultMode = defaultMode,
        defaultDuration = defaultDuration,
        defaultAspectRatio = defaultAspectRatio,
        defaultSoundState = defaultSoundState,
        styleDescribe = styleDescribe,
        styleDescribeENG = styleDescribeENG,
        thumbnail = thumbnail,
        animatedThumbnail = animatedThumbnail,
        sourceImage = sourceImage,
        isSelected = isSelected
    )
