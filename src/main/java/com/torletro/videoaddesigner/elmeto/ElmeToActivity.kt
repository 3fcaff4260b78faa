/*
 * Shows an image passed in by intent, offers an enhancement through a confirm dialog, and later
 * saves the result to a public pictures folder and shares it with the app the user picks. onCreate
 * reads the SourceInfo extra, or restores file paths after recreation, sizes the preview card to
 * the image and opens the confirm dialog. The export fragments report back through
 * onSettingDialogDone (format) and onShareTo (target), and onShareTo ends in exportAndShare.
 * sourceFile, resultFile, fileType and shareTarget are the shared state, and resultFile must be
 * set before a subscriber reaches exportAndShare. onResume sets or clears FLAG_SECURE depending on
 * subscription status.
 */
package com.torletro.videoaddesigner.elmeto

import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.ContextThemeWrapper
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import app.background.BitmapUtils2
import app.background.SourceInfo
import app.billing.GoogleBillingWrapper
import androidx.activity.result.contract.ActivityResultContracts
import app.elmeto.ElmeToConfirmListener
import app.elmeto.InAppPurchaseCallback
import app.elmeto.ShareReceiverCallback
import checks.ActivityChecker
import app.binding.SettingsCardBinding
import app.background.FileUtils
import app.quaverio.DialogClickListener
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.LoginCheckActivity
import com.torletro.videoaddesigner.activity.ProducingActivity
import com.torletro.videoaddesigner.activity.ScreenCaptureListener
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.log.LogKey
import com.torletro.videoaddesigner.shareTo.ExportSettingFragment
import com.torletro.videoaddesigner.shareTo.ExportShareFragment
import com.torletro.videoaddesigner.shareTo.ShareToReceiver
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment
import com.torletro.videoaddesigner.ui.widget.ConfirmFeatureType
import com.torletro.videoaddesigner.ui.widget.TryForFreeConfirmDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Implementing both fragment listener interfaces lets the export setting and share sheets report
 * choices straight to this activity.
 */
class ElmeToActivity : LoginCheckActivity(), ExportSettingFragment.ExportSettingListener, ExportShareFragment.ExportShareListener {
    private lateinit var binding: SettingsCardBinding

    /**
     * Refreshed from billing on every onResume; exportAndShare queries billing again instead of
     * reading this field.
     */
    var isPro: Boolean = false
    /**
     * Null means save only with no share; onShareTo assigns it before calling exportAndShare, so
     * the export sees the latest choice.
     */
    private var shareTarget: ProducingActivity.ShareTarget? = null
    /**
     * Both file fields are saved as absolute paths in onSaveInstanceState and read back in
     * onCreate; a non-null resultFile enables the export and compare controls.
     */
    var sourceFile: File? = null
    var resultFile: File? = null
    /**
     * Wiped and recreated only on a fresh launch, so files here survive activity recreation; with
     * a null external cache dir, File treats the name as a relative path.
     */
    private val cacheDir = File(App.getInstance().applicationContext.externalCacheDir, "ElmeToHelper")

    /**
     * Start at 1 so any ratio taken before updateAspectRatio runs is 1:1 rather than a division by
     * zero.
     */
    private var imageWidth = 1
    private var imageHeight = 1
    var hasResult = false

    /**
     * Defaults to JPG and is changed only by onSettingDialogDone; it picks the encoder, the file
     * extension and every MIME type used in exporting and sharing.
     */
    private var fileType: ProducingActivity.FileType = ProducingActivity.FileType.JPG

    /**
     * Registered as a field initializer because registration must happen before the activity is
     * started; the result of the launched chooser or store page is not read.
     */
    private val exportLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

    companion object {
        /**
         * Passed as the flags of resolveActivity, so no MATCH_DEFAULT_ONLY filtering is applied
         * when checking whether a target app exists.
         */
        const val DEFAULT_FLAG: Int = 0

        /**
         * Creates missing parent folders, then streams the bytes in 8 KiB chunks; an IOException
         * is printed and swallowed, so the caller gets no sign of failure.
         */
        fun copyFile(
            activity: ElmeToActivity,
            sourceFile: File,
            destinationFile: File
        ) {
            try {
                val parentDir = destinationFile.parentFile
                if (parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs()
                }

                FileOutputStream(destinationFile).use { fos ->
                    FileInputStream(sourceFile).use { fis ->
                        val buffer = ByteArray(8192)
                        var bytesRead: Int
                        // read returns -1 at end of stream; the also block stores the count so
                        // only bytes actually read are written.
                        while ((fis.read(buffer).also { bytesRead = it }) != -1) {
                            fos.write(buffer, 0, bytesRead)
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        /**
         * Decodes the file at full size, then, for the three rotation orientations only, redraws
         * it through the matrix from BitmapUtils2.exifMatrix; other orientations, flips included,
         * come back untransformed.
         */
        fun loadBitmap(path: String): Bitmap {
            var bitmap = BitmapFactory.decodeFile(path)
            try {
                val ei = ExifInterface(path)
                // A missing orientation tag reads as ORIENTATION_NORMAL, which skips the
                // transform.
                val orientation = ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
                val matrix = BitmapUtils2.exifMatrix(orientation)
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_ROTATE_180
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270
                ) {
                    val newBitmap = Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        true
                    )
                    // The source is recycled once the transformed copy exists, so callers only
                    // ever hold the returned bitmap.
                    bitmap.recycle()
                    bitmap = newBitmap
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return bitmap
        }
    }

    /**
     * Non-subscribers get the purchase dialog and nothing is saved. Subscribers get resultFile
     * re-encoded into the public pictures folder, registered with the media scanner, shared
     * according to shareTarget and confirmed with a snackbar.
     */
    fun exportAndShare() {
        val isPurchased =
            GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()
        if (!isPurchased) {
            // When the checker reports the activity as blocked, the method returns without showing
            // the purchase dialog.
            if (ActivityChecker.isBlocked(this)) return

            InAppPurchaseDialogFragment().apply {
                from = "from_ai_enhance"
                reason = "ai_enhance_export"
                productId = null
                dialogListener = InAppPurchaseCallback(
                    activity = this@ElmeToActivity,
                    currentWindow = window
                )
                show(supportFragmentManager, InAppPurchaseDialogFragment::class.java.simpleName)
            }
            return
        }

        // The target folder is Pictures/acmesoft/Promeo under shared external storage.
        val directory = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ).path + File.separator + "acmesoft" + File.separator + "Promeo"
        )
        FileUtils.ensureDirectory(directory)
        // Throws if resultFile is null; the export button is enabled only when it is set, but
        // onShareTo calls this method without that check.
        val sourceFilePath = resultFile!!.absolutePath
        val outputFilePath = directory.absolutePath
        // The local copy makes the encoder, scanner and share branches below all read one format
        // value.
        val fileType = fileType
        val fileToSave = File(sourceFilePath)
        // Decoded without loadBitmap's EXIF handling, and Bitmap.compress writes no EXIF, so the
        // saved file has no orientation tag.
        val originalBitmap = BitmapFactory.decodeFile(fileToSave.absolutePath)

        val dstDir = File(outputFilePath)
        if (!dstDir.exists()) {
            dstDir.mkdirs()
        }

        // This local shadows the field, which keeps pointing at the cached result. Example: a
        // result named abc.webp exported as PNG becomes Pictures/acmesoft/Promeo/abc.png,
        // overwriting any file with that name.
        val resultFile = when (fileType) {
            ProducingActivity.FileType.PNG -> {
                val dstFile = File(
                    dstDir,
                    fileToSave.nameWithoutExtension + ".png"
                )

                val fos = FileOutputStream(dstFile)
                fos.use {
                    // The quality value of 100 is ignored by the lossless PNG encoder.
                    originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                }
                dstFile
            }

            ProducingActivity.FileType.JPG -> {
                val dstFile = File(
                    dstDir,
                    fileToSave.nameWithoutExtension + ".jpg"
                )

                val fos = FileOutputStream(dstFile)
                fos.use { originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }

                dstFile
            }

            else -> {
                // Any other file type yields null, which skips scanning, sharing and the snackbar.
                null
            }
        }
        originalBitmap.recycle()

        if (resultFile != null) {
            // Scanning adds the new file to the media store so gallery apps list it without
            // waiting for a rescan.
            MediaScannerConnection.scanFile(
                this, arrayOf(resultFile.absolutePath),
                when (fileType) {
                    ProducingActivity.FileType.PNG -> arrayOf("image/png")
                    ProducingActivity.FileType.JPG -> arrayOf("image/jpeg")

                    else -> {
                        arrayOf("video/mp4")
                    }
                }, null
            )

            // With no target, the file is only saved and the snackbar follows.
            if (shareTarget != null) {
                // MORE offers a system chooser over every app that accepts the MIME type.
                if (shareTarget == ProducingActivity.ShareTarget.MORE) {
                    LogAgentUtils.logShare("more")
                    // The same PendingIntent request code 0 and the same ShareReceiverCallback
                    // listener are used in both branches.
                    val path = FileProvider.getUriForFile(this, "com.torletro.videoaddesigner.fileprovider", resultFile.absoluteFile)

                    val shareToReceiver = ShareToReceiver()
                    shareToReceiver.listener = ShareReceiverCallback(this)
                    // The IntentSender of this broadcast goes to createChooser, so the system
                    // notifies ShareToReceiver with the component the user picks; the mutable flag
                    // lets the system add that extra.
                    val sender: PendingIntent = PendingIntent.getBroadcast(
                        this,
                        0,
                        Intent(this, ShareToReceiver::class.java),
                        PendingIntent.FLAG_MUTABLE
                    )

                    val shareIntent = Intent(Intent.ACTION_SEND)
                    when (fileType) {
                        ProducingActivity.FileType.PNG -> shareIntent.setType("image/png")
                        ProducingActivity.FileType.JPG -> shareIntent.setType("image/jpeg")
                        else -> shareIntent.setType("video/mp4")
                    }

                    shareIntent.putExtra(Intent.EXTRA_STREAM, path)
                    // Without this grant, the receiving app could not open the FileProvider
                    // content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    val chooserIntent =
                        Intent.createChooser(
                            shareIntent,
                            getString(2131757106),
                            sender.intentSender
                        )
                    exportLauncher.launch(chooserIntent)
                } else if (!resultFile.exists()) {
                    App.setViewTextFormatted(binding.root, 2131756994, resultFile.absolutePath)
                } else {
                    var requestType: String = ""
                    when (fileType) {
                        ProducingActivity.FileType.PNG -> requestType = "image/png"
                        ProducingActivity.FileType.JPG -> requestType = "image/jpeg"
                        else -> requestType = "video/mp4"
                    }
                    val path = FileProvider.getUriForFile(this, "com.torletro.videoaddesigner.fileprovider", resultFile.absoluteFile)

                    val shareToReceiver = ShareToReceiver()
                    shareToReceiver.listener = ShareReceiverCallback(this)
                    val sender: PendingIntent = PendingIntent.getBroadcast(
                        this,
                        0,
                        Intent(this, ShareToReceiver::class.java),
                        PendingIntent.FLAG_MUTABLE
                    )
                    // A var because the reels branches replace the whole intent.
                    var shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.setType(requestType)
                    shareIntent.putExtra(Intent.EXTRA_STREAM, path)
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    // For FACEBOOK this value is force-unwrapped in setClassName, so that target
                    // must carry a package name.
                    val packageName = shareTarget!!.packageName
                    when (shareTarget!!) {
                        ProducingActivity.ShareTarget.FACEBOOK -> {
                            LogAgentUtils.logShare("facebook")
                            // Naming an exact activity alias makes the intent explicit, so only
                            // that component can receive it.
                            shareIntent.setClassName(
                                packageName!!,
                                "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"
                            )
                        }

                        ProducingActivity.ShareTarget.FACEBOOK_REELS -> {
                            LogAgentUtils.logShare("facebook_reels")
                            // The new intent uses the target's packageName string as its action
                            // and drops the type, extras and flags set above, which is why each is
                            // set again here.
                            shareIntent = Intent(ProducingActivity.ShareTarget.FACEBOOK_REELS.packageName)
                            // setDataAndType sets both together, because calling setData alone
                            // clears the type.
                            shareIntent.setDataAndType(path, requestType)
                            shareIntent.putExtra(Intent.EXTRA_STREAM, path)
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            shareIntent.putExtra(
                                "com.facebook.platform.extra.APPLICATION_ID",
                                "FACEBOOK_APP_ID_PLACEHOLDER"
                            )
                        }

                        ProducingActivity.ShareTarget.INSTAGRAM -> {
                            LogAgentUtils.logShare("instagram")
                            shareIntent.setPackage(packageName)
                        }

                        ProducingActivity.ShareTarget.INSTAGRAM_REELS -> {
                            LogAgentUtils.logShare("instagram_reels")
                            shareIntent = Intent(ProducingActivity.ShareTarget.INSTAGRAM_REELS.packageName)
                            shareIntent.setDataAndType(path, requestType)
                            shareIntent.putExtra(Intent.EXTRA_STREAM, path)
                            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            shareIntent.putExtra(
                                "com.instagram.platform.extra.APPLICATION_ID",
                                "FACEBOOK_APP_ID_PLACEHOLDER"
                            )

                            // The implicit intent may reach several activities, so each matching
                            // package is granted read access to the URI; MATCH_DEFAULT_ONLY limits
                            // the list to activities in the default category.
                            val resInfoList = packageManager.queryIntentActivities(
                                shareIntent,
                                PackageManager.MATCH_DEFAULT_ONLY
                            )

                            for (resolveInfo in resInfoList) {
                                // Shadows the outer packageName, which stays the target's own
                                // value for the store fallback below.
                                val packageName = resolveInfo.activityInfo.packageName
                                grantUriPermission(
                                    packageName,
                                    path,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                )
                            }
                        }

                        ProducingActivity.ShareTarget.YOUTUBE -> {
                            LogAgentUtils.logShare("youtube")
                            shareIntent.setPackage(packageName)
                        }

                        ProducingActivity.ShareTarget.TWITTER -> {
                            LogAgentUtils.logShare("twitter")
                            shareIntent.setPackage(packageName)
                        }

                        ProducingActivity.ShareTarget.TIKTOK -> {
                            LogAgentUtils.logShare("tiktok")
                            shareIntent.setPackage(packageName)
                        }

                        else -> {
                        }
                    }

                    // When nothing handles the intent, the store listing for the target package
                    // opens instead; the market scheme comes first, and the web page is the
                    // fallback when no app handles that scheme.
                    if (packageManager.resolveActivity(shareIntent, DEFAULT_FLAG) == null) {
                        try {
                            exportLauncher.launch(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName)
                                )
                            )
                        } catch (e: ActivityNotFoundException) {
                            exportLauncher.launch(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                                )
                            )
                        }
                    } else {
                        // Even an intent bound to one package is wrapped in a chooser so the
                        // chosen component still reaches ShareToReceiver.
                        val chooserIntent = Intent.createChooser(
                            shareIntent, getString(2131757106),
                            sender.intentSender
                        )
                        exportLauncher.launch(chooserIntent)
                    }
                }
            }
            // Shown after any successful save, whether or not a share was launched or the
            // missing-file message appeared; the themed wrapper gives the snackbar that style.
            val contextThemeWrapper = ContextThemeWrapper(this, 2131821278)
            val snackbar =
                Snackbar.make(
                    contextThemeWrapper,
                    binding.root,
                    getText(2131757098),
                    Snackbar.LENGTH_SHORT
                )
            snackbar.show()
        }

        // Reached only by subscribers, since the purchase branch returns early.
        LogAgentUtils.logMonetizeSubscriptionAppear("ai_enhance_export", null)
    }

    /**
     * Shows the source image at full decoded size, rotated by loadBitmap.
     */
    fun showPreview(path: String) {
        val bitmap = loadBitmap(path)
        binding.arrow.setImageBitmap(bitmap)
    }

    /**
     * Loads the source only to read its size, so sourceFile must be set first; both callers in
     * onCreate set it just before calling. The size comes from the bitmap after loadBitmap's
     * rotation step.
     */
    fun updateAspectRatio() {
        binding.container.setBackgroundColor(-0x1f1f20)

        val exportEnabled = resultFile != null
        setExportEnabled(exportEnabled)
        val bitmap: Bitmap = loadBitmap(sourceFile!!.path)
        imageWidth = bitmap.width
        imageHeight = bitmap.height
        // The toFloat matters: a 4000×3000 image gives 1.3333334, where integer division would
        // give 1. That value becomes the card's dimensionRatio string.
        val aspectRatio = if (imageHeight != 0) imageWidth / imageHeight.toFloat() else 1.0f

        val layoutParams =
            (binding.card.getLayoutParams()) as ConstraintLayout.LayoutParams
        layoutParams.dimensionRatio = aspectRatio.toString()
        binding.card.setLayoutParams(layoutParams)
    }

    /**
     * The badge starts export and the title opens the comparison, so both are gated on the same
     * flag, and the title also turns gray when disabled.
     */
    fun setExportEnabled(enabled: Boolean) {
        binding.badge.isEnabled = enabled
        binding.title.isEnabled = enabled
        val color: Int = if (enabled) Color.BLACK else -0x777778
        binding.title.setTextColor(color)
    }

    /**
     * Reopens the share sheet with the current format so its choices match the export settings.
     */
    override fun onBackToSharePage() {
        val exportShareFragment = ExportShareFragment.newInstance(true, false, true, true)
        exportShareFragment.fileType = fileType
        exportShareFragment.show(
            supportFragmentManager,
            ExportShareFragment::class.java.simpleName
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsCardBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        // The close icon works only once a source is loaded.
        binding.icon.setOnClickListener {
            if (sourceFile != null) {
                finish()
            }
        }
        binding.badge.setOnClickListener {
            exportAndShare()
        }
        binding.title.setOnClickListener {
            if (resultFile != null) {
                ElmeToCompare().show(supportFragmentManager, ElmeToCompare.TAG)
            }
        }
        // Any change of the toggle, in either direction, closes the activity.
        binding.toggle.setOnCheckedChangeListener { _, _ ->
            finish()
        }

        // resultFile is restored before sourceFile because updateAspectRatio reads resultFile to
        // decide whether export is enabled.
        if (savedInstanceState != null) {
            val resultFilePath = savedInstanceState.getString("RESULT_FILE")
            if (resultFilePath != null) {
                resultFile = File(resultFilePath)
            }

            val sourceFilePath = savedInstanceState.getString("SOURCE_FILE")
            if (sourceFilePath != null) {
                sourceFile = File(sourceFilePath)
                updateAspectRatio()
                showPreview(sourceFilePath)
            }
        } else {
            // Clear the cache on entrance
            FileUtils.clearDirectory(cacheDir)
            cacheDir.mkdirs()
        }

        // A restored session with an existing result skips intent handling, so the confirm dialog
        // is not shown again; a missing result file starts the flow over from the intent.
        if (sourceFile != null && resultFile != null && resultFile!!.exists()) {
            return
        }

        val from = intent.getStringExtra("from")
        if (from != null) {
            val map = HashMap<LogAgentUtils.Parameter, String>()
            map[LogKey.from] = from
            LogAgentUtils.logEvent(AppLogEvent.ElmeToAppear, map)
        }

        // API 33 and later use the typed overload; older releases use the untyped call, and the
        // is-check below covers both.
        val clipSourceInfo =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "com.torletro.vad.CLIP_SOURCE_INFO",
                    SourceInfo::class.java
                )
            } else {
                intent.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO")
            }
        // A missing extra or one of another type closes the activity at once.
        if (clipSourceInfo is SourceInfo) {
            sourceFile = File(clipSourceInfo.path)
            updateAspectRatio()
            showPreview(clipSourceInfo.path)

            val sourcePath = clipSourceInfo.path
            // The confirm dialog's listener gets this activity and the source path, so it can act
            // on the file after the user accepts.
            TryForFreeConfirmDialogFragment.createInstance(ConfirmFeatureType.AI_ENHANCE)
                .apply {
                    listener = (
                        ElmeToConfirmListener(
                            activity = this@ElmeToActivity,
                            sourcePath = sourcePath
                        )
                    )
                    show(supportFragmentManager, "confirm")
                }
        } else {
            finish()
        }
    }

    override fun onDialogDismiss(fromNotPurchase: Boolean) {
    }

    override fun onPostOnTheCommunity() {
    }

    /**
     * Checked on every resume, so a purchase made while the activity was in the background changes
     * the secure flag on return.
     */
    override fun onResume() {
        super.onResume()
        isPro = GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()
        // Non-subscribers may not capture the screen
        if (!isPro) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Only non-null files are written; the keys match the ones onCreate reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        resultFile?.let {
            outState.putString("RESULT_FILE", it.absolutePath)
        }
        sourceFile?.let {
            outState.putString("SOURCE_FILE", it.absolutePath)
        }
    }

    /**
     * Takes effect on the next export and on the next time either sheet is shown.
     */
    override fun onSettingDialogDone(fileType: ProducingActivity.FileType) {
        this.fileType = fileType
    }

    /**
     * Stores the target first so exportAndShare reads it. For a named target, a probe send intent
     * checks that the app is installed; if not, a dialog with the matching message and a store
     * action appears and no export happens. A null target logs a save event and exports without
     * sharing.
     */
    override fun onShareTo(target: ProducingActivity.ShareTarget?) {
        shareTarget = target
        if (target != null) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            var requestType: String = ""
            when (fileType) {
                ProducingActivity.FileType.PNG -> requestType = "image/png"
                ProducingActivity.FileType.JPG -> requestType = "image/jpeg"
                else -> requestType = "video/mp4"
            }
            shareIntent.setType(requestType)

            // The default message covers the FACEBOOK targets and any target without its own
            // message below.
            var notInstallTarget = 2131757099
            var packageName = shareTarget!!.packageName
            when (target) {
                ProducingActivity.ShareTarget.FACEBOOK,
                ProducingActivity.ShareTarget.FACEBOOK_REELS -> {
                    // Both reels variants are checked against their base app's package and logged
                    // under the base label, and exportAndShare logs again with its own label.
                    LogAgentUtils.logShare("facebook")
                    packageName = ProducingActivity.ShareTarget.FACEBOOK.packageName
                    shareIntent.setClassName(
                        packageName,
                        "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"
                    )
                }

                ProducingActivity.ShareTarget.INSTAGRAM,
                ProducingActivity.ShareTarget.INSTAGRAM_REELS -> {
                    LogAgentUtils.logShare("instagram")
                    packageName = ProducingActivity.ShareTarget.INSTAGRAM.packageName
                    shareIntent.setPackage(packageName)
                    notInstallTarget = 2131757100
                }

                ProducingActivity.ShareTarget.TWITTER -> {
                    LogAgentUtils.logShare("twitter")
                    packageName = ProducingActivity.ShareTarget.TWITTER.packageName
                    shareIntent.setPackage(packageName)
                    notInstallTarget = 2131757108
                }

                ProducingActivity.ShareTarget.TIKTOK -> {
                    LogAgentUtils.logShare("tiktok")
                    packageName = ProducingActivity.ShareTarget.TIKTOK.packageName
                    shareIntent.setPackage(packageName)
                    notInstallTarget = 2131757107
                }

                ProducingActivity.ShareTarget.YOUTUBE -> {
                    LogAgentUtils.logShare("youtube")
                    packageName = ProducingActivity.ShareTarget.YOUTUBE.packageName
                    shareIntent.setPackage(packageName)
                    notInstallTarget = 2131757110
                }

                else -> {
                }
            }

            // The probe carries only a type and no data, so it checks whether the package or
            // component can take a send of this MIME type.
            val matchedActivity = packageManager.resolveActivity(shareIntent, DEFAULT_FLAG)
            if (matchedActivity == null) {
                val contextThemeWrapper =
                    ContextThemeWrapper(this, 2131820569)
                MaterialAlertDialogBuilder(contextThemeWrapper)
                    .setMessage(notInstallTarget)
                    .setPositiveButton(2131756993, DialogClickListener(this, packageName, 2))
                    .show()
                return
            }
        }

        if (target == null) {
            LogAgentUtils.logTemplateEditResultSave(setOf("ai_enhance"))
        }
        exportAndShare()
    }

    /**
     * Passes the current format so the sheet opens with it selected; the choice returns through
     * onSettingDialogDone.
     */
    override fun onShowExportSetting() {
        val exportSettingFragment = ExportSettingFragment()
        exportSettingFragment.isSceneProject = true
        exportSettingFragment.fileType = fileType
        exportSettingFragment.show(
            supportFragmentManager,
            ExportSettingFragment::class.java.simpleName
        )
    }

    /**
     * Screen-capture callbacks exist only from API 34, so older releases register nothing here.
     */
    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val screenCaptureListener = ScreenCaptureListener(this, 1)
            registerScreenCaptureCallback(mainExecutor, screenCaptureListener)
        }
    }
}
