/*
 * Applies one on/off change to target, with flag as the switch: play or pause a web template, swap
 * the preview layout, show the keyboard, or show or hide a style dialog.
 */
package com.torletro.videoaddesigner.activity

import android.view.KeyEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import com.google.android.material.internal.ViewUtils
import app.launcher.LauncherProfileFragment

/**
 * The type of target depends on action: 0 is WebShareableActivity, 1 is
 * WebShareablePreviewActivity, 2 is View, 3 is LauncherProfileFragment, and any other value is
 * AldeRixResultFragment. A mismatched target throws ClassCastException.
 */
class WebShareableDispatchRunnable(val action: Int,
                                   val flag: Boolean,
                                   val target: Any) : Runnable {

    /**
     * Takes the arguments in a different order and stores the callback as target, so action still
     * decides how target is cast.
     */
    constructor(callback: KeyEvent.Callback,
                flag: Boolean,
                action: Int) : this(action, flag, callback)

    override fun run() {
        if (action == 0x0) {
            val activity = target as WebShareableActivity
            // flag true sends the "play-template" bridge script to the web view and false sends
            // "pause-template".
            if (flag) { activity.binding.webView.evaluateJavascript(
                            activity.buildBridgeScript("play-template"), SimpleValueCallback(0)) }
            else { activity.binding.webView.evaluateJavascript(
                            activity.buildBridgeScript("pause-template"), SimpleValueCallback(0)) }
        } else if (action == 0x1) {
            val p = target as WebShareablePreviewActivity
            val binding = p.binding
            // flag true hides both panels and pins the web view's top to the parent (0 is
            // ConstraintLayout's PARENT_ID, -1 clears a constraint). flag false restores the
            // panels and anchors the web view below thirdPanel.
            binding.thirdPanel.visibility = if (flag) View.GONE else View.VISIBLE
            val params = binding.webView.layoutParams as ConstraintLayout.LayoutParams
            if (flag) {
                params.topToTop = 0
                params.topToBottom = -1
                binding.firstPanel.visibility = View.GONE
            } else {
                params.topToTop = -1
                params.topToBottom = binding.thirdPanel.id
                binding.firstPanel.visibility = View.VISIBLE
            }
            // Assigning layoutParams back requests a new layout, so the changed constraints take
            // effect.
            binding.webView.layoutParams = params
        } else if (action == 0x2) {
            // Shows the soft keyboard for the view: flag true asks the window insets controller,
            // false the input method manager.
            ViewUtils.showKeyboard(target as View, flag)
        } else if (action == 0x3) {
            val p = target as LauncherProfileFragment
            // Same play/pause switch as action 0, but without a result callback.
            if (flag) { p.binding.webView.evaluateJavascript(
                    LauncherProfileFragment.buildBridgeScript("play-template"), null) }
            else { p.binding.webView.evaluateJavascript(
                    LauncherProfileFragment.buildBridgeScript("pause-template"), null) }
        } else {
            val p = target as AldeRixResultFragment
            if (flag) {
                // The dialog is shown only while the fragment is attached, not being removed and
                // before its state is saved, since a show after that would throw. The isAdded
                // check keeps it from being added twice.
                if (!p.isStateSaved && p.isAdded && !p.isRemoving) {
                    val dialog = p.styleDialog
                    if (!dialog.isAdded) {
                        dialog.show(p.childFragmentManager, null)
                    }
                }
            } else if (p.styleDialog.isAdded) {
                // Dismissing with state loss still works after the fragment's state has been
                // saved.
                p.styleDialog.dismissAllowingStateLoss()
            }
        }
    }
}
