/*
 * A Drive download progress listener whose progressChanged matches each state but acts on none;
 * GoogleDriveDownloadAsyncTask subclasses it and overrides progressChanged to publish progress.
 */
package com.torletro.videoaddesigner.cloud;

import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;

public class GoogleDriveProgressListener implements MediaHttpDownloaderProgressListener {

    @Override
    public void progressChanged(MediaHttpDownloader downloader) {
        switch (downloader.getDownloadState()) {
            case NOT_STARTED:
                break;
            case MEDIA_IN_PROGRESS:
                break;
            case MEDIA_COMPLETE:
                break;
        }
    }
}
