/*
 * Runs one deferred action chosen by taskType, casting target to the class that code expects, so a
 * target that does not match its code fails with a ClassCastException. Codes 0 to 6 pass a credit
 * or purchase task's stored result to its callback's error method, and code 7 runs a Callable. The
 * other codes adjust views, open the app settings screen, or rebuild scene thumbnail generation. A
 * code with no branch, such as 14 or 18, does nothing.
 */
package com.torletro.videoaddesigner.credit

import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

import app.addscene.AddSceneFragment
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding
import app.launcher.LauncherProfileFragment
import app.launcher.MediaInfoDialog
import com.torletro.videoaddesigner.ui.openintro.OpenIntroPagerAdapter
import app.thumbnail.ProjectThumbnailManager
import app.telrenor.CallbackDispatcher
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator
import com.torletro.videoaddesigner.renrozo.RenroZoActivity
import com.torletro.videoaddesigner.toolfragment.addscene.AddSceneCallback
import com.torletro.videoaddesigner.toolfragment.britevan.BriteVanSubFragment
import com.torletro.videoaddesigner.ui.ClipSelection.SourceAlbumAdapter
import com.torletro.videoaddesigner.ui.InAppPurchase.WaitDontLeaveListener
import com.torletro.videoaddesigner.ui.InAppPurchase.WhatsNewFeatureRecyclerAdapter
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.DecodeTaskRunnable
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterFragment2
import com.torletro.videoaddesigner.ui.widget.AnimatorUpdateHandler
import com.torletro.videoaddesigner.ui.widget.BorderProgressAnimatorListener
import com.torletro.videoaddesigner.ui.widget.BorderProgressView
import com.torletro.videoaddesigner.ui.widget.MaskDrawingSubsamplingScaleImageView
import com.torletro.videoaddesigner.ui.widget.MediaPickerFragment
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel
import com.google.android.material.motion.MaterialBackOrchestrator


import java.util.concurrent.Callable

/**
 * Runs one of several deferred actions on [target], chosen by [taskType].
 */
class CreditTaskRunnable(
    val target: Any,
    val taskType: Int
) : Runnable {
    override fun run() {
        when (taskType) {
            0 -> {
                // Codes 0 to 6 differ only in the cast; each hands task.result to callback.error,
                // and a null callback means nothing is reported.
                val task = target as CreditSystemTaskWorker.CreditSystemTask_GetMemberUsage
                task.callback?.error(task.result)
            }
            1 -> {
                val task = target as CreditSystemTaskWorker.CreditSystemTask_GetUniqueIdByPurchase
                task.callback?.error(task.result)
            }
            2 -> {
                val task = target as CreditSystemTaskWorker.CreditSystemTask_GetUuid
                task.callback?.error(task.result)
            }
            3 -> {
                val task = target as CreditSystemTaskWorker.CreditSystemTask_UpdateServerKey
                task.callback?.error(task.result)
            }
            4 -> {
                val task = target as VerifyPurchaseTaskWorker.VerifyPurchaseTask_GetServerKey
                task.callback?.error(task.result)
            }
            5 -> {
                val task = target as VerifyPurchaseTaskWorker.VerifyPurchaseTask_VerifyOneTimePurchase
                task.callback?.error(task.result)
            }
            6 -> {
                val task = target as VerifyPurchaseTaskWorker.VerifyPurchaseTask_VerifySubscription
                task.callback?.error(task.result)
            }
            7 -> {
                // Any Exception from call() is printed and swallowed, so the thread running this
                // never sees it; Errors still propagate.
                try {
                    (target as Callable<*>).call()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            8 -> {
                val holder = target as SourceAlbumAdapter.ItemViewHolder
                val title = holder.binding.titleText
                val subtitle = holder.binding.subtitleText
                
                // Case 8 shrinks the subtitle when title plus subtitle would not fit: title 300,
                // subtitle 250 and container 500 give 550 >= 500, so the subtitle width becomes
                // 500 - 300 = 200.
                val totalWidth = title.width + subtitle.width
                val container = holder.binding.contentLayout
                
                // The test uses >=, so an exact fit also shrinks the subtitle, and there is no
                // branch that widens it again; before layout all widths read 0 and the subtitle
                // width is set to 0.
                if (totalWidth >= container.width) {
                    val params = subtitle.layoutParams
                    params.width = container.width - holder.binding.titleText.width
                    subtitle.requestLayout()
                }
            }
            9 -> {
                (target as WaitDontLeaveListener).fragment.binding!!.buySubscriptionView.performClick()
            }
            10 -> {
                (target as WhatsNewFeatureRecyclerAdapter.WhatsNewViewHolder).imageView.visibility = View.GONE
            }
            11 -> {
                // Animate the first step up to the last step already reached, unless an animation is running.
                val view = target as BorderProgressView
                if (view.currentStep == null) {
                    val steps = view.steps
                    val first = steps.firstOrNull()
                    if (first != null) {
                        // last throws NoSuchElementException when no step has position <=
                        // progress. With steps at 10, 40 and 70 and progress 50, last is the step
                        // at 40, and the removal leaves the first step, moved to 40, and the step
                        // at 70.
                        val last = steps.last { it.position <= view.progress }
                        // The other steps already reached are dropped so the first step jumps
                        // straight to the last reached one in a single animation.
                        steps.removeAll { it !== first && it.position <= view.progress }
                        // The first step keeps its own startValue but takes the last reached
                        // step's endValue, so one animator covers the whole jump.
                        first.position = last.position
                        first.duration = view.animationDuration
                        first.endValue = last.endValue
                        view.currentStep = first
                        val animator = ValueAnimator.ofFloat(first.startValue, first.endValue)
                        animator.duration = first.duration
                        animator.addUpdateListener(AnimatorUpdateHandler(0, view))
                        animator.addListener(BorderProgressAnimatorListener(view, first))
                        animator.start()
                    }
                }
            }
            12 -> {
                (target as MaskDrawingSubsamplingScaleImageView).refreshMask()
            }
            13 -> {
                // Case 13 opens the system app-details screen for this app's package;
                // requireContext throws IllegalStateException if the fragment is not attached.
                Intent().apply {
                    this.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val fragment = target as MediaPickerFragment
                    this.data = Uri.fromParts("package", fragment.requireContext().packageName, null)
                    fragment.startActivity(this)
                }
            }
            17 -> {
                (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            }
            19 -> {
                val addSceneFragment = target as AddSceneFragment
                // Case 19 replaces any existing thumbnail generator with a new one that covers
                // every scene the player currently holds.
                val thumbnailManager = ProjectThumbnailManager.forProject(addSceneFragment.folderName)
                val scenePanelBinding = addSceneFragment.sceneFragment.getViewBinding() as ActivityVadEditBinding
                val player = ScenePlayer.getInstance()
                
                // Three scenes give indices [0, 1, 2]; zero scenes give an empty list, and the new
                // generator is still started.
                val indices = ArrayList<Int>()
                for (i in 0 until player.getSceneCount()) {
                    indices.add(i)
                }
                
                // The old generator loses its callback and is detached from the player;
                // cancelGeneration is only called while running reports true.
                addSceneFragment.thumbnailGenerator?.let { generator ->
                    generator.setThumbnailGeneratorCallback(null)
                    player.removeThumbnailGenerator(generator)
                    if (generator.running.get()) {
                        generator.cancelGeneration()
                    }
                }
                
                val newGenerator = SceneThumbnailGenerator(
                    thumbnailManager,
                    player,
                    scenePanelBinding.overlayFrame,
                    addSceneFragment.sceneFragment.getActivity()
                )
                // The fragment field, the player registration and the callback are all set before
                // startGenerateTask, so the new generator is fully wired when generation begins.
                addSceneFragment.thumbnailGenerator = newGenerator
                player.addThumbnailGenerator(newGenerator)
                newGenerator.setThumbnailGeneratorCallback(addSceneFragment)
                newGenerator.setSceneIndexToGenerate(indices)
                newGenerator.startGenerateTask()
            }
            20 -> {
                // Case 20 notifies the decode task's listener of cancellation when one is set.
                val listener = (target as DecodeTaskRunnable).listener
                listener?.onCancel()
            }
            21 -> {
                val dialog = target as MediaInfoDialog
                // The dialog is dismissed first, then its single item goes to processItems; the
                // cast throws if viewModel.value is not a MyLibraryViewModel.
                dialog.dismiss()
                val viewModel = dialog.viewModel.value as MyLibraryViewModel
                viewModel.processItems(listOf(dialog.item))
            }
            22 -> {
                val fragment = target as LauncherProfileFragment
                val binding = fragment.binding
                // The height is read when this runs, so it is 0 if the task is posted before the
                // root layout is measured.
                fragment.pendingRequest = binding.rootLayout.height
            }
            23 -> {
                val binding = (target as BriteVanSubFragment).binding!!
                // findViewHolderForAdapterPosition returns null when position 0 has no bound view
                // holder, and in that case no click happens.
                val holder = binding.recyclerView.findViewHolderForAdapterPosition(0)
                holder?.itemView?.performClick()
            }
            24 -> {
                (target as OpenIntroPagerAdapter.OpenIntroViewHolder).binding.videoThumbnail.visibility = View.INVISIBLE
            }
            25 -> {
                (target as AddSceneCallback).addModeEntered()
            }
            26 -> {
                val fragment = target as TemplateFilterFragment2
                val viewModel = fragment.viewModel
                // Republishes visibleCategories through categoryLiveData; LiveData.setValue must
                // be called on the main thread.
                viewModel.categoryLiveData.setValue(viewModel.visibleCategories)
            }
            27 -> {
                // Case 27 places linearLayout just below iconView and centers imageFrame under the
                // icon, converting window coordinates into each parent's frame.
                val pos1 = IntArray(2)
                val pos2 = IntArray(2)
                val pos3 = IntArray(2)
                val activity = target as RenroZoActivity
                val binding = activity.binding
                
                binding.layout.getLocationInWindow(pos1)
                binding.iconView.getLocationInWindow(pos2)
                binding.linearLayout.getLocationInWindow(pos3)
                
                // Layout at y 100 and icon at y 250 with height 48 give y = 250 - 100 + 48 = 198.
                binding.linearLayout.y = (pos2[1] - pos1[1] + binding.iconView.height).toFloat()
                // Icon x 300, linearLayout x 20, icon width 48 and frame width 40 give x = 300 -
                // 20 + 24 - 20 = 284; the integer halves truncate, so a width of 49 also gives 24.
                binding.imageFrame.x = (pos2[0] - pos3[0] + binding.iconView.width / 2 - binding.imageFrame.width / 2).toFloat()
                binding.linearLayout.visibility = View.VISIBLE
            }
        }
    }
}
