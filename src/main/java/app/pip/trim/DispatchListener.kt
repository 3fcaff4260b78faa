/*
 * Routes callbacks from many unrelated listener interfaces through one class: each instance
 * carries an event code, a callback target and an argument object, and whichever interface method
 * fires casts those two objects to the types it expects and forwards the work to them. It covers
 * transition cancellation, a settings link, search-result paging, cutout results, text and PiP
 * tool menus, billing and purchase-history responses, in-app review and a Realm insert. Only
 * onCutoutComplete and onFetch read eventType to pick a branch; every other override assumes one
 * fixed pairing of callback and args. A caller must build each instance with objects matching the
 * method that will be invoked, or the unchecked casts throw ClassCastException when it fires.
 */
package app.pip.trim

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.CancellationSignal
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.transition.Slide
import androidx.transition.Transition
import app.zenrofen.FilteredSearchViewModel
import app.zenrofen.MediaSearchViewModel
import app.zenrofen.SearchListViewModel
import app.zenrofen.VideoSearchViewModel
import app.telrenor.SingleTargetCallbackDispatcher
import app.background.ClickThrottle
import com.torletro.videoaddesigner.util.CutoutResultSourceInfo
import app.billing.GoogleBillingWrapper
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp
import app.quaverio.ListenerAdapter
import app.settings.DeleteDataFragment.DeleteType
import app.settings.UnusedTemplatesQueryCallback
import app.stock.StockItem
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.shutterstock.fetcher.OnFetchListener
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.activity.MusicSelectionActivity
import com.torletro.videoaddesigner.elmeto.fragment.ElmeToToolFragment
import com.torletro.videoaddesigner.zaltavik.adapter.ZaltaVikResultAdapter
import com.torletro.videoaddesigner.zaltavik.fragment.ZaltaVikFragment
import com.torletro.videoaddesigner.credit.PurchaseHistoryCallBack
import com.torletro.videoaddesigner.setting.BrandDialog
import com.torletro.videoaddesigner.setting.SettingsFragment
import com.torletro.videoaddesigner.shareable.ShareableCategoryViewModel
import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutAutoFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPShadowMoveFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPShadowBorderToolSubFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PeldeTixAdapter
import com.torletro.videoaddesigner.toolfragment.textool.ShapeColorController
import com.torletro.videoaddesigner.toolfragment.textool.TextToolFragment3
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextToolAdapter
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog
import com.torletro.videoaddesigner.ui.widget.AppRatingDialog
import com.torletro.videoaddesigner.ui.widget.DialogManager
import com.torletro.videoaddesigner.ui.widget.RatingFailureListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import editstate.EditStateViewModel
import getty.FetchResult
import io.realm.Realm
import java.io.File
import app.log.LogHelper
import pixabay.FetchResponse
import app.pip.PipClipController
import storage.DataFileResolver
import util.SharedHelpers

/**
 * All three fields are set once at construction and never change, so one instance serves one
 * pairing for its whole life; it can be registered with several interfaces only if callback and
 * args fit the casts of each method that will actually be called.
 */
class DispatchListener(
    val eventType: Int,
    val callback: Any?,
    val args: Any?
) :
    PeldeTixAdapter.PeldeTixItemListener, BrandDialog.Listener, Preference.OnPreferenceClickListener,
    DialogManager.OnDialogListener, Realm.Transaction, CutoutAutoFragment.CutoutResultListener,
    ElmeToToolFragment.ElmeToToolFragmentListener, OnFetchListener<Any?>,
    CancellationSignal.OnCancelListener, ProductDetailsResponseListener,
    PurchaseHistoryResponseListener, TextToolAdapter.TextToolItemListener,
    OnCompleteListener<Any?> {

    /**
     * Runs when the CancellationSignal is cancelled: it stops the Transition held in callback,
     * then runs the Runnable in args, so the cleanup always follows the cancel.
     */
    override fun onCancel() {
        val transition = callback as Transition
        // cancel() is protected outside androidx.transition, so it is called the way that package does.
        Transition::class.java.getDeclaredMethod("cancel").apply { isAccessible = true }.invoke(transition)
        // args must be a Runnable; if this cast fails, the transition has already been stopped but
        // the cleanup never runs.
        val onCancelled = args as Runnable
        onCancelled.run()
    }

    /**
     * Sets a boolean flag in the fragment's preferences, then opens the URI string from args with
     * a VIEW intent.
     */
    override fun onClick() {
        val fragment = callback as SettingsFragment
        val editor = fragment.preferences.edit()
        editor.putBoolean("KEY_IS_NEED_DELETE_ACCOUNT_CHECK", true).apply()
        // Uri.parse does not validate its input; if no installed activity can handle the intent,
        // startActivity throws ActivityNotFoundException.
        val intent = Intent("android.intent.action.VIEW", Uri.parse(args as String))
        fragment.startActivity(intent)
    }

    /**
     * Trims the result list in the adapter from callback and re-enables a label in the fragment
     * from args; isChecked is never read.
     */
    override fun onClickPositiveButton(isChecked: Boolean) {
        val adapter = callback as ZaltaVikResultAdapter
        val items = adapter.items
        // size is captured before any removal so the removed range can be reported from its old
        // start position.
        val size = items.size
        var removedCount = 0
        // Drop up to four trailing results; stop once the list runs empty.
        for (i in 0 until 4) {
            try {
                // On an empty list lastIndex is -1, so removeAt throws, and that exception is what
                // ends the loop early.
                items.removeAt(items.lastIndex)
                removedCount += 1
            } catch (e: Exception) {
                break
            }
        }
        // Example: 10 items leave 6 and notify start 6, count 4; 2 items leave 0 and notify start
        // 0, count 2; an empty list notifies start 0, count 0.
        adapter.notifyItemRangeRemoved(size - removedCount, removedCount)
        val fragment = args as ZaltaVikFragment
        fragment.binding.labelTwo.setEnabled(true)
    }

    /**
     * Receives the result of the review-info request; a failed request does nothing. On success it
     * launches the review flow with the ReviewInfo from the result and the ReviewManager from
     * args.
     */
    override fun onComplete(request: Task<Any?>) {
        if (request.isSuccessful) {
            val dialog = callback as AppRatingDialog
            val activity = dialog.activity
            // A dialog with no attached activity skips the review flow silently.
            if (activity != null) {
                val reviewInfo = request.result as ReviewInfo
                val task = (args as ReviewManager).launchReviewFlow(activity, reviewInfo)
                // Failure, success and completion listeners are all attached to the launch task,
                // and each one is built around the same dialog.
                task.addOnFailureListener(RatingFailureListener(dialog, 1))
                val onReviewed = SingleTargetCallbackDispatcher(dialog, 16)
                task.addOnSuccessListener(ListenerAdapter(onReviewed, 27))
                task.addOnCompleteListener(RatingFailureListener(dialog, 2) as OnCompleteListener<Void>)
            }
        }
    }

    /**
     * Both branches dismiss the cutout fragment from args before passing the result on;
     * dismissAllowingStateLoss lets the dismissal proceed even after the host has saved its state.
     */
    override fun onCutoutComplete(sourceInfo: CutoutResultSourceInfo) {
        when (eventType) {
            // eventType 5 hands the result straight to a PipClipController, wrapping sourceInfo in
            // an Intent under the same extra key that the other branch returns.
            5 -> {
                val listener = callback as PeldeTixListenerImp
                (args as CutoutAutoFragment).dismissAllowingStateLoss()
                val intent = Intent().putExtra("com.torletro.vad.CLIP_SOURCE_INFO", sourceInfo)
                PipClipController(1501, intent, listener.sceneProvider, listener.activityProvider).run()
            }
            else -> {
                // Any other eventType treats callback as ClipSelectionActivity and returns the
                // result to whoever started it, carrying the activity's fromReplace flag alongside
                // the source info.
                val activity = callback as ClipSelectionActivity
                (args as CutoutAutoFragment).dismissAllowingStateLoss()
                val intent = Intent()
                intent.putExtra("com.torletro.vad.FROM_REPLACE", activity.fromReplace)
                intent.putExtra("com.torletro.vad.CLIP_SOURCE_INFO", sourceInfo)
                // The result must be set before finish() so the caller receives this intent.
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }

    /**
     * eventType 7 to 10 run the same paging logic for four view-model classes, differing only in
     * the result type and the log text; any other value treats fetched as a list of file paths for
     * MusicSelectionActivity.
     */
    override fun onFetch(fetched: Any?) {
        when (eventType) {
            7 -> {
                val result = fetched as FetchResult?
                val viewModel = callback as MediaSearchViewModel
                // If the executor is shut down or the result is null, results is set to null
                // instead of being appended to.
                if (!viewModel.executor.isShutdown && result != null) {
                    viewModel.appendResults(result, args as String, false)
                    // Results come in pages of 100.
                    val pageCount = Math.ceil(result.totalCount() * 1.0f / 100.0).toInt()
                    // Example: totalCount 250 gives ceil(2.5) = 3, so startPage is 3; a count of
                    // 100 gives 1, and 0 gives 0.
                    viewModel.startPage = pageCount
                    LogHelper.verbose("GettyImages photo count: ", result.totalCount().toString())
                    // With one page or none, only search is called. Otherwise pages 2 through
                    // min(pageCount, 6) are loaded, and search runs only when pageCount is at most
                    // 6. Example: 3 pages load 2..3 and then search; 9 pages load 2..6 and skip
                    // search.
                    if (viewModel.startPage <= 1) {
                        viewModel.search(viewModel.query)
                    } else {
                        // The upper bound is capped at 6 however many pages the count implies.
                        viewModel.loadPageRange(2, Math.min(pageCount, 6), viewModel.query)
                        if (viewModel.startPage <= 6) {
                            viewModel.search(viewModel.query)
                        }
                    }
                } else {
                    viewModel.results.setValue(null)
                }
            }
            // Same paging as case 7, with callback as VideoSearchViewModel.
            8 -> {
                val result = fetched as FetchResult?
                val viewModel = callback as VideoSearchViewModel
                if (!viewModel.executor.isShutdown && result != null) {
                    viewModel.appendResults(result, args as String, false)
                    val pageCount = Math.ceil(result.totalCount() * 1.0f / 100.0).toInt()
                    viewModel.startPage = pageCount
                    LogHelper.verbose("GettyImages video count:", result.totalCount().toString())
                    if (viewModel.startPage <= 1) {
                        viewModel.search(viewModel.query)
                    } else {
                        viewModel.loadPageRange(2, Math.min(pageCount, 6), viewModel.query)
                        if (viewModel.startPage <= 6) {
                            viewModel.search(viewModel.query)
                        }
                    }
                } else {
                    viewModel.results.setValue(null)
                }
            }
            // Same paging, but fetched is a FetchResponse and callback a SearchListViewModel.
            9 -> {
                val result = fetched as FetchResponse?
                val viewModel = callback as SearchListViewModel
                if (!viewModel.executor.isShutdown && result != null) {
                    viewModel.appendResults(result, args as String, false)
                    val pageCount = Math.ceil(result.totalCount() * 1.0f / 100.0).toInt()
                    viewModel.startPage = pageCount
                    LogHelper.verbose("Px photo count: ", result.totalCount().toString())
                    if (viewModel.startPage <= 1) {
                        viewModel.search(viewModel.query)
                    } else {
                        viewModel.loadPageRange(2, Math.min(pageCount, 6), viewModel.query)
                        if (viewModel.startPage <= 6) {
                            viewModel.search(viewModel.query)
                        }
                    }
                } else {
                    viewModel.results.setValue(null)
                }
            }
            // Same as case 9, with callback as FilteredSearchViewModel.
            10 -> {
                val result = fetched as FetchResponse?
                val viewModel = callback as FilteredSearchViewModel
                if (!viewModel.executor.isShutdown && result != null) {
                    viewModel.appendResults(result, args as String, false)
                    val pageCount = Math.ceil(result.totalCount() * 1.0f / 100.0).toInt()
                    viewModel.startPage = pageCount
                    LogHelper.verbose("GettyImages video count:", result.totalCount().toString())
                    if (viewModel.startPage <= 1) {
                        viewModel.search(viewModel.query)
                    } else {
                        viewModel.loadPageRange(2, Math.min(pageCount, 6), viewModel.query)
                        if (viewModel.startPage <= 6) {
                            viewModel.search(viewModel.query)
                        }
                    }
                } else {
                    viewModel.results.setValue(null)
                }
            }
            else -> {
                // The cast to List<String> is unchecked because of generic erasure, so the element
                // type is not verified until an element is read.
                val paths = fetched as List<String>
                val activity = callback as MusicSelectionActivity
                // An empty list hides the loading view and shows a message dialog instead of
                // loading anything.
                if (paths.size == 0) {
                    activity.binding.loadingView.setVisibility(View.GONE)
                    val dialog = ClipMessageDialog.newInstance(2131756973, 2131756972)
                    dialog.dimBias = 0.7f
                    dialog.show(activity.supportFragmentManager, ClipMessageDialog::class.java.simpleName)
                } else {
                    // Only the first path is loaded; musicFile is resolved from the StockItem in
                    // args, independently of that path.
                    val path = paths[0]
                    activity.musicFile = DataFileResolver.getFile(args as StockItem)
                    activity.loadMusic(path, null)
                }
            }
        }
    }

    /**
     * Dispatches text-tool menu taps by the item's name resource; selected is never read, and
     * unknown ids do nothing.
     */
    override fun onItemClicked(nameRes: Int, selected: Boolean) {
        val adapter = args as TextToolAdapter
        val fragment = callback as TextToolFragment3
        when (nameRes) {
            // duplicate
            2131757064 -> {
                adapter.setSelectedPosition(-1)
                // The inner panel slides out only if it is showing, so duplicating never animates
                // a panel that is already hidden.
                if (fragment.binding!!.innerBinding.root.visibility == View.VISIBLE) {
                    // beginDelayedTransition must run before the visibility change so the change
                    // is captured and animated as a 100 ms slide on that one target.
                    val transition: Transition = Slide(80)
                    transition.setDuration(100L)
                    transition.addTarget(fragment.binding!!.innerBinding.root)
                    androidx.transition.TransitionManager.beginDelayedTransition(fragment.binding!!.content, transition)
                    // INVISIBLE rather than GONE keeps the panel's space in the layout.
                    fragment.binding!!.innerBinding.root.visibility = View.INVISIBLE
                }
                // When toolListener is null the duplicate request is dropped, but the panel has
                // already been hidden and the selection cleared.
                fragment.toolListener?.onDuplicated(fragment.textItem)
            }
            // layer
            2131757069 -> {
                fragment.toolListener?.onLayerClicked()
            }
            // toggle the bottom panel
            2131757074 -> {
                // Sub tools are hidden first, then the panel's visibility is read and flipped:
                // VISIBLE becomes INVISIBLE, and INVISIBLE or GONE becomes VISIBLE.
                fragment.hideSubTools()
                val visibility = fragment.binding!!.innerBinding.root.visibility
                val transition: Transition = Slide(80)
                transition.setDuration(100L)
                transition.addTarget(fragment.binding!!.innerBinding.root)
                androidx.transition.TransitionManager.beginDelayedTransition(fragment.binding!!.content, transition)
                fragment.binding!!.innerBinding.root.visibility =
                    if (visibility != View.VISIBLE) View.VISIBLE else View.INVISIBLE
            }
            // delete
            2131757520 -> {
                fragment.toolListener?.onDeleted(fragment.textItem)
            }
            // open the sub tool
            2131757540 -> {
                // Unlike the duplicate case, the panel is hidden before the selection is cleared;
                // both paths end with the panel invisible and no item selected.
                val panel = fragment.binding!!.innerBinding.root
                if (panel.visibility == View.VISIBLE) {
                    val transition: Transition = Slide(80)
                    transition.setDuration(100L)
                    transition.addTarget(panel)
                    androidx.transition.TransitionManager.beginDelayedTransition(fragment.binding!!.content, transition)
                    panel.visibility = View.INVISIBLE
                }
                adapter.setSelectedPosition(-1)
                // The new ShapeColorController receives the fragment's listener, text item, scene
                // index and preview size before it is added, so it edits the same item in the same
                // scene.
                val subTool = ShapeColorController()
                subTool.listener = fragment.toolListener
                subTool.textItem = fragment.textItem
                subTool.sceneIndex = fragment.sceneIndex
                subTool.previewSize = fragment.previewSize
                val activity = fragment.activity
                if (activity != null) {
                    val supportFragmentManager = activity.supportFragmentManager
                    // If either the activity or its fragment manager is missing, the sub tool is
                    // built but never shown.
                    if (supportFragmentManager != null) {
                        val transaction = GlfxUtils.createTransaction(
                            supportFragmentManager,
                            R.anim.text_material_fragment_vertical_enter,
                            R.anim.text_material_fragment_vertical_exit,
                            R.anim.text_material_fragment_vertical_enter,
                            R.anim.text_material_fragment_vertical_exit
                        )
                        // addToBackStack lets Back pop the sub tool; commitAllowingStateLoss
                        // allows the commit after state has been saved, at the cost that the
                        // transaction may be lost on restore.
                        transaction.add(2131233034, subTool)
                        transaction.addToBackStack(null)
                        transaction.commitAllowingStateLoss()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Starts the delete-or-show-empty flow for unused templates unless ClickThrottle reports the
     * click as debounced, and returns true either way, so the click always counts as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        val queryCallback = callback as UnusedTemplatesQueryCallback
        if (!ClickThrottle.Gate.isDebounced()) {
            // args maps String keys to lists of template files; the map is passed on unchanged
            // with DeleteType.TEMPLATE.
            val templates = args as MutableMap<String, MutableList<File>>
            queryCallback.fragment.confirmDeleteOrShowEmpty(templates, DeleteType.TEMPLATE)
        }
        return true
    }

    /**
     * Second step of a purchase: once product details return, it either reports a code through
     * onPurchaseResult or launches the billing flow for the first product.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>) {
        LogHelper.info(
            "GoogleBillingWrapper",
            "launchConsumableBillingFlow billingResult: $billingResult productDetailsList: $productDetailsList"
        )
        val responseCode = billingResult.responseCode
        val wrapper = callback as GoogleBillingWrapper
        // A non-zero response code is forwarded unchanged; the ?.invoke calls report nothing when
        // no handler is set.
        if (responseCode != 0) {
            wrapper.onPurchaseResult?.invoke(responseCode)
        } else if (productDetailsList.isEmpty()) {
            // A zero code with an empty details list is reported as 4.
            wrapper.onPurchaseResult?.invoke(4)
        } else {
            // Only the first ProductDetails is bought; any further entries in the list are
            // ignored.
            val details = productDetailsList[0]
            val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details)
                .build()
            val params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(productDetailsParams))
                .build()
            // args must be the Activity that hosts the billing UI.
            val launchResult = wrapper.billingClient.launchBillingFlow(args as Activity, params)
            val launchCode = launchResult.responseCode
            // A zero launch code sends no result from here.
            if (launchCode != 0) {
                wrapper.onPurchaseResult?.invoke(launchCode)
            }
        }
    }

    /**
     * Forwards purchase history to the callback: a non-empty list is passed as is, while a null or
     * empty list becomes onComplete(null) plus an error log naming the type from args.
     */
    override fun onPurchaseHistoryResponse(billingResult: BillingResult, list: List<PurchaseHistoryRecord>?) {
        val historyCallback = callback as PurchaseHistoryCallBack
        val type = args as String
        // The try covers the callback calls too, so an exception thrown inside onComplete becomes
        // an onError call after onComplete has already started running.
        try {
            if (list != null && !list.isEmpty()) {
                historyCallback.onComplete(list)
            } else {
                historyCallback.onComplete(null)
                LogHelper.error(
                    "CreditManager",
                    "[UniqueId] getHistoryPurchase return isNullOrEmpty type : $type, error : ${billingResult.debugMessage}."
                )
            }
        } catch (e: Exception) {
            historyCallback.onError("[UniqueId] getHistoryPurchase type : $type, error : $e")
        }
    }

    /**
     * Points the PiP clip either at the file in args or at its copy in the origin folder, passing
     * isPiP on as the flag.
     */
    override fun switchPiP(isPiP: Boolean) {
        val listener = callback as PeldeTixListenerImp
        val file = args as File
        if (isPiP) {
            listener.replacePiPSource(file.path, true, null)
        } else {
            // Example: /a/b/clip.mp4 becomes /a/b/origin/clip.mp4.
            val parent = file.parent
            val separator = File.separator
            // The untouched source sits in an "origin" folder next to the file.
            listener.replacePiPSource(parent + separator + "origin" + separator + file.name, false, null)
        }
    }

    /**
     * Realm transaction body that inserts the view model's cached categories; it writes through
     * the Realm in callback, not through the realm parameter handed to execute.
     */
    override fun execute(realm: Realm) {
        val categories = (args as ShareableCategoryViewModel).cachedCategories
        val targetRealm = callback as Realm
        // Realm's insert must run inside a write transaction, which is why it sits in execute; it
        // returns no managed copies.
        targetRealm.insert(categories)
    }

    /**
     * Handles the PiP shadow/border tool menu: most ids swap in their panel with switchToolPanel
     * and then set up the tool; position is never read, and unknown ids do nothing.
     */
    override fun onItemClicked(position: Int, nameRes: Int) {
        val fragment = callback as PiPShadowBorderToolSubFragment
        when (nameRes) {
            // color: apply a default shadow or border first if none is set
            2131756227 -> {
                // With no timelineUnit the defaults are skipped, but the color panel still opens.
                val unit = fragment.timelineUnit
                if (unit != null) {
                    // EditStateViewModel is scoped to this fragment, so setEdited marks this
                    // fragment's edit state.
                    val editState = ViewModelProvider(fragment).get(EditStateViewModel::class.java)
                    val clip = unit.getTimelineClip() as TimelinePiPClip
                    if (fragment.mode == PiPShadowBorderToolSubFragment.Mode.Shadow) {
                        val listener = fragment.listener
                        // Defaults are applied only when the shadow is off, so tapping color on an
                        // enabled shadow keeps its settings; the clip's current color and blur are
                        // passed together with fixed new values.
                        if (listener != null && !clip.isShadowEnabled()) {
                            editState.setEdited(true)
                            val shadowColor = clip.getShadowColor()
                            val shadowBlur = clip.getShadowBlurRadius()
                            listener.onShadowColorChanged(unit, shadowColor, -1728053248, false, true)
                            listener.onShadowBlurChanged(unit, shadowBlur, 5, false)
                        }
                    } else {
                        val listener = fragment.listener
                        if (listener != null && !clip.isBorderEnabled()) {
                            editState.setEdited(true)
                            // The border branch mirrors the shadow one with a single color call,
                            // using -1 as the new value.
                            listener.onBorderColorChanged(unit, clip.getBorderColor(), -1, false, true)
                        }
                    }
                }
                val panel = fragment.binding!!.colorToolContainer.root
                fragment.switchToolPanel(panel)
                fragment.setupColorTool()
            }
            2131757059 -> {
                val panel = fragment.binding!!.opacityToolContainer.root
                fragment.switchToolPanel(panel)
                fragment.setupOpacityTool()
            }
            // Passes the current panel back to switchToolPanel, clears the adapter selection and
            // redraws every row with notifyDataSetChanged, then opens PiPShadowMoveFragment if the
            // fragment is attached to an activity.
            2131757072 -> {
                val currentPanel = fragment.currentToolPanel
                if (currentPanel != null) {
                    fragment.switchToolPanel(currentPanel)
                }
                val adapter = args as PeldeTixAdapter
                adapter.selectedPosition = -1
                adapter.notifyDataSetChanged()
                val activity = fragment.activity
                if (activity != null) {
                    val sceneIndex = fragment.sceneIndex
                    val previewSize = fragment.previewSize
                    val detailFragment = PiPShadowMoveFragment()
                    // Scene index and preview size go in the arguments bundle, which is restored
                    // when the fragment is recreated; timelineUnit and toolListener are plain
                    // fields that are not.
                    val bundle = Bundle()
                    bundle.putInt("SceneIndex", sceneIndex)
                    bundle.putSize("PreviewSize", previewSize)
                    detailFragment.arguments = bundle
                    detailFragment.timelineUnit = fragment.timelineUnit
                    detailFragment.toolListener = fragment.listener
                    val supportFragmentManager = activity.supportFragmentManager
                    val transaction = SharedHelpers.beginTransaction(supportFragmentManager, supportFragmentManager)
                    // The animations are set before add so they apply to this transaction and to
                    // its back-stack pop.
                    transaction.setCustomAnimations(R.anim.tool_panel_enter, R.anim.tool_panel_exit, R.anim.tool_panel_enter, R.anim.tool_panel_exit)
                    transaction.add(2131233036, detailFragment)
                    transaction.addToBackStack(null)
                    transaction.commitAllowingStateLoss()
                }
            }
            2131757073 -> {
                val panel = fragment.binding!!.blurToolContainer.root
                fragment.switchToolPanel(panel)
                fragment.setupBlurTool()
            }
            2131757080 -> {
                // widthToolContainer is passed itself rather than its root, unlike the other
                // panels.
                val panel = fragment.binding!!.widthToolContainer
                fragment.switchToolPanel(panel)
                fragment.setupWidthTool()
            }
            else -> {
            }
        }
    }
}
