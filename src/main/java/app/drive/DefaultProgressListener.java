/*
 * Download progress listener that reads the downloader's state on each change and takes no action
 * in any state; subclasses override progressChanged to react.
 */
package app.drive;

import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;

public class DefaultProgressListener implements MediaHttpDownloaderProgressListener
{
  public DefaultProgressListener() { }

  @Override
  public void progressChanged(MediaHttpDownloader downloader) {
    switch (downloader.getDownloadState()) {

        case MEDIA_IN_PROGRESS:
        break;
        case NOT_STARTED:
        break;
        case MEDIA_COMPLETE:
        break;
    }

  }
}
