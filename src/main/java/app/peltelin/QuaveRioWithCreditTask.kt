/*
 * Starts one image-to-video job that is paid for with credit. It checks that the server is free,
 * sizes the source bitmap, creates a remote session with a credit receipt and copies the source
 * image into that session's folder. It then writes a cropped bitmap to the upload file, applies
 * the effect and registers a completion notification. After the session is created, after the
 * upload and after the effect is applied, a SessionApplyResult with the matching status is posted
 * to repository.sessionsLiveData. Bitmaps are recycled in the finally block, and the source bitmap
 * only when this task decoded it itself.
 */
package app.peltelin

import android.graphics.Bitmap
import app.quaverio.QuaveRioState
import app.data.ErrorCode
import app.data.QuaveRioAIModelModeInfo
import app.data.QuaveRioException
import app.data.QuaveRioPreferences
import app.data.MyPromptItem
import app.data.QuaveRioAIModelApplySetting
import app.data.ServerErrorCode
import app.data.SessionApplyResult
import app.background.FileUtils
import app.background.QuaveRioHelper
import ai.effect.ImageSession
import ai.effect.QuaveRioSession
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.fcm.AppFirebaseMessagingService
import com.torletro.videoaddesigner.util.myeditserver.serverparam.LongCreditPurchase
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.distinctUntilChanged

internal class QuaveRioWithCreditTask(
    private val request: QuaveRioState,
    private val inputBitmap: Bitmap?,
    private val repository: QuaveRioViewModel2,
    private val sizeConfig: QuaveRioAIModelModeInfo,
    private val options: QuaveRioAIModelApplySetting,
    private val effectId: String,
) {
    /**
     * Throws QuaveRioException when the server is busy or the resized image path is missing,
     * before any session is created.
     */
    suspend fun run() {
        val taskClient = QuaveRioSession()
        if (taskClient.isServerBusy()) {
            throw QuaveRioException(ErrorCode.ServerBusy)
        }

        val sourceUri = request.resizedImageUri?.path
            ?: throw QuaveRioException(ErrorCode.InvalidImage)
        val sourceFileRequest = File(sourceUri)
        val sourceFileName = sourceFileRequest.name
        val sourceFileSize = sourceFileRequest.length()
        // A bitmap passed in by the caller stays the caller's and is never recycled here; a
        // decoded one is owned by this task.
        var sourceBitmap = inputBitmap ?: repository.loadBitmap(sourceUri)
        var ownsSourceBitmap = inputBitmap == null
        var fittedBitmap: Bitmap? = null

        try {
            var finalSize =
                repository.computeOutputSize(sizeConfig, sourceBitmap.width, sourceBitmap.height, options.aspectRatio)
            // The given bitmap is too small for the target size: decode the image file instead.
            if (inputBitmap != null && (inputBitmap.width < finalSize.width || inputBitmap.height < finalSize.height)) {
                sourceBitmap = repository.loadBitmap(sourceUri)
                ownsSourceBitmap = true
                finalSize =
                    repository.computeOutputSize(sizeConfig, sourceBitmap.width, sourceBitmap.height, options.aspectRatio)
            }

            val descriptionInfo = repository.buildApplyParams(request, effectId, options, sizeConfig, finalSize)
            // A null or non-numeric duration counts as 1; for example, "5" gives 5 and "abc" gives
            // 1.
            val durationValue = options.duration?.toIntOrNull() ?: 1
            val creditRequest = QuaveRioViewModel2.creditCostFor(durationValue, effectId)
            val creditReceipt = LongCreditPurchase(
                featureID = creditRequest.featureID,
                actionID = creditRequest.actionID,
                creditRemain = creditRequest.creditRemain,
                totalCredit = creditRequest.totalCredit,
                unit = creditRequest.unit,
                consumeTaskID = creditRequest.consumeTaskID,
            )

            // sessionInfo and consumeTaskId are read only after createSession, because they come
            // from the session it creates; the timestamp is taken after creation as well.
            taskClient.createSession(creditReceipt, sourceFileName, sourceFileSize)
            val requestTimestamp = System.currentTimeMillis()
            val sessionInfo = taskClient.sessionInfo
            val consumeTaskID = taskClient.consumeTaskId()

            // The session folder is the base storage directory plus image_to_video plus the
            // session id, and the copied image keeps its original file name.
            val sessionDir =
                App.getBaseStorageDir() + File.separator + "image_to_video" + File.separator + sessionInfo.sId
            val destinationFile =
                File(sessionDir + File.separator + sourceFileRequest.name)
            val destinationPath = destinationFile.absolutePath
            val sessionName = Ref.ObjectRef<String>().apply {
                element = ""
            }
            // collect returns only when sessionListFlow completes, and the name used below comes
            // from the last list emitted before that.
            QuaveRioPreferences().sessionListFlow.distinctUntilChanged()
                .collect(ArtworkLabelCollector(sessionName, repository, request))

            val sessionResult = SessionApplyResult(
                status = ServerErrorCode.CreateSession,
                timestamp = requestTimestamp,
                sessionInfo = sessionInfo,
                sourcePath = sourceUri,
                resizedPath = destinationPath,
                promptItem = MyPromptItem(
                    request.promptData?.guid.orEmpty(),
                    request.userPrompt.orEmpty(),
                    sessionName.element,
                    QuaveRioHelper.formatDate(requestTimestamp),
                    destinationFile.absolutePath
                ),
                applyEffectParameters = descriptionInfo,
                applyResult = null,
                consumeTaskID = consumeTaskID,
                creditReceiptSnapshot = creditRequest
            )

            // Observers see the session at the CreateSession stage before any file is copied.
            repository.sessionsLiveData.postValue(sessionResult)
            // The session's prompt is kept in the prompt list (My prompts).
            QuaveRioPreferences().addPrompt(sessionResult.promptItem)
            // The folder is created first so that the copy has a destination directory.
            File(sessionDir).mkdirs()
            FileUtils.copyFile(sourceFileRequest, destinationFile)

            val payloadFile = taskClient.uploadImagePath()
            // The crop is kept in the outer variable so that the finally block can recycle it.
            fittedBitmap = repository.cropBitmap(sourceBitmap, finalSize.width, finalSize.height)
            ImageSession.saveBitmap(fittedBitmap, payloadFile)
            // Posted only after the cropped bitmap has been written to the client's upload file.
            repository.sessionsLiveData.postValue(
                sessionResult.copy(status = ServerErrorCode.UploadImage)
            )

            taskClient.applyEffect(descriptionInfo)

            val applyResult = taskClient.applyResult
            repository.sessionsLiveData.postValue(
                sessionResult.copy(
                    status = ServerErrorCode.ApplyEffect,
                    applyResult = applyResult,
                )
            )

            // The notification's link carries the session id, so opening it can return to this
            // session.
            taskClient.registerNotification(
                AppFirebaseMessagingService.getToken(),
                App.getResString(R.string.to_complete),
                App.getResString(R.string.convert_to_video_server_time),
                "add://navigateto/aiimagetovideo?id=${sessionInfo.sId}"
            )
        } finally {
            repository.recycleBitmap(fittedBitmap)
            // The decoded bitmap is recycled here, and never one that was passed in and still
            // belongs to the caller.
            if (ownsSourceBitmap) {
                repository.recycleBitmap(sourceBitmap)
            }
        }
    }

}
