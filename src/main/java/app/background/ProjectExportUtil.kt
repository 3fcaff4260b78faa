/*
 * Exports a project loaded from a template file to a video or a still image, and shares finished
 * files through system intents. exportProject and exportProjectWithDefaults both load and validate
 * the project, choose the format and an unused output name, then run startProduction. Depending on
 * the caller, startProduction runs at once or after checkPremium lets the user through.
 * startProduction either renders scene 0 through a SceneThumbnailGenerator attached to the shared
 * ScenePlayer, or posts a delayed StyleProduceRunnable for video encoding. The mutable fields
 * track a single export in flight, so a new export replaces the tracked callback and generator.
 */
package app.background

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.telrenor.CallbackDispatcher
import app.billing.GoogleBillingWrapper
import app.format.AspectRatioFormats
import app.launcher.UiActionRunnable
import app.pip.SceneEditor
import app.profiles.AlternateProfiles
import app.profiles.DefaultProfiles
import app.profiles.LandscapeProfiles
import app.garnobex.StyleProduceRunnable
import app.thumbnail.FixedThumbnailManager
import com.torletro.cesar.editing.CESARProducer
import com.torletro.cesar.editingmanager.EditingManager
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator
import com.torletro.videoaddesigner.activity.ProducingActivity.FileType
import com.torletro.videoaddesigner.activity.ProducingActivity.ShareTarget
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.log.LogKey
import com.torletro.videoaddesigner.produce.profile.Profile
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment
import app.log.LogHelper
import util.PathUtils
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Helper for exporting a [ProjectItem] to a media file
 * (video, PNG or JPG) and sharing the result.
 *
 * Call [release] when the export finishes or is cancelled to stop
 * the producer / thumbnail generator and drop the pending state.
 */
object ProjectExportUtil {


    // --------------------------------------------------------------------
    // State of the running export – kept so the export can be cleaned up
    // --------------------------------------------------------------------

    var producer: CESARProducer? = null
    /**
     * Generator of the latest image export. startProduction detaches the previous one from the
     * player before attaching a new one, and release() stops it and clears it.
     */
    var thumbnailGenerator: SceneThumbnailGenerator? = null
    /**
     * Points at the fixed temporary render file of the latest image export; release() clears only
     * the reference and leaves the file on disk.
     */
    var tempOutputFile: File? = null
    /**
     * Set by each export call before any other work, so release() completes the newest export with
     * null. An earlier export's dispatcher stops being tracked once a new one starts.
     */
    @Volatile var pendingCallback: CallbackDispatcher? = null
    @Volatile var snapshotTask: SceneExportCallback? = null

    // --------------------------------------------------------------------
    // Output naming
    // --------------------------------------------------------------------

    fun getOutputName(info: VideoTemplate): String {
        // A null or empty template name falls back to the output_name string resource, and to
        // "output" if that lookup returns null.
        info.name?.takeIf { it.isNotEmpty() }?.let { return it }
        return App.getResString(R.string.output_name) ?: "output"
    }

    /**
     * Picks the first name not yet on disk. For base "clip" and MP4 it tries clip.mp4, then
     * clip(1).mp4, clip(2).mp4 and so on. Only the name is chosen here; the file is not created.
     */
    fun uniqueOutputFile(parent: File, baseName: String, exportType: FileType): File {
        // Types other than MP4, PNG and JPG get the .mp4 extension.
        val ext = when (exportType) {
            FileType.MP4 -> ".mp4"
            FileType.PNG -> ".png"
            FileType.JPG -> ".jpg"
            else -> ".mp4"
        }
        var file: File
        var suffix = 0
        do {
            val name = if (suffix == 0) "$baseName$ext" else "$baseName($suffix)$ext"
            file = File(parent, name)
            suffix++
        } while (file.exists())
        return file
    }

    // --------------------------------------------------------------------
    // Public API
    // --------------------------------------------------------------------

    /**
     * Clean up lifecycle-sensitive objects (producer/thumbnail generator)
     * and complete the pending callback with null.
     * Safe to call multiple times.
     */
    fun release() {
        // Rendering is asked to stop before the pending callback receives null. The producer field
        // is not cleared, so startProduction reuses the same instance on the next video export.
        producer?.cancel()
        thumbnailGenerator?.stopGeneration()
        thumbnailGenerator = null
        pendingCallback?.invoke(null) // completes the pending export with no result
        pendingCallback = null
        snapshotTask = null
        tempOutputFile = null
    }

    /**
     * Check for premium content and purchase status before export.
     * Calls [onPurchased] if the user may proceed with export.
     * If premium content is used, shows the IAP dialog, or calls
     * [onCancelled] when the activity is finishing or destroyed.
     */
    fun checkPremium(
        activity: FragmentActivity,
        projectItem: ProjectItem,
        project: SceneEditor,
        onPurchased: () -> Unit,
        onCancelled: () -> Unit
    ) {
        // When this check returns true, onPurchased runs at once and the project is never scanned
        // for premium content.
        if (GlfxUtils.checkAppReady(App.instance, "getInstance(...)", GoogleBillingWrapper.Companion, App.instance)) {
            onPurchased.invoke()
            return
        }
        // Load the project before scanning it for premium content.
        ScenePlayer.getInstance().setProject(projectItem, -1)
        // The clip checks and every PremiumFlags refresh run before the combined test below reads
        // their results.
        val checker = ClipMediaChecker.ClipMediaCheckerHolder.instance
        checker.checkVideoClips()
        checker.checkAudioClips()
        checker.checkPiPClips(project)
        PremiumFlags.refreshPremiumSticker(project)
        PremiumFlags.refreshPremiumFont(project)
        PremiumFlags.refreshPremiumMgt(project)
        PremiumFlags.refreshPremiumStyle(project)
        PremiumFlags.refreshPremiumRemoval(project)
        PremiumFlags.refreshPremiumElmeTo(project)
        PremiumFlags.refreshPremiumAnimation(project)
        // Export goes ahead without a prompt only when the item is not premium, no restricted
        // media was found and every premium flag is false. Any single one being set leads to the
        // purchase dialog.
        if (!projectItem.isPremium && !checker.hasRestrictedMedia() && !PremiumFlags.premiumSticker &&
            !PremiumFlags.premiumFont && !PremiumFlags.premiumMgt && !PremiumFlags.premiumStyle &&
            !PremiumFlags.premiumRemoval && !PremiumFlags.premiumElmeTo && !PremiumFlags.premiumAnimation
        ) {
            onPurchased.invoke()
            return
        }
        // The dialog is shown only on a live activity. On a finishing or destroyed one,
        // onCancelled runs instead, so the caller still gets a result.
        if (!activity.isFinishing && !activity.isDestroyed) {
            val logParams = LogAgentUtils.getPremiumUsageParams(project)
            LogAgentUtils.logMonetizeSubscriptionAppear("export_content_feature", logParams)
            LogAgentUtils.logIapPopup("produce_premium_feature")
            // The dialog listener holds both callbacks, so the purchase outcome decides between
            // starting and cancelling the export. The fragment is handed to UiActionRunnable on
            // the UI thread rather than shown directly here.
            InAppPurchaseDialogFragment().apply {
                logKey = LogKey.TagPremiumUsed.key
                from = "export_content_feature"
                this.logParams = logParams
                dialogListener = InAppPurchaseListener(onPurchased, onCancelled)
            }.let {
                activity.runOnUiThread(UiActionRunnable(13, it, activity))
            }
            return
        }
        onCancelled.invoke()
    }

    /**
     * Loads [info]'s project and exports it into the public
     * Movies/Pictures "torletro/Promeo" folder.
     *
     * Unless [callPreAdIfNeeded] is set, the premium check runs first
     * and may show a purchase prompt.
     *
     * @param activity           Host activity (for file-provider, resources, premium dialog).
     * @param snapshotContainer  Hidden view group used for rendering image exports.
     * @param info               Template to load and export.
     * @param exportType         Desired export format, or null to pick one from the project.
     * @param callPreAdIfNeeded  Start the export directly without the premium check.
     * @param onProgress         Progress callback.
     * @param callback           Called with the export result, or null on failure.
     */
    fun exportProject(
        activity: FragmentActivity,
        snapshotContainer: ViewGroup,
        info: VideoTemplate,
        exportType: FileType?,
        callPreAdIfNeeded: Boolean,
        onProgress: (Int) -> Unit,
        callback: (File?) -> Unit
    ) {
        // The finished flag is created per call and shared only with this call's dispatcher.
        val finished = AtomicBoolean(false)
        val dispatcher = CallbackDispatcher(15, finished, callback)
        // Registered before loading, so a release() during loading or during the premium check
        // completes this export with null.
        pendingCallback = dispatcher

        // An unreadable or empty project ends the export with null at once, before any folder is
        // created.
        val projectItem = loadValidProject(info) ?: run {
            dispatcher.invoke(null)
            return
        }
        val project = SceneEditor(projectItem, null)
        // With no requested type, simple projects and projects with a product background export as
        // JPG, and all others as MP4. PNG is produced only when asked for.
        val actualType: FileType = exportType ?: run {
            when {
                project.isSimpleProject || project.hasProductBackground() -> FileType.JPG
                else -> FileType.MP4
            }
        }

        // Video goes under Movies and images under Pictures, in a "torletro/Promeo" subfolder
        // created if absent.
        val outputDir = File(
            Environment.getExternalStoragePublicDirectory(
                if (actualType == FileType.MP4) Environment.DIRECTORY_MOVIES
                else Environment.DIRECTORY_PICTURES
            ).path + File.separator + "torletro" + File.separator + "Promeo"
        ).apply { if (!exists()) mkdirs() }
        // The name is checked against the folder now, while the file itself is written later by
        // startProduction.
        val outputFile = uniqueOutputFile(outputDir, getOutputName(info), actualType)

        val startExport = {
            startProduction(activity, snapshotContainer, projectItem, actualType, outputFile, onProgress, dispatcher)
        }
        // true skips checkPremium entirely. Otherwise a declined or unavailable purchase completes
        // the export with null through onCancelled.
        if (callPreAdIfNeeded) {
            startExport.invoke()
        } else {
            checkPremium(activity, projectItem, project,
                onPurchased = startExport,
                onCancelled = {
                    dispatcher.invoke(null)
                })
        }
    }

    /**
     * Variant of [exportProject] that writes into a fresh temporary folder
     * and always runs the premium check.
     */
    fun exportProjectWithDefaults(
        activity: FragmentActivity,
        snapshotContainer: ViewGroup,
        info: VideoTemplate,
        exportType: FileType? = null,
        onProgress: (Int) -> Unit = {},
        callback: (File?) -> Unit
    ) {
        val finished = AtomicBoolean(false)
        val dispatcher = CallbackDispatcher(15, finished, callback)
        pendingCallback = dispatcher

        val projectItem = loadValidProject(info) ?: run {
            dispatcher.invoke(null)
            return
        }
        val project = SceneEditor(projectItem, null)
        val actualType: FileType = exportType ?: run {
            when {
                project.isSimpleProject || project.hasProductBackground() -> FileType.JPG
                else -> FileType.MP4
            }
        }
        // Each call uses a new folder named by the current time in milliseconds, so the first
        // candidate name is normally free and gets no suffix.
        val outputDir = File(App.getCloudProjectsTempDir() + File.separator + System.currentTimeMillis())
        if (!outputDir.exists()) outputDir.mkdirs()
        val outputFile = uniqueOutputFile(outputDir, getOutputName(info), actualType)

        // Unlike exportProject, this variant has no flag to bypass the premium check.
        checkPremium(activity, projectItem, project,
            onPurchased = {
                startProduction(activity, snapshotContainer, projectItem, actualType, outputFile, onProgress, dispatcher)
            },
            onCancelled = {
                dispatcher.invoke(null)
            })
    }

    fun loadValidProject(info: VideoTemplate): ProjectItem? {
        // The project file path is the template folder joined with its filename.
        val path = PathUtils.join(info.folder, File.separator, info.filename)
        val projectItem = ProjectItem.getADDProjectFromFile(File(path)) ?: run {
            LogHelper.error(TAG, "loadValidProject | null")
            return null
        }
        val project = projectItem.project
        // A project whose maximum end time is zero or negative counts as empty. It is rejected the
        // same way as an unreadable file, but with its own log message.
        if (project == null || project.getMaxEndTime() <= 0L) {
            LogHelper.error(TAG, "loadValidProject | empty")
            return null
        }
        return projectItem
    }

    /**
     * Types other than MP4, PNG and JPG map to video/mp4, which matches the .mp4 fallback in
     * uniqueOutputFile.
     */
    fun getMimeType(fileType: FileType): String = when (fileType) {
        FileType.MP4 -> "video/mp4"
        FileType.PNG -> "image/png"
        FileType.JPG -> "image/jpeg"
        else -> "video/mp4"
    }

    fun shareFile(activity: FragmentActivity, shareTo: ShareTarget, exportType: FileType, file: File) {
        // A missing file is only logged: the caller gets no error and no intent is started.
        if (!file.exists()) {
            GlfxUtils.logWithTag("shareFile | file does not exist: ", file.absolutePath, TAG)
            return
        }
        val mimeType = getMimeType(exportType)
        // The file is shared as a content URI from the app's FileProvider authority. Each intent
        // grants read permission on it so the receiving app can open it.
        val uri = FileProvider.getUriForFile(activity, "com.torletro.videoaddesigner.fileprovider", file.absoluteFile)
        // MORE sends to any app, and one branch targets a fixed activity alias in the target
        // package. The two reels branches use the target's packageName as the intent action and
        // set data and type together. Every other target limits a plain send to its own package.
        val intent = when (shareTo) {
            ShareTarget.MORE -> Intent(Intent.ACTION_SEND).apply {
                type = mimeType
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            ShareTarget.FACEBOOK -> Intent(Intent.ACTION_SEND).apply {
                type = mimeType
                setClassName(shareTo.packageName, "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias")
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            ShareTarget.FACEBOOK_REELS -> Intent(ShareTarget.FACEBOOK_REELS.packageName).apply {
                setDataAndType(uri, mimeType)
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra("com.facebook.platform.extra.APPLICATION_ID", "YOUR_FACEBOOK_APP_ID")
            }
            ShareTarget.INSTAGRAM_REELS -> Intent(ShareTarget.INSTAGRAM_REELS.packageName).apply {
                setDataAndType(uri, mimeType)
                putExtra(Intent.EXTRA_STREAM, uri)
                // Assigning flags replaces anything set earlier, where the other branches add to
                // the existing flags.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                putExtra("com.instagram.platform.extra.APPLICATION_ID", "YOUR_FACEBOOK_APP_ID")
            }
            else -> Intent(Intent.ACTION_SEND).apply {
                type = mimeType
                `package` = shareTo.packageName
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
        val chooserTitle = App.getResString(R.string.share_chooser_title) ?: ""
        val appIntent = Intent(Intent.ACTION_VIEW)
        // If no app handles the share intent, the store page for the target package opens instead.
        // The market scheme is tried first, then the web URL.
        // MORE has no app of its own to fetch from the store: it always opens the chooser.
        if (shareTo == ShareTarget.MORE || activity.packageManager.resolveActivity(intent, 0) != null) {
            activity.startActivity(Intent.createChooser(intent, chooserTitle))
        } else {
            try {
                appIntent.data = Uri.parse("market://details?id=${shareTo.packageName}")
                activity.startActivity(appIntent)
            } catch (e: ActivityNotFoundException) {
                appIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=${shareTo.packageName}")
                activity.startActivity(appIntent)
            }
        }
    }

    fun startProduction(
        activity: FragmentActivity,
        snapshotContainer: ViewGroup,
        projectItem: ProjectItem,
        exportType: FileType,
        outputFile: File,
        onProgress: (Int) -> Unit,
        callback: CallbackDispatcher
    ) {
        val player = ScenePlayer.getInstance()
        // PNG and JPG take the snapshot path; only MP4 is encoded as video.
        val isImageExport = exportType != FileType.MP4

        // A separate SceneEditor is built here. The logo reset, the watermark and still-preview
        // mode are applied to this instance.
        val projectToUse = SceneEditor(projectItem, null)

        // Reset the default logo scale of every scene.
        val sceneCount = projectToUse.sceneCount
        for (i in 0 until sceneCount) {
            projectToUse.resetDefaultLogoScale(i)
        }
        // If addWatermark throws, the exception is ignored and the export goes on.
        try {
            projectToUse.addWatermark()
        } catch (e: Exception) {}

        // Choose export path (image snapshot vs. video encode)
        if (isImageExport) {
            // The player is stopped and switched to high-quality playback before rendering.
            // reload() runs only when the quality actually changes.
            player.stop()
            val highQuality = EditingManager.EditingMode.PLAYBACK_HIGH_QUALITY
            if (player.playbackQuality != highQuality) {
                player.playbackQuality = highQuality
                player.reload()
            }

            player.setProject(projectItem, -1)

            val (targetWidth, targetHeight) = AspectRatioFormats.resolveCanvasSize()
            val previewSize = player.sceneSize
            // The container takes the fitted preview size, while the generator is asked below for
            // an image at the full target size.
            val fitted = ImageSizeUtils.fitSize(previewSize.width, previewSize.height, targetWidth, targetHeight)

            // Make the hidden snapshot container visible so the player
            // can render into it.
            snapshotContainer.layoutParams.width = fitted.width
            snapshotContainer.layoutParams.height = fitted.height
            snapshotContainer.visibility = View.VISIBLE
            snapshotContainer.requestLayout()

            projectToUse.setStillPreviewMode(true)

            // The external cache directory is used when available, otherwise the internal cache
            // directory.
            var cacheDir = App.instance.applicationContext.getExternalCacheDir()
            if (cacheDir == null) {
                cacheDir = App.instance.applicationContext.cacheDir
            }
            if (!cacheDir.exists()) {
                cacheDir.mkdir()
            }
            val tempFile = File(cacheDir, "output_tmp.jpeg")
            // Every image export renders to this same path, so any earlier render there is removed
            // first; tempOutputFile then records it.
            tempFile.delete()
            tempOutputFile = tempFile

            val thumbnailManager = FixedThumbnailManager(tempFile.absolutePath)
            // Only the previously tracked generator is detached, so at most one generator from
            // this object stays attached to the shared player.
            thumbnailGenerator?.let { player.removeThumbnailGenerator(it) }

            // The single entry 0 means only the first scene is rendered into the image.
            val times = ArrayList<Int?>()
            times.add(0)

            val generator = SceneThumbnailGenerator(thumbnailManager, player, snapshotContainer, activity)
            thumbnailGenerator = generator
            player.addThumbnailGenerator(generator)

            onProgress.invoke(0)

            // The callback receives the output file, type and container. It is installed on the
            // generator before the task starts, so it is in place when the result arrives.
            val exportCallback = SceneExportCallback(
                player, generator, callback, thumbnailManager, activity, outputFile, exportType, snapshotContainer, onProgress
            )
            snapshotTask = exportCallback

            generator.setThumbnailGeneratorCallback(exportCallback)
            generator.setSceneIndexToGenerate(times)
            // PNG exports use PNG compression, and any other image type uses JPEG.
            val compressFormat = if (exportType == FileType.PNG) {
                Bitmap.CompressFormat.PNG
            } else {
                Bitmap.CompressFormat.JPEG
            }
            generator.compressFormat = compressFormat
            generator.thumbnailWidth = targetWidth
            generator.thumbnailHeight = targetHeight
            generator.startGenerateTask()
        } else {
            player.setProject(projectItem, -1)

            val (targetWidth, targetHeight) = AspectRatioFormats.resolveCanvasSize()

            // The producer is created once and kept across exports, which lets release() cancel
            // it.
            if (producer == null) {
                producer = CESARProducer()
            }
            // For example, aspectRatio 0 on a 1280 × 720 canvas uses the 720p web profile, and 0
            // on any other size uses the landscape 1080p profile. A value of 2 uses the alternate
            // 1080p profile, while 1 or any other value uses the default 1080p profile.
            val qualityProfile: Profile = when (projectItem.aspectRatio) {
                0 -> {
                    if (targetWidth == 1280 && targetHeight == 720) LandscapeProfiles._720P_for_web else LandscapeProfiles._1080P
                }
                1 -> DefaultProfiles._1080P
                2 -> AlternateProfiles._1080P
                else -> DefaultProfiles._1080P
            }
            val listener = ExportCompletionListener(
                onProgress, activity, outputFile, callback
            )
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one. Production starts about one second later, and progress and the result come
            // back through ExportCompletionListener.
            Handler().postDelayed(
                StyleProduceRunnable(projectItem, qualityProfile, targetWidth, targetHeight, outputFile, listener),
                1000L
            )
        }
    }

    // --------------------------------------------------------------------
    // Constants
    // --------------------------------------------------------------------

    private const val TAG = "MyLibraryProjectExportUtil"
}
