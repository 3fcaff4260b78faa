/*
 * Routes one two-argument callback type to seven handlers chosen by kind, casting the receiver and
 * both arguments to whatever types that case expects. Kinds 0 to 6 react to billing results, model
 * picks, style-tool errors, search-result taps, aspect-ratio picks, home feature taps and social
 * template taps. Any other kind acts as a comparator that orders two categories by where their
 * guids appear in a list. A kind paired with the wrong receiver or arguments fails with a
 * ClassCastException, so each place that builds one must match kind, receiver and callback shape.
 */
package app.quaverio

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.adapter.click.AiModelAdapter
import app.analytics2.AnalyticsTracker
import app.data.QuaveRioAIModelAdapterItemData
import app.dialogs.QuaveRioModelDialog
import app.event.UmaEventObj
import app.template.FeatureAdapter.FeatureData
import app.template.FormatAdapter.FormatData
import app.launcher.LauncherHomeSocialFragment
import app.launcher.LauncherHomeFragment
import app.shareable.ShareableCategoryMetaData
import app.shareable.ShareableTemplateInfo
import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemManager
import app.background.ClickThrottle
import com.android.billingclient.api.ProductDetails
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.TemplateAspectRatioListener
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.activity.TemplateAspectRatioRunnable
import com.torletro.videoaddesigner.activity.ShareableSearchFragment
import com.torletro.videoaddesigner.activity.TemplatePreviewActivity
import com.torletro.videoaddesigner.activity.WebShareableActivity
import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemManager.RatioFormatData
import com.torletro.videoaddesigner.quaverio.QuaveRioViewModel
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment
import com.torletro.videoaddesigner.ui.widget.CustomInputAspectRatioDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * kind is fixed at construction, so one instance always runs the same branch against the same
 * receiver.
 */
class QuaveRioActionFunction(private val receiver: Any, private val kind: Int) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
        0 -> {
            val isSuccess = p1 as Boolean
            val productDetails = p2 as List<ProductDetails>
            // A failed query leaves the stored product details untouched, but p2 is still cast
            // first, so it must be a List even on failure.
            if (isSuccess) {
                (receiver as QuaveRioViewModel).iapState.setProductDetails(productDetails)
            }
            Unit
        }

        1 -> {
            val selectedModel = p1 as QuaveRioAIModelAdapterItemData
            val selectedPosition = p2 as Int
            val dialog = receiver as QuaveRioModelDialog
            val adapter: AiModelAdapter = dialog.adapter
            // Both the old and the new row are rebound so the old highlight clears and the new one
            // appears; e.g. moving from 2 to 5 notifies row 2, then row 5.
            val previousSelectedIdx = adapter.selectedPosition
            // Tapping the row that is already selected skips the redraw but still posts the result
            // and closes the dialog.
            if (selectedPosition != previousSelectedIdx) {
                adapter.selectedPosition = selectedPosition
                // -1 means no row was selected, so there is no old row to redraw.
                if (previousSelectedIdx != -1) {
                    adapter.notifyItemChanged(previousSelectedIdx)
                }
                val currentSelected = adapter.selectedPosition
                if (currentSelected != -1) {
                    adapter.notifyItemChanged(currentSelected)
                }
            }
            // The pick travels back through the parent fragment manager under this key, so only a
            // listener registered there for the same key receives the guid.
            dialog.parentFragmentManager.setFragmentResult(
                "image_to_video_ai_model_select",
                bundleOf("selected_guid" to selectedModel.guid) // selected_guid: guid of selected model
            )
            dialog.dismiss()
        }

        2 -> {
            val func = p1 as String?
            val ex = p2 as Exception?
            val receiver = receiver as StyleToolSubFragment
            // The handler is launched on the main dispatcher inside the fragment's lifecycle
            // scope, so it does not run once that scope is cancelled.
            receiver.lifecycleScope.launch(Dispatchers.Main) {
                app.garnobex.FragmentErrorSetter(func!!, receiver, ex!!).run()
            }
            Unit
        }

        3 -> {
            val position = p1 as Int
            val resultHolder = p2 as ShareableTemplateInfo
            val receiver = receiver as ShareableSearchFragment

            // A click right after another gets no response at all, not even the offline message.
            if (ClickThrottle.Gate.isDebounced()) return Unit

            // Without a connection the tap ends here, leaving selectedIndex and resultHolder as
            // they were.
            if (!App.hasInternetConnection()) {
                App.setViewTextAnchored(receiver.binding.root, receiver.activity.binding.snackbarAnchor, 2131756971)
                return Unit
            }
            // The tapped position and result are stored on the fragment before the activity is
            // launched through searchLauncher.
            receiver.selectedIndex = position
            receiver.resultHolder = resultHolder

            // The launch log is written only when cl is set; the same flag is also passed on as
            // the FROM_CL extra.
            if (resultHolder.cl) {
                LogAgentUtils.logLaunchSelectTemplate(
                    resultHolder.guid,
                    ShareableManager.categoryNames.get(resultHolder.category[0])
                        .toString()
                )
            }

            // Without entryLogData no event is built and the umaEventObj extra is left out of the
            // intent.
            var umaEventObj: UmaEventObj? = null
            receiver.entryLogData?.let {
                umaEventObj = AnalyticsTracker.createTemplateEvent(
                    AnalyticsTracker.EntryType.VIDEO_PHOTO,
                    resultHolder.id.toString(),
                    ShareableManager.joinCategories(resultHolder.category),
                    resultHolder.metadata.defaultAspectRatio ?: "",
                    it
                )
            }

            // selectedFormats is assigned here because the reels-ad extra below reads it back from
            // ShareableManager.
            ShareableManager.selectedFormats = receiver.viewModel.getSelectedFormatKeys()
            ShareableManager.templateName = resultHolder.name

            val intent = Intent(receiver.activity, WebShareableActivity::class.java)

            intent.putExtra("aspectRatio", resultHolder.metadata.defaultAspectRatio)
            intent.putExtra("templateId", resultHolder.id)
            intent.putExtra("com.torletro.vad.FROM_CL", resultHolder.cl)
            intent.putExtra("com.torletro.vad.FROM_YOUTUBE_THUMBNAIL", receiver.isYoutubeThumbnail)
            // True only when the selected format keys include the reel-ad key.
            intent.putExtra(
                "com.torletro.vad.FROM_REELS_ADS",
                ShareableManager.selectedFormats.contains("format_instagram_reel_ad")
            )
            // Like selectedFormats and templateName, the ratios are set on a shared manager before
            // the launch.
            RatioFormatItemManager.formats = receiver.viewModel.selectedFormatRatios
            umaEventObj?.let { intent.putExtra("umaEventObj", it) }

            receiver.searchLauncher.launch(intent)
            return Unit
        }

        4 -> {
            val pos = p1 as Int
            val item = p2 as RatioFormatData?
            val activity = receiver as TemplatePreviewActivity
            activity.isAspectRatioClicked = true
            // Position 0 opens the custom ratio input instead of applying a preset; item is not
            // read on that path.
            if (pos == 0) {
                val customInputAspectRatioDialogFragment = CustomInputAspectRatioDialogFragment()
                customInputAspectRatioDialogFragment.show(
                    activity.supportFragmentManager,
                    InAppPurchaseDialogFragment::class.java.simpleName
                )
                // Values entered in the custom dialog reach the activity through this listener.
                customInputAspectRatioDialogFragment.listener = TemplateAspectRatioListener(activity)
            } else {
                // The mask and spinner are shown first, and the ratio change is posted 10 ms
                // later, so it runs on a later main-thread pass after this callback has returned.
                activity.binding.loadingMask.visibility = View.VISIBLE
                activity.binding.loadingProgress.visibility = View.VISIBLE
                activity.binding.root.postDelayed(TemplateAspectRatioRunnable(activity, item), 10L)
            }
            // Unlike the other branches, this one yields null rather than Unit.
            null
        }

        5 -> {
            val position = p1 as Int
            val featureData = p2 as FeatureData
            val fragment = receiver as LauncherHomeFragment
            fragment.binding.recyclerK.scrollToPosition(position)
            // Only the logName "template" switches to TemplateMode; every other value switches to
            // HomeMode and loads that feature's content.
            if (featureData.logName == "template") {
                (fragment.activity as ProjectSelectionActivity).setMode(
                    ProjectSelectionActivity.ProjectSelectionMode.TemplateMode
                )
            } else {
                (fragment.activity as ProjectSelectionActivity).setMode(
                    ProjectSelectionActivity.ProjectSelectionMode.HomeMode
                )
                fragment.setFeatureContent(featureData.logName)
            }
            Unit
        }

        6 -> {
            val position = p1 as Int
            val item = p2 as FormatData
            // Repeat taps inside the throttle window are dropped before the receiver is even cast.
            if (ClickThrottle.Gate.isDebounced()) {
                return Unit
            }
            val fragment = receiver as LauncherHomeSocialFragment
            fragment.onTemplateSelected(position, item)
            return Unit
        }

        else -> {
            // This comparator returns a negative, zero or positive value according to each guid's
            // index in the receiver list. A guid missing from the list, or a null guid when the
            // list holds no null, has index -1 and sorts before every listed guid; e.g. with order
            // [a, b] and guids b and x, 1 compareTo -1 is positive, so x comes first.
            val first = (p1 as ShareableCategoryMetaData).metadata?.guid
            val second = (p2 as ShareableCategoryMetaData).metadata?.guid
            val order = receiver as ArrayList<String?>
            order.indexOf(first).compareTo(order.indexOf(second))
        }
        }
    }
}
