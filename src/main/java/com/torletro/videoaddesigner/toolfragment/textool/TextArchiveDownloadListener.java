/*
 * Download callbacks for a text template archive. Progress is scaled to an int and posted to the
 * fragment's handler. An error either shows the notice dialog or, when the fragment manager cannot
 * show it, sets pendingDialog. On finish, the archive named by the DownloadManager's current
 * tracker is unzipped into sourceFile and deleted. A single download then posts two delayed
 * finishing runnables, while a batch passes every FontEntryDto in taskMap to the fragment's
 * downloadNext, starting at index 0 with their summed size.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import download.DownloadManager;
import download.ProgressTracker;
import app.background.PipTemplate;
import app.background.VideoTemplate;

import com.torletro.videoaddesigner.templatexml.network.FontContentList.FontEntryDto;
import com.torletro.videoaddesigner.templatexml.network.util.DownloadListener;

import util.ActivityProgressRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TextArchiveDownloadListener implements DownloadListener {
    public final File cacheFile;
    public final VideoTemplate callback;
    public final File destFile;
    public final TextDraggableFragment.TextDownloadListener downloadListener;
    /**
     * Chooses the finish path: false posts the completion runnables, and true starts the font
     * chain from taskMap.
     */
    public final boolean fileBatch;
    public final TextDraggableFragment fragment;
    /**
     * Multiplies the reported fraction before truncation; for example, f=0.5 with scale 100 posts
     * 50.
     */
    public final int progressScale;
    public final File sourceFile;
    /**
     * Values are FontEntryDto objects; only the values are used, and keys are ignored.
     */
    public final HashMap taskMap;

    public TextArchiveDownloadListener(TextDraggableFragment textDraggableFragment, File sourceFile, boolean fileBatch, File cacheFile, File destFile, TextDraggableFragment.TextDownloadListener textDownloadListener, HashMap hashMap, VideoTemplate videoTemplate, int progressScale) {
        this.fragment = textDraggableFragment;
        this.sourceFile = sourceFile;
        this.fileBatch = fileBatch;
        this.cacheFile = cacheFile;
        this.destFile = destFile;
        this.downloadListener = textDownloadListener;
        this.taskMap = hashMap;
        this.callback = videoTemplate;
        this.progressScale = progressScale;
    }

    @Override // com.torletro.videoaddesigner.templatexml.network.util.DownloadListener
    public final void onProgress(float f) {
        // The value is posted with a 10 ms delay together with code 20, so the update runs on the
        // handler's thread instead of inside the download callback.
        this.fragment.handler.postDelayed(new ActivityProgressRunnable(this, (int) (f * this.progressScale), 20), 10L);
    }

    @Override // com.torletro.videoaddesigner.templatexml.network.util.DownloadListener
    public final void onCancel() {
    }

    @Override // com.torletro.videoaddesigner.templatexml.network.util.DownloadListener
    public final void onError(Exception exc) {
        TextDraggableFragment textDraggableFragment = this.fragment;
        try {
            // Showing a dialog after the state is saved or once the manager is destroyed would
            // fail, so in that case pendingDialog records that the notice was not shown.
            if (!textDraggableFragment.requireActivity().getSupportFragmentManager().isDestroyed() && !textDraggableFragment.requireActivity().getSupportFragmentManager().isStateSaved()) {
                textDraggableFragment.pendingDialog = false;
                textDraggableFragment.showNoticeDialog();
                return;
            }
            textDraggableFragment.pendingDialog = true;
        } catch (Exception unused) {
            textDraggableFragment.pendingDialog = false;
        }
    }

    @Override // com.torletro.videoaddesigner.templatexml.network.util.DownloadListener
    public final void onFinished() {
        File file = TextDraggableFragment.downloadDir;
        TextDraggableFragment textDraggableFragment = this.fragment;
        ProgressTracker progressTracker = DownloadManager.getInstance().currentTracker;
        // The archive path comes from the shared tracker, not from this listener, so it reflects
        // whatever download the tracker currently describes.
        File archiveFile = progressTracker == null ? null : progressTracker.archiveFile;
        if (archiveFile != null) {
            // The archive is unzipped before it is deleted; without an archive, both steps are
            // skipped and the finish path still runs.
            PipTemplate.unzip(this.sourceFile, archiveFile);
            if (archiveFile.exists()) {
                archiveFile.delete();
            }
        }
        if (!this.fileBatch) {
            // The 600 ms and 910 ms delays make runnable code 5 run before the
            // DownloadCompleteListener step.
            textDraggableFragment.handler.postDelayed(new TextToolRunnable(textDraggableFragment, 5), 600L);
            textDraggableFragment.handler.postDelayed(new TextToolRunnable(new DownloadCompleteListener(this, this.cacheFile, this.destFile, this.downloadListener, 1), 0), 910L);
            return;
        }
        HashMap hashMap = this.taskMap;
        // An empty map or a null downloader ends here, and downloadListener is not called from
        // this path.
        if (hashMap.size() != 0 && textDraggableFragment.downloader != null) {
            // Download the remaining fonts one after another, tracking the total size
            long j = 0;
            ArrayList arrayList = new ArrayList();
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                // Sizes are summed for overall progress; for example, entries of 120 and 80 bytes
                // give j=200.
                j += ((FontEntryDto) entry.getValue()).downloadFileSize;
                arrayList.add(entry.getValue());
            }
            textDraggableFragment.downloadNext(arrayList, 0, 0L, j, this.callback, this.downloadListener);
        }
    }
}
