/*
 * Finds downloaded media files (video, photo and music) that no saved project and no favorite
 * refers to, and reports each such file with its size. doInBackground uses a single-permit
 * semaphore as a wait: queryUnusedVideoPhoto takes the permit and hands the scan to
 * ProjectManager.submitAsync, and the second acquire blocks until the callback releases the
 * permit. The callback gathers every path under the three source folders given by App for each
 * media kind. It strips out paths that appear literally in any project.json or belong to
 * favorites, then stores what is left in resultMap or records queryError. The outcome is wrapped
 * in a TaskResult and passed to the callback once the task completes.
 */
package com.torletro.videoaddesigner.setting.deletedata.asynctask;

import android.os.AsyncTask;

import app.setting.unusedquery.TaskResult;

import app.files.ResultCallback;
import com.torletro.videoaddesigner.App;
import app.zenrofen.FavoriteMediaViewModel;
import com.torletro.videoaddesigner.ui.MusicSelection.viewmodel.MusicFavoritesViewModel;
import com.torletro.videoaddesigner.ui.MusicSelection.viewmodel.MusicViewModel;
import com.torletro.videoaddesigner.util.BasicProjectInfo;
import com.torletro.videoaddesigner.util.ProjectManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class QueryUnusedAssetsAsyncTask extends AsyncTask<Void, Object, TaskResult> {
    /**
     * Media kinds; value is the int passed to the App folder getters, so each kind scans and
     * matches against its own folders.
     */
    public enum FileType {
        FILE_VIDEO(0),
        FILE_PHOTO(1),
        FILE_MUSIC(2);
        private int value;

        FileType(int value) {
            this.value = value;
        }
    }

    private QueryUnusedDataCallback<TaskResult> callback;
    /**
     * One permit: queryUnusedVideoPhoto takes it before submitting, the async callback releases it
     * on success or failure, and doInBackground takes it again to wait for that release.
     */
    private Semaphore semaphore = new Semaphore(1);
    /**
     * Keyed by "video/", "image/" and "audio/"; each inner map goes from an unreferenced file to
     * its length in bytes. It stays empty when the projects directory can't be listed.
     */
    private Map<String, Map<File, Long>> resultMap = new HashMap<>();
    /**
     * Written on the callback's thread and read by doInBackground after the semaphore wait; when
     * non-null it takes the place of resultMap in the TaskResult.
     */
    private volatile Exception queryError;

    public QueryUnusedAssetsAsyncTask(QueryUnusedDataCallback<TaskResult> callback) {
        this.callback = callback;
    }

    /**
     * Reads the whole stream as UTF-8 in 1024-char chunks and closes it even if reading throws; a
     * null stream yields an empty string.
     */
    private String convertStreamToString(InputStream is) throws IOException {
        String result = "";
        if (is != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8), 1024);
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            result = writer.toString();
        }
        return result;
    }

    /**
     * Union of the three source folders for one media kind; the set from getShutterStockPathSet is
     * extended in place and returned.
     */
    private HashSet<String> getFilePathSet(int fileType) {
        HashSet<String> shutterStockPathSet = getShutterStockPathSet(fileType);
        HashSet<String> googleDrivePathSet = getGoogleDrivePathSet(fileType);
        HashSet<String> unsplashPathSet = getUnsplashPathSet(fileType);
        shutterStockPathSet.addAll(googleDrivePathSet);
        shutterStockPathSet.addAll(unsplashPathSet);
        return shutterStockPathSet;
    }

    /**
     * Collects absolute paths of files directly in the folder and of every entry one level down
     * inside each subfolder; deeper levels are not walked. Unlike the other two scanners, a
     * subfolder named thumbnail is not skipped here. A missing or empty folder gives an empty set.
     */
    private HashSet<String> getGoogleDrivePathSet(int fileType) {
        HashSet<String> googleDriveFilePathSet = new HashSet<>();
        File googleDriveFolder = new File(App.getGoogleDriveDir(fileType));
        if (!googleDriveFolder.exists()) {
            return googleDriveFilePathSet;
        }
        File[] filePackageList = googleDriveFolder.listFiles();
        List<File> thumbnailList = new ArrayList<>();
        if (filePackageList == null || filePackageList.length == 0) {
            return googleDriveFilePathSet;
        }
        for (File fileIn : filePackageList) {
            if (fileIn.isDirectory()) {
                thumbnailList.addAll(Arrays.asList((fileIn.listFiles())));
            } else {
                googleDriveFilePathSet.add(fileIn.getAbsolutePath());
            }
        }
        for (File filePath : thumbnailList) {
            googleDriveFilePathSet.add(filePath.getAbsolutePath());
        }

        return googleDriveFilePathSet;
    }

    private HashSet<String> getShutterStockPathSet(int fileType) {
        HashSet<String> shutterStockFilePathSet = new HashSet<>();
        File shutterStockFolder = new File(App.getShutterstockDir(fileType));
        if (!shutterStockFolder.exists()) {
            return shutterStockFilePathSet;
        }
        File[] filePackageList = shutterStockFolder.listFiles();
        if (filePackageList == null || filePackageList.length == 0) {
            return shutterStockFilePathSet;
        }

        // get all media file from folder
        List<File> thumbnailList = new ArrayList<>();
        // add file to set
        for (File fileIn : filePackageList) {
            // Entries named thumbnail are left out, so their contents are never reported as
            // unused.
            if (fileIn.getName().equals("thumbnail")) { // skip the thumbnail folder
                continue;
            }
            if (fileIn.isDirectory()) {
                thumbnailList.addAll(Arrays.asList(fileIn.listFiles()));
            } else {
                shutterStockFilePathSet.add(fileIn.getAbsolutePath());
            }
        }
        for (File filePath : thumbnailList) {
            shutterStockFilePathSet.add(filePath.getAbsolutePath());
        }
        return shutterStockFilePathSet;
    }

    /**
     * Reads project.json as raw text so paths can be found by plain substring search rather than
     * by parsing.
     */
    private String getStringFromFile(File filePath) throws Exception {
        FileInputStream fileInputType = new FileInputStream(filePath);
        String fileString = convertStreamToString(fileInputType);
        fileInputType.close();
        return fileString;
    }

    /**
     * Turns the surviving paths into file-to-size entries and drops any path that no longer exists
     * on disk.
     */
    private Map<File, Long> getUnreferencedFileMap(HashSet<String> unreferencedFilePathSet) {
        Map<File, Long> map = new HashMap<>();
        for (String filePath : unreferencedFilePathSet) {
            File file = new File(filePath);
            if (file.exists()) {
                map.put(file, file.length());
            }
        }
        return map;
    }

    /**
     * Same one-level scan as getShutterStockPathSet, over the folder from App.getUnsplashDir.
     */
    private HashSet<String> getUnsplashPathSet(int fileType) {
        HashSet<String> unsplashFilePathSet = new HashSet<>();
        File unsplashFolder = new File(App.getUnsplashDir(fileType));
        if (!unsplashFolder.exists()) {
            return unsplashFilePathSet;
        }
        File[] filePackageList = unsplashFolder.listFiles();
        if (filePackageList == null || filePackageList.length == 0) {
            return unsplashFilePathSet;
        }

        // get all media file from folder
        List<File> thumbnailList = new ArrayList<>();
        // add file to set
        for (File fileIn : filePackageList) {
            if (fileIn.getName().equals("thumbnail")) { // skip the thumbnail folder
                continue;
            }
            if (fileIn.isDirectory()) {
                thumbnailList.addAll(Arrays.asList(fileIn.listFiles()));
            } else {
                unsplashFilePathSet.add(fileIn.getAbsolutePath());
            }
        }
        for (File filePath : thumbnailList) {
            unsplashFilePathSet.add(filePath.getAbsolutePath());
        }
        return unsplashFilePathSet;
    }

    private void queryUnusedVideoPhoto() throws InterruptedException {
        // The permit is released only inside the callback, which is what lets doInBackground's
        // next acquire act as a wait for the result.
        semaphore.acquire();
        ProjectManager.submitAsync(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                List<BasicProjectInfo> basicProjectInfos = (List<BasicProjectInfo>) result;
                try {
                    // File.listFiles gives null for a missing directory or an I/O error; then the
                    // scan is skipped, leaving resultMap empty and no error set.
                    File[] projectFolders = ProjectManager.getProjectsDir().listFiles();
                    if (projectFolders != null) {
                        // array store all file path
                        HashSet<String> allVideoPathSet = getFilePathSet(FileType.FILE_VIDEO.value);
                        HashSet<String> allPhotoPathSet = getFilePathSet(FileType.FILE_PHOTO.value);
                        HashSet<String> allMusicPathSet = getFilePathSet(FileType.FILE_MUSIC.value);

                        // A project folder without project.json is ignored; each one that has it
                        // narrows all three sets.
                        for (File folder : projectFolders) {
                            File projectInfo = new File(folder, "project.json");
                            if (projectInfo.exists()) {
                                // get json from
                                String jobjProject = getStringFromFile(projectInfo);
                                // find and remove folder matched
                                allVideoPathSet = removeMatchFile(allVideoPathSet, jobjProject, FileType.FILE_VIDEO.value);
                                allPhotoPathSet = removeMatchFile(allPhotoPathSet, jobjProject, FileType.FILE_PHOTO.value);
                                allMusicPathSet = removeMatchFile(allMusicPathSet, jobjProject, FileType.FILE_MUSIC.value);
                            }
                        }
                        // Photo and video favorites are matched by exact absolute path.
                        List<File> photoFavorites = FavoriteMediaViewModel.loadFileList("favorite_photo_");
                        for (File photoFile : photoFavorites) {
                            allPhotoPathSet.remove(photoFile.getAbsolutePath());
                        }
                        List<File> videoFavorites = FavoriteMediaViewModel.loadFileList("favorite_video_");
                        for (File videoFile : videoFavorites) {
                            allVideoPathSet.remove(videoFile.getAbsolutePath());
                        }
                        HashSet<String> allFavoriteMusics = new HashSet<>();
                        List<MusicViewModel.AudioData> audioFavorites = MusicFavoritesViewModel.readFavorite("favorite_music_");
                        for (MusicViewModel.AudioData audioData : audioFavorites) {
                            // Music favorites match by the name of the file's parent folder
                            // against the stock id, e.g. "/m/123/song.mp3" gives lastSlash 6,
                            // preSlash 2 and id "123".
                            for (String musicPath : allMusicPathSet) {
                                int lastSlash = musicPath.lastIndexOf(File.separator);
                                int preSlash = musicPath.lastIndexOf(File.separator, lastSlash - 1);
                                String id = musicPath.substring(preSlash + 1, lastSlash);

                                if (id.equals(audioData.stockData.getId())) {
                                    allFavoriteMusics.add(musicPath);
                                }
                            }
                        }
                        // Matches are collected first and removed only after both loops, since
                        // removing from allMusicPathSet while iterating it would throw
                        // ConcurrentModificationException.
                        allMusicPathSet.removeAll(allFavoriteMusics);

                        resultMap.put("video/", getUnreferencedFileMap(allVideoPathSet));
                        resultMap.put("image/", getUnreferencedFileMap(allPhotoPathSet));
                        resultMap.put("audio/", getUnreferencedFileMap(allMusicPathSet));
                    }
                } catch (Exception e) {
                    // Any failure while reading files is left for doInBackground to report; the
                    // finally always returns the permit so the waiting thread can go on.
                    queryError = e;
                } finally {
                    semaphore.release();
                }
            }

            @Override
            public void onFailure(Object error) {
                // A non-exception error is wrapped using its string form, so TaskResult always
                // receives an Exception.
                queryError = error instanceof Exception ? (Exception) error : new Exception(String.valueOf(error));
                semaphore.release();
            }
        });

    }

    /**
     * Removes from set every path that the project text mentions under any of this kind's three
     * source folders, and returns the same set.
     */
    private HashSet<String> removeMatchFile(HashSet<String> set, String jobjProject, int fileType) {
        // get string like to match which file is what using
        String searchThumbnailString = App.getShutterstockDir(fileType);
        String googleDriveFolderPath = App.getGoogleDriveDir(fileType);
        String unsplashFolderPath = App.getUnsplashDir(fileType);

        HashSet<String> shutterStockMatchPathSet = searchMatchPath(jobjProject, searchThumbnailString);
        HashSet<String> googleDriveMatchPathSet = searchMatchPath(jobjProject, googleDriveFolderPath);
        HashSet<String> unsplashMatchPathSet = searchMatchPath(jobjProject, unsplashFolderPath);
        shutterStockMatchPathSet.addAll(googleDriveMatchPathSet);
        shutterStockMatchPathSet.addAll(unsplashMatchPathSet);

        set.removeAll(shutterStockMatchPathSet);
        return set;
    }

    /**
     * Extracts each quoted string in the text that contains the folder path. For each occurrence
     * it looks back to the nearest quote and forward to the next quote. E.g. text
     * {"a":"/x/d/f.mp4"} with folder /x/d: findIndex is 6, the left quote is at 5 and the right at
     * 16, giving /x/d/f.mp4.
     */
    private HashSet<String> searchMatchPath(String jobjProject, String searchThumbnailString) {
        HashSet<String> matchPathSet = new HashSet<>();
        int startIndex = 0, endIndex = 0, findIndex = jobjProject.indexOf(searchThumbnailString, startIndex);
        while (findIndex != -1) {
            startIndex = findIndex + 1;
            // The look-back window starts at endIndex, just past the previous occurrence, so the
            // quote index found is relative and is shifted by endIndex below.
            String filePath = jobjProject.substring(endIndex, findIndex);
            int fileLeftBoundIndex = filePath.lastIndexOf("\"");
            int fileRightBoundIndex = jobjProject.indexOf("\"", startIndex);
            // An occurrence without a quote on both sides adds nothing.
            if (!(fileLeftBoundIndex == -1 || fileRightBoundIndex == -1)) {
                // get the file path string that need to be remove in set
                filePath = jobjProject.substring(endIndex + fileLeftBoundIndex + 1, fileRightBoundIndex);
                matchPathSet.add(filePath);
            }
            findIndex = jobjProject.indexOf(searchThumbnailString, startIndex);
            endIndex = startIndex;
        }
        return matchPathSet;
    }

    @Override
    protected TaskResult doInBackground(Void... voids) {
        TaskResult taskResult = null;
        if (!isCancelled()) {
            try {
                queryUnusedVideoPhoto();
                semaphore.acquire();
                taskResult = queryError != null ? new TaskResult(queryError) : new TaskResult(resultMap);
            } catch (Exception e) {
                taskResult = new TaskResult(e);
            } finally {
                semaphore.release();
            }
        }
        return taskResult;
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        if (result != null && callback != null) {
            callback.updateFromQuery(result);
            callback.finish();
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Forwards only when more than two values are given, and casts the first two to Integer.
        if (null != callback && null != values && values.length > 2) {
            callback.onProgressUpdate((Integer) values[0], (Integer) values[1]);
        }
    }
}
