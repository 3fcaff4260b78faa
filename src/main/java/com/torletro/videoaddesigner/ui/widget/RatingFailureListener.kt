/*
 * Acts as both the completion and the failure listener for review tasks. Completion dismisses the
 * rating dialog, while failure clears usingInAppReview and shows the fallback rating popup through
 * the optional callback.
 */
package com.torletro.videoaddesigner.ui.widget

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task

class RatingFailureListener(
    private val event: AppRatingDialog,
    private val action: Int
) : OnFailureListener, OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        event.dismiss()
    }

    override fun onFailure(exception: Exception) {
        when (action) {
            else -> {
                event.usingInAppReview = false
                event.ratingCallback?.popupRating()
            }
        }
    }
}
