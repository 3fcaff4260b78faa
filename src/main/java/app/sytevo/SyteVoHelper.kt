package app.sytevo

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.background.BitmapUtils
import app.background.MediaSourceItem
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.ProducingActivity.FileType
import com.torletro.videoaddesigner.activity.TemplatePreviewActivity
import com.torletro.videoaddesigner.shareTo.ExportShareFragment
import com.torletro.videoaddesigner.syteVo.data.SyteVoQueryStatusType
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.util.ProjectManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sytevo.data.ResultItem
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Helpers of the AI task history (SyteVo): the state of an item's export, opening a result in the
 * editor, and the status and time formatting of the list.
 */
object SyteVoHelper {
    /** The file of the history item being exported and the type it is exported as. */
    var pendingSourcePath: String = ""
    var pendingExportType: FileType = FileType.JPG

    /** Called once, when the first result of an AI task is ready. */
    var firstResultListener: (() -> Unit)? = null

    private val finishedStatuses = setOf(
        SyteVoQueryStatusType.Error.value,
        SyteVoQueryStatusType.Error_NSFW.value,
        SyteVoQueryStatusType.Error_Server.value,
        SyteVoQueryStatusType.Cancelled.value,
        SyteVoQueryStatusType.Abandoned.value,
        SyteVoQueryStatusType.Timeout.value,
        SyteVoQueryStatusType.Unsupported.value,
    )

    /** A finished item is one whose task ended without a result (the lists' "fail" state). */
    fun isFinished(item: ResultItem): Boolean = item.status in finishedStatuses

    /** The items the viewer can show: those whose task is done. */
    fun filterVisibleItems(items: List<ResultItem>): List<ResultItem> =
        items.filter { it.status == SyteVoQueryStatusType.Done.value }

    fun formatTime(timeMs: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMs))

    fun copyFile(src: File, dest: File) {
        src.copyTo(dest, true)
    }

    fun onFirstResultReady() {
        firstResultListener?.invoke()
    }

    /**
     * The local file of [item]'s result, whose sourcePath is the server's address: fetched once
     * into the history's folder. A failed fetch gives the address back (the callers' missing-file
     * messages follow).
     */
    suspend fun fetchResult(item: ResultItem): String = withContext(Dispatchers.IO) {
        val file = File(App.getBaseStorageDir(), "sytevo" + File.separator + item.itemId + "_" + Uri.parse(item.sourcePath).lastPathSegment)
        val tmp = File(file.path + ".tmp")
        try {
            if (!file.exists()) {
                BitmapUtils.downloadFile(tmp, item.sourcePath)
                tmp.renameTo(file)
            }
            file.path
        } catch (e: Exception) {
            tmp.delete()
            item.sourcePath
        }
    }

    /** Keeps the file and type of the export and shows the share page for it. */
    fun launchExport(activity: FragmentActivity, sourcePath: String, fileType: FileType) {
        pendingSourcePath = sourcePath
        pendingExportType = fileType
        val exportShareFragment = ExportShareFragment.newInstance(true, false, true, true)
        exportShareFragment.fileType = fileType
        exportShareFragment.show(activity.supportFragmentManager, ExportShareFragment::class.java.simpleName)
    }

    /** Opens the project the ElteTia result was saved as. */
    suspend fun openElteTiaProject(context: Context, item: ResultItem) {
        withContext(Dispatchers.Main) {
            OpenProjectOne(item.sourcePath, context, null).invokeSuspend(Unit)
        }
    }

    /** Opens a new project with the file: a video file as a video, any other as an image. */
    suspend fun openNewProjectWithFile(context: Context, path: String) {
        if (path.lowercase(Locale.ROOT).endsWith(".mp4")) {
            openNewProjectWithVideo(context, path)
        } else {
            openNewProjectWithImage(context, path)
        }
    }

    suspend fun openNewProjectWithImage(context: Context?, path: String?) {
        openNewProject(context!!, path!!, true)
    }

    suspend fun openNewProjectWithVideo(context: Context?, path: String?) {
        openNewProject(context!!, path!!, false)
    }

    /**
     * Starts a blank 1:1 template with the file as its clip, under a new unique project name.
     * A missing file shows a message instead.
     */
    private suspend fun openNewProject(context: Context, path: String, isPhoto: Boolean) {
        val file = File(path)
        if (!file.exists()) {
            withContext(Dispatchers.Main) { ShowToastOne(context, path, null).invokeSuspend(Unit) }
            return
        }
        val sourceInfo = withContext(Dispatchers.IO) {
            MediaSourceItem().apply {
                this.isPhoto = isPhoto
                setUri(Uri.fromFile(file))
                this.path = path
                loadMetadata()
            }
        }
        withContext(Dispatchers.Main) {
            val aspectRatio = APPTemplateParser.AspectRatio.TAR_1_1
            val intent = Intent(context, TemplatePreviewActivity::class.java)
            intent.putExtra("com.torletro.vad.FROM_CREATE_BLANK", true)
            intent.putExtra("com.torletro.vad.TEMPLATE_PATH", App.getDefaultTemplate0002Dir())
            intent.putExtra("com.torletro.vad.INTENT_TEMPLATE_ID", "default_template")
            intent.putExtra("com.torletro.vad.TEMPLATE_ASPECT_RATIO", aspectRatio)
            intent.putExtra("com.torletro.vad.PREVIEW_ASPECT_RATIO", APPTemplateParser.AspectRatio.toRatioString(aspectRatio))
            intent.putExtra("com.torletro.vad.CLIP_SOURCE_INFO", sourceInfo)
            intent.putExtra("project_display_name", ProjectManager.instance.generateUniqueName())
            intent.putExtra("smbType", if (isPhoto) "image" else "video")
            context.startActivity(intent)
        }
    }
}
