/*
 * Serves the image-to-video screens by launching session tasks on the IO dispatcher, building
 * effect requests, preparing bitmaps and output sizes, naming sessions and pricing credit use.
 * Tasks post progress into sessionsLiveData, and uncaught failures pass through exceptionHandler
 * into errorsLiveData. pickAspectRatio feeds both buildApplyParams and computeOutputSize, and each
 * then takes the resolution at the chosen ratio's list index.
 */
package app.peltelin

import ai.effect.ModelOptions
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.media.ExifInterface
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.background.BitmapUtils2
import app.data.ErrorCode
import app.data.QuaveRioAIModelModeInfo
import app.data.QuaveRioCreditReceiptSnapshot
import app.data.QuaveRioException
import app.data.QuaveRioPreferences
import app.data.QuaveRioPromptItem
import app.data.QuaveRioSessionApplyEffectParams
import app.data.QuaveRioAIModelApplySetting
import app.data.SessionApplyResult
import app.quaverio.QuaveRioState
import app.log.LogHelper
import com.torletro.videoaddesigner.credit.CreditManager
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class QuaveRioViewModel2 : ViewModel() {
    /**
     * This field is fixed at "none". It is sent as the model field and makes buildDefaultRequest
     * always use the quality mode.
     */
    private val model = "none"
    /**
     * This is the shortest side, in pixels, that computeOutputSize's fallback path enlarges to.
     */
    private val minSize = 300

    /**
     * It is public and mutable because CreateSessionTask posts into it directly;
     * sessionsLiveDataReadOnly exposes the same object as LiveData.
     */
    val sessionsLiveData = MutableLiveData<SessionApplyResult>()
    private val errorsLiveData = MutableLiveData<Throwable>()
    val sessionsLiveDataReadOnly: LiveData<SessionApplyResult> = sessionsLiveData
    val errorsLiveDataReadOnly: LiveData<Throwable> = errorsLiveData

    /**
     * It is keyed with CoroutineExceptionHandler so the coroutine context finds it as the handler.
     * It logs each failure and posts it with postValue, which works from the IO thread.
     */
    private inner class ExceptionHandler(key: CoroutineExceptionHandler.Key) :
        CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LogHelper.info(TAG, "exceptionHandler: $exception")
            errorsLiveData.postValue(exception)
        }
    }

    val exceptionHandler: CoroutineExceptionHandler = ExceptionHandler(CoroutineExceptionHandler)

    fun buildApplyParams(
        state: QuaveRioState,
        sessionName: String,
        modeInfo: QuaveRioAIModelApplySetting,
        setting: QuaveRioAIModelModeInfo,
        size: Size
    ): QuaveRioSessionApplyEffectParams {
        // A missing or non-numeric duration falls back to 5, so "10" gives 10 and "abc" gives 5.
        // The first constructor argument is true only for 5.
        val duration = modeInfo.duration?.toIntOrNull() ?: 5
        val aspectRatio = pickAspectRatio(setting, size.width, size.height, modeInfo.aspectRatio)
        var resolution: String? = null
        if (aspectRatio != null) {
            // resolution at the same position as the aspect ratio, else the first one
            val index = setting.outputAspectRatio.indexOf(aspectRatio)
            val resolutions = setting.outputResolution
            // Example: ratios [a, b] with resolutions [r0] and ratio b give index 1, which is out
            // of range, so r0 is used. With no ratio at all, resolution stays null.
            if (index >= 0 && index < resolutions.size) {
                resolution = resolutions[index]
            } else if (resolutions.isNotEmpty()) {
                resolution = resolutions[0]
            }
        }
        val std = ModelOptions.Mode.Std.value
        // The match ignores case and also accepts the literal "standard".
        val isStandard = modeInfo.mode.equals(std, true) || modeInfo.mode.equals("standard", true)
        return QuaveRioSessionApplyEffectParams(
            duration == 5,
            isStandard,
            state.effectId,
            state.userPrompt,
            sessionName,
            "[1]",
            size.width,
            size.height,
            duration,
            modeInfo.vendor,
            modeInfo.mode,
            modeInfo.audio ?: "none",
            model,
            modeInfo.modelName,
            "",
            false,
            true,
            true,
            aspectRatio = aspectRatio,
            resolution = resolution
        )
    }

    /**
     * Builds the template-card request with the Kling provider and passes no aspect ratio or
     * resolution. The prompt falls back from the user's text to the picked prompt's text.
     */
    fun buildDefaultRequest(
        state: QuaveRioState,
        size: Size,
        sessionName: String
    ): QuaveRioSessionApplyEffectParams {
        val duration = if (state.isDuration5s) 5 else 10
        val provider = ModelOptions.Provider.Kling.value
        val quality =
            if (state.isStandard) ModelOptions.Mode.Std.value else ModelOptions.Mode.Pro.value
        // Because model is always "none", this always yields the quality value, Std or Pro.
        val mode = if (model != "none" && provider != "Pixverse") "none" else quality
        return QuaveRioSessionApplyEffectParams(
            state.isDuration5s,
            state.isStandard,
            state.effectId,
            state.userPrompt ?: state.promptData?.prompt,
            sessionName,
            "[1]",
            size.width,
            size.height,
            duration,
            provider,
            mode,
            "none",
            model,
            "",
            "",
            false,
            false
        )
    }

    /**
     * Starts an image-to-video session for a picked prompt setting (the custom card): the shown
     * image (when given) is fitted to the model's output size, and progress and failures reach
     * sessionsLiveData/errorsLiveData.
     */
    fun quaveRioWithCredit(
        state: QuaveRioState,
        bitmap: Bitmap?,
        actionId: String,
        setting: QuaveRioAIModelApplySetting,
        modeInfo: QuaveRioAIModelModeInfo
    ) {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            QuaveRioWithCreditTask(state, bitmap, this@QuaveRioViewModel2, modeInfo, setting, actionId).run()
        }
    }

    /** Starts an image-to-video session for a template card, charged to actionId. */
    fun createSessionWithCredit(state: QuaveRioState, actionId: String) {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            CreateSessionTask(state, this@QuaveRioViewModel2, actionId).execute()
        }
    }

    /**
     * The returned bitmap belongs to the caller, who must recycle it. A decode failure throws
     * InvalidImage.
     */
    fun loadBitmap(path: String): Bitmap {
        var bitmap = BitmapFactory.decodeFile(path)
            ?: throw QuaveRioException(ErrorCode.InvalidImage)
        try {
            val orientation = ExifInterface(path).getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL)
            val matrix = BitmapUtils2.exifMatrix(orientation)
            // Only 90, 180 and 270 degree values build a new bitmap and recycle the decoded one.
            // Normal, mirrored and any other values keep the decoded pixels as they are.
            val rotated = if (orientation != ExifInterface.ORIENTATION_ROTATE_180 && orientation != ExifInterface.ORIENTATION_ROTATE_90 && orientation != ExifInterface.ORIENTATION_ROTATE_270) {
                bitmap
            } else {
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true).also {
                    bitmap.recycle()
                }
            }
            bitmap = rotated!!
        } catch (e: Exception) {
            // keep the decoded bitmap when the EXIF data cannot be read
        }
        return bitmap
    }

    /**
     * Center-crops to fill width x height. For example, a 1000x500 source into 400x400 scales by
     * max(0.4, 0.8) = 0.8 to 800x400 at left -200, so 200 px on each side fall outside. The source
     * bitmap is not recycled.
     */
    fun cropBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val src = Rect(0, 0, bitmap.width, bitmap.height)
        // scale to fill the target and center the overflow
        val scale = maxOf(width.toFloat() / src.width(), height.toFloat() / src.height())
        val scaledWidth = (src.width() * scale).toInt()
        val scaledHeight = (src.height() * scale).toInt()
        val left = (width - scaledWidth) / 2
        val top = (height - scaledHeight) / 2
        val dst = Rect(left, top, scaledWidth + left, scaledHeight + top)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isFilterBitmap = true
        canvas.drawBitmap(bitmap, src, dst, paint)
        return result
    }

    /**
     * Returns the resolution listed for the chosen ratio when it parses. Otherwise it derives a
     * size from the source: it caps the longer side at inputUpperBound, trims to the target ratio,
     * then raises the shorter side to minSize.
     */
    fun computeOutputSize(
        setting: QuaveRioAIModelModeInfo,
        width: Int,
        height: Int,
        aspectRatio: String?
    ): Size {
        val ratio = pickAspectRatio(setting, width, height, aspectRatio)
        val key = ratio ?: ""
        val index = setting.outputAspectRatio.indexOf(key)
        val sizes = setting.outputResolution
        var size = QuaveRioAIModelModeInfo.parseSize(
            if (index >= 0 && index < sizes.size) sizes[index]
            else if (sizes.isNotEmpty()) sizes[0]
            else null
        )
        // Example: 4000x3000 with bound 1920 becomes 1920x1440. If the ratio parses to a square
        // target, srcRatio 1.33 is wider, so the width trims to 1440, giving 1440x1440.
        if (size == null) {
            val max = setting.inputUpperBound.toIntOrNull()
            val srcRatio = width.toFloat() / height
            size = if (max != null) {
                if (width > height && width > max) {
                    Size(max, (max / srcRatio).toInt())
                } else if (height >= width && height > max) {
                    Size((max * srcRatio).toInt(), max)
                } else {
                    Size(width, height)
                }
            } else {
                Size(width, height)
            }
            // If the ratio does not parse as a size, ratioValue stays the capped size's own ratio,
            // and that value drives the minimum-size step below.
            var ratioValue = size.width.toFloat() / size.height
            val target = QuaveRioAIModelModeInfo.parseSize(ratio)
            if (target != null) {
                var newWidth = size.width
                var newHeight = size.height
                ratioValue = target.width.toFloat() / target.height
                if (srcRatio > ratioValue) {
                    newWidth = (size.height * ratioValue).toInt()
                } else if (srcRatio < ratioValue) {
                    newHeight = (size.width / ratioValue).toInt()
                }
                size = Size(newWidth, newHeight)
            }
            // enlarge so the shorter side is at least minSize
            if (size.width < size.height && size.width < minSize) {
                size = Size(minSize, (minSize / ratioValue).toInt())
            } else if (size.height <= size.width && size.height < minSize) {
                size = Size((minSize * ratioValue).toInt(), minSize)
            }
        }
        return size
    }

    /**
     * Numbers repeats among today's sessions that share the prompt's guid. With one such session
     * named Sunset, that session is renamed Sunset #1 and saved, and the new name is Sunset #2.
     * With none, the plain display name is returned, and a null prompt gives an empty string.
     */
    fun nextSessionName(
        sessions: List<SessionApplyResult>,
        promptItem: QuaveRioPromptItem?
    ): String {
        val name: String
        if (promptItem != null) {
            val today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            name = promptItem.displayName
            val todaySessions = sessions.filter {
                it.promptItem.createDate == today && it.promptItem.guid == promptItem.guid
            }
            if (todaySessions.isNotEmpty()) {
                val sameName = todaySessions.firstOrNull { it.promptItem.displayName == name }
                if (sameName != null) {
                    // This changes the object inside the passed list before saving it, so callers
                    // holding that list see the new name.
                    sameName.promptItem.displayName = "$name #1"
                    QuaveRioPreferences().updateSession(sameName)
                }
                return "$name #${todaySessions.size + 1}"
            }
        } else {
            name = ""
        }
        return name
    }

    /**
     * Null or already recycled bitmaps are skipped, so this can run in a finally block after any
     * failure.
     */
    fun recycleBitmap(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    companion object {
        private const val TAG = "QuaveRioSessionViewModel"

        /**
         * Throws IllegalArgumentException when no credit info exists for actionId. The total is
         * the per-unit credit times duration, e.g. 2 x 10 = 20, and the remaining credit is read
         * at call time.
         */
        fun creditCostFor(duration: Int, actionId: String): QuaveRioCreditReceiptSnapshot {
            val info = requireNotNull(
                CreditManager.getInstance().getFeatureCreditInfo("QuaveRio", actionId)
            ) {
                "Missing feature credit info for actionId=$actionId"
            }
            val totalCredit = info.credit * duration
            return QuaveRioCreditReceiptSnapshot(
                "QuaveRio",
                actionId,
                CreditManager.getInstance().remainCredit.get(),
                totalCredit,
                duration,
                null
            )
        }

        /**
         * A non-blank preferred ratio wins only if it is listed. Otherwise this returns the listed
         * ratio closest to width:height, else the first listed one, or null when neither exists.
         */
        fun pickAspectRatio(
            setting: QuaveRioAIModelModeInfo,
            width: Int,
            height: Int,
            preferred: String?
        ): String? {
            preferred?.takeIf { !it.isBlank() && setting.outputAspectRatio.contains(it) }?.let { return it }
            return setting.findClosestAspectRatio(width, height) ?: setting.outputAspectRatio.firstOrNull()
        }
    }

}
