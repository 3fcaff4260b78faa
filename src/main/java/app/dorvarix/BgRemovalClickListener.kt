/*
 * Serves one of four buttons on the product background screen, chosen by the action code: 0 enters
 * edit mode, 1 leaves it, 2 goes back, and any other value starts a generation. A generation first
 * checks connectivity, pending results and credits. It then renders the scene layout to a bitmap
 * sized to the target canvas, saves it, and asks the main view model for four renders. Four
 * placeholder results are appended to the result adapter, the progress UI is shown, and
 * ActivityProgressRunnable is posted 500 ms later with the index where the new batch starts.
 */
package app.dorvarix

import dorvarix.model.ProductBackgroundResult
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.scale
import app.background.BackgroundStyleStore
import app.background.BitmapUtils2
import app.files.Rational
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.dorvarix.DorvaRixActivity
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgResultAdapter
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgStyleAdapter
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.ui.widget.NotEnoughCreditDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import util.ActivityProgressRunnable

/** Handles clicks on the AI product background screen (edit, edit back, back, generate).
 * [action] selects which button this listener serves. */
class BgRemovalClickListener(
    private val activity: DorvaRixActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when(action) {
            // For action 0, if a generation is still showing progress, the user must confirm
            // before edit mode is entered; otherwise the screen switches to edit mode at once.
            0 -> if (activity.binding.generateProgressContainer.visibility == View.VISIBLE) {
                // Generation is still running: ask for confirmation first
                MaterialAlertDialogBuilder(ContextThemeWrapper(activity, 2131820569))
                    .setTitle(2131755980)
                    .setMessage(2131755979)
                    .setPositiveButton(2131755994, EditConfirmDialogListener(activity, 0))
                    .setNegativeButton(2131755987, EditConfirmDialogListener(activity, 1))
                    .setCancelable(false)
                    .show()
                    .getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(Color.RED)
                // Generation is paused as soon as the dialog opens. The dialog's
                // EditConfirmDialogListener instances (codes 0 and 1) decide what happens next.
                activity.mainViewModel.pauseGeneration()
            }
                else {
                    // Edit mode hides the results, the edit and back buttons and the progress
                    // container, shows only editBackButton, and switches the description text to
                    // its editing variant.
                    activity.setResultListVisible(false)
                    DorvaRixActivity.animateVisibility(activity.binding.editButton, visible = false)
                DorvaRixActivity.animateVisibility(activity.binding.backButton, visible = false)
                DorvaRixActivity.animateVisibility(activity.binding.generateProgressContainer, visible = false)
                DorvaRixActivity.animateVisibility(activity.binding.editBackButton, visible = true)
                activity.updateDescriptionText(true)
            }
            // Reverses edit mode. The progress container is not touched here, so it keeps whatever
            // visibility it already had.
            1 -> {
                activity.setResultListVisible(true)
                DorvaRixActivity.animateVisibility(activity.binding.editButton, visible = true)
                DorvaRixActivity.animateVisibility(activity.binding.backButton, visible = true)
                DorvaRixActivity.animateVisibility(activity.binding.editBackButton, visible = false)
                activity.updateDescriptionText(false)
            }
            2 -> {
                // Goes through the back dispatcher so any registered back callbacks run, instead
                // of finishing the activity directly.
                activity.onBackPressedDispatcher.onBackPressed()
            }
            else -> {
                // Any action value other than 0, 1 or 2 generates. When offline, a message is
                // shown on the root layout and nothing else happens, not even the credit check.
                if (!App.hasInternetConnection()) {
                    App.setViewText(2131756971, activity.binding.rootLayout)
                    return
                }
                val adapter = activity.binding.resultRecyclerView.adapter as AIProdBgResultAdapter
                val results = adapter.results

                // A result whose serverQueryFile is still null blocks a new run. For example, if
                // one placeholder from the previous batch has not received its server file, the
                // click returns silently.
                if (results.isNotEmpty()) {
                    // Do nothing while any result is still waiting for its server file.
                    for (i in results) {
                        if (i.serverQueryFile == null) return
                    }
                }
                if (CreditManager.getInstance().isUnlimited) {
                    App.setViewText(2131756971, activity.binding.rootLayout)
                    return
                }
                // The cost comes from the feature credit info for creditTitle and creditSubtitle,
                // or 3 when there is none. For example, a balance of 2 against the default cost of
                // 3 opens NotEnoughCreditDialog and stops.
                val creditBalance = CreditManager.getInstance().remainCredit.get()
                val creditInfo = CreditManager.getInstance().getFeatureCreditInfo(activity.creditTitle, activity.creditSubtitle)
                val requiredCredit = creditInfo?.credit ?: 3

                if (creditBalance < requiredCredit) {
                    NotEnoughCreditDialog.show(activity.supportFragmentManager)
                    return
                }
                // The output size is chosen in this order: the decoded pixel size of the cutout's
                // resized source file, then the project canvas size, then the on-screen pixel size
                // of infoCard.
                val canvasSize = activity.mainViewModel.cutoutResultLiveData.value?.sourceResizeFile
                val canvasSize2 = if (canvasSize != null) {
                    BitmapUtils2.decodeImageSize(canvasSize.absolutePath).let { Rational(it.width, it.height) }
                } else {
                    // Fallback: Use project canvas dimensions or UI dimensions
                    val currentItem = ScenePlayer.getInstance().projectItem
                    val project = currentItem?.project
                    if (project != null) {
                        Rational(project.canvasWidth, project.canvasHeight)
                    } else {
                        Rational(activity.binding.infoCard.width, activity.binding.infoCard.height)
                    }
                }
                val controlsLayout: View = activity.binding.sceneConstraintLayout
                // Captures the scene layout as currently drawn, at its view size in pixels.
                // Bitmap.createBitmap throws if either dimension is 0, so the layout must already
                // be measured.
                val bitmap = Bitmap.createBitmap(
                    controlsLayout.width,
                    controlsLayout.height,
                    Bitmap.Config.ARGB_8888
                )
                controlsLayout.draw(Canvas(bitmap))

                // Scales so the saved image matches the target size exactly. For example, a
                // 540x960 view with a 1080x1920 target becomes 1080x1920. A non-positive target
                // dimension keeps the view-sized bitmap.
                val finalCanvasBitmap = if (canvasSize2.numerator > 0 && canvasSize2.denominator > 0) {
                    val scaledBitmap =
                        bitmap.scale(canvasSize2.numerator, canvasSize2.denominator)

                    // Recycle the original 'bitmap' only if it was actually scaled (created new object)
                    if (bitmap != scaledBitmap) {
                        bitmap.recycle()
                    }
                    scaledBitmap
                } else {
                    bitmap
                }
                // The file name is the current time in milliseconds. The bitmap is recycled right
                // after saving, so only the file is used from here on.
                val generatedCompositeFile = BackgroundStyleStore.saveBitmap(finalCanvasBitmap, "${System.currentTimeMillis()}.png")
                finalCanvasBitmap.recycle()
                val styleAdapter = activity.binding.styleListRecyclerView.adapter as? AIProdBgStyleAdapter
                // The style id is the guid of the selected style, or an empty string when the
                // adapter is absent or selectedPosition falls outside the list (getOrNull).
                val styleId = styleAdapter?.styles?.getOrNull(styleAdapter.selectedPosition)?.guid ?: ""
                // Only the custom style sends prompts. With high quality on or unset, it sends the
                // keywords and an empty text prompt; with high quality explicitly false, it sends
                // the typed prompt and no keywords. Other styles send neither.
                val userPrompt = if (styleId == "Style_000_Custom_00") {
                    if (activity.previewViewModel.useHighQualityLiveData.value != false) "" else activity.previewViewModel.userPrompt.value ?: ""
                } else ""
                val styleKeywords = if (styleId == "Style_000_Custom_00") {
                    if (activity.previewViewModel.useHighQualityLiveData.value != false) activity.previewViewModel.keywordsPrompt.value ?: emptyList() else emptyList()
                }
                else emptyList()
                // An unset high-quality flag counts as true. For the custom style, the resolved
                // value is written back so the LiveData holds an explicit value.
                val useHighQuality = activity.previewViewModel.useHighQualityLiveData.value ?: true
                if (styleId == "Style_000_Custom_00") {
                    activity.previewViewModel.useHighQualityLiveData.value = useHighQuality
                }
                //Initiate background generation
                activity.mainViewModel.startSecondary()
                // Requests four renders from the saved composite. This count matches the four
                // placeholders created below, which the progress runnable tracks.
                activity.mainViewModel.generateBackground(
                    cutoutId = activity.cutoutViewModel.cutoutId,
                    file = generatedCompositeFile,
                    styleId = styleId,
                    userPrompt = userPrompt,
                    keywordsPrompt = styleKeywords,
                    isMainImage = true,
                    isHighQuality = true,
                    renderCount = 4L
                )

                val targetUiSize = activity.binding.infoCard.layoutParams as ConstraintLayout.LayoutParams

                // The aspect ratio string is taken from infoCard's constraint layout params and is
                // force-unwrapped when it is copied into each placeholder.
                val sizeRatio = targetUiSize.dimensionRatio
                // One pending result per generated image, placed like the current product preview
                val newResults = MutableList(4) {
                    // Geometry is stored relative to infoCard: translation divided by card size is
                    // added to the activity pivot, and scale is the displayed size over the card
                    // size. For example, a 300 px wide preview at scaleX 1.2 in a 600 px card
                    // gives 0.6.
                    ProductBackgroundResult(
                        sourceFilePath = generatedCompositeFile.absolutePath,
                        cutoutFilePath = activity.cutoutFile?.absolutePath ?: "",
                        translateX = activity.pivotX + (activity.binding.previewImage.translationX / activity.binding.infoCard.width),
                        translateY = activity.pivotY + (activity.binding.previewImage.translationY / activity.binding.infoCard.height),
                        scaleX = (activity.binding.previewImage.scaleX * activity.binding.previewImage.width) / activity.binding.infoCard.width,
                        scaleY = (activity.binding.previewImage.scaleY * activity.binding.previewImage.height) / activity.binding.infoCard.height,
                        rotation = activity.binding.previewImage.rotation,
                        dimensionRatio =  sizeRatio!!,
                        styleId = styleId,
                        userPrompt = userPrompt,
                        keywordsPrompt = styleKeywords
                    )
                }
                // Update UI state through the adapter
                val currentItemCount = adapter.results.size
                // The count taken before appending marks where the new batch starts. For example,
                // with 8 existing results the new ones occupy indices 8 to 11, and
                // notifyItemRangeInserted receives (8, 4).
                adapter.results.addAll(newResults)
                adapter.notifyItemRangeInserted(adapter.results.size - newResults.size, newResults.size)
                activity.setResultListVisible(true)
                DorvaRixActivity.animateVisibility(activity.binding.editButton, visible = true)
                DorvaRixActivity.animateVisibility(activity.binding.generateProgressContainer, visible = true)
                DorvaRixActivity.animateVisibility(activity.binding.backButton, visible = true)
                DorvaRixActivity.animateVisibility(activity.binding.editBackButton, visible = false)
                // Progress restarts from 0 before the progress runnable is posted with the batch's
                // starting index.
                activity.binding.progressBar.progress = 0
                activity.binding.rootLayout.postDelayed(
                    ActivityProgressRunnable(activity, currentItemCount), 500L
                )
            }
        }
    }
}
