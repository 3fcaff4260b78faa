package com.torletro.videoaddesigner.toolfragment.textool;

import com.torletro.videoaddesigner.templatexml.network.FontContentList.FontEntryDto;
import com.torletro.videoaddesigner.templatexml.network.util.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.background.PipTemplate;
import app.background.VideoTemplate;
import download.DownloadManager;
import download.ProgressTracker;

/**
 * Handles the download of one text template's archive: unpacks it into the template's folder, then
 * has the fragment fetch the fonts it still lacks (none left goes straight to completion).
 * endRatio is the template's share of the progress bar, in percent.
 */
public class TemplateDownloadListener implements DownloadListener {
    public final TextDraggableFragment fragment;
    public final File dir;
    public final boolean hasFonts;
    public final File xml;
    public final File clt;
    public final TextDraggableFragment.TextDownloadListener listener;
    public final HashMap<String, FontEntryDto> fontSet;
    public final VideoTemplate template;
    public final int endRatio;

    public TemplateDownloadListener(TextDraggableFragment fragment, File dir, boolean hasFonts, File xml, File clt, TextDraggableFragment.TextDownloadListener listener, HashMap<String, FontEntryDto> fontSet, VideoTemplate template, int endRatio) {
        this.fragment = fragment;
        this.dir = dir;
        this.hasFonts = hasFonts;
        this.xml = xml;
        this.clt = clt;
        this.listener = listener;
        this.fontSet = fontSet;
        this.template = template;
        this.endRatio = endRatio;
    }

    @Override
    public void onProgress(float progress) {
        fragment.progressDialog.setProgress((int) (progress * endRatio));
    }

    @Override
    public void onFinished() {
        ProgressTracker tracker = DownloadManager.getInstance().currentTracker;
        File archive = tracker == null ? null : tracker.archiveFile;
        if (archive != null) {
            PipTemplate.unzip(dir, archive);
            if (archive.exists()) {
                archive.delete();
            }
        }
        ArrayList<FontEntryDto> fonts = new ArrayList<>(fontSet.values());
        long totalBytes = 0;
        for (FontEntryDto font : fonts) {
            totalBytes += font.downloadFileSize;
        }
        fragment.downloadNext(fonts, 0, 0, totalBytes, template, listener);
    }

    @Override
    public void onCancel() {
    }

    /** The notice is shown now, or on the next resume when the state is already saved. */
    @Override
    public void onError(Exception exception) {
        fragment.progressDialog.dismissAllowingStateLoss();
        if (fragment.isAdded() && !fragment.getParentFragmentManager().isStateSaved()) {
            fragment.pendingDialog = false;
            fragment.showNoticeDialog();
        } else {
            fragment.pendingDialog = true;
        }
    }
}
