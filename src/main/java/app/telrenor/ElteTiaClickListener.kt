/*
 * Routes every tap on the describe screen through one listener whose integer action picks the
 * behaviour. Actions clear a text row, pick an aspect ratio, clear the chosen image, open the
 * color-style or background-image bottom sheets, launch clip selection, or validate the form and
 * start generation. All of them read and write state held by the ElteTiaDescribeFragment passed
 * in, such as its binding, descriptionInfo and selected items. The generate path validates the
 * text fields, then checks credit or subscription by image source type. It then stores
 * ElteTiaResultInfo and DesignerGenerateInfo in RenvaVanCache before stacking
 * ElteTiaTemplateFragment over the describe fragment.
 */
package app.telrenor

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import app.billing.GoogleBillingWrapper
import app.background.RenvaVanCache
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaBgImageBottomSheet
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaColorStyleBottomSheet
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment
import com.torletro.videoaddesigner.eltetia.fragment.BgImageSelectListener
import com.torletro.videoaddesigner.eltetia.fragment.ColorStyleSelectListener
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment
import com.torletro.videoaddesigner.ui.widget.NotEnoughCreditDialog
import app.background.ClickThrottle
import eltetia.model.DesignerGenerateInfo
import eltetia.model.ElteTiaResultInfo

/**
 * One instance serves each clickable view with a fixed action; values 0 to 13 are handled
 * explicitly and any other value opens the background-image sheet.
 */
class ElteTiaClickListener(
    private val fragment: ElteTiaDescribeFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Only the actions that open another screen or start generation pass through the
                // shared debounce gate; clear and aspect-ratio actions run on every tap.
                if (ClickThrottle.Gate.isDebounced()) return
                val selectedColorStyle = fragment.selectedColorStyleItem
                // The current color style goes into the arguments only when one is selected; with
                // none, the sheet gets no arguments bundle at all.
                val bottomSheet = ElteTiaColorStyleBottomSheet().apply {
                    selectedColorStyle?.let { data ->
                        arguments = bundleOf(
                            "select_style_item" to data
                        )
                    }
                }
                bottomSheet.show(fragment.parentFragmentManager, bottomSheet.tag)
                // The listener passes the picked style back to the same describe fragment.
                bottomSheet.clickListener = ColorStyleSelectListener(fragment)
            }

            1 -> {
                fragment.binding.rowOne.inputEditText.editableText.clear()
            }

            2 -> {
                fragment.binding.rowTwo.inputEditText.editableText.clear()
            }

            3 -> {
                if (ClickThrottle.Gate.isDebounced()) return
                val intent = Intent(this.fragment.activity, ClipSelectionActivity::class.java)
                intent.putExtra(
                    "com.torletro.vad.CLIP_TYPE",
                    ClipSelectionActivity.ClipSelectionMode.ElteTia
                )
                // The result of ClipSelectionActivity comes back through the fragment's own
                // launcher, not through this listener.
                fragment.activityResultLauncher.launch(intent)
            }

            4 -> {
                // Resets every image field of descriptionInfo together so no cutout or crop path
                // from the removed image survives into a later generation; the surface and credit
                // button are then refreshed to match the emptied state.
                fragment.descriptionInfo.originalFile = null
                fragment.descriptionInfo.imageUri = null
                fragment.descriptionInfo.isCutout = false
                fragment.descriptionInfo.cutoutFile = null
                fragment.descriptionInfo.cropCutoutFile = null
                fragment.updateSurfaceVisibility()
                fragment.updateCreditButton(false)
            }

            5 -> {
                fragment.binding.rowFive.inputEditText.editableText.clear()
            }

            6 -> {
                fragment.binding.rowFour.inputEditText.editableText.clear()
            }

            7 -> {
                fragment.binding.rowThree.inputEditText.editableText.clear()
            }

            8 -> {
                fragment.setDescriptionVisible(true)
            }

            9 -> {
                fragment.setAspectRatioSelection(AspectRatio.All)
            }

            10 -> {
                fragment.setAspectRatioSelection(AspectRatio.SQUARE)
            }

            11 -> {
                fragment.setAspectRatioSelection(AspectRatio.PORTRAIT)
            }

            12 -> {
                fragment.setAspectRatioSelection(AspectRatio.LANDSCAPE)
            }

            13 -> {
                if (ClickThrottle.Gate.isDebounced()) return
                // Focus is cleared and the description panel hidden before validation, so both
                // happen even when a check below fails.
                fragment.clearInputFocus()
                fragment.setDescriptionVisible(false)

                // Validate the inputs before generating a design
                val informationInput = fragment.binding.rowFive.inputEditText.text.toString()
                val keywordInput = fragment.binding.rowFour.inputEditText.text.toString()

                // Checks run in order and only the first failing one is reported. For example, an
                // empty information field together with a 500-character keyword field posts only
                // code 1. Rows five and four need 1 to 400 characters, rows one and two at most
                // 255, and row three at most 100; a 400-character entry passes, 401 fails.
                when {
                    informationInput.isEmpty() || informationInput.length > 400 -> {
                        // Posting to contentLayout defers the error handling to a later turn of
                        // the UI thread's message queue, after the focus and visibility changes
                        // made above.
                        fragment.binding.contentLayout.post(PostLayoutRunnable(fragment, 1))
                    }

                    // A background image is required when the fragment reports one is needed but
                    // none has been picked.
                    fragment.hasBackgroundImage && fragment.descriptionInfo.imageUri == null -> {
                        fragment.binding.contentLayout.post(PostLayoutRunnable(fragment, 2))
                    }

                    keywordInput.isEmpty() || keywordInput.length > 400 -> {
                        fragment.binding.contentLayout.post(PostLayoutRunnable(fragment, 3))
                    }

                    fragment.binding.rowOne.inputEditText.text.toString().length > 255 -> {
                        fragment.binding.contentLayout.post(PostLayoutRunnable(fragment, 4))
                    }

                    fragment.binding.rowTwo.inputEditText.text.toString().length > 255 -> {
                        fragment.binding.contentLayout.post(PostLayoutRunnable(fragment, 5))
                    }

                    fragment.binding.rowThree.inputEditText.text.toString().length > 100 -> {
                        fragment.binding.contentLayout.post(PostLayoutRunnable(fragment, 6))
                    }

                    !App.hasInternetConnection() -> {
                        // No network
                        App.setViewText(
                            R.string.banner_noNetworkConnection0,
                            fragment.binding.root
                        )
                    }

                    else -> {
                        // Source types not listed here skip both credit checks and go straight to
                        // generation.
                        when (fragment.getCreditType()) {
                            ImageSourceType.TTI, ImageSourceType.ProductBackground -> {
                                // Paid source types stop with the no-network banner when the
                                // credit manager is offline, even though the connectivity check
                                // above passed.
                                if (CreditManager.getInstance().isOffline) {
                                    App.setViewText(
                                        R.string.banner_noNetworkConnection0,
                                        fragment.binding.root
                                    )
                                    return
                                }
                                val creditBalance = CreditManager.getInstance().remainCredit.get()
                                val feature = CreditFeature.ElteTia
                                val creditInfo = CreditManager.getInstance().getFeatureCreditInfo(
                                    feature.featureId,
                                    feature.actionId("_marketingpost")
                                )
                                // The cost falls back to 1 when no credit info exists for this
                                // feature and action. For example, a balance of 2 against a cost
                                // of 3 shows the not-enough-credit dialog and nothing is
                                // generated.
                                if (creditBalance < (creditInfo?.credit ?: 1)) {
                                    NotEnoughCreditDialog.show(fragment.parentFragmentManager)
                                    return
                                }
                            }

                            ImageSourceType.FreeImport -> {
                                // Subscribers skip the limit. Others use the view model's cached
                                // credit, or remainingCredit() when it holds no value yet, and are
                                // stopped at zero or below by a confirm dialog handled by
                                // AiDesignerConfirmListener.
                                if (!GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()) {
                                    val remainingCount =
                                        fragment.viewModel.credit.value
                                            ?: fragment.viewModel.remainingCredit()
                                    if (remainingCount <= 0L) {
                                        val dialog = GeneralConfirmDialogFragment(
                                            2131755964,
                                            "from_ai_magic_designer",
                                            "ai_magic_designer_reach_limit",
                                            null
                                        )
                                        dialog.listener = AiDesignerConfirmListener(fragment)
                                        dialog.show(
                                            fragment.parentFragmentManager,
                                            GeneralConfirmDialogFragment::class.java.simpleName
                                        )
                                        return
                                    }
                                }
                            }
                        }

                        // The tapped view is disabled only once every check has passed, so it
                        // cannot start a second generation from a repeated tap.
                        v.isEnabled = false
                        val informationText = fragment.binding.rowFive.inputEditText.text.toString()
                        val keywordText = fragment.binding.rowFour.inputEditText.text.toString()
                        // The cutout switch counts only while visible, so a hidden switch left
                        // checked does not request background removal.
                        val removeBackground =
                            fragment.binding.statusRow.cutoutSwitch.isVisible &&
                                fragment.binding.statusRow.cutoutSwitch.isChecked
                        // Missing files become empty strings rather than nulls in the saved result
                        // info.
                        val imagePath = fragment.descriptionInfo.originalFile?.path ?: ""
                        val subjectPath = fragment.descriptionInfo.cutoutFile?.path ?: ""
                        val maskPath = fragment.descriptionInfo.cropCutoutFile?.path ?: ""
                        val designStyleKey = fragment.descriptionInfo.language.code
                        // The background guid is sent only for the ProductBackground type; any
                        // other type, or no selected item, gives an empty string.
                        val backgroundGuid =
                            if (fragment.getCreditType() == ImageSourceType.ProductBackground) {
                                fragment.selectedBackgroundItem?.categoryGuid ?: ""
                            } else {
                                ""
                            }
                        // Product name and feature are only sent when their fields are shown
                        val keywords =
                            if (fragment.getCreditType() == ImageSourceType.ProductBackground &&
                                fragment.binding.productBackgroundKeywordsContainer.isVisible
                            ) {
                                listOf(
                                    fragment.binding.rowOne.inputEditText.editableText.trim().toString(),
                                    fragment.binding.rowTwo.inputEditText.editableText.trim().toString()
                                )
                            } else {
                                emptyList()
                            }
                        // All values are passed by position, so this order must match the
                        // ElteTiaResultInfo constructor.
                        val resultInfo = ElteTiaResultInfo(
                            informationText,
                            keywordText,
                            designStyleKey,
                            removeBackground,
                            imagePath,
                            subjectPath,
                            maskPath,
                            backgroundGuid,
                            keywords,
                            fragment.selectedColorStyleItem,
                            fragment.aspectRatio
                        )
                        RenvaVanCache.saveResultInfo(resultInfo)

                        // The source is user when an image was picked, otherwise ai.
                        val source = if (fragment.descriptionInfo.imageUri != null) "user" else "ai"
                        val colorStyleData = fragment.selectedColorStyleItem
                        val colorStyleName = colorStyleData?.colorStyle?.name
                        val textStyleName = colorStyleData?.let { fragment.getString(it.nameResId) }
                        // Unlike backgroundGuid above, this guid is taken from the selected item
                        // whatever the source type, and is null rather than empty when nothing is
                        // selected. Product name and feature are null when keywords is empty.
                        val generateInfo = DesignerGenerateInfo(
                            source,
                            informationText,
                            keywordText,
                            designStyleKey,
                            colorStyleName,
                            textStyleName,
                            "",
                            fragment.selectedBackgroundItem?.categoryGuid,
                            keywords.getOrNull(0),
                            keywords.getOrNull(1),
                            fragment.aspectRatio.key
                        )
                        // Both cache writes are done before the template fragment is added, so
                        // they are in place when it appears.
                        RenvaVanCache.settings = generateInfo

                        val templateFragment = ElteTiaTemplateFragment()
                        // The template fragment is added over this one, which is hidden rather
                        // than removed so its inputs and state stay. The back-stack entry lets
                        // back navigation pop the template and show this fragment again. The four
                        // animations cover enter, exit, pop enter and pop exit.
                        fragment.parentFragmentManager.commit {
                            setCustomAnimations(
                                R.anim.stacked_enter,
                                R.anim.stacked_exit,
                                R.anim.stacked_enter,
                                R.anim.stacked_exit
                            )
                            add(
                                R.id.dialogContainer,
                                templateFragment,
                            )
                            hide(fragment)
                            addToBackStack(null)
                        }
                    }
                }
            }

            else -> {
                // The current category guid marks the preselected item in the sheet, or an empty
                // string when none is selected.
                if (ClickThrottle.Gate.isDebounced()) return
                val selectedGuid = fragment.selectedBackgroundItem?.categoryGuid.orEmpty()
                val bottomSheet = ElteTiaBgImageBottomSheet().apply {
                    arguments = bundleOf(
                        "select_category_guid" to selectedGuid
                    )
                }
                bottomSheet.show(fragment.parentFragmentManager, bottomSheet.tag)
                // The listener receives the sheet itself as well as the fragment.
                bottomSheet.clickListener = BgImageSelectListener(fragment, bottomSheet)
            }
        }
    }
}
