/*
 * Shows a horizontal, page-snapping pager of ResultItem previews for one SyteVoType, and handles
 * export settings, library upload and sharing for either a VideoTemplate in projectItem or the
 * file at SyteVoHelper.pendingSourcePath. The companion start packs the type and position into the
 * Intent, and onCreate reads them back, wires the header and bottom buttons to
 * SyteVoActionListener codes and launches LoadItemsByTypeCoroutine. The export-setting and share
 * callbacks share fileType, projectItem, pendingProject, pendingItem and settingChanged, so
 * onSettingDialogDone has to run before onBackToSharePage for a changed file type to trigger a
 * re-export. Each PreviewViewHolder is reset by release on bind and on recycle, and that bumps its
 * requestId so callbacks started for an earlier item fail matchesRequest.
 */
package com.torletro.videoaddesigner.syteVo.activity

import coroutines.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import util.SharedHelpers
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.activity.contract.StartActivityForResultContract
import app.adapter.click.ItemClickHandler
import app.sytevo.SyteVoHelper
import app.background.ActivityWindowHelper
import app.background.ProjectExportUtil
import app.background.VideoTemplate
import app.billing.GoogleBillingWrapper
import app.binding.ActionDialogBinding
import app.dialogs.ActionCallbackHandler
import app.background.FileUtils
import app.quaverio.MediaErrorHandler
import app.quaverio.TouchDispatcher
import app.mylibrary.CustomSnackbar
import app.pip.SceneEditor
import app.pip.trim.ViewTaskRunnable
import app.garnobex.StyleTaskCallback
import sytevo.SyteVoActionListener
import sytevo.SyteVoCompletionListener
import sytevo.SyteVoPreparedListener
import sytevo.SyteVoResultCallback
import sytevo.LoadItemsByTypeCoroutine
import sytevo.ViewHideClickListener
import sytevo.data.SyteVoType
import sytevo.data.ResultItem
import sytevo.ui.CommonUtils
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.LoginCheckActivity
import com.torletro.videoaddesigner.activity.ProducingActivity.FileType
import com.torletro.videoaddesigner.activity.ProducingActivity.ShareTarget
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.shareTo.ExportSettingFragment
import com.torletro.videoaddesigner.shareTo.ExportShareFragment
import com.torletro.videoaddesigner.shareTo.ShareToReceiver
import com.torletro.videoaddesigner.ui.widget.MultiActionClickListener
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel
import app.callbacks.ShareResultCallback
import util.PathUtils
import app.log.LogHelper
import android.app.Dialog
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import java.io.File
import java.util.Locale

/**
 * Acts as both ExportShareListener and ExportSettingListener, so the share and setting fragments
 * report back through the overrides below.
 */
class SyteVoViewerActivity : LoginCheckActivity(), ExportShareFragment.ExportShareListener,
    ExportSettingFragment.ExportSettingListener {
    
    /**
     * The extra keys are private, so start is the only shown way to fill the Intent that onCreate
     * reads.
     */
    companion object Launcher {
        private const val EXTRA_TYPE_ORDINAL = "extra_type_ordinal"
        private const val EXTRA_TYPE_ID = "extra_type_id"
        private const val EXTRA_TYPE_NAME = "extra_type_name"
        private const val EXTRA_TYPE_START_POSITION = "extra_type_start_position"
        private const val EXTRA_TYPE_IS_SINGLE = "extra_type_is_single"
        /** Frames in a preview holder's strip (PreviewViewHolder.frames). */
        const val FRAME_COUNT = 6
        
        /**
         * When activityLauncher is given, the launch goes through it, so the caller receives the
         * RESULT_OK Intent built in setEditResult. Otherwise plain startActivity is used, and that
         * result does not reach the caller.
         */
        fun start(
            context: Context,
            type: SyteVoType,
            startPosition: Int,
            isSingle: Boolean,
            activityLauncher: ActivityResultLauncher<Intent>?
        ) {
            val intent = Intent(context, SyteVoViewerActivity::class.java)
            intent.putExtra(EXTRA_TYPE_ORDINAL, type.ordinal)
            intent.putExtra(EXTRA_TYPE_START_POSITION, startPosition)
            intent.putExtra(EXTRA_TYPE_ID, type.typeId)
            intent.putExtra(EXTRA_TYPE_NAME, type.typeName)
            intent.putExtra(EXTRA_TYPE_IS_SINGLE, isSingle)
            if (activityLauncher != null) {
                activityLauncher.launch(intent)
            } else {
                context.startActivity(intent)
            }
        }
    }
    
    /**
     * Passed as the view container to ProjectExportUtil.exportProject in both onBackToSharePage
     * and onShareTo.
     */
    lateinit var movieViewContainer: ViewGroup
    lateinit var pager: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var adapter: PreviewAdapter
    /**
     * The same list object is handed to PreviewAdapter, so the adapter reads these entries
     * directly and needs a notify call to show changes.
     */
    val items = ArrayList<ResultItem>()

    /**
     * Returned to the caller by setEditResult under result_edited_item_paths, and deletedItemIds
     * under result_deleted_item_ids.
     */
    val editedItemPaths = ArrayList<String>()
    val deletedItemIds = ArrayList<String>()
    
    /**
     * Starts as JPG. It is replaced by onSettingDialogDone and, when projectItem is null, by
     * SyteVoHelper.pendingExportType in onShowExportSetting.
     */
    var fileType: FileType = FileType.JPG
    
    /**
     * When non-null, onShowExportSetting and onShareTo work on this template instead of the
     * pending source file.
     */
    var projectItem: VideoTemplate? = null
    var pendingShareTarget: ShareTarget? = null

    /**
     * When pendingProject is non-null, the setting dialog gets the alternate title and a Done
     * marks settingChanged. onBackToSharePage and onDialogDismiss clear both pending fields.
     */
    var pendingProject: VideoTemplate? = null
    var pendingItem: ResultItem? = null
    /**
     * Set only by onSettingDialogDone while pendingProject exists. onBackToSharePage re-exports
     * only when it is true and always resets it.
     */
    var settingChanged = false
    val viewModel: MyLibraryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427363)
        viewModel.bind(this, this)

        movieViewContainer = findViewById(R.id.flAddAISlideshowPage)
        val startPosition = intent.getIntExtra(EXTRA_TYPE_START_POSITION, 0)
        // Missing extras fall back to empty strings, 0 and false, so the header title and the load
        // coroutine never receive null.
        val typeId = intent.getStringExtra(EXTRA_TYPE_ID) ?: ""
        val typeName = intent.getStringExtra(EXTRA_TYPE_NAME) ?: ""
        val isSingle = intent.getBooleanExtra(EXTRA_TYPE_IS_SINGLE, false)

        findViewById<android.widget.TextView>(R.id.headerTitleTextView).text = typeName
        findViewById<View>(R.id.headerCancelButton).setOnClickListener(SyteVoActionListener(this, 3))
        findViewById<View>(R.id.headerTitleTextView).setOnClickListener(SyteVoActionListener(this, 4))
        // Runs once here and again in every onResume, so a subscription change made while away is
        // reflected.
        updateControlVisibility()
        findViewById<View>(R.id.headerControlButton).setOnClickListener(SyteVoActionListener(this, 5))

        pager = findViewById(R.id.previewRecyclerView)
        // A horizontal LinearLayoutManager plus PagerSnapHelper, with pages forced to MATCH_PARENT
        // in onCreateViewHolder, settles on exactly one item per swipe.
        layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val snapHelper: SnapHelper = PagerSnapHelper()
        pager.layoutManager = layoutManager
        snapHelper.attachToRecyclerView(pager)
        adapter = PreviewAdapter(items)
        pager.adapter = adapter

        val scope = lifecycleScope
        // LoadItemsByTypeCoroutine is handed lifecycleScope and the Main dispatcher, along with
        // the type id, single flag and start position read above.
        CoroutineLauncher.launch(scope, Dispatchers.Main, null, LoadItemsByTypeCoroutine(typeId, isSingle, startPosition, this, null), 2)

        findViewById<View>(R.id.addButton).setOnClickListener(SyteVoActionListener(this, 6))
        findViewById<View>(R.id.controlButton).setOnClickListener(SyteVoActionListener(this, 0))
        findViewById<View>(R.id.downloadButton).setOnClickListener(SyteVoActionListener(this, 1))
        findViewById<View>(R.id.deleteButton).setOnClickListener(SyteVoActionListener(this, 2))
    }

    /**
     * The result has to be set before super.finish to be delivered, and overriding finish covers
     * every path that closes the activity this way.
     */
    override fun finish() {
        setEditResult()
        super.finish()
    }

    /**
     * Always reports RESULT_OK, even when both lists are empty.
     */
    fun setEditResult(){
        val intent = Intent()
            .putStringArrayListExtra("result_edited_item_paths", editedItemPaths)
            .putStringArrayListExtra("result_deleted_item_ids", deletedItemIds)
        setResult(RESULT_OK, intent)
    }

    /**
     * Checks server storage before queueing an upload. A null storage info shows a message and
     * stops, and a total of 0 or less skips the quota check. Example: total 100, used 90 and a
     * 15-byte file give remaining 10, and 15 > 10 blocks the upload. With used 120 and total 100,
     * remaining is coerced to 0 and the first condition already blocks it.
     */
    fun exportToLibrary(file: File, projectType: String, quality: String, thumbnailUri: String?) {
        val storageInfo = MyLibraryServerAPI.getStorageInfo()
        if (storageInfo == null) {
            Toast.makeText(this, getString(2131756256), Toast.LENGTH_SHORT).show()
            return
        }

        if (storageInfo.total > 0L) {
            val remainingSpace = (storageInfo.total - storageInfo.used).coerceAtLeast(0L)
            val isSpaceExceeded = storageInfo.used > storageInfo.total || file.length() > remainingSpace
            if (isSpaceExceeded) {
                Toast.makeText(this, getString(2131756223), Toast.LENGTH_SHORT).show()
                return
            }
        }

        // The snackbar is shown right after queueing and does not wait for the upload to finish.
        viewModel.enqueueUpload(file, projectType, quality, thumbnailUri)
        CustomSnackbar.showSnackbar(window.getDecorView(), findViewById<View>(R.id.addorDrawerLayout))
    }

    /**
     * Both the header and the bottom control buttons are VISIBLE only while isPcSubscriberActive2
     * returns true, and GONE otherwise.
     */
    fun updateControlVisibility() {
        val isSubscriber = GoogleBillingWrapper.isPcSubscriberActive2()
        val visibility = if (isSubscriber) View.VISIBLE else View.GONE
        findViewById<View>(R.id.headerControlButton).visibility = visibility
        findViewById<View>(R.id.controlButton).visibility = visibility
    }

    /**
     * The template branch reads the project file and returns without any dialog if
     * ProjectItem.getADDProjectFromFile yields null. The other branch takes its settings from
     * SyteVoHelper.pendingExportType. Both branches use the alternate title when a re-export is
     * pending.
     */
    override fun onShowExportSetting() {
        val item = projectItem
        val hasPending = pendingProject != null

        if (item != null) {
            // The project file path is folder, platform separator and filename joined together.
            val inputPath = PathUtils.join(item.folder, java.io.File.separator, item.filename)
            val projectItem = ProjectItem.getADDProjectFromFile(java.io.File(inputPath))
            if (projectItem == null) return

            val sceneEditor = SceneEditor(projectItem, null)
            val isHRVideoProject = sceneEditor.isSimpleProject() || sceneEditor.hasProductBackground()
            // A missing project counts as one clip, so multipleVideo stays false. A clip count of
            // 3 at index 0 makes it true, and it is passed to the fragment as isPhotoProject.
            val multipleVideo = (projectItem.project?.getClipCount(0) ?: 1) > 1

            val settingFragment = ExportSettingFragment()
            settingFragment.isPhotoProject = multipleVideo
            settingFragment.isSceneProject = isHRVideoProject
            projectItem.aspectRatio

            if (hasPending) {
                settingFragment.titleResId = 2131757616
            }

            settingFragment.fileType = fileType
            settingFragment.show(supportFragmentManager, ExportSettingFragment::class.java.getSimpleName())
        } else {
            val type = SyteVoHelper.pendingExportType
            // fileType is overwritten before the dialog shows, so even if the dialog is dismissed
            // without Done, onShareTo and onBackToSharePage still use the pending type.
            fileType = type
            // Any type other than MP4 is treated as a scene project in this branch.
            val isSceneProject = type != FileType.MP4
            val settingFragment = ExportSettingFragment()
            settingFragment.isPhotoProject = false
            settingFragment.isSceneProject = isSceneProject
            
            if (hasPending) {
                settingFragment.titleResId = 2131757616
            }

            if (type != null) {
                settingFragment.fileType = type
            }
            settingFragment.show(supportFragmentManager, ExportSettingFragment::class.java.getSimpleName())
        }
    }

    /**
     * settingChanged is raised only while pendingProject exists, so the non-project path never
     * leads to a re-export.
     */
    override fun onSettingDialogDone(fileType: FileType) {
        this.fileType = fileType
        if (pendingProject != null) {
            settingChanged = true
        }
    }

    /**
     * Without a pending project, this only relaunches the export flow for the pending source with
     * the current fileType. With one, the pending fields are cleared first, and a re-export runs
     * only if a setting was changed.
     */
    override fun onBackToSharePage() {
        val project = pendingProject
        if (project == null) {
            SyteVoHelper.launchExport(this, SyteVoHelper.pendingSourcePath, fileType)
            return
        }

        // The item and project are kept in locals before the fields are cleared, because the
        // export callbacks below receive them from these locals.
        val item = pendingItem
        pendingProject = null
        pendingItem = null
        
        if (settingChanged) {
            settingChanged = false
            val type = fileType
            val binding = ActionDialogBinding.inflate(layoutInflater)
            val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
            dialog.setContentView(binding.root)
            // A non-cancelable dialog ignores the back key, so it closes only through its action
            // button listener or the export callbacks.
            dialog.setCancelable(false)
            dialog.show()
            binding.actionButton.setOnClickListener(ViewHideClickListener(this, dialog, 0))
            ProjectExportUtil.exportProject(
                this,
                movieViewContainer,
                project,
                type,
                false,
                SyteVoResultCallback(this, binding, 0),
                StyleTaskCallback(this, dialog, item, project, 2)::invoke
            )
        } else {
            settingChanged = false
        }
    }

    /**
     * A set projectItem is exported with a progress dialog, and ActionCallbackHandler code 8
     * receives that dialog and the share target. The return skips the file-copy path below.
     */
    override fun onShareTo(shareTarget: ShareTarget?) {
        val item = projectItem
        if (item != null) {
            val binding = ActionDialogBinding.inflate(layoutInflater)
            val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
            dialog.setContentView(binding.root)
            dialog.setCancelable(false)
            dialog.show()
            binding.actionButton.setOnClickListener(ViewHideClickListener(this, dialog, 1))
            ProjectExportUtil.exportProject(
                this,
                movieViewContainer,
                item,
                fileType,
                false,
                SyteVoResultCallback(this, binding, 1),
                ActionCallbackHandler(this, 8, dialog, shareTarget)
            )
            return
        }

        // Handle SyteVo item sharing
        pendingShareTarget = shareTarget
        val sourcePath = SyteVoHelper.pendingSourcePath
        // An empty path is only logged, with no message for the user. A missing file is logged and
        // also reported through showFormattedMessage.
        if (sourcePath.isEmpty()) {
            LogHelper.error("SyteVoViewerActivity", "[SyteVo] produceSyteVo | sourcePath is empty")
            return
        }

        val sourceFile = File(sourcePath)
        if (!sourceFile.exists()) {
            LogHelper.error("SyteVoViewerActivity", "[SyteVo] produceSyteVo | source file not found: $sourcePath")
            ActivityWindowHelper.showFormattedMessage(this, 2131756994, sourcePath)
            return
        }

        // Any type but MP4 counts as a photo: it goes to the public Pictures folder, is scanned as
        // image/jpeg and is uploaded as project_image. MP4 goes to Movies, is scanned as video/mp4
        // and is uploaded as project_video.
        val isPhotoProject = SyteVoHelper.pendingExportType != FileType.MP4
        val defaultFileUri = Environment.getExternalStoragePublicDirectory(
            if (isPhotoProject) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_MOVIES
        )
        val sep = File.separator
        val exportDir = File(SharedHelpers.concat(defaultFileUri.getPath(), sep, "examplevendor", sep, "Promeo"))
        // The two fixed subfolders under the public directory are created before the copy writes
        // into them.
        FileUtils.ensureDirectory(exportDir)

        // The extension is the enum name lowercased with Locale.ROOT, so MP4 becomes ".mp4"
        // whatever the device language.
        val ext = "." + SyteVoHelper.pendingExportType.name.lowercase(Locale.ROOT)
        var baseName = sourceFile.name
        // The name is cut at the first dot, not the last: "clip.final.png" becomes "clip", which
        // gives "clip.jpg". The dotIdx > 0 test keeps a leading-dot name such as ".x" whole, which
        // gives ".x.jpg".
        val dotIdx = baseName.indexOf('.')
        if (dotIdx > 0) {
            baseName = baseName.take(dotIdx)
        }
        val destFile = File(exportDir, CommonUtils.concatTwo(baseName, ext))

        // The copy has to finish first, because the scan, the upload and the share below all read
        // destFile.
        SyteVoHelper.copyFile(sourceFile, destFile)

        val scanPaths = arrayOf(destFile.absolutePath)
        // The scan registers the copy with the media store so gallery apps list it. The null
        // callback means nothing waits for it.
        MediaScannerConnection.scanFile(
            this, scanPaths, arrayOf(if (isPhotoProject) "image/jpeg" else "video/mp4"), null
        )

        val projectTypeShare = if (isPhotoProject) "project_image" else "project_video"
        val qualityShare = ""
        val thumbnailUriShare = null
        // The library upload starts for every export that reaches this point, whether or not a
        // share target was given.
        exportToLibrary(destFile, projectTypeShare, qualityShare, thumbnailUriShare)

        // Share the file via share intent
        val sharedFile = destFile
        val target = pendingShareTarget
        if (target != null) {
            if (sharedFile.exists()) {
                run share@{
                    // A FileProvider content URI plus FLAG_GRANT_READ_URI_PERMISSION lets the
                    // receiving app read the file. The authority must match a provider declared
                    // with that authority.
                    val uri = FileProvider.getUriForFile(this, "com.torletro.videoaddesigner.fileprovider", sharedFile.absoluteFile)
                    val mimeType = ProjectExportUtil.getMimeType(SyteVoHelper.pendingExportType)
                    val shareIntent = Intent("android.intent.action.SEND")
                    shareIntent.setType(mimeType)
                    shareIntent.putExtra("android.intent.extra.STREAM", uri)
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    val packageName = target.packageName
                    // Instagram and Facebook (and their Reels) are pinned to those apps' packages.
                    // Other listed apps use their own package. More opens a chooser whose choice is
                    // reported to ShareToReceiver. A target with no app (Save to device) shares nothing.
                    when (target) {
                        ShareTarget.INSTAGRAM, ShareTarget.INSTAGRAM_REELS -> shareIntent.setPackage(ShareTarget.INSTAGRAM.packageName)
                        ShareTarget.FACEBOOK, ShareTarget.FACEBOOK_REELS -> shareIntent.setPackage(ShareTarget.FACEBOOK.packageName)
                        ShareTarget.TIKTOK, ShareTarget.YOUTUBE, ShareTarget.TWITTER -> shareIntent.setPackage(packageName)
                        ShareTarget.MORE -> {
                            ShareToReceiver()
                            val rcvIntent = Intent(this, ShareToReceiver::class.java)
                            // The chooser is given the IntentSender of a broadcast PendingIntent,
                            // so the chosen component is reported to ShareToReceiver. return@share
                            // then skips the resolve check and the store fallback.
                            val pendingIntent = PendingIntent.getBroadcast(this, 0, rcvIntent, PendingIntent.FLAG_MUTABLE)
                            val chooser = Intent.createChooser(shareIntent, getString(2131757106), pendingIntent.intentSender)
                            shareLauncher.launch(chooser)
                            return@share
                        }
                        else -> return@share
                    }

                    // If no activity handles the intent pinned to the package, the user is sent to
                    // that app's store page instead. The market URI is tried first, and the web
                    // URL is used if launching it throws ActivityNotFoundException.
                    val resolveInfo = packageManager.resolveActivity(shareIntent, 0)
                    if (resolveInfo != null) {
                        shareLauncher.launch(shareIntent)
                    } else {
                        try {
                            val marketIntent = Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName))
                            shareLauncher.launch(marketIntent)
                        } catch (e: ActivityNotFoundException) {
                            val webIntent = Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                            shareLauncher.launch(webIntent)
                        }
                    }
                }
            } else {
                ActivityWindowHelper.showFormattedMessage(this, 2131756994, sharedFile.absolutePath)
            }
        }
        
        // return@share leaves only the run block, so this message appears after every file-based
        // share that passed the source checks. That includes a null target and the else branch.
        ActivityWindowHelper.showMessageRes(this, 2131757098)
    }

    /**
     * Registered as a field initializer, during construction, because registerForActivityResult
     * has to be called before the activity reaches STARTED.
     */
    val shareLauncher = registerForActivityResult(StartActivityForResultContract(), ShareResultCallback(6))

    /**
     * Only logs, and starts no action.
     */
    override fun onPostOnTheCommunity() {
        LogHelper.debug("SyteVoViewerActivity", "[SyteVo] onPostOnTheCommunity | IN")
    }

    /**
     * Clears all re-export state whatever success says, so a later onBackToSharePage takes the
     * no-project branch.
     */
    override fun onDialogDismiss(success: Boolean) {
        pendingProject = null
        pendingItem = null
        settingChanged = false
    }

    override fun onResume() {
        super.onResume()
        updateControlVisibility()
    }

    override fun onDestroy() {
        // Detaching the adapter recycles every holder, so each one is released.
        pager.adapter = null
        super.onDestroy()
    }

    /**
     * Reads the list it is given by index. AIQuaveRio items get the video page with its controls,
     * and every other type gets only the thumbnail.
     */
    inner class PreviewAdapter(
        val data: List<ResultItem>
    ) : RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(2131427628, parent, false)
            // Forcing MATCH_PARENT in both directions makes each page fill the pager, which the
            // snap helper relies on to show one page at a time.
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return PreviewViewHolder(view)
        }

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
            val item = data[position]
            // Releasing first stops the previous item's playback, drops its listeners and frames,
            // and advances requestId before anything new is attached.
            holder.release()
            if (item.type == SyteVoType.AIQuaveRio) {
                holder.thumbnail.visibility = View.GONE
                holder.videoView.visibility = View.VISIBLE
                holder.previewOverlay.visibility = View.VISIBLE
                holder.durationLabel.visibility = View.VISIBLE
                holder.progressTrack.visibility = View.VISIBLE
                val path = item.sourcePath
                // An empty path returns after the video views were made visible but before any URI
                // is set, so the page shows an empty player.
                if (path.isEmpty()) return
                // This read comes after release incremented requestId. The listeners carry this
                // value and the path, so they can later check matchesRequest and ignore events for
                // an item that has since been replaced.
                val requestId = holder.requestId
                holder.currentPath = path
                holder.videoView.setVideoURI(Uri.parse(path))
                holder.videoView.requestFocus()
                holder.videoView.setOnPreparedListener(SyteVoPreparedListener(holder, path, requestId, item))
                holder.videoView.setOnCompletionListener(SyteVoCompletionListener(requestId, holder, path))
                holder.videoView.setOnErrorListener(MediaErrorHandler(3))
                holder.durationLabel.text = item.prompt
                // Overrides the VISIBLE set above, so the overlay is shown only for custom items.
                holder.previewOverlay.visibility = if (!item.isCustom) View.GONE else View.VISIBLE
                holder.titleLabel.setOnClickListener(ItemClickHandler(item, 12, holder, this@SyteVoViewerActivity))
                holder.playButton.setOnClickListener(MultiActionClickListener(holder, 14))
                holder.progressMarker.setOnTouchListener(TouchDispatcher(holder, 15))
            } else {
                val thumb = holder.thumbnail
                thumb.visibility = View.VISIBLE
                holder.videoView.visibility = View.GONE
                holder.previewOverlay.visibility = View.GONE
                holder.durationLabel.visibility = View.GONE
                holder.progressTrack.visibility = View.GONE
                val thumbnailPath = item.thumbnailPath
                if (thumbnailPath.isNotEmpty()) {
                    Glide.with(holder.itemView.context).load(thumbnailPath).into(thumb)
                } else {
                    // Clearing through Glide cancels any load still pending for this reused view,
                    // so a thumbnail from an earlier item cannot appear.
                    Glide.with(holder.itemView.context).clear(thumb)
                    thumb.setImageDrawable(null)
                }
            }
        }

        /**
         * Recycling releases the holder, so an off-screen page stops playing and loses its frames
         * and pending callbacks.
         */
        override fun onViewRecycled(holder: PreviewViewHolder) {
            super.onViewRecycled(holder)
            holder.release()
        }

        /**
         * Holds the views and playback state of one page. Its main-looper handler drives
         * progressUpdater, and requestId with currentPath identify which item the page is
         * currently showing.
         */
        inner class PreviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val thumbnail: ImageView = itemView.findViewById(2131231907)
            val videoView: VideoView = itemView.findViewById(2131233155)
            val previewOverlay: View = itemView.findViewById(2131231849)
            val durationLabel: android.widget.TextView = itemView.findViewById(2131231343)
            val titleLabel: android.widget.TextView = itemView.findViewById(2131231088)
            val progressTrack: View = itemView.findViewById(2131233152)
            val playButton: ImageView = itemView.findViewById(2131231075)
            val controls: View = itemView.findViewById(2131233079)
            @JvmField val frameStrip: LinearLayout = itemView.findViewById(2131233081)
            val progressMarker: View = itemView.findViewById(2131233080)
            val handler = Handler(Looper.getMainLooper())
            /**
             * Six slots, matching the six views built in loadThumbnails and FRAME_COUNT. release
             * empties every slot.
             */
            val frames = arrayOfNulls<Bitmap>(6)
            /**
             * currentPath and requestId are volatile, so a write on the main thread is visible to
             * the thread started in loadThumbnails, which is handed this holder.
             */
            @Volatile
            var currentPath: String? = null
            @Volatile
            var requestId: Int = 0
            var mediaPlayer: MediaPlayer? = null
            /**
             * Blocks repeat calls to loadThumbnails until release resets it.
             */
            var framesLoading: Boolean = false

            /**
             * Reposts itself every 100 ms until release removes it. The marker x is pos/duration
             * times (controls width − marker width), capped at that width. Example: controls 600
             * and marker 20 give 580, so pos 2500 of 10000 puts the marker at 145. While the
             * duration is 0 or less, the marker is left alone but polling continues.
             */
            val progressUpdater = object : Runnable {
                override fun run() {
                    val duration = videoView.duration
                    val pos = videoView.currentPosition
                    if (duration > 0) {
                        val trackWidth = controls.width - progressMarker.width
                        val markerX = trackWidth.toFloat()
                        progressMarker.x = ((pos.toFloat() / duration.toFloat()) * markerX).coerceAtMost(markerX)
                    }
                    handler.postDelayed(this, 100L)
                }
            }

            /**
             * Both values must match. requestId changes on every release, so an event from before
             * the last bind fails even if the path is the same.
             */
            fun matchesRequest(requestId: Int, path: String): Boolean = currentPath == path && this.requestId == requestId

            fun setPlayIcon(isPlaying: Boolean) {
                playButton.setImageResource(if (isPlaying) 2131165623 else 2131165624)
            }

            /**
             * Ignores stale or repeated calls, then builds six equal image views that all show
             * thumbnailPath, before starting ViewTaskRunnable on a new thread. Each width is strip
             * width / 6 with a minimum of 1: a 600-pixel strip gives 100, and a strip not yet laid
             * out (width 0) gives 1.
             */
            fun loadThumbnails(requestId: Int, thumbnailPath: String, path: String) {
                if (!matchesRequest(requestId, path) || framesLoading) return
                framesLoading = true
                val strip = frameStrip
                strip.removeAllViews()
                val stripWidth = strip.width
                var frameWidth = stripWidth / 6
                if (frameWidth < 1) frameWidth = 1
                for (index in 0 until 6) {
                    val imageView = ImageView(itemView.context)
                    imageView.layoutParams = LinearLayout.LayoutParams(frameWidth, -1)
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    if (thumbnailPath.isNotEmpty()) {
                        Glide.with(itemView.context).load(thumbnailPath).into(imageView)
                    }
                    strip.addView(imageView)
                }
                Thread(ViewTaskRunnable(requestId, this, path)).start()
            }

            /**
             * Removes the progress callback and all three listeners before stopping playback, and
             * drops the player reference. Incrementing requestId makes every callback still
             * holding the old id fail matchesRequest. The frames, strip, marker and play icon are
             * then reset to their empty, paused state.
             */
            fun release() {
                handler.removeCallbacks(progressUpdater)
                videoView.setOnPreparedListener(null)
                videoView.setOnCompletionListener(null)
                videoView.setOnErrorListener(null)
                videoView.stopPlayback()
                mediaPlayer = null
                framesLoading = false
                currentPath = null
                requestId++
                for (index in frames.indices) {
                    frames[index] = null
                }
                frameStrip.removeAllViews()
                progressMarker.x = 0f
                setPlayIcon(false)
            }
        }
    }
}
