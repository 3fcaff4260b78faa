/*
 * Handles clicks on the AI image screen's toolbar, with one listener per button and the action
 * code choosing the handler. Every handler except the feedback one first looks up the fragment now
 * shown in fragmentContainerView and branches on its type, so one button acts differently on the
 * image, description and history screens. The select handler toggles multiple selection on the
 * result list or edit mode on the history list. The history handler pushes a history fragment onto
 * the back stack, and the clear handler asks for confirmation before a PromptEditorRunnable clears
 * the prompt.
 */
package app.aiimage.listeners

import aiimage.PromptEditorRunnable
import android.content.Intent
import android.os.Bundle
import android.view.View
import util.SharedHelpers
import app.log.LogHelper
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.SendFeedbackActivity
import com.torletro.videoaddesigner.aiImage.AIImageActivity
import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment
import com.torletro.videoaddesigner.aiImage.fragment.AIImageFragment
import com.torletro.videoaddesigner.aiImage.fragment.AIImageHistoryFragment
import com.torletro.videoaddesigner.ui.widget.DialogManager

class AIImageToolbarClickListener(
    private val activity: AIImageActivity,
    private val action: Int
) : View.OnClickListener {

    // Each instance serves one toolbar button, selected by action.
    override fun onClick(v: View) {
        // Codes 0 to 3 map to back, feedback, select and history; any other value, not only 4,
        // runs the clear handler.
        when (action) {
            0 -> handleBackButton(activity)
            1 -> handleMessageButton(activity)
            2 -> handleSelectTextButton(activity)
            3 -> handleHistoryButton(activity)
            else -> handleClearTextButton(activity)
        }
    }

    /**
     * Decides what back does from the visible fragment: on the description fragment with its
     * prompt editor open, back only closes the editor and pops nothing; on the history fragment,
     * the subtitle is hidden and progress is shown before popping; every other case, including no
     * fragment at all, just calls onBackPressed.
     */
    private fun handleBackButton(act: AIImageActivity) {
        val fm = act.supportFragmentManager
        val currentFragment = fm.findFragmentById(R.id.fragmentContainerView)

        if (currentFragment != null) {
            LogHelper.debug(
                act.tag,
                "[TTI][AIImageActivity] backButton / onBackPressed() / fragment = ${currentFragment.javaClass.simpleName}"
            )
        }

        // This branch and the final else both only call onBackPressed.
        if (currentFragment != null && currentFragment.isAdded && currentFragment is AIImageFragment) {
            act.onBackPressed()
        } else if (currentFragment != null && currentFragment.isAdded && currentFragment is AIImageDescriptionFragment && currentFragment.isEditPrompt) {
            currentFragment.closePromptEditor()
        } else if (currentFragment != null && currentFragment.isAdded && currentFragment is AIImageHistoryFragment) {
            // These run before onBackPressed, so they take effect on the fragment left showing
            // once history is popped.
            act.hideSubtitle()
            act.setProgressVisible(true)
            act.onBackPressed()
        } else {
            act.onBackPressed()
        }
    }

    /**
     * The application context only names the target component; the activity itself starts it.
     */
    private fun handleMessageButton(act: AIImageActivity) {
        val intent = Intent(act.applicationContext, SendFeedbackActivity::class.java)
        act.startActivity(intent)
    }

    /**
     * Toggles a selection mode on the visible list. Nothing happens when the fragment is neither
     * the result fragment nor the history fragment, or when its list is empty.
     */
    private fun handleSelectTextButton(act: AIImageActivity) {
        val fm = act.supportFragmentManager
        val currentFragment = fm.findFragmentById(R.id.fragmentContainerView)
        if (currentFragment != null && currentFragment.isAdded) {
            LogHelper.debug(act.tag, "[TTI][AIImageActivity] selectTextButton / fragment = $currentFragment")
            if (currentFragment is AIImageFragment) {
                val fragment = currentFragment
                val adapter = fragment.resultAdapter
                // If the result list is empty, nothing toggles here and control falls through to
                // the history check, which an AIImageFragment never matches.
                if (adapter!!.hasItems()) {
                    // isProgressVisible holds the multiple-selection state here; for example,
                    // false becomes true when selection mode is entered.
                    val newIsMultipleSelectionMode = !fragment.isProgressVisible
                    fragment.isProgressVisible = newIsMultipleSelectionMode
                    LogHelper.debug(
                        "AIImageResultFragment",
                        "[TTI][AIImageResultFragment] setMultipleSelectionModeEnabled / isMultipleSelectionMode = $newIsMultipleSelectionMode"
                    )
                    // The selection is cleared before the adapter's mode changes, so no item stays
                    // selected across a toggle in either direction.
                    fragment.resultAdapter?.clearSelection()
                    fragment.resultAdapter?.isMultipleSelectionMode = fragment.isProgressVisible
                    // While selecting, the credit button is disabled and shows the select-all text
                    // without its credit chip. Leaving selection lets updateCreditButton restore
                    // its normal state.
                    fragment.binding.creditButton.setEnabled(!newIsMultipleSelectionMode)
                    if (fragment.isProgressVisible) {
                        fragment.binding.creditButton.setCreditChipVisible(false)
                        fragment.binding.creditButton.setDescriptionText(fragment.getString(R.string.generate_image_select_all))
                    } else {
                        fragment.updateCreditButton()
                    }
                    act.setSubtitleText(fragment.isProgressVisible)
                    act.binding.closeIcon.visibility = if (fragment.isProgressVisible) View.GONE else View.VISIBLE
                    // The history check is skipped only after a toggle has happened.
                    return
                }
            }
            if (currentFragment is AIImageHistoryFragment) {
                val fragment = currentFragment
                // Edit mode toggles only when there is at least one sample, and the subtitle
                // follows the new mode.
                if (fragment.sampleAdapter.samples.size > 0) {
                    fragment.setEditMode(!fragment.editMode)
                    act.setSubtitleText(fragment.editMode)
                }
            }
        }
    }

    /**
     * Acts only on the description fragment. It adds a history fragment with an empty arguments
     * bundle on top of it, sliding in from the right, and records the transaction on the back
     * stack.
     */
    private fun handleHistoryButton(act: AIImageActivity) {
        val fm = act.supportFragmentManager
        val currentFragment = fm.findFragmentById(R.id.fragmentContainerView)
        if (currentFragment != null && currentFragment.isAdded) {
            if (currentFragment is AIImageDescriptionFragment) {
                LogHelper.debug(act.tag, "[TTI][AIImageActivity] historyButton / fragment = $currentFragment")
                val fragment = currentFragment
                val args = Bundle()
                val historyFragment = AIImageHistoryFragment()
                historyFragment.arguments = args
                val parentManager = fragment.parentFragmentManager
                val transaction = SharedHelpers.beginTransaction(parentManager, parentManager)
                transaction.setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                )
                // Using add rather than replace keeps the description fragment underneath, and the
                // new fragment is the one the other handlers then find in the container.
                transaction.add(R.id.fragmentContainerView, historyFragment, "AIImageHistoryFragment")
                // This back-stack entry is what lets onBackPressed in the back handler remove the
                // history fragment again.
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }
    }

    /**
     * Shows the clear confirmation only when the description fragment's prompt editor is open, its
     * page exists and the prompt text is not empty; a null edit text counts as empty. OK runs a
     * PromptEditorRunnable built with the fragment and action 0.
     */
    private fun handleClearTextButton(act: AIImageActivity) {
        val fm = act.supportFragmentManager
        val currentFragment = fm.findFragmentById(R.id.fragmentContainerView)
        if (currentFragment != null && currentFragment.isAdded) {
            LogHelper.debug(act.tag, "[TTI][AIImageActivity] clearTextButton / fragment = $currentFragment")
            if (currentFragment is AIImageDescriptionFragment) {
                val fragment = currentFragment
                if (fragment.isEditPrompt) {
                    val page = fragment.promptEditorPage
                    if (page != null) {
                        if ((page.promptEditText?.text?.length ?: 0) > 0) {
                            // A detached fragment has no activity, and then no dialog is shown.
                            val activity = fragment.activity
                            if (activity != null) {
                                DialogManager.showConfirmDialog(
                                    activity,
                                    fragment.getString(R.string.generate_image_desc_clear_prompt_title),
                                    fragment.getString(R.string.generate_image_desc_clear_prompt_massage),
                                    fragment.getString(R.string.general_ok),
                                    fragment.getString(R.string.general_cancel),
                                    PromptEditorRunnable(fragment, 0))
                            }
                        }
                    }
                }
            }
        }
    }
}
