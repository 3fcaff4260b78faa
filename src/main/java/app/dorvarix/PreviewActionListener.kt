/*
 * Handles the taps on a preview screen of generated product backgrounds, with each listener fixed
 * to one action code. Every action that works on a result reads the "results" list from the
 * fragment's arguments and takes the entry at the pager's current page. It then turns that entry's
 * server URL into a local file through fetched, which downloads it once into the style store's
 * cache folder and reuses it after that. Codes 1 and 3 save the file to the shared pictures
 * collection or share it, with only the fetch moved off the main thread. Codes 2 and 4 first block
 * the screen with a snackbar and a touch blocker, then hand the work to an IO coroutine. Codes 0
 * and 5 go back, and any other code offers the purchase dialog.
 */
package app.dorvarix

import android.app.PendingIntent
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.ContextThemeWrapper
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.dorvarix.DorvaRixPreviewFragment
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.shareTo.ShareToReceiver
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment
import com.google.android.material.snackbar.Snackbar
import dorvarix.model.StyleCategory
import dorvarix.model.StyleItem
import dorvarix.model.ProductBackgroundResult
import app.background.BackgroundStyleStore
import app.background.BitmapUtils
import app.background.ClickThrottle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale

/**
 * One instance is made per button, and only the action code picks the branch. The fragment
 * supplies the arguments, binding, view model and launchers when the tap happens, so the listener
 * keeps no state of its own.
 */
internal class PreviewActionListener(
    private val fragment: DorvaRixPreviewFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Codes 0 and 5 do the same thing. Any code outside 0 to 5, such as -1 or 6, falls through
        // to the purchase offer.
        when (action) {
            // Back
            0 -> {
                // This goes through the back dispatcher rather than finishing the activity, so any
                // registered back callbacks run first. If the fragment is detached it has no
                // activity, and the tap is ignored.
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
            // Save to the device's pictures
            1 -> {
                // No access to item info
                if (fragment.context == null || fragment.arguments == null) return

                // The pager's current page is used as an index into the parcelled list, so the
                // page order must match the order of "results". A missing list, or a result
                // without a server file, ends the click without any message.
                fragment.arguments?.let { arguments ->
                    val productBackgroundResults =
                        arguments.getParcelableArrayList<ProductBackgroundResult>("results")
                    fragment.binding.apply {
                        val currentItem = pager.currentItem
                        val result = productBackgroundResults?.get(currentItem) ?: return
                        val url = result.serverQueryFile?.url ?: return
                        // The coroutine runs on the main dispatcher of the fragment's lifecycle,
                        // so it stops if the fragment is destroyed. Only the fetch moves to IO,
                        // and the content resolver work below runs on the main thread.
                        fragment.lifecycleScope.launch {
                        val filePath = withContext(Dispatchers.IO) { fetched(url) }.path

                        // The save event is logged before the copy, so it is recorded even if the
                        // insert below fails.
                        LogAgentUtils.logTemplateEditResultSave(
                            setOf(
                                "home_ai_product_background",
                                "ai_product_background"
                            )
                        )

                        val file = File(filePath)
                        val fileName = file.name
                        // Lowercasing makes the check ignore case. For example, "shot.PNG" is
                        // labelled image/png, while "shot.webp" is labelled image/jpeg.
                        val fileExt = file.extension.lowercase(Locale.ROOT)
                        val mimeType = when(fileExt) {
                            "png" -> "image/png"
                            else -> "image/jpeg"
                        }
                        // The relative path places the image in a subfolder of the shared Pictures
                        // directory, and the media provider creates those folders itself.
                        val path =
                            "${Environment.DIRECTORY_PICTURES}${File.separator}examplevendor${File.separator}Promeo"

                        val values = ContentValues().apply {
                            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                            put(MediaStore.Images.Media.RELATIVE_PATH, path)
                        }
                        // insert returns the new row's URI, or null on failure; on null, the error
                        // text is shown and nothing is written. The cached file is copied rather
                        // than moved, so later fetched calls still find it on disk.
                        fragment.requireContext().contentResolver.let { resolver ->
                            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.also { uri ->
                                resolver.openOutputStream(uri).use { outputStream ->
                                    file.inputStream().use { inputStream ->
                                        inputStream.copyTo(outputStream!!)
                                    }
                                }

                                // The success text is shown only after both streams have closed.
                                App.setViewText(R.string.library_save_success_msg, root)
                            } ?: App.setViewTextWithResult(root, null, "Failed to save image")
                        }

                        // Only reached when user clicked Save to Gallery
                        (fragment.viewModel.styles.value ?: return@launch).entries.firstOrNull { (_, items) -> // style_id -> category_id
                            items.any { it.guid == result.styleId }
                        }?.let { entry ->
                            LogAgentUtils.logEventWithCategoryAndBackground(
                                AppLogEvent.AIProductBgSave,
                                entry.key.guid,
                                result.styleId
                            )
                        }
                        }
                    }
                }
            }
            // Hands the current result, the fragment, the fetched file path and the loading
            // snackbar to ProductBackgroundSaveTask on an IO coroutine.
            2 -> {
                if (fragment.arguments == null) return

                fragment.arguments?.let { arguments ->
                    val productBackgroundResults =
                        arguments.getParcelableArrayList<ProductBackgroundResult>(
                            "results"
                        ) ?: return

                    fragment.binding.apply {
                        val result = productBackgroundResults[pager.currentItem] ?: return
                        val filePath = result.serverQueryFile?.url ?: return

                        // Show loading
                        val snackbar = Snackbar.make(
                            ContextThemeWrapper(
                                fragment.activity,
                                R.style.SnackbarWithoutPauseAnimator
                            ),
                            root,
                            fragment.getText(R.string.service_operating),
                            Snackbar.LENGTH_INDEFINITE
                        )
                        // The snackbar is indefinite, so it stays until a later step dismisses it.
                        // The touch blocker is shown and loadingGuard is enabled in the same step,
                        // so other taps are stopped while the work runs.
                        snackbar.show()
                        editLoadingTouchBlockView.visibility = View.VISIBLE
                        fragment.loadingGuard.isEnabled = true

                        // fetched blocks this IO thread with its own runBlocking until the
                        // download finishes, so the task is built only once the file is on disk.
                        fragment.lifecycleScope.launch(Dispatchers.IO) {
                            ProductBackgroundSaveTask(
                                result,
                                fragment,
                                fetched(filePath).path,
                                snackbar
                            )
                        }

                    }
                }
            }
            // Share
            3 -> {
                // No access to item info
                if (fragment.context == null || fragment.arguments == null) return

                fragment.arguments?.let { arguments ->
                    val productBackgroundResults =
                        arguments.getParcelableArrayList<ProductBackgroundResult>("results")
                    fragment.binding.apply {
                        val currentItem = pager.currentItem
                        val result = productBackgroundResults?.get(currentItem) ?: return
                        val url = result.serverQueryFile?.url ?: return
                        fragment.lifecycleScope.launch {
                        val filePath = withContext(Dispatchers.IO) { fetched(url) }.path

                        // The authority string must match the app's declared FileProvider, and the
                        // file must be in a folder that provider exposes; otherwise getUriForFile
                        // throws.
                        val fileProvider = FileProvider.getUriForFile(fragment.requireContext(), "com.torletro.videoaddesigner.fileprovider", File(filePath))
                        ShareToReceiver().also {
                            it.listener = RefInt()
                        }
                        // The chooser is given this broadcast's IntentSender, so the system sends
                        // ShareToReceiver an intent naming the component the user picks.
                        // FLAG_MUTABLE lets the system add that component to the intent.
                        val pendingIntent = PendingIntent.getBroadcast(
                            fragment.requireContext(),
                            0,
                            Intent(fragment.requireContext(), ShareToReceiver::class.java),
                            PendingIntent.FLAG_MUTABLE
                        )
                        // The MIME rule here differs from the save branch. jpg, jpeg and png are
                        // sent as images, while any other extension, such as webp, is sent as
                        // video/mp4.
                        val sendIntent = Intent(Intent.ACTION_SEND).apply {
                            type = when (File(filePath).extension.lowercase(Locale.ROOT)) {
                                "jpg", "jpeg" -> "image/jpeg"
                                "png" -> "image/png"
                                else -> "video/mp4"
                            }
                            putExtra(Intent.EXTRA_STREAM, fileProvider)
                            // Read permission on the content URI travels with the intent, so the
                            // receiving app can open the cached file.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        val chooser = Intent.createChooser(
                            sendIntent,
                            fragment.getString(R.string.share_dialog_title),
                            pendingIntent.intentSender
                        )
                        // After the chooser opens, the same AIProductBgSave event used for saving
                        // is logged. It carries the category whose items contain the result's
                        // style id.
                        fragment.shareLauncher.launch(chooser)

                        (fragment.viewModel.styles.value ?: return@launch).entries.firstOrNull { (_, items) -> // style_id -> category_id
                            items.any { it.guid == result.styleId }
                        }?.let { entry ->
                            LogAgentUtils.logEventWithCategoryAndBackground(
                                AppLogEvent.AIProductBgSave,
                                entry.key.guid,
                                result.styleId
                            )
                        }
                        }
                    }
                }
            }
            // Runs the inpaint-and-save pipeline. It sets up the same loading state as code 2,
            // then calls processAndSave on IO, which ends by finishing the activity with the
            // result.
            4 -> {
                // No access to item info
                if (fragment.arguments == null) return

                fragment.arguments?.let { arguments ->
                    val productBackgroundResults =
                        arguments.getParcelableArrayList<ProductBackgroundResult>("results") ?: return
                    fragment.binding.apply {
                        val result = productBackgroundResults[pager.currentItem] ?: return
                        val filePath = result.serverQueryFile?.url ?: return

                        // Show loading
                        val snackbar = Snackbar.make(
                            ContextThemeWrapper(
                                fragment.activity,
                                R.style.SnackbarWithoutPauseAnimator
                            ),
                            root,
                            fragment.getText(R.string.service_operating),
                            Snackbar.LENGTH_INDEFINITE
                        )
                        snackbar.show()
                        editLoadingTouchBlockView.visibility = View.VISIBLE
                        fragment.loadingGuard.isEnabled = true

                        // The launched coroutine's own scope is passed in so that processAndSave
                        // can start its main-thread follow-up from it. The fetch blocks this IO
                        // thread until the file exists.
                        fragment.lifecycleScope.launch(Dispatchers.IO) {
                            processAndSave(
                                this,
                                fetched(filePath).path,
                                result,
                                fragment,
                                snackbar
                            )
                        }
                    }
                }
            }
            // Back
            5 -> {
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
            // Offer a subscription when the user has none
            else -> {
                // A double tap opens the purchase dialog once.
                if (!ClickThrottle.Gate.isDebounced()) {
                    // The popup is logged under the same source tag that the dialog receives in
                    // its from field.
                    LogAgentUtils.logIapPopup(
                        "ai_productbg_subscribe_to_save"
                    )

                    val inappdlg =
                        InAppPurchaseDialogFragment()
                    inappdlg.from = "ai_productbg_subscribe_to_save"
                    inappdlg.extra = null
                    inappdlg.show(
                        fragment.parentFragmentManager,
                        InAppPurchaseDialogFragment::class.java.simpleName
                    )

                    // show only commits a fragment transaction, which runs later. So the listener
                    // is in place before the dialog is created.
                    inappdlg.dialogListener = ActivityClickListener(fragment)
                }
            }
        }
    }
}

/**
 * The picture at a result's server address as a file: fetched once into the tool's cache folder, as
 * ElmeToViewModel.downloadFile fetches its result.
 */
private fun fetched(url: String): File = File(BackgroundStyleStore.cacheDir, Uri.parse(url).lastPathSegment!!).also { file ->
    if (!file.exists()) runBlocking(Dispatchers.IO) { BitmapUtils.downloadFile(file, url) }
}
