/*
 * Download listener for a clip being marked or unmarked as a favorite in ClipSelectionActivity.
 * Cancelling deletes the target file, and errors are ignored. On completion it posts two runnables
 * to the activity's root view, the second 300 ms after the first. Progress updates go through
 * App.runOnMainThread.
 */
package com.torletro.videoaddesigner.activity;

import com.torletro.shutterstock.util.DownloadUriTask;
import com.torletro.videoaddesigner.App;

import app.callbacks.ProducingDialogRunnable;
import app.background.FileUtils;
import app.pip.trim.MultiTaskRunnable;

import java.io.File;

public class FavoriteDownloadTask extends DownloadUriTask.DownloadListener
{
    public final ClipSelectionActivity activity;
    public final ClipSelectionActivity.FavoriteDownloadCallback callback;
    public final File file;
    /**
     * Boxed value passed on to both completion runnables; it is not read here, so it may be null.
     */
    public final Boolean favorite;
    
    public FavoriteDownloadTask(final ClipSelectionActivity activity, final ClipSelectionActivity.FavoriteDownloadCallback callback, final File file, final Boolean favorite) {
        this.activity = activity;
        this.callback = callback;
        this.file = file;
        this.favorite = favorite;
    }
    
    @Override
    public final void cancel() {
        // A cancelled download leaves no partial file behind.
        FileUtils.delete(this.file);
    }
    
    @Override
    public final void complete(final File file) {
        final ClipSelectionActivity activity = this.activity;
        final ClipSelectionActivity.FavoriteDownloadCallback callback = this.callback;
        final File file2 = this.file;
        final Boolean favorite = this.favorite;
        // Both runnables are given this.file, the file set at construction, and not the file
        // argument passed to complete.
        activity.binding.getRoot().post(new ProducingDialogRunnable(this, callback, file2, favorite, 2));
        // Runs 300 ms after the first post, so it comes after the ProducingDialogRunnable.
        activity.binding.getRoot().postDelayed(new MultiTaskRunnable(this, 16, favorite, file2), 300L);
    }
    
    @Override
    public final void error(final Exception ex) {
    }
    
    @Override
    public final void onPostExecute() {
        // Posted to the root view so the follow-up work runs on the view's thread.
        this.activity.binding.getRoot().post(new ActivityDispatchRunnable(this, 13));
    }
    
    @Override
    public final void onPreExecute() {
    }
    
    @Override
    public final void progress(final long done, final long total) {
        // Byte counts arrive from the download and are handed unchanged to DeferredUiUpdate on the
        // main thread.
        App.runOnMainThread(new DeferredUiUpdate(this, done, total, 0));
    }
}
