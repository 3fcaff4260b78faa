package com.torletro.videoaddesigner.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import android.content.Intent
import app.event.UmaEventObj
import app.launcher.LauncherProfileFragment
import app.shareable.ShareableInitBodyInfo
import app.shareable.ShareableSharedResponse
import com.google.gson.Gson
import com.torletro.cesar.editing.CESARProducer
import com.torletro.cheetah.movie.MovieEdit
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.databinding.ActivityWebShareablePreviewBinding
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment
import com.torletro.videoaddesigner.ui.widget.ShareProgressDialogFragment
import com.torletro.videoaddesigner.util.ZipUtils
import app.background.ExportProfileSettings
import app.pip.SceneEditor
import com.torletro.videoaddesigner.templatexml.APPTemplateDumper
import java.io.File
import java.util.concurrent.ExecutorService

/**
 * Preview of a template about to be shared: the scene player plays the project above the web page
 * of the share form. Sharing exports the source video, each clip as its own segment and the
 * template files, zips them and uploads them; [progressFragment] shows how far it has come.
 */
class WebShareablePreviewActivity : LoginCheckActivity() {

    /** The scene a clip of the shared template belongs to. */
    class ClipSceneInfo(@JvmField val sceneIndex: Int)

    lateinit var binding: ActivityWebShareablePreviewBinding
    val progressFragment = ShareProgressDialogFragment()
    val loadingDialog = DownloadProgressDialogFragment()
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    /** The page's description and categories of the share, once the page answered. */
    var sharedResponse: ShareableSharedResponse? = null
    var shareRequested = false
    var shareUrl: String = ""
    var shareEvent: UmaEventObj? = null
    var templateCreated = false

    var isStopped = false
    var isReady = false
    var isCoverHidden = false
    var isLocked = false
    var sceneReady = false
    var replayPending = false
    var wasPlaying = false

    /** Export state: the running producer, the audio transcode thread and what goes in the upload. */
    var producer: CESARProducer? = null
    var transcodeExecutor: ExecutorService? = null
    var skipSourceOutput = false
    var excludeVideoOutput = false

    /** Upload state: the files are sent one by one, each adding a span of 6 to the progress. */
    var uploadCancelled = false
    var uploadStep = 0
    var uploadedBytes = 0L

    /** The bar of the progress dialog, which the upload moves past 70. */
    val progressView: ProgressBar
        get() = progressFragment.binding.progressView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebShareablePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), WebShareablePreviewCallback(this))
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webChromeClient = WebShareablePreviewChromeClient()
        binding.shareButton.setOnClickListener(WebPreviewClickListener(this, 0))
        binding.secondPanel.setOnClickListener(WebPreviewClickListener(this, 1))
        binding.backButton.setOnClickListener(WebPreviewClickListener(this, 2))
        binding.thirdPanel.viewTreeObserver.addOnGlobalLayoutListener(PreviewLayoutListener(this, ScenePlayer.getInstance()))
        shareUrl = intent.getStringExtra(EXTRA_SHARE_URL) ?: ""
        if (shareUrl.isNotEmpty()) {
            binding.webView.loadUrl(shareUrl)
        }
    }

    override fun onStart() {
        super.onStart()
        isStopped = false
    }

    override fun onStop() {
        super.onStop()
        isStopped = true
        binding.webView.evaluateJavascript(buildJsCommand("pause-template"), null)
    }

    override fun onDestroy() {
        super.onDestroy()
        producer?.cancel()
        transcodeExecutor?.shutdownNow()
    }

    /** Gets the preview ready; with [play] it starts playing at once. */
    fun preparePreview(play: Boolean) {
        isReady = true
        binding.root.post(WebShareablePreviewRunnable(this, 6))
        wasPlaying = play
    }

    /** Plays [movieEdit], the project the scene player holds, from its first scene. */
    fun startPreview(movieEdit: MovieEdit) {
        if (movieEdit.maxEndTime <= 0) return
        sceneReady = true
        wasPlaying = true
        setControlsVisible(true)
        ScenePlayer.getInstance().play()
    }

    /** The preview's controls show while the project plays. */
    fun setControlsVisible(visible: Boolean) {
        binding.loadingView.visibility = View.GONE
        binding.previewCover.visibility = if (visible) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Goes on with the share once the page gave its categories: signed out, the sign-in page opens
     * (its return re-inits the page, which calls this again); signed in, the template is processed.
     */
    fun updateShareUi() {
        if (sharedResponse == null) return
        if (!App.isLoggedIn()) {
            ShareableManager.requestSignIn(this, resultLauncher)
        } else {
            binding.root.post(WebShareablePreviewRunnable(this, 2))
        }
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Starts the share export: the project is produced into the share folder as the source video,
     * and [ExportListener] and [ExportDispatcher] carry on from there. [title] heads the progress.
     */
    fun processTemplate(title: String) {
        val projectItem = ScenePlayer.getInstance().projectItem ?: return
        val movieEdit = projectItem.project
        val outputDir = File(App.getShareableTemplateDir(), "share")
        val tempDir = File(App.getShareableTemplateDir(), "share_temp")
        val finalDir = File(App.getShareableTemplateDir(), "share_final")
        for (dir in arrayOf(outputDir, tempDir, finalDir)) {
            dir.deleteRecursively()
            dir.mkdirs()
        }
        progressFragment.updateProgress(0, false)
        if (!progressFragment.isAdded) {
            progressFragment.show(supportFragmentManager, title)
        }
        val outputPaths = mutableListOf<String>()
        val sourceFile = File(outputDir, "source.mp4")
        val dispatcher = ExportDispatcher(this, outputPaths, sourceFile, movieEdit, outputDir, tempDir, finalDir)
        val listener = ExportListener(
            this, outputPaths, sourceFile, movieEdit, File(outputDir, "preview.webp"), dispatcher,
            File(outputDir, "thumbnail.jpg"), File(outputDir, "cover.jpg")
        )
        // The source video is 1080 wide, as high as the project's aspect ratio makes it.
        val ratio = ScenePlayer.getInstance().projectAspectRatio
        val profile = ExportProfileSettings(44100, 1, 1080, (1080 * ratio.height / ratio.width).toInt(), true, 0)
        val newProducer = CESARProducer()
        newProducer.startProduction(movieEdit, profile, profile.bitrate, 128000, profile.width, profile.height, sourceFile, listener)
        producer = newProducer
    }

    /** Ends a failed export: the progress goes away and the user is told. */
    fun onExportFailed(error: Exception?) {
        producer = null
        dismissProgress()
        showMessage(error?.message ?: "Export failed")
    }

    fun dismissProgress() {
        if (progressFragment.isAdded) {
            progressFragment.dismissAllowingStateLoss()
        }
        if (loadingDialog.isAdded) {
            loadingDialog.dismissAllowingStateLoss()
        }
    }

    companion object {
        /** The address of the share page the preview opens with. */
        const val EXTRA_SHARE_URL = "INTENT_SHARE_URL"

        /** Progress shares of the export stages, as fractions of the bar before the upload. */
        @JvmField var baseProgressRatio = 0.1
        @JvmField var segmentProgressRatio = 0.008
        @JvmField var exportProgress = 0.0
        @JvmField var additionalProgress = 0.0

        /** How much of a clip's edge the segment producer may trim, in seconds. */
        @JvmField var audioTrimTolerance = 0.0
        @JvmField var videoTrimTolerance = 0.0

        /**
         * Builds a "javascript:webBridge(<json>)" call for the page; re-init carries the signed-in
         * user's init payload.
         */
        @JvmStatic
        fun buildJsCommand(action: String): String {
            val detail = if (action == "re-init") LauncherProfileFragment.buildInitPayload() else null
            return "javascript:webBridge(" + Gson().toJson(ShareableInitBodyInfo(action, detail)) + ")"
        }

        /** The category ids listed after "categoryId" in the page's JSON answer. */
        @JvmStatic
        fun parseCategoryIds(source: String): List<Long> {
            val start = source.indexOf("categoryId")
            if (start < 0) return emptyList()
            val open = source.indexOf('[', start)
            val close = source.indexOf(']', open + 1)
            if (open < 0 || close < 0) return emptyList()
            return Regex("\\d+").findAll(source.substring(open, close)).map { it.value.toLong() }.toList()
        }

        /** Stops the preview before the screen is left. */
        @JvmStatic
        fun prepareToLeave() {
            ScenePlayer.getInstance().pause()
        }

        /**
         * The last stage of the export: the outputs are zipped in [finalDir] and the zip and the
         * outputs are uploaded one by one; [WebShareableUploadCallback] hears the server.
         */
        @JvmStatic
        fun finishExport(
            activity: WebShareablePreviewActivity,
            movieEdit: MovieEdit,
            outputDir: File,
            tempDir: File,
            outputPaths: MutableList<String>,
            finalDir: File,
            clipFiles: Map<Int, File>,
            audioFile: File?,
            pipFiles: Map<MovieEffectClip, File>
        ) {
            // The template itself (project XML, preset and the files its tags name) goes into
            // outputDir beside the exported clips before the folder is zipped.
            val projectItem = ScenePlayer.getInstance().projectItem
            if (projectItem != null) {
                val sceneEditor = SceneEditor(projectItem, null)
                val clipSceneInfos = HashMap<MovieEffectClip, ClipSceneInfo>()
                for (sceneIndex in 0 until sceneEditor.sceneCount) {
                    val sceneItem = sceneEditor.buildSceneItem(sceneIndex, false, false) ?: continue
                    for (trackIndex in sceneItem.subItemIndexSet) {
                        sceneItem.getSubItems(trackIndex)?.forEach { clip ->
                            if (sceneEditor.getClipExtraInfo(clip, sceneIndex)?.isLogo == true) {
                                clipSceneInfos[clip] = ClipSceneInfo(sceneIndex)
                            }
                        }
                    }
                }
                val listener = ShareExportListener(sceneEditor, outputDir, clipFiles, "P", activity, pipFiles, clipSceneInfos, audioFile)
                APPTemplateDumper.dump(movieEdit, outputDir, ShareableManager.templateId, listener)
            }
            val zipFile = File(finalDir, "template.zip")
            ZipUtils.zip(outputDir.absolutePath, zipFile.absolutePath, WebShareablePreviewCallback(activity))
            val files = LinkedHashMap<String, File>()
            files[zipFile.name] = zipFile
            for (path in outputPaths) {
                val file = File(path)
                files[file.name] = file
            }
            val params = ShareableManager.UploadParams()
            params.templateId = ShareableManager.templateId
            activity.uploadStep = 1
            activity.uploadedBytes = 0L
            var reported = 0L
            ShareableManager.uploadFile(zipFile.name, zipFile, files, params, WebShareableUploadCallback(activity)) { bytesWritten, contentLength ->
                // The sink reports running totals; the progress update adds what was sent since.
                val sent = bytesWritten - reported
                reported = bytesWritten
                activity.runOnUiThread(DeferredUiUpdate(activity, contentLength, sent, 4))
            }
        }
    }
}
