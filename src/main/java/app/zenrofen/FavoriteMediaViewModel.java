/*
 * Keeps the user's favorite video and photo files. Their paths persist in default
 * SharedPreferences as a count key plus one numbered key per entry, and each list has a parallel
 * SourceInfo list published through LiveData. The getters load the file lists lazily. The add
 * methods insert at the front, the remove method deletes by position, and each change saves the
 * whole list. The File lists and the SourceInfo lists are kept index-aligned: additions go to
 * index 0 in both, and removal reuses the index found in the File list. LiveData is pushed only
 * after the matching LiveData field has been assigned.
 */
package app.zenrofen;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.preference.PreferenceManager;

import com.torletro.videoaddesigner.App;

import java.io.File;
import java.util.ArrayList;

import app.background.SourceInfo;
import storage.ThumbnailPaths;

public class FavoriteMediaViewModel extends ViewModel {

    /**
     * Null until getFavoriteVideos loads it. removeFile and the add methods read it directly, so
     * the getter must run first.
     */
    public ArrayList<File> favoriteVideos;
    public ArrayList<File> favoritePhotos;

    public MutableLiveData<ArrayList<SourceInfo>> videoLiveData;
    public MutableLiveData<ArrayList<SourceInfo>> photoLiveData;

    /**
     * removeFile assumes that index i here describes the file at index i in favoriteVideos, so
     * both lists must change in step.
     */
    public ArrayList<SourceInfo> videoItems = new ArrayList();
    public ArrayList<SourceInfo> photoItems = new ArrayList();

    /**
     * Starts background MediaFileLoader tasks over index ranges of files, and every task gets the
     * same items list. When isRemote is true, one task covers the whole list; otherwise the files
     * are split into slices of five.
     */
    public final void loadItemsInBatches(boolean isRemote, ArrayList<File> files, ArrayList<SourceInfo> items) {

        if (isRemote) {

            final int startIndex = 0;
            final int endIndex = files.size();
            AsyncTask.execute(new MediaFileLoader(
                    this,
                    startIndex,
                    endIndex,
                    files,
                    isRemote,
                    items));
        } else {

            int maximumMediaItemsPerThread = 5;

            int totalRemainingItems = files.size();
            // One more slice than whole fives. The loop breaks as soon as a slice reaches the end,
            // so the surplus passes never run.
            final int numberOfThreads = totalRemainingItems / maximumMediaItemsPerThread + 1;
            for (int index = 0; index < numberOfThreads; index++) {
                int startIndex = index * maximumMediaItemsPerThread;
                int endIndex = startIndex + maximumMediaItemsPerThread;
                // Clamps to the list end and folds a single leftover file into the current slice.
                // With 11 files the first slice is 0..5. The second, 5..10, becomes 5..11 because
                // 10 equals size minus one, and the loop stops after two tasks. With 0 files, one
                // task runs with the range 0..0.
                if (endIndex > files.size() || (files.size() - 1) == endIndex) {
                    endIndex = files.size();
                }
                AsyncTask.execute(new MediaFileLoader(
                        this,
                        startIndex,
                        endIndex,
                        files,
                        isRemote,
                        items));

                if (endIndex == files.size()) {
                    break;
                }
            }
        }
    }

    /**
     * Reads the count stored under key, then the paths under key0, key1 and so on. Missing entries
     * and paths whose file no longer exists are skipped, so the result can be shorter than the
     * stored count. A key that was never saved gives count 0 and an empty list.
     */
    public static ArrayList<File> loadFileList(final String key) {

        ArrayList<File> files = new ArrayList<>();
        Context context = App.instance.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int size = prefs.getInt(key, 0);
        for(int i = 0; i < size; i++) {
            String filePath = prefs.getString(key + i, null);
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Replaces the stored list with a count under key plus one path per numbered key. A null list
     * leaves storage untouched. apply() updates the in-memory preferences at once and writes to
     * disk in the background.
     */
    public static void saveFileList(final String key, final ArrayList<File> items) {

        if (items == null) {
            return;
        }

        Context context = App.instance.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        int size = prefs.getInt(key, 0);
        // Drops numbered entries past the new size. Shrinking from 5 to 3 removes key3 and key4,
        // so stale paths are not left behind for loadFileList to read.
        if (size > items.size()) {
            for (int i = items.size(); i < size; i++) {
                editor.remove(key + i);
            }
        }
        editor.putInt(key, items.size());
        for (int i = 0; i < items.size(); i++) {
            editor.remove(key + i);
            editor.putString(key + i, items.get(i).getAbsolutePath());
        }
        editor.apply();
    }

    /**
     * Loads from preferences on the first call only. Later calls return the same list, which the
     * add and remove methods then modify in place.
     */
    public final ArrayList<File> getFavoriteVideos() {
        if (favoriteVideos == null) {
            favoriteVideos = new ArrayList<>();
            favoriteVideos = loadFileList("favorite_video_");
        }
        return favoriteVideos;
    }

    public final ArrayList<File> getFavoritePhotos() {
        if (favoritePhotos == null) {
            favoritePhotos = new ArrayList<>();
            favoritePhotos = loadFileList("favorite_photo_");
        }
        return favoritePhotos;
    }

    /**
     * isRemote selects the video list, otherwise the photo list. The position found before removal
     * is reused to drop the matching SourceInfo. LiveData is pushed only when it exists and the
     * item list is long enough to hold that position; setValue must run on the main thread, as
     * LiveData requires.
     */
    public final void removeFile(File file, boolean isRemote) {

        if (isRemote) {
            int targetIndex = favoriteVideos.indexOf(file);
            if (targetIndex > -1) {
                favoriteVideos.remove(file);
                saveFileList("favorite_video_", favoriteVideos);
                if (videoLiveData != null && videoItems.size() > targetIndex) {
                    videoItems.remove(targetIndex);
                    videoLiveData.setValue(videoItems);
                }
            }
        } else {
            int targetIndex = favoritePhotos.indexOf(file);
            if (targetIndex > -1) {
                favoritePhotos.remove(file);
                saveFileList("favorite_photo_", favoritePhotos);
                if (photoLiveData != null && photoItems.size() > targetIndex) {
                    photoItems.remove(targetIndex);
                    photoLiveData.setValue(photoItems);
                }
            }
        }
    }

    /**
     * Builds a SourceInfo for a downloaded Getty item and saves the changed list. With isRemote
     * true the file goes first in the video favorites; otherwise it goes first in the photo
     * favorites.
     */
    public final void addGettyFile(
            final File file,
            final getty.GettyMediaInfo itemInfo,
            final boolean isRemote) {

        SourceInfo newItem = new SourceInfo();
        newItem.path = file.getAbsolutePath();
        newItem.setUri(Uri.fromFile(file));
        newItem.isPhoto = !isRemote;
        newItem.width = itemInfo.previewWidth();
        newItem.height = itemInfo.previewHeight();
        newItem.setDurationSeconds(itemInfo.duration());
        newItem.sourceType = SourceInfo.SourceType.GETTY_IMAGES;

        if (isRemote) {
            // Videos get a nominal size from the width-to-height ratio: 1.78 gives 16 by 9, and
            // 0.56 gives 9 by 16. A ratio of exactly 1.0 keeps the preview dimensions.
            if (itemInfo.whRatio() > 1.0f) {
                newItem.width = 16;
                newItem.height = 9;
            } else if (itemInfo.whRatio() < 1.0f){
                newItem.width = 9;
                newItem.height = 16;
            }
            // Only videos get a thumbnail lookup; photo items leave the thumbnail unset.
            newItem.thumbnail = ThumbnailPaths.findThumbnail(newItem.path, newItem.sourceType);

            // Inserting at the front of both the File list and the item list keeps their positions
            // aligned for removeFile.
            favoriteVideos.add(0, file);
            saveFileList("favorite_video_", favoriteVideos);
            if (videoLiveData != null) {
                videoItems.add(0, newItem);
                videoLiveData.setValue(videoItems);
            }
        } else {
            favoritePhotos.add(0, file);
            saveFileList("favorite_photo_", favoritePhotos);
            if (photoLiveData != null) {
                photoItems.add(0, newItem);
                photoLiveData.setValue(photoItems);
            }
        }
    }

    /**
     * Follows the same flow as addGettyFile, using the Pixabay item's dimensions and aspect ratio.
     */
    public final void addPixabayFile(
            final File file,
            final pixabay.ItemInfo itemInfo,
            final boolean isRemote) {

        SourceInfo newItem = new SourceInfo();
        newItem.path = file.getAbsolutePath();
        newItem.setUri(Uri.fromFile(file));
        newItem.isPhoto = !isRemote;
        newItem.width = itemInfo.getWidth();
        newItem.height = itemInfo.getHeight();
        // The Pixabay duration is multiplied by 1000 before it is stored, whereas the Getty
        // variant passes its duration unscaled.
        newItem.setDurationSeconds(itemInfo.getDuration() * 1000L);
        newItem.sourceType = SourceInfo.SourceType.PIXABAY;

        if (isRemote) {
            if (pixabay.ItemInfo.aspectRatio(itemInfo, true) > 1.0f) {
                newItem.width = 16;
                newItem.height = 9;
            } else if (pixabay.ItemInfo.aspectRatio(itemInfo, true) < 1.0f){
                newItem.width = 9;
                newItem.height = 16;
            }
            newItem.thumbnail = ThumbnailPaths.findThumbnail(newItem.path, newItem.sourceType);

            favoriteVideos.add(0, file);
            saveFileList("favorite_video_", favoriteVideos);
            if (videoLiveData != null) {
                videoItems.add(0, newItem);
                videoLiveData.setValue(videoItems);
            }
        } else {
            favoritePhotos.add(0, file);
            saveFileList("favorite_photo_", favoritePhotos);
            if (photoLiveData != null) {
                photoItems.add(0, newItem);
                photoLiveData.setValue(photoItems);
            }
        }
    }

    /**
     * Unsplash favorites are photos: the file goes at the front of the photo list, with its
     * thumbnail size, as the Getty and Pixabay variants add theirs.
     */
    public final void addUsFavorite(
            final File file,
            final com.torletro.videoaddesigner.ui.ClipSelection.UnsplashNetwork.Data.UnsplashPhoto itemInfo) {

        SourceInfo newItem = new SourceInfo();
        newItem.path = file.getAbsolutePath();
        newItem.setUri(Uri.fromFile(file));
        newItem.isPhoto = true;
        newItem.width = itemInfo.getThumbWidth();
        newItem.height = itemInfo.getThumbHeight();
        newItem.sourceType = SourceInfo.SourceType.UNSPLASH;

        favoritePhotos.add(0, file);
        saveFileList("favorite_photo_", favoritePhotos);
        if (photoLiveData != null) {
            photoItems.add(0, newItem);
            photoLiveData.setValue(photoItems);
        }
    }
}
