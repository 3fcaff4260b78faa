/*
 * Runs one template-card image-to-video session from start to finish. It checks the server, loads
 * the resized image, prices the job and opens a server session. It then copies the image into a
 * per-session folder, uploads the bitmap, applies the effect and registers a push notification.
 * Progress reaches observers as successive copies of one SessionApplyResult posted to
 * sessionsLiveData: CreateSession, then UploadImage, then ApplyEffect. The display name comes from
 * PromptListCollector.
 */
package app.peltelin

import ai.effect.ImageSession
import ai.effect.QuaveRioSession
import android.graphics.Bitmap
import android.util.Size
import app.background.FileUtils
import app.background.QuaveRioHelper
import coroutines.CoroutineLauncher
import app.data.ErrorCode
import app.data.QuaveRioException
import app.data.QuaveRioPreferences
import app.data.MyPromptItem
import app.data.ServerErrorCode
import app.data.SessionApplyResult
import app.quaverio.QuaveRioState
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.fcm.AppFirebaseMessagingService
import com.torletro.videoaddesigner.util.myeditserver.serverparam.LongCreditPurchase
import java.io.File
import kotlin.jvm.internal.Ref

internal class CreateSessionTask(
    private val params: QuaveRioState,
    private val viewModel: QuaveRioViewModel2,
    private val sessionName: String
) {
    /**
     * Each status is posted only after the step before it has returned, so a thrown exception
     * leaves observers on the last posted status. When launched by createSessionWithCredit, that
     * exception then reaches the view model's exception handler.
     */
    suspend fun execute() {
        val server = QuaveRioSession()
        if (server.isServerBusy()) throw QuaveRioException(ErrorCode.ServerBusy)

        val uri = params.resizedImageUri ?: throw QuaveRioException(ErrorCode.InvalidImage)
        val path = uri.path ?: throw QuaveRioException(ErrorCode.InvalidImage)
        val imgFile = File(path)
        val originalFileName = imgFile.name
        val originalFileSize = imgFile.length()
        val bitmap: Bitmap = viewModel.loadBitmap(path)

        // Everything after loading sits in this try, so the bitmap is recycled whether the session
        // completes, returns early for a missing token or throws.
        try {
            // The size comes from the bitmap after loadBitmap's EXIF rotation, so width and height
            // describe the upright image.
            val taskData = viewModel.buildDefaultRequest(
                params,
                Size(bitmap.width, bitmap.height),
                sessionName
            )
            // sessionName is passed here as the action ID. With a per-unit credit of 3, a 5 s clip
            // is priced at 15 and a 10 s clip at 30.
            val snapshot = QuaveRioViewModel2.creditCostFor(
                if (params.isDuration5s) 5 else 10,
                sessionName
            )
            val purchase = snapshot.run {
                LongCreditPurchase(
                    featureID = featureID,
                    actionID = actionID,
                    creditRemain = creditRemain,
                    totalCredit = totalCredit,
                    unit = unit,
                    consumeTaskID = consumeTaskID
                )
            }
            server.createSession(purchase, originalFileName, originalFileSize)
            val sessionTime = System.currentTimeMillis()

            val sessionInfo = server.sessionInfo
            val sessionId = server.consumeTaskId()
            // The folder is keyed by the server's sId, giving for example
            // <base>/image_to_video/<sId>/photo.jpg for dstFile.
            val sessionDir =
                "${App.getBaseStorageDir()}${File.separator}image_to_video${File.separator}${sessionInfo.sId}"
            val dstFile = "$sessionDir${File.separator}${imgFile.name}"

            // The collector overwrites this with nextSessionName for each emitted session list.
            // collect returns only when the flow completes, so the last emission decides the name.
            val promptRef = Ref.ObjectRef<String>()
            promptRef.element = ""
            CoroutineLauncher.asFlow(QuaveRioPreferences().sessionListFlow)
                .collect(PromptListCollector(promptRef, viewModel, params))

            val promptItem = params.promptData
            val promptItem2 =
                MyPromptItem(
                    guid = promptItem?.guid ?: "",
                    displayName = promptRef.element,
                    prompt = promptItem?.prompt ?: "",
                    createDate = QuaveRioHelper.formatDate(
                        sessionTime
                    ),
                    thumbnail = File(dstFile).run { absolutePath }
                )
            var sessionResult = SessionApplyResult(
                promptItem = promptItem2,
                timestamp = sessionTime,
                status = ServerErrorCode.CreateSession,
                sessionInfo = sessionInfo,
                sourcePath = path,
                resizedPath = File(dstFile).run { absolutePath },
                applyEffectParameters = taskData,
                applyResult = null,
                consumeTaskID = sessionId,
                creditReceiptSnapshot = snapshot,
            )
            // postValue is needed off the main thread. Posts that arrive before the main thread
            // runs may be merged, so an observer can miss an intermediate status.
            viewModel.sessionsLiveData.postValue(sessionResult)
            // The session's prompt is kept in the prompt list (My prompts).
            QuaveRioPreferences().addPrompt(promptItem2)

            // mkdirs must run before the copy because the folder is new for each sId.
            File(sessionDir).mkdirs()
            FileUtils.copyFile(imgFile, File(dstFile))

            // The decoded upright bitmap, not the copied file, is written to the path the session
            // provides for upload.
            ImageSession.saveBitmap(bitmap, server.uploadImagePath())

            // upload image + apply the effect
            sessionResult =
                sessionResult.copy(status = ServerErrorCode.UploadImage)
            viewModel.sessionsLiveData.postValue(sessionResult)

            server.applyEffect(taskData)

            // get the result
            val applyResult = server.applyResult
            sessionResult =
                sessionResult.copy(status = ServerErrorCode.ApplyEffect, applyResult = applyResult)
            viewModel.sessionsLiveData.postValue(sessionResult)

            // notification
            val token = AppFirebaseMessagingService.getToken() ?: return

            val pushDeepLinkURL =
                "add://navigateto/aiimagetovideo?id=${sessionInfo.sId}"
            val notificationTitle = App.getResString(R.string.myedit_notification_title_get_image)
            val notificationMessage = App.getResString(R.string.myedit_notification_content)
            server.registerNotification(
                token!!,
                notificationTitle,
                notificationMessage,
                pushDeepLinkURL
            )
        } finally {
            viewModel.recycleBitmap(bitmap)
        }
    }
}
