/*
 * Runs one short step picked by kind, casting target to the type that kind expects. Each branch
 * touches only its own target, and a kind paired with a target of another type throws
 * ClassCastException. The steps update screens, such as drag backgrounds, the keyboard, the
 * delete-data list and the scene list, or start a subscription check, or hand stored error results
 * to credit task callbacks. Any kind without its own branch falls to the last one, which treats
 * target as the member-remain task.
 */
package com.torletro.videoaddesigner.activity

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.torletro.videoaddesigner.credit.CreditBillingSubscriptionCallback
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.CreditSystemTaskWorker
import com.torletro.videoaddesigner.credit.LoginCallback
import com.torletro.videoaddesigner.credit.SubscriptionCheckCallback2
import com.torletro.videoaddesigner.credit.VerifyPurchaseCallback
import com.torletro.videoaddesigner.setting.deletedata.adapter.DeleteDataAdapter
import contract.DraggableHolder
import contract.DraggableFragmentHolder
import app.billing.GoogleBillingWrapper
import background.MessageUtil
import app.background.BlurBitmap
import app.background.FileUtils
import storage.ThumbnailPaths
import mediadata.MediaItemInfo
import java.io.File
import java.util.Collections
import androidx.recyclerview.widget.SortedList

// kind selects the task to run, target is the object it works on
class ActivityDispatchRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    /**
     * Keeps no state between calls, and each call runs exactly one branch.
     */
    override fun run() {
        when (kind) {
            // Target is a Kotlin function with no arguments, and its return value is dropped.
            3 -> {
                (target as Function0<*>).invoke()
            }
            7 -> {
                (target as GoogleBillingWrapper).updateSubscriptionState()
            }
            // Kinds 8 and 9 do the same work for two holder types: a cropped screenshot of the
            // fragment's drag view becomes that view's own background drawable.
            8 -> {
                val holder = target as DraggableHolder
                val fragment = holder.fragment
                val bitmap = BlurBitmap.getCroppedScreenshot(fragment.dragView())
                fragment.dragView().setBackground(BitmapDrawable(fragment.getResources(), bitmap))
            }
            9 -> {
                val holder = target as DraggableFragmentHolder
                val fragment = holder.fragment
                val bitmap = BlurBitmap.getCroppedScreenshot(fragment.dragView())
                fragment.dragView().setBackground(BitmapDrawable(fragment.getResources(), bitmap))
            }
            11 -> {
                val activity = target as AddTextActivity
                // With no input method service, nothing in this branch runs, and the keyboard is
                // not shown either.
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                if (imm != null) {
                    // An index of -1 is the default when the extra is absent, so this branch needs
                    // a project index.
                    if (activity.getIntent().getIntExtra("project_info_index", -1) != -1) {
                        activity.binding.inputBar.textInput.setSingleLine()
                        val mode = AddTextActivity.Mode.MyProjectMode
                        // Mode is fixed to MyProjectMode just above, so this is always false and
                        // the panel is hidden.
                        val isTheme = mode == AddTextActivity.Mode.ThemeMode
                        activity.binding.themePanel.setVisibility(if (isTheme) View.VISIBLE else View.INVISIBLE)
                    }
                    // The keyboard is shown whether or not a project index was passed; flag 1 is
                    // InputMethodManager.SHOW_IMPLICIT.
                    imm.showSoftInput(activity.binding.inputBar.textInput, 1)
                }
            }
            12 -> {
                // Only finishes the activity the callback holds.
                val holder = target as ClipFileCopyCallback
                holder.activity.finish()
            }
            13 -> {
                val favActivity = (target as FavoriteDownloadTask).activity
                // dismissAllowingStateLoss still dismisses after the activity's state has been
                // saved; the visibility check skips a dialog that is not showing.
                if (favActivity.downloadProgressDialog.isVisible()) {
                    favActivity.downloadProgressDialog.dismissAllowingStateLoss()
                }
            }
            14 -> {
                val ma = (target as MusicSelectionHolder).activity
                // Shows a message by resource id, then hides the loading view.
                MessageUtil.show(ma, 2131756969)
                val progress = ma.binding.loadingView
                progress.setVisibility(View.GONE)
            }
            15 -> {
                val p = target as ProducingHolder
                val activity = p.activity
                activity.updateUi()
            }
            16 -> {
                // Kind 16 runs only when the list's adapter is a DeleteDataAdapter; any other
                // adapter leaves the screen unchanged.
                val holder = target as SettingsDeleteDataActivity
                if (holder.binding.recyclerView.adapter is DeleteDataAdapter) {
                    val ddAdapter = holder.binding.recyclerView.adapter as DeleteDataAdapter
                    val deletedImages = ArrayList<MediaItemInfo>()
                    @Suppress("UNCHECKED_CAST")
                    val adapter = ddAdapter.sortedList as SortedList<Any>
                    val selected = mutableListOf<MediaItemInfo>()
                    val indices = ddAdapter.selectedPositions
                    // Selected positions are resolved to items before any deletion, so positions
                    // still match the list.
                    indices.iterator().forEach { selected.add(adapter.get(it as Int) as MediaItemInfo) }
                    selected.forEach { mItem ->
                        val source = mItem.path
                        // Only items whose file was actually deleted are later removed from the
                        // list and selection.
                        if (FileUtils.delete(File(source))) deletedImages.add(mItem)
                        // Video thumbnails are deleted even when deleting the video file itself
                        // failed.
                        val mime = mItem.mimeType
                        if (mime != null && mime.startsWith("video")) {
                            val thumbnail = ThumbnailPaths.findThumbnail(mItem.path, mItem.thumbnailKey)
                            if (thumbnail != null) FileUtils.delete(File(thumbnail))
                        }
                    }
                    deletedImages.forEach { item ->
                        // SortedList.indexOf (it also looks in the old data while a batch is open).
                        val idx = adapter.indexOf(item)
                        // Selection entries are removed before the items, while the indices still
                        // refer to the old list.
                        if (idx != -1) indices.remove(idx)
                    }
                    // Example: five items with positions 1 and 3 selected, and item 1 deleted. The
                    // loop above leaves {3}, kept holds the item at 3, item 1 is removed, that
                    // item moves to position 2, and the selection becomes {2}.
                    val kept = indices.map { adapter.get(it as Int) }
                    deletedImages.forEach { item -> adapter.remove(item) }
                    // Kept selections are mapped to their positions in the shortened list.
                    indices.clear()
                    kept.forEach { item ->
                        val idx = adapter.indexOf(item)
                        if (idx != -1) indices.add(idx)
                    }
                    // The listener gets the new selection count and list size, together with the
                    // adapter's own selectedSize and totalSize.
                    val listener = ddAdapter.listener
                    if (listener != null) {
                        listener.onItemsSelectedChanged(indices.size, adapter.size(), ddAdapter.selectedSize, ddAdapter.totalSize)
                    }
                    // When the list is emptied, the screen closes.
                    if (adapter.size() == 0) holder.finish()
                }
            }
            17 -> {
                val tpa = target as TemplatePreviewActivity
                // While the animator runs, the overlay is left as it is.
                if (!tpa.animator.isRunning) {
                    tpa.binding.overlayView.setVisibility(View.INVISIBLE)
                }
            }
            18 -> {
                val act = (target as VADEditActivity.ScrollCallback).activity
                val index = act.sceneState.sceneIndex.get()
                // A negative position means nothing is selected, so no scroll is made.
                if (index >= 0) act.binding.scenes.smoothScrollToPosition(index)
            }
            19 -> {
                // Pending edits are applied first, and then back is pressed, in that order.
                val et = target as EditTouchInterceptor
                et.activity.applyPendingEdits()
                et.activity.onBackPressed()
            }
            20 -> {
                (target as VADEditActivity.LayerCallback).activity.onClosedLayerFragment()
            }
            // Kind 21 redraws the edited scenes and then settles the scene list on its snap view.
            21 -> {
                val deleg = target as VADEditDelegate
                val fc = deleg.activity
                val sceneEditor = fc.sceneEditor
                // The set drops repeated scene indices and the sort refreshes them in ascending
                // order.
                val dirtyIndices = HashSet(sceneEditor.dirtyScenes)
                val pendingList = ArrayList(dirtyIndices)
                Collections.sort(pendingList)
                // The two flags are passed as true and false; their meaning lies in refreshScenes.
                fc.refreshScenes(pendingList, true, false)
                val layoutManager = fc.binding.scenes.getLayoutManager()
                if (layoutManager != null) {
                    // With no snap view, for example an empty list, no scroll is made.
                    val snapView = fc.snapHelper.findSnapView(layoutManager)
                    if (snapView != null) {
                        // A zero offset means the list already rests on the snap view, so no
                        // scroll is started.
                        val snapOffset = fc.snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView)!!
                        if (snapOffset[0] != 0 || snapOffset[1] != 0) {
                            fc.binding.scenes.smoothScrollBy(snapOffset[0], snapOffset[1])
                        }
                    }
                }
            }
            22 -> {
                // Builds a callback chain: SubscriptionCheckCallback2 wraps the manager,
                // CreditBillingSubscriptionCallback wraps that, and connectAndRun receives the
                // outer callback.
                val mgr = target as CreditManager
                val acknowledgeCallback = SubscriptionCheckCallback2(mgr)
                val purchaseCheckCallback =
                    CreditBillingSubscriptionCallback(acknowledgeCallback)
                mgr.connectAndRun(purchaseCheckCallback)
            }
            23 -> {
                val cb = target as VerifyPurchaseCallback
                // This step always reports PurchaseInfoError and never any other result.
                cb.onComplete(CreditManager.VerifyResult.PurchaseInfoError)
            }
            24 -> {
                (target as LoginCallback).onComplete(true)
            }
            25 -> {
                // Kinds 25 to 28 and the fallback hand the task's stored result to its callback's
                // error method; a null callback makes the !! throw NullPointerException.
                val cb = target as CreditSystemTaskWorker.CreditSystemTask_BindMember
                cb.callback!!.error(cb.result)
            }
            26 -> {
                val cb = target as CreditSystemTaskWorker.CreditSystemTask_DailyBonusCheck
                cb.callback!!.error(cb.result)
            }
            27 -> {
                val cb = target as CreditSystemTaskWorker.CreditSystemTask_GetDailyBonus
                cb.callback!!.error(cb.result)
            }
            28 -> {
                val cb = target as CreditSystemTaskWorker.CreditSystemTask_GetFeatureList
                cb.callback!!.error(cb.result)
            }
            else -> {
                // Every kind not listed above, including 0 and negative kinds, ends up here.
                val cb = target as CreditSystemTaskWorker.CreditSystemTask_GetMemberRemain
                cb.callback!!.error(cb.result)
            }
        }
    }
}
