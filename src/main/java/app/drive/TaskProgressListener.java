/*
 * Download listener bound to one DownloadTask that turns in-progress updates into published task
 * progress, so the task's callback receives a percentage.
 */
package app.drive;

import com.google.api.client.googleapis.media.MediaHttpDownloader;

public class TaskProgressListener extends DefaultProgressListener
{
  public final DownloadTask task;


  public TaskProgressListener(DownloadTask task) {
    this.task = task;
  }


  @Override
  public final void progressChanged(MediaHttpDownloader downloader) {
    switch (downloader.getDownloadState()) {

        case MEDIA_IN_PROGRESS:
          // getProgress is a fraction from 0 to 1, so 0.456 becomes 45 after truncation; a
          // constant 2 is sent first.
          DownloadTask.reportProgress(this.task, new Integer[]{Integer.valueOf(2), Integer.valueOf((int)(downloader.getProgress() * 100.0D))});
          break;
        default:
          break;
    }

  }
}
