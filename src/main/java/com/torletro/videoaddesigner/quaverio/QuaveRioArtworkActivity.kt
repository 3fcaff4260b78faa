/*
 * Lists artwork in a vertical RecyclerView, wires seven toolbar views to
 * ArtworkToolbarClickListener with distinct indices, and refreshes through two
 * ArtworkUpdateHandler observers on the view model. updateLoadingState switches between two sets
 * of toolbar views and resets the adapter's selection. onShareTo runs in two stages. First it
 * probes whether the chosen target app resolves a video send intent, and shows a dialog if it does
 * not. Then it builds the real send intent around the first chosen artwork's video and opens a
 * chooser whose callback goes to ShareToReceiver, or opens the target's store page if nothing
 * resolves.
 */
package com.torletro.videoaddesigner.quaverio

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.background.QuaveRioHelper
import app.binding.MainPanelBinding
import app.quaverio.ArtworkToolbarClickListener
import app.quaverio.ArtworkUpdateHandler
import app.quaverio.DialogClickListener
import app.quaverio.QuaveRioArtworkListener
import app.peltelin.AnalyticsTracker
import com.torletro.videoaddesigner.activity.LoginCheckActivity
import com.torletro.videoaddesigner.activity.ProducingActivity.ShareTarget
import com.torletro.videoaddesigner.quaverio.adapter.QuaveRioArtworkAdapter
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.shareTo.ExportShareFragment.ExportShareListener
import com.torletro.videoaddesigner.shareTo.ShareToReceiver
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler

class QuaveRioArtworkActivity : LoginCheckActivity(), ExportShareListener {
    /**
     * Used as an index into itemIdList, so it always picks the first id.
     */
    companion object { private const val DEFAULT_VALUE = 0 }
    val viewModel: AnalyticsTracker by viewModels()
    lateinit var binding: MainPanelBinding
    val adapter = QuaveRioArtworkAdapter()
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }

    /**
     * With true, deleteEnabled becomes true and the footer, icon and thumb views are hidden while
     * the subtitle, value, date and label views show; false reverses this. The selection is
     * cleared and the label texts are rewritten on every call.
     */
    fun updateLoadingState(isLoading: Boolean) {
        adapter.deleteEnabled = isLoading
        // One false per current item, so 3 items give [false, false, false]. Any prior selection
        // is dropped in both directions.
        adapter.selected = ArrayList(List(adapter.items.size) { false })
        // A full refresh is needed because every row's mode changes, not just one item.
        adapter.notifyDataSetChanged()

        binding.footerText.visibility = if (isLoading) View.GONE else View.VISIBLE
        binding.iconImage.visibility = if (isLoading) View.GONE else View.VISIBLE
        binding.thumbImage.visibility = if (isLoading) View.GONE else View.VISIBLE

        binding.subtitleText.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.valueText.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.dateText.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.labelText.visibility = if (isLoading) View.VISIBLE else View.GONE

        // Disabled on every call, whichever way the flag goes.
        binding.valueText.isEnabled = false
        binding.labelText.text = getString(2131756621)
        binding.dateText.text = getString(2131756670)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // At task root the thumb view is GONE (see onCreate), but performClick still runs its
        // click listener, so back is routed through the index-1 toolbar action instead of the
        // default finish.
        if (isTaskRoot) binding.thumbImage.performClick()
        else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainPanelBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        binding.thumbImage.visibility = if (isTaskRoot) View.GONE else View.VISIBLE

        // All seven views share one listener class; the integer from 0 to 6 selects which action
        // runs.
        binding.iconImage.setOnClickListener(ArtworkToolbarClickListener(this, 0))
        binding.thumbImage.setOnClickListener(ArtworkToolbarClickListener(this, 1))
        binding.footerText.setOnClickListener(ArtworkToolbarClickListener(this, 2))
        binding.subtitleText.setOnClickListener(ArtworkToolbarClickListener(this, 3))
        binding.valueText.setOnClickListener(ArtworkToolbarClickListener(this, 4))
        binding.dateText.setOnClickListener(ArtworkToolbarClickListener(this, 5))
        binding.labelText.setOnClickListener(ArtworkToolbarClickListener(this, 6))

        // The listener is set before the adapter is attached, so the first bound rows already have
        // it.
        adapter.listener = QuaveRioArtworkListener(this)
        binding.itemList.adapter = adapter
        binding.itemList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Index 0 handles artwork list updates and index 1 handles sessions. Both observers are
        // tied to this activity's lifecycle.
        val handleList = ArtworkUpdateHandler(this, 0)
        viewModel.artworkList.observe(this, handleList::invoke)
        val handleSession = ArtworkUpdateHandler(this, 1)
        viewModel.sessions.observe(this, handleSession::invoke)

        // Also called from onResume, so a fresh launch calls startObserving twice (onCreate, then
        // onResume).
        viewModel.startObserving()
    }

    override fun onPostOnTheCommunity() {
    }

    override fun onDialogDismiss(isResultOk: Boolean) {

    }

    override fun onShowExportSetting() {

    }

    override fun onResume() {
        super.onResume()
        viewModel.startObserving()
    }

    /**
     * The three-argument createChooser with an IntentSender needs API 22, which the RequiresApi
     * annotation covers. A null target returns without doing anything.
     */
    @SuppressLint("QueryPermissionsNeeded")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    override fun onShareTo(target: ShareTarget?) {
        if (null === target) return

        // Used only as a probe for resolveActivity below; it carries no stream.
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "video/mp4"
        var targetName = target.packageName
        // Default dialog message, replaced per target. It is only shown when the probe finds no
        // app.
        var messageId = 2131757099

        when (target) {
            ShareTarget.YOUTUBE -> {
                LogAgentUtils.logShare("youtube")
                messageId = 2131757110
                sendIntent.setPackage(targetName)
            }
            // Both Facebook variants probe the base FACEBOOK package with an explicit composer
            // class. targetName is rewritten, so the dialog and later setPackage calls use the
            // base package.
            ShareTarget.FACEBOOK, ShareTarget.FACEBOOK_REELS -> {
                LogAgentUtils.logShare("facebook")
                targetName = ShareTarget.FACEBOOK.packageName
                sendIntent.setClassName(
                    targetName,
                    "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"
                )
            }
            // Both Instagram variants probe and later share with the base INSTAGRAM package.
            ShareTarget.INSTAGRAM, ShareTarget.INSTAGRAM_REELS -> {
                LogAgentUtils.logShare("instagram")
                targetName = ShareTarget.INSTAGRAM.packageName
                sendIntent.setPackage(targetName)
                messageId = 2131757100
            }
            ShareTarget.TWITTER -> {
                LogAgentUtils.logShare("twitter")
                messageId = 2131757108
                sendIntent.setPackage(targetName)
            }
            ShareTarget.TIKTOK -> {
                LogAgentUtils.logShare("tiktok")
                messageId = 2131757107
                sendIntent.setPackage(targetName)
            }

            else -> {

            }
        }

        val packageManager = packageManager
        // A null result means no installed activity matches the probe. The dialog's button
        // listener gets targetName.
        val resolvedHandler = packageManager.resolveActivity(sendIntent, 0)
        if (null === resolvedHandler) {
            val dialog = MaterialAlertDialogBuilder(
                ContextThemeWrapper(this, 2131820569)
            ).setMessage(messageId)
                .setPositiveButton(2131756993, DialogClickListener(this, targetName, 0))
            dialog.show()
        } else {
            // Selected artwork wins. With nothing selected, all ids are used, but only the first
            // id's video is ever attached.
            var itemIdList = adapter.getSelectedArtworkIds()
            if (itemIdList.isEmpty()) itemIdList = adapter.getAllArtworkIds()

            val receiver = ShareToReceiver()
            // The chooser fires this broadcast when the user picks a target. FLAG_MUTABLE lets the
            // system add the chosen component to it. The receiver instance is only used for its
            // class.
            val pendingIntent = PendingIntent.getBroadcast(
                this,
                0,
                Intent(this, receiver::class.java),
                PendingIntent.FLAG_MUTABLE
            )

            var newIntent = Intent()
            newIntent.setAction(Intent.ACTION_SEND)

            // If no video path is found, the intent goes out without EXTRA_STREAM.
            val videoFilePath = QuaveRioHelper.findVideoFile(itemIdList[0])
            videoFilePath?.let {
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // provider's configured paths, and the authority must match the manifest's
                // provider.
                val uri: Uri? = FileProvider.getUriForFile(this, "com.torletro.videoaddesigner.fileprovider", File(it))
                uri?.let {
                    newIntent.putExtra(Intent.EXTRA_STREAM, uri)
                }
            }
            newIntent.setType("video/mp4")
            // setFlags replaces any existing flags with just the read grant, so the chosen app can
            // open the content URI.
            newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // Each branch logs a second share event. For example, INSTAGRAM_REELS has already
            // logged "instagram" during the probe and now logs "instagram_reels".
            when (target) {
                ShareTarget.INSTAGRAM -> {
                    LogAgentUtils.logShare("instagram")
                    newIntent.setPackage(targetName)
                }
                ShareTarget.INSTAGRAM_REELS -> {
                    LogAgentUtils.logShare("instagram_reels")
                    val itemId = itemIdList[DEFAULT_VALUE]
                    val videoPath = QuaveRioHelper.findVideoFile(itemId)
                    if (null !== videoPath) {
                        val videoUri = FileProvider.getUriForFile(this, "com.torletro.videoaddesigner.fileprovider", File(videoPath))
                        // Replaces newIntent entirely, and the enum's packageName becomes the
                        // intent action. The earlier stream and type are discarded. If videoPath
                        // is null, the plain ACTION_SEND intent without a package is kept.
                        newIntent = Intent(ShareTarget.INSTAGRAM_REELS.packageName).apply {
                            setDataAndType(videoUri, "video/mp4")
                            putExtra(Intent.EXTRA_STREAM, videoUri)
                            setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            putExtra("com.instagram.platform.extra.APPLICATION_ID", "YOUR_FACEBOOK_APP_ID")
                        }

                        // Grants read access on the URI to every activity that matches the reels
                        // intent, on top of the flag. The FACEBOOK_REELS branch relies on the flag
                        // alone.
                        val resInfoList = packageManager.queryIntentActivities(newIntent, PackageManager.MATCH_DEFAULT_ONLY)
                        for (resInfo in resInfoList) {
                            val packageName = resInfo.activityInfo.packageName
                            grantUriPermission(packageName, videoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                    }

                }
                ShareTarget.YOUTUBE -> {
                    LogAgentUtils.logShare("youtube")
                    newIntent.setPackage(targetName)
                }
                // Uses an explicit component, like the probe, rather than setPackage.
                ShareTarget.FACEBOOK -> {
                    LogAgentUtils.logShare("facebook")
                    newIntent.setClassName(
                        target.packageName!!,
                        "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"
                    )
                }
                ShareTarget.FACEBOOK_REELS -> {
                    LogAgentUtils.logShare("facebook_reels")
                    val itemId = itemIdList[DEFAULT_VALUE]
                    val videoPath = QuaveRioHelper.findVideoFile(itemId)
                    if (null !== videoPath) {
                        val videoUri = FileProvider.getUriForFile(this, "com.torletro.videoaddesigner.fileprovider", File(videoPath))
                        newIntent = Intent(ShareTarget.FACEBOOK_REELS.packageName).apply {
                            setDataAndType(videoUri, "video/mp4")
                            putExtra(Intent.EXTRA_STREAM, videoUri)
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            putExtra("com.facebook.platform.extra.APPLICATION_ID", "YOUR_FACEBOOK_APP_ID")
                        }
                    }
                }
                ShareTarget.TWITTER -> {
                    LogAgentUtils.logShare("twitter")
                    newIntent.setPackage(targetName)
                }
                ShareTarget.TIKTOK -> {
                    LogAgentUtils.logShare("tiktok")
                    newIntent.setPackage(targetName)
                }
                else -> {

                }
            }

            // The final intent is resolved again because the reels branches may have replaced it
            // with one the probe never checked.
            if (packageManager.resolveActivity(newIntent, 0) != null) {
                val shareIntent = Intent.createChooser(
                    newIntent,
                    getString(2131757106),
                    pendingIntent.intentSender
                )
                startActivity(shareIntent)
            } else {
                // Opens the store listing for target.packageName. For the reels variants this is
                // the reels enum's value, not the base package used above.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=${target.packageName}")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    // Reached when no app handles the market scheme; the same listing is opened as
                    // a web page instead.
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=${target.packageName}")
                        )
                    )
                }
            }
        }
    }
}
