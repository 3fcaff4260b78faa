/*
 * Shows the signed-in user's profile page from ShareableManager.baseUrl in a WebView and links
 * that page to the app in both directions. onCreateView sets up the WebView and loads the page
 * unless it already shows that URL, and exposes WebBridge to the page's JavaScript as PDRA. The
 * page calls appBridge with JSON to get the init payload, log in, like or favorite items, change
 * rotation, or open a template, which is opened from disk or downloaded first. In the other
 * direction, buildBridgeScript builds javascript: URLs that call the page's webBridge function. A
 * page file input goes through chromeClient, an optional storage permission request,
 * launchImageCapture and onActivityResult, with filePathCallback held across those steps until it
 * is answered.
 */
package app.launcher

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.WindowInsetsControllerCompat
import util.SharedHelpers
import androidx.preference.PreferenceManager
import app.activity.contract.StartActivityForResultContract
import app.telrenor.SoftKeyboardListener
import app.background.CrashReporter
import app.background.LocaleUtils
import app.background.MemoryInfoProvider
import app.background.VideoTemplate
import app.binding.WebViewBinding
import app.background.FileUtils
import app.shareable.ShareableInitBodyInfo
import app.shareable.ShareableRealmCacheManager
import app.shareable.ShareableWebViewInitInfo
import app.shareable.ShareableWebViewMetaData
import sytevo.ui.CommonUtils
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ActivityActionRunnable
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.activity.TemplateDownloadCallback
import com.torletro.videoaddesigner.credit.CreditTaskRunnable
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.templatexml.network.DownloadedFileIndex
import com.torletro.videoaddesigner.ui.widget.DialogManager
import com.torletro.videoaddesigner.ui.widget.MultiActionClickListener
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import com.google.gson.Gson
import util.PathUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LauncherProfileFragment : ViewDestroyingFragment() {

    /**
     * On a host lookup or connection failure, sends the activity to the sub-profile or profile
     * page according to isSubProfile; any other error code only reaches the superclass.
     * onCreateView assigns it and then assigns LauncherWebViewClient, and that second client is
     * the one left in place.
     */
    private val pageClient = object : WebViewClient() {
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            when (error.errorCode) {
                ERROR_HOST_LOOKUP, ERROR_CONNECT -> {
                    if (isSubProfile) {
                        activity.performPageAction(ProjectSelectionActivity.PageAction.SHOW_SUB_PROFILE_PAGE)
                    } else {
                        activity.performPageAction(ProjectSelectionActivity.PageAction.SHOW_PROFILE_PAGE)
                    }
                }
            }
        }
    }

    /**
     * Pending answer for the page's current file input; set in onShowFileChooser and cleared once
     * it has received a list of Uris or null.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /** Back goes to the page only while it is shown (the home's pager keeps the pages it left started). */
    private val backPressCallback = WebHistoryBackPressCallback(this)
    private var isSubProfile = false
    /**
     * Where the camera was asked to write its photo; onActivityResult falls back to it when the
     * result carries no Uri of its own.
     */
    private var outputUri: Uri? = null
    /**
     * Request codes only need to differ from each other; they route results in
     * onRequestPermissionsResult and onActivityResult.
     */
    private val storagePermissionRequestCode = 1001
    private val imageCaptureRequestCode = 2001
    private val pageLimit = 100

    private val chromeClient = object : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // A second file input while one is pending closes the earlier one with null first,
            // because WebView expects every callback it hands out to be answered and the stored
            // one is about to be overwritten.
            this@LauncherProfileFragment.filePathCallback?.onReceiveValue(null)
            this@LauncherProfileFragment.filePathCallback = filePathCallback

            // check permissions for image capture
            val sdkVersion = Build.VERSION.SDK_INT
            // Below API 33 the storage write permission is checked, since the pre-Q branch of
            // launchImageCapture writes into the public Pictures folder; if it is missing, the
            // request's result decides what happens next.
            if (sdkVersion < Build.VERSION_CODES.TIRAMISU) {
                val permissionCheckVal = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (permissionCheckVal != PackageManager.PERMISSION_GRANTED) {
                    val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
                    requestPermissions(arrayOf(permission), storagePermissionRequestCode)
                    // Returning true keeps ownership of filePathCallback;
                    // onRequestPermissionsResult answers it later.
                    return true
                }
            }

            // With the permission held, or on API 33 and up, the chooser opens at once.
            launchImageCapture()
            return true
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "ResourceAsColor")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WebViewBinding.inflate(layoutInflater, container)

        activity = getActivity() as ProjectSelectionActivity
        // Tied to viewLifecycleOwner, so the callback is removed when this view is destroyed and
        // added again with the next view.
        activity.onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback)

        binding.rootLayout.post(CreditTaskRunnable(this, 22))
        binding.rootLayout.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        binding.contentContainer.setOnClickListener(MultiActionClickListener(this, 9))

        // baseUrl is read right below, so the server config is set up first if it is still
        // missing.
        if (ShareableManager.serverConfig == null) {
            ShareableManager.initServerConfig(null)
        }

        val profileUrl = ShareableManager.baseUrl + "/embedded/profile/me?ap=ADD"
        val currentUrl = binding.webView.url
        // A null url, as in a fresh WebView, makes contains return null, and null != true is true,
        // so the page loads; a WebView already showing the profile URL keeps its settings and page
        // as they are.
        if (currentUrl?.contains(profileUrl) != true) {
            binding.webView.settings.run {
                binding.webView.webChromeClient = chromeClient
                binding.webView.webViewClient = pageClient

                javaScriptEnabled = true
                domStorageEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                defaultTextEncodingName = "utf-8"
                // Fixed at 100 so the page ignores the system font scale.
                textZoom = 100
                // Lets the page start audio or video without a tap.
                mediaPlaybackRequiresUserGesture = false
            }

            // The page reaches WebBridge.appBridge as PDRA.appBridge(...); only methods marked
            // @JavascriptInterface are visible to it.
            binding.webView.addJavascriptInterface(WebBridge(), "PDRA")
            // Set after pageClient, so this client replaces it, and pageClient's error handling
            // does not run while this one is set.
            binding.webView.webViewClient = LauncherWebViewClient(this)
            binding.webView.loadUrl(profileUrl)
        }

        activity.window.run {
            // Light status bars means dark status bar icons.
            WindowInsetsControllerCompat(this, decorView).setAppearanceLightStatusBars(true)
        }
        return binding.rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        backPressCallback.isEnabled = true
        // Resumes the WebView, paired with the onPause call below; the same ActivityActionRunnable
        // code is posted with true here and false on pause.
        binding.webView.onResume()
        App.runOnMainThread(ActivityActionRunnable(3, true, this@LauncherProfileFragment))
    }

    override fun onPause() {
        super.onPause()
        App.runOnMainThread(ActivityActionRunnable(3, false, this@LauncherProfileFragment))
        binding.webView.onPause()
        backPressCallback.isEnabled = false
    }

    /**
     * Registered as a property initializer, so it exists before the fragment is created, as the
     * Activity Result API requires; ShareableManager.login receives it and the result is ignored
     * here.
     */
    private val loginLauncher = registerForActivityResult(StartActivityForResultContract()) {
    }

    override fun releaseResources() {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            storagePermissionRequestCode -> {
                // Capture starts only when the first result is a grant. A denial, or an empty
                // result from a cancelled request, answers filePathCallback with null at once.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    launchImageCapture()
                } else {
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = null
                }
            }
        }
    }

    private fun launchImageCapture() {
        val intents = arrayListOf<Intent>()

        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // An output Uri is made and set as EXTRA_OUTPUT only when a camera app resolves; the
        // capture intent is added to the list either way.
        if (captureIntent.resolveActivity(activity.packageManager) != null) {
            // Locale.US keeps the timestamp in ASCII digits whatever the device locale; it is
            // joined to the file_prefix string with an underscore.
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            val filename = getString(R.string.file_prefix)
            val imgName = PathUtils.join(filename, "_", timestamp)

            var uri: Uri? = null
            // From Q on, the image row is inserted through MediaStore under Pictures, which needs
            // no storage permission. Below Q, the file in the public Pictures folder, covered by the
            // permission checked earlier, is handed to the camera as the app's FileProvider Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val imgInfo = ContentValues()
                imgInfo.put(MediaStore.MediaColumns.DISPLAY_NAME, "$imgName.jpg")
                imgInfo.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
                imgInfo.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                // insert can return null, in which case outputUri and EXTRA_OUTPUT are null too.
                uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imgInfo)
            } else {
                val picturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path
                val outputDir = SharedHelpers.concat(picturePath, File.separator, "examplevendor", File.separator, "AdDirector")
                val outputDirFile = File(outputDir)
                FileUtils.ensureDirectory(outputDirFile)
                val outputFile = File(outputDirFile, CommonUtils.concatTwo(imgName, ".jpg"))
                // The authority must match a FileProvider declared in the manifest, and the folder
                // must be among its paths, or getUriForFile throws IllegalArgumentException.
                uri = FileProvider.getUriForFile(activity, "com.torletro.videoaddesigner.fileprovider", outputFile)
            }
            // Kept in a field because the camera writes to this Uri and often returns no data
            // Intent.
            outputUri = uri
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        }
        intents.add(captureIntent)

        val documentIntent = Intent(Intent.ACTION_GET_CONTENT)
        documentIntent.addCategory(Intent.CATEGORY_OPENABLE)
        documentIntent.type = "image/*"
        val documentTitle = App.getResString(R.string.chooser_title_get_file)

        val finalIntent = Intent(Intent.ACTION_CHOOSER)
        finalIntent.putExtra(Intent.EXTRA_INTENT, documentIntent)
        finalIntent.putExtra(Intent.EXTRA_TITLE, documentTitle)
        // EXTRA_INITIAL_INTENTS puts the camera entry in the chooser next to the GET_CONTENT
        // handlers.
        finalIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray<Parcelable>())
        startActivityForResult(finalIntent, imageCaptureRequestCode)
    }

    /**
     * Turns the chooser result into the array the page's file input expects. With RESULT_OK, a
     * missing data Intent means the camera wrote to outputUri, a data Uri from a picker wins, and
     * a data Intent without a Uri also falls back to outputUri. Any other result code, or a null
     * outputUri in those fallbacks, answers null, which the page reads as no file chosen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            imageCaptureRequestCode -> {
                if (filePathCallback != null) {
                    val resultUri = if (resultCode == Activity.RESULT_OK) {
                        when {
                            data == null -> {
                                // If there is not data, then we may have taken a photo
                                outputUri?.let {
                                    arrayOf(it)
                                }
                            }
                            data.data != null -> arrayOf(data.data!!)
                            else -> {
                                outputUri?.let {
                                    arrayOf(it)
                                }
                            }
                        }
                    } else {
                        null
                    }
                    filePathCallback!!.onReceiveValue(resultUri)
                    // Cleared so a later chooser or permission result does not answer it again.
                    filePathCallback = null
                }
            }
        }
    }

    companion object {

        /**
         * Builds a javascript: URL that calls the page's webBridge with a ShareableInitBodyInfo
         * serialized by Gson. Only re-init carries a payload, from buildInitPayload; play-template
         * and pause-template pass null, which Gson's default settings leave out of the JSON. Any
         * other action adds nothing between the opening call text and the closing parenthesis.
         */
        fun buildBridgeScript(action: String): String {
            var code = "javascript:webBridge("
            when (action) {
                "re-init" -> {
                    val initBodyInfo = ShareableInitBodyInfo("re-init", buildInitPayload())
                    val initPayload = Gson().toJson(initBodyInfo)
                    code = PathUtils.join(code, initPayload)
                }
                "play-template" -> {
                    val initBodyInfo = ShareableInitBodyInfo("play-template", null)
                    val initPayload = Gson().toJson(initBodyInfo)
                    code = PathUtils.join(code, initPayload)
                }
                "pause-template" -> {
                    val initBodyInfo = ShareableInitBodyInfo("pause-template", null)
                    val initPayload = Gson().toJson(initBodyInfo)
                    code = PathUtils.join(code, initPayload)
                }
            }
            code = CommonUtils.concatTwo(code, ")")
            return code
        }

        /**
         * Collects the values the page needs to start, used by both the init bridge action and the
         * re-init script.
         */
        fun buildInitPayload(): ShareableWebViewInitInfo {
            // Both values are asserted non-null (a signed-out user's token is ""), so calling this
            // when no locale is available throws.
            val jwtToken = App.instance.cseMobile.accessToken!!
            // Fixed on every call: template version 5, editor ADD, a free account, Android, an
            // empty rights-holder list and hashtag, with the share page and metadata editing
            // turned on.
            val templateVer = "5"
            val currentLocale = LocaleUtils.localeTag()!!
            val editor = "ADD"
            val accountType = "free"
            val os = "Android"
            val editMetaData = true
            val rightsHolders = arrayListOf<Long>()
            val editHashtag = ""
            val showSharePage = true
            // True when total memory is over 3000 MiB (3000 * 1024 * 1024 = 3,145,728,000 bytes)
            // and the API level is 28 or higher, the template lists' high-memory check; its
            // negation goes in the payload's disableAnimatedThumb, so only such devices get
            // animated thumbnails.
            val lowMemory = MemoryInfoProvider.INSTANCE.getTotalMemory() > 3000 * 1024 * 1024L && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            val supportsTemplateAutoGen = !lowMemory
            // Arguments are positional, so their order has to follow the ShareableWebViewInitInfo
            // constructor; the third is sent empty and the twelfth and thirteenth as null.
            return ShareableWebViewInitInfo(jwtToken, editor, "", currentLocale, accountType, showSharePage, supportsTemplateAutoGen, os, rightsHolders, editHashtag, templateVer, null, null, editMetaData)
        }
    }

    /**
     * Set in onCreateView; any use before then, from the bridge or the choosers, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: ProjectSelectionActivity
    lateinit var binding: WebViewBinding
    private var hasPendingLoad = false
    var pendingRequest = 0
    /**
     * Mirrors the orientation the page last asked for through the rotate bridge actions.
     */
    var autoRotateEnabled = false
    /**
     * Added to the root layout's global layout listeners in onCreateView.
     */
    private val layoutListener = SoftKeyboardListener(this, 4)
    /**
     * Built with CoroutineExceptionHandler.Key so the element is found as the exception handler of
     * any context it is added to.
     */
    private val exceptionHandler = CoroutineErrorHandler(CoroutineExceptionHandler.Key)

    /**
     * When installed in a coroutine context, sends an uncaught exception's message and the
     * exception itself to CrashReporter, so it does not go on to the default handler.
     */
    class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logMessage("LauncherProfileFragment: ${exception.localizedMessage}")
            CrashReporter.recordException(exception)
        }
    }

    /**
     * Exposed to the page as PDRA; the WebView calls its methods on a background thread of its
     * own, not the main thread.
     */
    private inner class WebBridge {

        /**
         * Canonical files resolve .. segments and symbolic links before the check, and
         * File.startsWith compares whole path parts, so base /t accepts /t/a but rejects /t/../x
         * (canonical /x), /tx and /t itself.
         */
        private fun isInsideDir(baseDir: File, target: File): Boolean {
            val basePath = baseDir.canonicalFile
            val targetPath = target.canonicalFile
            return targetPath != basePath && targetPath.startsWith(basePath)
        }

        /**
         * Reads param as ShareableWebViewMetaData JSON and acts on its action; a null param or an
         * unknown action does nothing. Only init returns content, the init payload as JSON; every
         * other path returns an empty string.
         */
        @JavascriptInterface
        fun appBridge(param: String?): String {
            val meta = if (param != null) {
                PathUtils.fromJson(ShareableWebViewMetaData::class.java, param)
            } else null
            when (meta?.action) {
                "login" -> {
                    val context = requireActivity()
                    ShareableManager.login(context, loginLauncher)
                }
                "init" -> {
                    val payloadInfo = buildInitPayload()
                    return Gson().toJson(payloadInfo)
                }
                "favorite" -> {
                    meta.detail?.run {
                        val apkName = activity.packageName
                        // status true means the item is a favorite now, so the tap removes it.
                        if (status) {
                            // Remove from favorite
                            ShareableManager.removeFavorite(id, requireActivity(), apkName, null)
                        } else {
                            // Add to favorite
                            ShareableManager.addFavorite(id, requireActivity(), apkName, null)
                        }
                    }
                }
                "like" -> {
                    meta.detail?.run {
                        val sp = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
                        // With the default, userEmail is empty rather than null when none is
                        // stored, so the block below still runs; the cached count is updated
                        // before the server call.
                        val userEmail = sp.getString("user_email", "")
                        userEmail?.run {
                            ShareableRealmCacheManager.updateLikeCount(count, id)
                            ShareableManager.like(id, userEmail, status)
                        }
                    }
                }
                "enable-auto-rotate" -> {
                    // SENSOR follows the device's physical orientation even when the user's
                    // rotation lock is on.
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    autoRotateEnabled = true
                }
                "disable-auto-rotate" -> {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    autoRotateEnabled = false
                }
                "edit" -> {
                    meta.detail?.run {
                        // Content newer than version 21.0 is refused with a dialog: 21.5 is
                        // refused and 21.0 goes on. The dialog is skipped when the activity is
                        // finishing or destroyed.
                        if (contentVersion > 21.0) {
                            if (!activity.isFinishing && !activity.isDestroyed)
                                DialogManager.showMessageDialog(activity, R.string.project_link_version_title, R.string.project_link_version_message, null)
                            return ""
                        }

                        val templateBase: File
                        // Linked content (cl) lives in the app templates folder as
                        // contentVer/contentId; anything else lives in the shareable folder under
                        // its guid. templateBase is the folder the result must stay inside.
                        val templateFolder = if (this.cl) {
                            val linkedFilename = this.metadata.contentId
                            val templateName = PathUtils.join(this.metadata.contentVer, File.separator, linkedFilename)

                            val finalFullPath = PathUtils.join(App.getAppTemplatesDir(), File.separator, templateName)
                            templateBase = File(App.getAppTemplatesDir().toString())
                            File(finalFullPath)
                        } else {
                            val projectGuid = this.guid
                            templateBase = File(App.getShareableTemplateDir().toString())
                            File(PathUtils.join(App.getShareableTemplateDir(), File.separator, projectGuid))
                        }

                        // Rejects a path that leaves its base folder or resolves to the base
                        // itself, such as a guid of "..".
                        if (!isInsideDir(templateBase, templateFolder)) {
                            return ""
                        }

                        // An existing folder opens straight away; otherwise a download is started.
                        if (templateFolder.exists()) {
                            activity.openProject(templateFolder.absolutePath, this)
                        } else {
                            // isDownloading lets one download run at a time; another edit while
                            // one runs starts nothing.
                            if (!activity.isDownloading) {
                                activity.isDownloading = true

                                // Removes any leftover temporary download file before a new
                                // download writes to that path.
                                val destroyedTemplate = File(ShareableManager.downloadTempPath)
                                if (destroyedTemplate.exists()) {
                                    destroyedTemplate.delete()
                                }

                                val videoTemplate = VideoTemplate()
                                videoTemplate.apply {
                                    name = this@run.name
                                    filename = metadata.contentId
                                    folder = templateFolder.absolutePath
                                    downloadFileSize = metadata.downloadFileSize
                                }

                                // Any earlier task is cancelled before the new one takes its place
                                // in the activity's downloadTask.
                                activity.downloadTask?.cancel(true)
                                val templateDownload = DownloadedFileIndex(TemplateDownloadCallback(
                                    activity, this, templateFolder))
                                activity.downloadTask = templateDownload
                                templateDownload.videoTemplate = videoTemplate
                                templateDownload.metadata = metadata

                                // Shown only when not already visible.
                                if (!activity.downloadDialog.isVisible) {
                                    activity.downloadDialog.show(activity.supportFragmentManager,
                                            "shareable progress dialog")
                                }
                                // A fresh single thread runs this download; shutdown stops it
                                // taking more tasks but lets a task already submitted finish, and
                                // then the thread ends.
                                val threadPool = Executors.newSingleThreadExecutor()
                                templateDownload.executeOnExecutor(threadPool)
                                threadPool.shutdown()
                            }
                            // Runs whenever the folder is missing, whether or not a new download
                            // started.
                            App.runOnMainThread(ActivityActionRunnable(3, false, this@LauncherProfileFragment))
                        }
                    }
                }
                "profile-edited" -> {
                    // Tells the home fragment to reload the user's profile after the page reports
                    // a change.
                    activity.homeFragment.refreshUserProfile()
                }
            }
            return ""
        }
    }
}
