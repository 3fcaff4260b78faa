package app.quaverio

import android.net.Uri
import app.data.QuaveRioPromptItem
import app.data.QuaveRioPromptSettingResult
import java.io.File

/**
 * What the QuaveRio (image to video) form holds: the picked image and its resized copy, the prompt
 * and where it came from, and the duration and quality choices.
 */
class QuaveRioState {
    var sourceFilePath: String? = null
    var resizedFile: File? = null
    var resizedImageUri: Uri? = null
    var userPrompt: String? = null
    var cameraPrompt: String? = null
    /** The prompt was taken from an earlier session. */
    var isReusePrompt: Boolean = false
    /** The prompt card the form was filled from. */
    var promptData: QuaveRioPromptItem? = null
    var promptSettingResult: QuaveRioPromptSettingResult? = null
    var effectId: String? = null
    var isDuration5s: Boolean = true
    var isStandard: Boolean = true
}
