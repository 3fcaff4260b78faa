/*
 * Posts one feedback request from a background thread. The apply button is disabled on the main
 * thread first. doInBackground rebuilds the request's attachments from the activity's
 * attachmentUris, fills a form with the request's fields plus numbered attachment parts, and sends
 * it. The main thread then reports whether the send succeeded to the activity.
 */
package com.torletro.videoaddesigner.activity;

import android.net.Uri;
import android.os.AsyncTask;

import com.torletro.videoaddesigner.feedback.Feedback;
import com.torletro.videoaddesigner.feedback.FeedbackForm;
import com.torletro.videoaddesigner.feedback.FeedbackImageExporter;
import com.torletro.videoaddesigner.feedback.FeedbackSender;

import android.util.Pair;

/**
 * Sends one feedback off the main thread: the attached pictures are scaled down and attached, the
 * form is posted, and the screen hears how it went.
 */
public class FeedbackSubmitTask extends AsyncTask<Feedback.FeedbackRequest, Void, FeedbackSender.Result> {
    public final SendFeedbackActivity activity;

    public FeedbackSubmitTask(SendFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Disabled before the background work begins, so a second tap cannot start another send
        // while this one runs.
        this.activity.binding.applyButton.setEnabled(false);
    }

    @Override
    protected FeedbackSender.Result doInBackground(Feedback.FeedbackRequest... requests) {
        // Only the first request passed to execute is sent.
        final Feedback.FeedbackRequest request = requests[0];
        // Attachments are rebuilt from the URIs on each run. A URI whose image cannot be exported,
        // so that null is returned, is left out.
        request.attachments.clear();
        for (Uri uri : this.activity.attachmentUris) {
            final Feedback.Attachment attachment = FeedbackImageExporter.saveImageFromUri(uri);
            if (attachment != null) {
                request.attachments.add(attachment);
            }
        }
        // The form is posted to the product's URL. Each add takes the value first and the field
        // name second.
        final FeedbackForm form = new FeedbackForm(request.productInfo.url);
        form.add(request.productInfo.appId, "product");
        form.add(request.productInfo.productVer, "version");
        form.add(request.timezone, "timezone");
        form.add(request.os, "platform");
        form.add(request.osVer, "osversion");
        form.add(request.language, "lang");
        form.add(request.model, "model");
        form.add(request.vendor, "vendor");
        form.add(request.resolution, "resolution");
        form.add(request.emailTxt, "email");
        form.add(request.question, "question");
        // Parts are numbered from 1, because i is incremented before use: two attachments become
        // attachment1 and attachment2.
        int i = 0;
        for (Feedback.Attachment attachment : request.attachments) {
            form.parts.add(new Pair<>("attachment" + (++i), form.new Part(attachment.type, attachment.name, attachment.value)));
        }
        return new FeedbackSender().send(form);
    }

    @Override
    protected void onPostExecute(FeedbackSender.Result result) {
        // This runs on the main thread, so the activity can update its views with the outcome.
        this.activity.onFeedbackSent(result.ok);
    }
}
