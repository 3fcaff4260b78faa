package app.zenrofen;

import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.ui.ClipSelection.SourceCategoryFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.background.SourceInfo;
import app.feature.RemoteConfigHolder;
import app.pip.trim.MultiTaskRunnable;

/**
 * Video source for the gallery, the counterpart of PhotoViewModel: device video albums from the
 * media store, downloaded stock videos from the Shutterstock and Pixabay folders (read in the
 * background by FileLoadTask into downloadedLive), and an all-videos list filled from Google Drive
 * in the background (MultiTaskRunnable task 9 into allVideosLive).
 */
public class VideoViewModel extends MediaSourceViewModel {

    public MutableLiveData<ArrayList<SourceInfo>> allVideosLive;
    public MutableLiveData<ArrayList<SourceInfo>> downloadedLive;

    // Size of the last accepted Drive list; new Drive items are numbered from it.
    public int itemCount;

    public int shutterStockCount;
    public int pixabayCount;

    public MutableLiveData<HashMap<String, ArrayList<SourceInfo>>> videoMapLive;
    public MutableLiveData<List<String>> albumNamesLive;

    @Override
    public final MutableLiveData<List<String>> getAlbumNames() {
        if (getVideoMap().getValue() == null) {
            return new MutableLiveData<>();
        }
        if (albumNamesLive == null) {
            albumNamesLive = new MutableLiveData<>();
            ArrayList<String> list = new ArrayList<>(getVideoMap().getValue().keySet());
            sortAlbums(list);
            albumNamesLive.setValue(list);
        }
        return albumNamesLive;
    }

    @Override
    public final MutableLiveData<ArrayList<SourceInfo>> getAlbumPhotos(int position) {
        if (getVideoMap().getValue() == null || getAlbumNames().getValue() == null) {
            return new MutableLiveData<>();
        }
        MutableLiveData<ArrayList<SourceInfo>> albumVideosLive = new MutableLiveData<>();
        String albumName = getAlbumNames().getValue().get(position);
        albumVideosLive.setValue(getVideoMap().getValue().get(albumName));
        return albumVideosLive;
    }

    /**
     * Reads both download folders in the background; each folder's batch is posted to
     * downloadedLive as it finishes, so the returned live data fills in steps.
     */
    @Override
    public final MutableLiveData<ArrayList<SourceInfo>> getDownloadedMedia() {
        if (downloadedLive == null) {
            downloadedLive = new MutableLiveData<>();
        }
        ArrayList<SourceInfo> items = new ArrayList<>();
        File[] shutterStockFiles = MediaSourceViewModel.listFiles(App.getShutterstockDir(0));
        File[] pixabayFiles = MediaSourceViewModel.listFiles(App.getPixabayDir(0));
        shutterStockCount = shutterStockFiles != null ? shutterStockFiles.length : 0;
        pixabayCount = pixabayFiles != null ? pixabayFiles.length : 0;
        // AsyncTask.execute runs its tasks one after another, so the two batches never add to
        // items at the same time.
        if (shutterStockCount > 0) {
            AsyncTask.execute(new FileLoadTask(this, shutterStockFiles, 0, shutterStockCount, items, 0));
        }
        if (pixabayCount > 0) {
            AsyncTask.execute(new FileLoadTask(this, pixabayFiles, 0, pixabayCount, items, 1));
        }
        if (shutterStockCount + pixabayCount == 0) {
            downloadedLive.setValue(items);
        }
        return downloadedLive;
    }

    @Override
    public final int getTotalCount() {
        return shutterStockCount + pixabayCount;
    }

    @Override
    public final MutableLiveData<ArrayList<SourceInfo>> getAllPhotos() {
        if (allVideosLive == null) {
            allVideosLive = new MutableLiveData<>();
            allVideosLive.setValue(new ArrayList<>());
            itemCount = 0;
        }
        return allVideosLive;
    }

    @Override
    public final int getCachedCount() {
        return itemCount;
    }

    /**
     * Skips reloading when the size matches the last accepted list; an empty list is never
     * accepted.
     */
    @Override
    public final void setMediaList(List mediaList) {
        if (mediaList == null) {
            return;
        }
        getAllPhotos();
        if (itemCount == mediaList.size()) {
            return;
        }
        if (mediaList.size() > 0) {
            itemCount = mediaList.size();
            AsyncTask.execute(new MultiTaskRunnable(this, 9, mediaList, new ArrayList<SourceInfo>()));
        }
    }

    /** Drops the cached albums and lists, so the next request queries them again. */
    public final void clearData() {
        videoMapLive = null;
        albumNamesLive = null;
        allVideosLive = null;
        itemCount = 0;
    }

    public final MutableLiveData<HashMap<String, ArrayList<SourceInfo>>> getVideoMap() {
        if (videoMapLive == null) {
            videoMapLive = new MutableLiveData<>();
            String selectCondition = MediaStore.Files.FileColumns.MEDIA_TYPE + " = "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            HashMap<String, ArrayList<SourceInfo>> videoMap =
                    queryMediaStore(selectCondition, null, SourceCategoryFragment.SourceType.Video);
            RemoteConfigHolder.Companion.getInstance();
            // The Drive album is added only when the remote flag is exactly the string true.
            if (RemoteConfigHolder.getString2("support_google_drive").equals("true")) {
                SourceInfo driveItem = new SourceInfo();
                driveItem.title = "Google Drive";
                videoMap = addToAlbum(videoMap, driveItem.title, driveItem);
            }
            videoMapLive.setValue(videoMap);
        }
        return videoMapLive;
    }
}
