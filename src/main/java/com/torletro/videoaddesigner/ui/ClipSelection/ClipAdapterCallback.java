package com.torletro.videoaddesigner.ui.ClipSelection;

import android.graphics.Bitmap;

import com.torletro.videoaddesigner.activity.ClipSelectionActivity;
import com.torletro.videoaddesigner.util.UnsplashInfo;

import java.io.File;

import app.background.SourceInfo;

/**
 * What the media picker's lists ask of their host (the picker activity, or a parent fragment):
 * adding or previewing a picked item, downloading a stock item, and opening the AI generators.
 */
public interface ClipAdapterCallback {
    void onClickAddButton(SourceInfo sourceInfo, Bitmap icon);

    void onClickPlayButton(UnsplashInfo info);
    /** Plays a picked local clip. */
    void onClickPlayButton(SourceInfo sourceInfo);
    /** Adds the item to the multi-select strip, or takes it out. */
    void onMultiSelectToggle(SourceInfo sourceInfo);
    /** Takes a photo with the camera and adds it. */
    void onClickCameraButton();
    /** Keeps the clip being edited: back to editing without a new pick. */
    void onContinueClipSelected();

    /** Shows the download progress dialog for outputFile, or hides it. */
    void isShowDownloadDialog(File outputFile, boolean show);

    void downloadItem(String url, File outputFile, boolean isPhoto, ClipSelectionActivity.FavoriteDownloadCallback callback);

    /**
     * Downloads a stock item's thumbnail into outputFile (a ".tmp" beside its final path) and moves
     * it to the final path of id and sourceType once complete.
     */
    void downloadThumbnail(String url, File outputFile, Object id, SourceInfo.SourceType sourceType);

    void checkUseToShowUpgradeView();

    void onClickGenerateAIImage();

    void onClickGenerateQuaveRio();

    /** Picks the color board swatch at position of the color list. */
    void onColorClick(int position);
}
