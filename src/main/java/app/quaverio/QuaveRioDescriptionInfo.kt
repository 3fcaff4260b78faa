/*
 * Holds the mutable inputs for one generation request: the source and resized image, the duration
 * and mode flags, the camera and user prompts, and the chosen prompt data and settings.
 */
package app.quaverio

import android.net.Uri
import app.data.QuaveRioPromptItem
import app.data.QuaveRioPromptSettingResult
import java.io.File

/**
 * A new instance defaults to the 5 s duration and standard mode, with no image or prompts.
 */
data class QuaveRioDescriptionInfo(
    var sourceFilePath: String? = null,
    var resizedFile: File? = null,
    var resizedImageUri: Uri? = null,
    var isDuration5s: Boolean = true,
    var isStandard: Boolean = true,
    var cameraPrompt: String? = null,
    var userPrompt: String? = null,
    var promptData: QuaveRioPromptItem? = null,
    var isReusePrompt: Boolean = false,
    var promptSettingResult: QuaveRioPromptSettingResult? = null
)
