/*
 * Supplies photo data to the picker through lazily built LiveData caches. getPhotoMap queries
 * MediaStore once for non-GIF images and can add a Google Drive placeholder album; getAlbumNames
 * and getAlbumPhotos read from that map. getDownloadedMedia rescans four download folders on every
 * call but rebuilds a folder's items only when its file count changes, and getTotalCount sums
 * those counts. setMediaList hands new media to a background MultiTaskRunnable. clearData drops
 * the gallery caches so they are rebuilt on next access.
 */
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

public class PhotoViewModel extends MediaSourceViewModel {

    public MutableLiveData<ArrayList<SourceInfo>> allPhotosLive;

    /**
     * The size of the last media list accepted by setMediaList. It is set before the background
     * work finishes and goes back to 0 when the photo list is created or cleared.
     */
    public int cachedCount;

    public MutableLiveData<HashMap<String, ArrayList<SourceInfo>>> photoMapLive;
    public MutableLiveData<List<String>> albumNamesLive;

    @Override
    public final MutableLiveData<List<String>> getAlbumNames() {

        if (getPhotoMap().getValue() == null) {
            return new MutableLiveData<>();
        }
        // Names are computed once from the map keys and cached, so later changes to the map show
        // only after clearData resets this field.
        if (albumNamesLive == null) {
            albumNamesLive = new MutableLiveData<>();
            ArrayList<String> list = new ArrayList<>(getPhotoMap().getValue().keySet());
            sortAlbums(list);
            albumNamesLive.setValue(list);
        }
        return albumNamesLive;
    }

    /**
     * Each call wraps the album's list in a new LiveData. position indexes the sorted names, so it
     * must be within their size or List.get throws. getPhotoMap never adds ALBUM_DOWNLOADED, so
     * position 0 yields a null value.
     */
    @Override
    public final MutableLiveData<ArrayList<SourceInfo>> getAlbumPhotos(int position) {

        if (getPhotoMap().getValue() == null || getAlbumNames().getValue() == null) {
            return new MutableLiveData<>();
        }

        MutableLiveData<ArrayList<SourceInfo>> albumPhotosLive = new MutableLiveData<>();
        String albumName = getAlbumNames().getValue().get(position);
        ArrayList<SourceInfo> albumPhotos = getPhotoMap().getValue().get(albumName);
        albumPhotosLive.setValue(albumPhotos);
        return albumPhotosLive;
    }

    /**
     * Per-source caches for getDownloadedMedia, each paired with the file count it was built from.
     */
    public ArrayList<SourceInfo> gettyFiles;
    public ArrayList<SourceInfo> shutterStockFiles;
    public ArrayList<SourceInfo> unsplashFiles;
    public ArrayList<SourceInfo> pixabayFiles;
    public int gettyCount;
    public int shutterStockCount;
    public int unsplashCount;
    public int pixabayCount;

    /**
     * Returns a new LiveData on every call, holding Shutterstock, Unsplash, Getty and Pixabay
     * downloads in that order.
     */
    @Override
    public final MutableLiveData<ArrayList<SourceInfo>> getDownloadedMedia() {

        ArrayList<SourceInfo> mediaItems = new ArrayList<>();
        MutableLiveData<ArrayList<SourceInfo>> liveData = new MutableLiveData<>();

        // shutter stock
        File[] files1 = MediaSourceViewModel.listFiles(App.getShutterstockDir(1));
        ArrayList<SourceInfo> downloaded1;
        // Reuse is decided by file count alone, so a folder whose files are swapped one for one
        // keeps its old items.
        if (files1 != null) {
            // The count is set on every rebuild, so an emptied folder resets it to zero.
            if (shutterStockFiles == null || files1.length != shutterStockCount) {
                shutterStockFiles = new ArrayList<>();

                ArrayList<SourceInfo> shutterStockItems = new ArrayList<>();
                shutterStockCount = files1.length;
                if (files1.length > 0) {
                    // With isRemote true, these items are marked as photos and skip the thumbnail
                    // lookup.
                    shutterStockItems = toMediaItems(files1, true, 0, shutterStockCount, SourceInfo.SourceType.SHUTTER_STOCK);
                }
                shutterStockFiles.addAll(shutterStockItems);
            }
            downloaded1 = shutterStockFiles;
        } else {
            // A missing folder contributes nothing here but leaves its stored count unchanged.
            downloaded1 = new ArrayList();
        }
        mediaItems.addAll(downloaded1);

        // unsplash
        File[] files2 = MediaSourceViewModel.listFiles(App.getUnsplashDir(1));
        ArrayList<SourceInfo> downloaded2;
        if (files2 != null) {
            if (unsplashFiles == null || files2.length != unsplashCount) {
                unsplashFiles = new ArrayList<>();

                ArrayList<SourceInfo> unsplashItems = new ArrayList<>();
                unsplashCount = files2.length;
                if (files2.length > 0) {
                    unsplashItems = toMediaItems(files2, true, 0, files2.length, SourceInfo.SourceType.UNSPLASH);
                }
                unsplashFiles.addAll(unsplashItems);
            }
            downloaded2 = unsplashFiles;
        } else {
            downloaded2 = new ArrayList();
        }
        mediaItems.addAll(downloaded2);

        // getty
        File[] files3 = MediaSourceViewModel.listFiles(App.getGettyImagesDir(1));
        ArrayList<SourceInfo> downloaded3;
        if (files3 != null) {
            if (gettyFiles == null || files3.length != gettyCount) {
                gettyFiles = new ArrayList<>();

                ArrayList<SourceInfo> gettyItems = new ArrayList<>();
                gettyCount = files3.length;
                if (files3.length > 0) {
                    gettyItems = toMediaItems(files3, true, 0, files3.length, SourceInfo.SourceType.GETTY_IMAGES);
                }
                gettyFiles.addAll(gettyItems);
            }
            downloaded3 = gettyFiles;
        } else {
            downloaded3 = new ArrayList();
        }
        mediaItems.addAll(downloaded3);

        // pixabay
        File[] files4 = MediaSourceViewModel.listFiles(App.getPixabayDir(1));
        ArrayList<SourceInfo> downloaded4;
        if (files4 != null) {
            if (pixabayFiles == null || files4.length != pixabayCount) {
                pixabayFiles = new ArrayList<>();

                ArrayList<SourceInfo> pixelItems = new ArrayList<>();
                pixabayCount = files4.length;
                if (files4.length > 0) {
                    pixelItems = toMediaItems(files4, true, 0, files4.length, SourceInfo.SourceType.PIXABAY);
                }
                pixabayFiles.addAll(pixelItems);
            }
            downloaded4 = pixabayFiles;
        } else {
            downloaded4 = new ArrayList();
        }
        mediaItems.addAll(downloaded4);

        liveData.setValue(mediaItems);
        return liveData;
    }

    @Override
    public final int getTotalCount() {
        // The counts are file counts from the last scan and include files that toMediaItems
        // dropped, so the total can exceed the downloaded list's size. Each count is 0 until
        // getDownloadedMedia has scanned its folder.
        return (shutterStockCount + unsplashCount + gettyCount + pixabayCount);
    }

    @Override
    public final MutableLiveData<ArrayList<SourceInfo>> getAllPhotos() {

        // Created lazily with an empty list. cachedCount goes back to 0 so the next setMediaList
        // loads again.
        if (allPhotosLive == null) {
            allPhotosLive = new MutableLiveData<>();
            ArrayList<SourceInfo> photos = new ArrayList<>();
            allPhotosLive.setValue(photos);
            cachedCount = 0;
        }
        return allPhotosLive;
    }
    @Override
    public final int getCachedCount() {
        return cachedCount;
    }
    @Override
    public final void setMediaList(List mediaList) {

        if (mediaList == null) {
            return;
        }
        if (allPhotosLive == null) {
            allPhotosLive = new MutableLiveData<>();
            ArrayList<SourceInfo> photos = new ArrayList<>();
            allPhotosLive.setValue(photos);
        }
        // An unchanged size is treated as the same list: with 40 cached, a list of 40 returns at
        // once, while 42 sets cachedCount to 42 and starts a task. An empty list with a nonzero
        // cache passes this check but starts nothing.
        if (cachedCount == mediaList.size()) {
            return;
        }

        // load media items
        ArrayList<SourceInfo> mediaItems = new ArrayList<>();
        if (mediaList.size() > 0) {

            cachedCount = mediaList.size();

            final int task = 8;
            // mediaItems starts empty and is handed to the background runnable along with the
            // source list; this method publishes nothing itself.
            MultiTaskRunnable runnable = new MultiTaskRunnable(this, task, mediaList, mediaItems);
            AsyncTask.execute(runnable);
        }
    }

    /** Drops the cached albums and lists, so the next request queries them again. */
    public final void clearData() {
        // Download caches and their counts are not touched, so getDownloadedMedia still reuses
        // them.
        photoMapLive = null;
        albumNamesLive = null;
        allPhotosLive = null;
        cachedCount = 0;
    }

    public final MutableLiveData<HashMap<String, ArrayList<SourceInfo>>> getPhotoMap() {

        if (photoMapLive == null) {
            photoMapLive = new MutableLiveData<>();

            // Selects images whose MIME type differs from the bound argument, which excludes GIFs.
            String selectCondition = MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    + " AND " + MediaStore.Files.FileColumns.MIME_TYPE + " !=? ";
            String[] selectArgs = {"image/gif" };
            HashMap<String, ArrayList<SourceInfo>> photoMap = queryMediaStore(selectCondition, selectArgs, SourceCategoryFragment.SourceType.Photo);

            RemoteConfigHolder.Companion.getInstance();
            // The Drive album is added only when the remote config value is exactly the string
            // true. Its placeholder item carries only a title.
            boolean isSupportedGoogleDrive = RemoteConfigHolder.getString2("support_google_drive").equals("true");
            System.out.println("[RemoteConfig][PhotoViewModel] getAllPhotoData / isSupportedGoogleDrive = " + isSupportedGoogleDrive);
            if (isSupportedGoogleDrive) {
                SourceInfo driveItem = new SourceInfo();
                driveItem.title = "Google Drive";
                photoMap = addToAlbum(photoMap, driveItem.title, driveItem);
            }
            photoMapLive.setValue(photoMap);
        }
        return photoMapLive;
    }
}
