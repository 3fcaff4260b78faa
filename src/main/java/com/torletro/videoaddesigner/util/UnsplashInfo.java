package com.torletro.videoaddesigner.util;

import com.torletro.videoaddesigner.ui.ClipSelection.UnsplashNetwork.Data.UnsplashPhoto;

/**
 * One Unsplash photo in the stock list, with its download state: the local file once downloaded,
 * and whether a download runs and how far it has come.
 */
public class UnsplashInfo {
    private final UnsplashPhoto item;
    private String filePath;
    private boolean downloading;
    private int downloadPercentage;

    public UnsplashInfo(UnsplashPhoto item) {
        this.item = item;
    }

    public UnsplashPhoto getItem() {
        return item;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public int getDownloadPercentage() {
        return downloadPercentage;
    }

    public void setDownloadPercentage(int downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }
}
