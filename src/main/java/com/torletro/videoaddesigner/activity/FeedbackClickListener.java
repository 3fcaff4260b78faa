/*
 * Handles the feedback screen's buttons, with actionCode choosing the action: 0 opens image
 * selection, 1 closes the screen, and any other code validates the form and submits it. Validation
 * stops at the first failure and reports it through App.setViewText. A form that passes is packed
 * with the screen size into a FeedbackRequest, which is stored on the activity and handed to
 * FeedbackSubmitTask.
 */
package com.torletro.videoaddesigner.activity;

import android.graphics.Point;
import android.util.Patterns;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletro.videoaddesigner.databinding.ActivityEditFeedbackBinding;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.feedback.Feedback;
import app.background.MemoryInfoProvider;

public final class FeedbackClickListener implements View.OnClickListener {
    public final int actionCode;
    public final SendFeedbackActivity activity;

    public FeedbackClickListener(SendFeedbackActivity activity, int actionCode) {
        this.actionCode = actionCode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SendFeedbackActivity feedbackActivity = this.activity;
        switch (this.actionCode) {
            case 0:
                feedbackActivity.selectImages(false);
                return;
            case 1:
                feedbackActivity.finish();
                return;
            default:
                String content = feedbackActivity.contentEditText.getText().toString();
                String email = feedbackActivity.emailEditText.getText().toString();
                // Text is not trimmed, so a message made only of spaces counts as non-empty and
                // passes. Content is checked first, so with both fields empty only the name
                // message is shown.
                boolean contentEmpty = content.isEmpty();
                // Stays null when the binding is null, and is then passed on as null.
                ConstraintLayout rootView = null;
                if (contentEmpty) {
                    int messageRes = R.string.feedback_name_empty;
                    ActivityEditFeedbackBinding binding = feedbackActivity.binding;
                    if (binding != null) {
                        rootView = binding.getRoot();
                    }
                    App.setViewText(messageRes, rootView);
                } else if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    int errorRes = R.string.feedback_email_error;
                    ActivityEditFeedbackBinding binding2 = feedbackActivity.binding;
                    if (binding2 != null) {
                        rootView = binding2.getRoot();
                    }
                    App.setViewText(errorRes, rootView);
                } else {
                    MemoryInfoProvider.INSTANCE.getClass();
                    Point screenSize = MemoryInfoProvider.getScreenSize();
                    int width = screenSize.x;
                    int height = screenSize.y;
                    Feedback.FeedbackConfig config = feedbackActivity.feedbackConfig;
                    feedbackActivity.feedbackRequest = new Feedback.FeedbackRequest(config, content, email, width, height);
                    new FeedbackSubmitTask(feedbackActivity).execute(feedbackActivity.feedbackRequest);
                }
                return;
        }
    }
}
