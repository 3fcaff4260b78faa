/*
 * Download callbacks for one font in a sequential batch. Progress combines this font's partial
 * bytes with the bytes of the fonts already finished to give an overall fraction. On finish, the
 * tracker's archive is unzipped into a folder named by the font's guid, and each font file found
 * there is registered with FontManager. The listener then calls downloadNext with the next index
 * and the updated byte count, which continues the chain. Errors follow the same dialog-or-pending
 * rule as the archive listener and do not continue the chain.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import download.DownloadManager;
import download.ProgressTracker;
import app.background.FontManager;
import app.background.PipTemplate;
import app.background.VideoTemplate;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.templatexml.network.FontContentList.FontEntryDto;
import com.torletro.videoaddesigner.templatexml.network.util.DownloadListener;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;

import java.io.File;
import java.util.List;

public class TextFontDownloadListener implements DownloadListener {
    /**
     * Sum of the download sizes of the items before index, which is the bytes already done when
     * this font starts.
     */
    public final long bytesBefore;
    public final VideoTemplate callback;
    public final TextDraggableFragment fragment;
    public final int index;
    public final List items;
    public final TextDraggableFragment.TextDownloadListener listener;
    public final FontEntryDto task;
    /**
     * Sum of all sizes in the batch, used as the denominator of the overall fraction.
     */
    public final long totalBytes;

    public TextFontDownloadListener(TextDraggableFragment textDraggableFragment, FontEntryDto fontEntryDto, List items, int index, long bytesBefore, long totalBytes, VideoTemplate videoTemplate, TextDraggableFragment.TextDownloadListener textDownloadListener) {
        this.fragment = textDraggableFragment;
        this.task = fontEntryDto;
        this.items = items;
        this.index = index;
        this.bytesBefore = bytesBefore;
        this.totalBytes = totalBytes;
        this.callback = videoTemplate;
        this.listener = textDownloadListener;
    }

    @Override
    public final void onProgress(float f) {
        // For example, a 200-byte font at f=0.5 with bytesBefore 300 and totalBytes 1000 gives
        // (100+300)/1000 = 0.4.
        this.fragment.handler.postDelayed(new TextProgressRunnable(this, ((this.task.downloadFileSize * f) + ((float) this.bytesBefore)) / ((float) this.totalBytes)), 10L);
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onError(Exception exc) {
        TextDraggableFragment textDraggableFragment = this.fragment;
        try {
            // A dialog cannot be shown once the manager is destroyed or its state is saved, so
            // pendingDialog is set instead.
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

    @Override
    public final void onFinished() {
        // Each font is unpacked into its own folder named by guid under the app's fonts directory.
        File file = new File(App.getFontsDir() + File.separator + this.task.guid);
        ProgressTracker progressTracker = DownloadManager.getInstance().currentTracker;
        File archiveFile = progressTracker == null ? null : progressTracker.archiveFile;
        if (archiveFile != null) {
            PipTemplate.unzip(file, archiveFile);
            if (archiveFile.exists()) {
                archiveFile.delete();
            }
        }
        // listFiles returns null when the folder is missing or unreadable, and then nothing is
        // registered.
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File fontFile : listFiles) {
                // Matches any name that contains .ttf or .otf, ignoring case, so several files
                // from one archive can each be registered under the same fontName.
                if (fontFile.getName().toLowerCase().contains(".ttf") || fontFile.getName().toLowerCase().contains(".otf")) {
                    String str = this.task.fontName;
                    String absolutePath = fontFile.getAbsolutePath();
                    FontItem fontItem = new FontItem(str, absolutePath, FontManager.loadTypeface(absolutePath));
                    FontManager instance = FontManager.FontManagerHolder.instance;
                    String str2 = this.task.guid;
                    // The purchase flag is computed from the guid and font name and stored on the
                    // item before registration.
                    fontItem.variable = FontManager.isPurchaseRequired(str2, str);
                    instance.registerFont(str, fontItem);
                }
            }
        }
        FontEntryDto fontEntryDto = this.task;
        // The chain continues even when no font file was found; bytesBefore grows by this font's
        // size, for example 300+200=500.
        this.fragment.downloadNext(this.items, this.index + 1, this.bytesBefore + fontEntryDto.downloadFileSize, this.totalBytes, this.callback, this.listener);
    }
}
