/*
 * Downloads one Google Drive file into a local folder on a background thread and reports start,
 * progress, failure and the finished file through a GoogleDriveNetworkCallback. Callers must call
 * setService and setFileInfo before execute; without an id, doInBackground returns null at once.
 * The type string picks a folder index. The name is resolved inside that folder and checked to
 * stay within it, then the Drive media download streams into the file while a listener publishes
 * percent progress. A failed or cancelled download deletes the partial file and returns null, so
 * only a success reaches onPostDownloading.
 */
package com.torletro.videoaddesigner.cloud;

import android.os.AsyncTask;

import app.files.StreamUtils;

import com.torletro.videoaddesigner.App;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GoogleDriveDownloadAsyncTask extends AsyncTask<Void, Integer, File> {

    private Drive googleDriveService;
    private String fileId = null;
    private String fileName = null;
    private String fileType = null;
    /**
     * onDownlodFailure is invoked from doInBackground, on the worker thread, while the other
     * events arrive on the UI thread.
     */
    private final GoogleDriveNetworkCallback<java.io.File> callback;

    public GoogleDriveDownloadAsyncTask(GoogleDriveNetworkCallback<java.io.File> callback) {
        this.callback = callback;
    }

    public void setService(Drive service) {
        googleDriveService = service;
    }

    /**
     * The type must equal "video/", "image/" or "audio/" exactly for getFileTypeIndex to pick a
     * dedicated folder; the name becomes the local file name.
     */
    public void setFileInfo(String id, String name, String type) {
        fileId = id;
        fileName = name;
        fileType = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onPreExecute();
    }

    @Override
    protected File doInBackground(Void... voids) {
        if (fileId == null) {
            return null;
        }
        FileOutputStream outputStream = null;

        // Computed once, so the folder check and the new file use the same directory.
        int fileTypeIndex = getFileTypeIndex();
        java.io.File googleDriveFolder = new java.io.File(App.getGoogleDriveDir(fileTypeIndex));
        if (!googleDriveFolder.exists()) {
            googleDriveFolder.mkdirs();
        }
        java.io.File newFile = new java.io.File(App.getGoogleDriveDir(fileTypeIndex), fileName);
        try {
            // The IOException is thrown and caught here only so that a rejected name goes through
            // the same failure callback as a download error.
            if (!isInsideFolder(googleDriveFolder, newFile)) {
                throw new IOException("Invalid file name: " + fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onDownlodFailure(e);
            return null;
        }
        // A creation failure is only printed; the FileOutputStream below still opens or creates
        // the file, or fails into the catch.
        if (!newFile.exists()) {
            try {
                newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // append is false, so an earlier file with the same name is truncated and overwritten,
            // not extended.
            outputStream = new FileOutputStream(newFile,false);
            Drive.Files.Get finalGet = googleDriveService.files().get(fileId);
            finalGet.getMediaHttpDownloader().setProgressListener(new GoogleDriveProgressListener() {
                @Override
                public void progressChanged(MediaHttpDownloader downloader) {
                    switch (downloader.getDownloadState()) {
                        case MEDIA_IN_PROGRESS:
                            // Publishes (2, percent): getProgress is a 0..1 fraction, so 0.37
                            // becomes 37, and 2 is passed through as the first argument of
                            // onProgressUpdate.
                            publishProgress(2, (int) (downloader.getProgress()*100));
                            break;
                        default:
                            break;
                    }
                }
            });
            finalGet.executeMediaAndDownloadTo(outputStream);

            // Cancellation is checked only after the download call returns; a cancelled task
            // deletes the file and reports nothing.
            if (isCancelled()) {
                StreamUtils.closeQuietly(outputStream);
                newFile.delete();
                return null;
            }
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            StreamUtils.closeQuietly(outputStream);
            newFile.delete();
            callback.onDownlodFailure(e);
            return null;
        }
        return new File(newFile.getAbsolutePath());
    }

    /**
     * Both paths are canonical, so ".." segments and symlinks are resolved first; the appended
     * separator stops a sibling such as /a/drive2 matching folder /a/drive by plain prefix.
     */
    private static boolean isInsideFolder(java.io.File folder, java.io.File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(java.io.File.separator)) {
            folderPath = folderPath + java.io.File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * "video/" gives 0, "image/" 1, "audio/" 2, anything else 3; matching is exact, so "video/mp4"
     * gives 3.
     */
    public int getFileTypeIndex() {
        int fileTypeIndex = 3;
        switch (fileType) {
            case "video/":
                fileTypeIndex = 0;
                break;
            case "image/":
                fileTypeIndex = 1;
                break;
            case "audio/":
                fileTypeIndex = 2;
                break;
            default: break;
        }
        return fileTypeIndex;
    }

    @Override
    protected void onPostExecute(File file) {
        // A null result ends silently here; failures were already reported from doInBackground.
        if (file != null && callback != null) {
            callback.onPostDownloading(file);
        }
    }


    @Override
    protected void onProgressUpdate(Integer... index) {
        // Forwards only when both the code and the percent were published.
        if (callback != null && index != null && index.length > 1) {
            callback.onProgressUpdate(index[0], index[1]);
        }
    }
}
