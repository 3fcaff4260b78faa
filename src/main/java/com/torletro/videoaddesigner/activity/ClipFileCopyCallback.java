/*
 * Hands the result of a file copy started by the clip selection screen back to that activity,
 * running the follow-up work on its UI thread whichever thread reports the result. A failure posts
 * an ActivityDispatchRunnable in mode 12. A success posts a MultiTaskRunnable that carries the
 * original intent and the resulting SourceInfo.
 */
package com.torletro.videoaddesigner.activity;

import android.content.Intent;

import app.background.SourceInfo;
import app.pip.trim.MultiTaskRunnable;

public class ClipFileCopyCallback implements ClipSelectionActivity.FileCopyCallback {

    public final ClipSelectionActivity activity;
    public final Intent intent;

    public ClipFileCopyCallback(ClipSelectionActivity clipSelectionActivity, Intent intent) {
        activity = clipSelectionActivity;
        this.intent = intent;
    }

    @Override
    public final void onFailed(Exception exc) {
        ActivityDispatchRunnable failureRunnable = new ActivityDispatchRunnable(this, 12);
        activity.runOnUiThread(failureRunnable);
    }

    @Override
    public final void onSuccess(SourceInfo easyEditSourceInfo) {
        MultiTaskRunnable successRunnable = new MultiTaskRunnable(this, 15, intent, easyEditSourceInfo);
        activity.runOnUiThread(successRunnable);
    }
}
