package com.torletro.videoaddesigner.quaverio.notification

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.torletro.videoaddesigner.R
import com.google.android.material.snackbar.BaseTransientBottomBar
import app.dialogs.MultiCallbackListener

/**
 * A custom Snackbar implementation for Image to Video notifications.
 * Extends BaseTransientBottomBar to show a notification bar at the top or bottom of the screen.
 *
 * @param context The context for the Snackbar.
 * @param parent The parent view group to attach the Snackbar.
 * @param content The content view for the Snackbar.
 * @param contentViewCallback The callback to manage the content view animations.
 */
class QuaveRioSnackbar(
    context: Context,
    parent: ViewGroup,
    content: View,
    contentViewCallback: BaseTransientBottomBar.ContentViewCallback,
    addTopMargin: Boolean = true // Parameter to determine where to add the margin
) : BaseTransientBottomBar<QuaveRioSnackbar>(context, parent, content, contentViewCallback) {

    var dismissCallback: (() -> Unit)? = null
    var actionCallback: (() -> Unit)? = null

    init {
        // Access the view of the Snackbar
        val view = getView()

        // Set margins dynamically based on whether to add top margin
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        // Top placement uses a fixed 50 px; bottom placement uses the margin_2xl dimension
        // instead.
        if (addTopMargin) {
            layoutParams.topMargin = 50 // Add top margin
        } else {
            layoutParams.bottomMargin = view.resources.getDimension(R.dimen.margin_2xl).toInt() // Add bottom margin
        }
        // Written back so the margin change takes effect before gravity is set.
        view.layoutParams = layoutParams

        // Update gravity dynamically
        val params = view.layoutParams
        // Gravity is set only for coordinator and frame parents; other parent types keep their
        // default placement.
        when (params) {
            is CoordinatorLayout.LayoutParams -> {
                if (addTopMargin) {
                    params.gravity = Gravity.TOP
                } else {
                    params.gravity = Gravity.BOTTOM
                }
            }
            is FrameLayout.LayoutParams -> {
                if (addTopMargin) {
                    params.gravity = Gravity.TOP
                } else {
                    params.gravity = Gravity.BOTTOM
                }
            }
        }

        view.layoutParams = params

        // Apply custom padding to bypass system defaults
        view.setPadding(0, 0, 0, 0)

        // Listen for window insets on the snackbar view
        ViewCompat.setOnApplyWindowInsetsListener(view, MultiCallbackListener(1))

        // Fade in and out
        animationMode = ANIMATION_MODE_FADE
    }

    companion object {

    }
}
