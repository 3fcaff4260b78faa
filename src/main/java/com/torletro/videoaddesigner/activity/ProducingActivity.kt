package com.torletro.videoaddesigner.activity

import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Bundle
import android.view.View
import app.background.ProjectExportUtil
import app.background.VideoTemplate
import com.torletro.videoaddesigner.databinding.ActivityProducingBinding
import java.io.File

/**
 * The export screen: the current project is written to [outputFile] in the chosen [fileType], then
 * a copy ([shareFile]) is handed to the chosen [shareTarget].
 */
class ProducingActivity : LoginCheckActivity() {

    /** The file formats a project can be exported to. */
    enum class FileType(val extension: String) {
        MP4("mp4"),
        JPG("jpg"),
        PNG("png")
    }

    /**
     * Where an export goes. [packageName] is the app that receives the share; for the Reels
     * targets it is the share action those apps listen for. Targets inside this app have none.
     */
    enum class ShareTarget(val packageName: String?) {
        LOCAL(null),
        PROMEO_CLOUD(null),
        DIRECTORZONE(null),
        YOUTUBE("com.google.android.youtube"),
        FACEBOOK("com.facebook.katana"),
        FACEBOOK_REELS("com.facebook.reels.SHARE_TO_REEL"),
        INSTAGRAM("com.instagram.android"),
        INSTAGRAM_REELS("com.instagram.share.ADD_TO_REELS"),
        TIKTOK("com.zhiliaoapp.musically"),
        TWITTER("com.twitter.android"),
        MORE(null)
    }

    lateinit var binding: ActivityProducingBinding

    var fileType: FileType = FileType.MP4
    var shareTarget: ShareTarget? = null
    lateinit var outputFile: File
    var shareFile: File? = null
    var exported = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProducingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The editor hands the saved project; it is produced as the project list exports one
        // (premium check first), with the progress and the result shown here.
        val project = File(intent.getStringExtra("com.torletro.vad.PROJECT_PATH") ?: return)
        val info = VideoTemplate().apply { folder = project.parent; filename = project.name }
        // Cancel drops the export; produce starts it anew; a share button picks the app the file
        // goes to, now or once the export ends; preview and full screen play the exported file.
        binding.cancel.setOnClickListener { ProjectExportUtil.release(); finish() }
        binding.doneButton.setOnClickListener { finish() }
        binding.produce.setOnClickListener { ProjectExportUtil.release(); produce(info) }
        binding.shareFbButton.setOnClickListener { share(ShareTarget.FACEBOOK) }
        binding.shareIgButton.setOnClickListener { share(ShareTarget.INSTAGRAM) }
        binding.shareMoreButton.setOnClickListener { share(ShareTarget.MORE) }
        binding.previewButton.setOnClickListener { preview() }
        binding.fullScreenPreviewBtn.setOnClickListener { preview() }
        produce(info)
    }

    /** Exports [info]'s project, showing its progress, then the done and share buttons. */
    fun produce(info: VideoTemplate) {
        exported = false
        updateUi()
        ProjectExportUtil.exportProject(this, binding.movieViewContainer, info, null, false,
            { progress -> runOnUiThread { binding.produceProgress.progress = progress; binding.produceProgressText.text = "$progress%" } }
        ) { result ->
            runOnUiThread {
                if (result != null) {
                    outputFile = result
                    shareFile = result
                    fileType = FileType.values().first { it.extension == result.extension }
                    setExporting(true)
                }
                updateUi()
            }
        }
    }

    /** The exported file goes to [target] now, or once the export ends. */
    fun share(target: ShareTarget) {
        shareTarget = target
        setExporting(exported)
    }

    /** Plays the exported file full screen (nothing to play before the export ends). */
    fun preview() {
        if (exported) startActivity(Intent(this, FullScreenPreviewActivity::class.java).putExtra(FullScreenPreviewActivity.EXTRA_VIDEO_PATH, outputFile.path))
    }

    /** The file named [name] in [dir], with the extension of the chosen file type. */
    fun createOutputFile(dir: File, name: String): File = File(dir, "$name.${fileType.extension}")

    /** Lets the media library know of the file saved at [path]. */
    fun notifySaved(path: String) {
        MediaScannerConnection.scanFile(applicationContext, arrayOf(path), arrayOf(ProjectExportUtil.getMimeType(fileType)), null)
    }

    /**
     * Called with true once the export and its share copy are written: the copy then goes to the
     * chosen app. Saving to the device or to the cloud shares nothing.
     */
    fun setExporting(exported: Boolean) {
        this.exported = exported
        val target = shareTarget ?: return
        val file = shareFile ?: return
        if (exported && (target.packageName != null || target == ShareTarget.MORE)) {
            ProjectExportUtil.shareFile(this, target, fileType, file)
        }
    }

    /** Shows the export's state: the progress area while it runs, the done and share buttons once it is written. */
    fun updateUi() {
        binding.produceLoadingArea.visibility = if (exported) View.GONE else View.VISIBLE
        binding.completeButtonArea.visibility = if (exported) View.VISIBLE else View.GONE
    }
}
