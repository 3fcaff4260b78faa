/*
 * On click, removes one attachment from the feedback form by taking its URI, its file name and its
 * row view out of the activity's two lists and its container. The three values are captured at
 * construction, so each listener serves exactly one attachment.
 */
package com.torletro.videoaddesigner.activity;

import android.net.Uri;
import android.view.View;

public class FeedbackAttachmentRemover implements View.OnClickListener {

    public final SendFeedbackActivity activity;
    public final Uri imageUri;
    public final String fileName;
    public final View itemView;

    public FeedbackAttachmentRemover(SendFeedbackActivity sendFeedbackActivity, Uri uri, String fileName, View view) {
        this.activity = sendFeedbackActivity;
        this.imageUri = uri;
        this.fileName = fileName;
        this.itemView = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.attachmentUris.remove(this.imageUri);
        this.activity.attachmentNames.remove(this.fileName);
        this.activity.attachmentContainer.removeView(this.itemView);
    }
}
