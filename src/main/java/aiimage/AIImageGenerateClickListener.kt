/*
 * Handles clicks on the AI image screen, and the constructor's which value picks the behaviour: 0
 * serves the credit button, and any other value hides the clicked view along with the next and
 * back icons. On the credit button, the fragment's isProgressVisible flag chooses between two
 * paths. One saves the selected results through SaveToMediaLibraryCoroutine after a count limit
 * check. The other starts another generation run through QueryCoroutine once the offline and
 * credit checks pass. A new run disables the button and wires up two ResultFlowCallback instances
 * that later feed results or errors back to the fragment.
 */
package aiimage

import android.os.Environment
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import aiprompt.ImageGenerationViewModel
import app.background.FileUtils
import app.log.LogHelper
import aiimage.server.AIImageManager
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.aiImage.fragment.AIImageFragment
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.ui.widget.DialogManager
import com.torletro.videoaddesigner.ui.widget.NotEnoughCreditDialog
import kotlinx.coroutines.launch
import java.io.File

class AIImageGenerateClickListener(private val fragment: AIImageFragment, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (which) {
            0 -> {
                // Nothing happens in either mode until the adapter holds at least one item.
                if (fragment.resultAdapter!!.hasItems()) {
                  if (fragment.isProgressVisible) {
                    // Saving needs a selection; with none the click is ignored.
                    if (fragment.resultAdapter!!.selectedItems().isNotEmpty()) {
                    val savingPhotoDir: File
                    // Files go into a Text to Image subfolder under the shared Pictures directory,
                    // which is created on demand.
                    savingPhotoDir = File(
                        "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path}${File.separator}torletro${File.separator}Promeo",
                        "Text to Image"
                    )

                    // create folder if it doesn't exist
                    FileUtils.ensureDirectory(savingPhotoDir)

                      // The selection plus the fragment's spanIndex may not exceed columnCount.
                      // For example, columnCount 10 and spanIndex 7 leave a remainCount of 3, so
                      // selecting 4 gives 11 and shows the limit dialog instead of saving.
                      val pipCount = fragment.resultAdapter!!.selectedItems().size
                      val maxCount = fragment.spanIndex
                      val remainCount = fragment.columnCount - maxCount
                      LogHelper.debug("AIImageResultFragment", "[TTI][AIImageResultFragment] showPiPCountLimitConfirmIfNeed / pipCount = ${maxCount} / selectionCount = ${pipCount} / maxCount = ${fragment.columnCount}")
                      if (pipCount + maxCount > fragment.columnCount) {
                          if (fragment.context != null) {
                              DialogManager.showMessageDialog(
                                  fragment.requireActivity(),
                                  String.format(fragment.resources.getString(R.string.pip_count_limit_message), remainCount),
                                  String.format(fragment.resources.getString(R.string.pip_count_limit_confirm_message), remainCount, fragment.columnCount)
                              )
                          }
                      } else {
                          // save selected pictures to mediaLibrary
                          fragment.lifecycleScope.launch(block = SaveToMediaLibraryCoroutine(fragment, savingPhotoDir))
                      }
                    }

                  } else {
                        if (CreditManager.getInstance().isOffline) {
                            App.setViewText(R.string.video_need_internet, fragment.binding.root)
                        } else if ((CreditManager.getInstance().getFeatureCreditInfo(CreditFeature.TextToImage.featureId, CreditFeature.TextToImage.actionIds.firstOrNull() ?: "")?.credit ?: 2) * 4 > CreditManager.getInstance().remainCredit.get()) {
                            NotEnoughCreditDialog.show(fragment.parentFragmentManager)
                        } else {
                            // Disabled so a second run cannot start meanwhile. ResultFlowCallback
                            // enables it again when a result arrives or an error dialog is closed.
                            fragment.binding.creditButton.isEnabled = false
                            // The adapter's items are replaced with createItems(false) and the
                            // list is scrolled to the newest entry before the query starts.
                            fragment.resultAdapter!!.setItems(fragment.createItems(false))

                            fragment.scrollToLatest()
                            // me receives each generated result and mc each error; QueryCoroutine
                            // takes them in the order mc, me.
                            val me: ResultFlowCallback = ResultFlowCallback(fragment, 0)
                            val mc: ResultFlowCallback = ResultFlowCallback(fragment, 1)
                            fragment.sourceName = "Show More Results"
                            AIImageManager.increaseGenerateCount()
                            val imageGenerationViewModel: ImageGenerationViewModel =
                                ViewModelProvider(
                                    fragment).get(
                                    ImageGenerationViewModel::class.java)
                            fragment.lifecycleScope.launch {
                                QueryCoroutine(
                                    fragment,
                                    imageGenerationViewModel,
                                    mc,
                                    me
                                ).invoke(this)
                            }
                        }
                    }
                }
            }

            else -> {
                // Any other which value acts only while the view is shown, hiding it together with
                // the navigation icons.
                if (v.visibility == View.VISIBLE) {
                    v.visibility = View.GONE
                    fragment.binding.nextIcon.visibility = View.GONE
                    fragment.binding.backIcon.visibility = View.GONE
                }
            }
        }
    }
}
