/*
 * Handles clicks in the rating dialog. Action 0 starts the Play in-app review flow when the remote
 * flag allows it and otherwise falls back to the dialog's own rating popup; any other action
 * dismisses the dialog.
 */
package com.torletro.videoaddesigner.ui.widget

import android.view.View
import com.google.android.play.core.review.ReviewManagerFactory
import app.feature.RemoteConfigHolder
import app.pip.trim.DispatchListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.play.core.review.ReviewInfo

class RatingClickListener(
    private val event: AppRatingDialog,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val enabled = RemoteConfigHolder.getBoolean2("In_App_Review")
                if (enabled) {
                    val manager = ReviewManagerFactory.create(event.requireContext())
                    // The request completes asynchronously; on failure, RatingFailureListener
                    // falls back to the popup.
                    val flow = manager.requestReviewFlow()
                    @Suppress("UNCHECKED_CAST")
                    flow.addOnCompleteListener(DispatchListener(17, event, manager) as OnCompleteListener<ReviewInfo>)
                    flow.addOnFailureListener(RatingFailureListener(event, 0))
                } else {
                    // Cleared before the callback so the popup sees that in-app review is not in
                    // use.
                    event.usingInAppReview = false
                    event.ratingCallback?.popupRating()
                }
            }
            else -> event.dismiss()
        }
    }
}
