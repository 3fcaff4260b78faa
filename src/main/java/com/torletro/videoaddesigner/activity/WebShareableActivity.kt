package com.torletro.videoaddesigner.activity

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.launcher.LauncherProfileFragment
import app.shareable.ShareableInitBodyInfo
import app.shareable.ShareableSMBMetadata
import com.google.gson.Gson
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.databinding.ActivityWebShareableBinding
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment
import com.torletro.videoaddesigner.util.MissingFontUtil

/**
 * The page of one community template ([templateId]). Once the template is downloaded and its
 * missing fonts are fetched, the template preview opens; when it returns, the page is set up again.
 */
class WebShareableActivity : LoginCheckActivity(), MissingFontUtil.MissingFontProgressCallback {

    lateinit var binding: ActivityWebShareableBinding
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    /** Shows the template's download; dismissing it cancels the download. */
    val progressDialog = DownloadProgressDialogFragment()
    var templateDownloader: AsyncTask<*, *, *>? = null
    var isDownloading = false

    var templateId = 0L
    var aspectRatio: String = ""
    var templatePath: String? = null

    val progressView: ProgressBar
        get() = binding.progressView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebShareableBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val listener = WebShareResultListener(this)
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), listener)
        progressDialog.onDismissListener = listener
        templateId = intent.getLongExtra("templateId", 0L)
        aspectRatio = intent.getStringExtra("aspectRatio") ?: ""
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webChromeClient = WebShareablePreviewChromeClient()
        binding.webView.addJavascriptInterface(WebShareableBridge(this), "PDRA")
        binding.webView.loadUrl(ShareableManager.baseUrl + "/embedded/template/" + templateId + "?ap=ADD")
    }

    override fun onPause() {
        super.onPause()
        binding.webView.evaluateJavascript(buildBridgeScript("pause-template"), SimpleValueCallback(0))
    }

    /**
     * Builds a "javascript:webBridge(<json>)" call for the page; re-init carries the signed-in
     * user's init payload.
     */
    fun buildBridgeScript(action: String): String {
        val detail = if (action == "re-init") LauncherProfileFragment.buildInitPayload() else null
        return "javascript:webBridge(" + Gson().toJson(ShareableInitBodyInfo(action, detail)) + ")"
    }

    /** Opens the downloaded template in the template preview, carrying the template's origin. */
    fun openTemplatePreview() {
        val previewIntent = Intent(this, TemplatePreviewActivity::class.java)
        previewIntent.putExtra("com.torletro.vad.TEMPLATE_PATH", templatePath)
        previewIntent.putExtra("com.torletro.vad.PREVIEW_ASPECT_RATIO", aspectRatio)
        previewIntent.putExtra("com.torletro.vad.INTENT_TEMPLATE_ID", templateId.toString())
        previewIntent.putExtra("com.torletro.vad.FROM_CL", intent.getBooleanExtra("com.torletro.vad.FROM_CL", false))
        previewIntent.putExtra("com.torletro.vad.IS_PREMIUM_TEMPLATE", intent.getBooleanExtra("com.torletro.vad.IS_PREMIUM_TEMPLATE", false))
        previewIntent.putExtra("com.torletro.vad.FROM_YOUTUBE_THUMBNAIL", intent.getBooleanExtra("com.torletro.vad.FROM_YOUTUBE_THUMBNAIL", false))
        previewIntent.putExtra("com.torletro.vad.FROM_REELS_ADS", intent.getBooleanExtra("com.torletro.vad.FROM_REELS_ADS", false))
        previewIntent.putExtra("umaEventObj", intent.getSerializableExtra("umaEventObj"))
        resultLauncher.launch(previewIntent)
    }

    /** Font download progress of the template, in percent of its bytes. */
    override fun updateProgress(bytesRead: Long, contentLength: Int, fontCount: Int) {
        if (contentLength > 0) {
            runOnUiThread { progressDialog.setProgress((bytesRead * 100 / contentLength).toInt()) }
        }
    }

    /** The fonts are in: the progress fills and the preview opens. */
    override fun finishDownload(templatePath: String?, metaData: ShareableSMBMetadata?) {
        if (templatePath != null) {
            this.templatePath = templatePath
        }
        isDownloading = false
        runOnUiThread(WebShareableActionRunnable(this, 0))
    }
}
