/*
 * Supplies image lists to a media picker as LiveData, each built lazily on first request and then
 * cached in a field. loadPhotoSource queries MediaStore once into a map from album name to items.
 * getAlbumNames sorts that map's keys, and getAlbumPhotos picks an album by index and keeps only
 * items under the Text to Image folder in the public Pictures directory. getDownloadedMedia joins
 * four download folders through count-keyed caches that getTotalCount sums. setMediaList hands a
 * changed list to a background runnable. Because setValue is used, callers must be on the main
 * thread.
 */
package app.zenrofen;

import android.os.AsyncTask;
import android.os.Environment;

import androidx.lifecycle.MutableLiveData;

import app.background.SourceInfo;
import app.feature.RemoteConfigHolder;
import app.log.LogHelper;
import app.pip.trim.MultiTaskRunnable;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.ui.ClipSelection.SourceCategoryFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import util.SharedHelpers;

public class AiImageViewModel extends MediaSourceViewModel {
    public static final int defaultIndex;
    public MutableLiveData aiImageData;
    /**
     * Size of the last non-empty list accepted by setMediaList, and the value getCachedCount
     * reports. It is reset to 0 only when getAllPhotos first creates aiImageData.
     */
    public int aiImageCount;
    public MutableLiveData folderListData;
    public MutableLiveData photoSourceData;
    public ArrayList shutterstockFiles;
    /**
     * Each count belongs to the list field above it and holds the folder entry count seen at that
     * list's last rebuild.
     */
    public int shutterstockCount;
    public ArrayList unsplashFiles;
    public int unsplashCount;
    public ArrayList gettyFiles;
    public int gettyCount;
    public ArrayList pixabayFiles;
    public int pixabayCount;

    static {
        defaultIndex = 0;
    }

    @Override // app.zenrofen.MediaSourceViewModel
    public final MutableLiveData getAlbumNames() {
        // Without a source map, a new, uncached LiveData is returned. Otherwise the names are
        // sorted once, so albums that appear in the map later are never listed. getAlbumPhotos
        // indexes into this order.
        if (loadPhotoSource().getValue() == null) {
            return new MutableLiveData();
        }
        if (folderListData == null) {
            folderListData = new MutableLiveData();
            ArrayList albumNames = new ArrayList(((HashMap) loadPhotoSource().getValue()).keySet());
            sortAlbums(albumNames);
            folderListData.setValue(albumNames);
        }
        return folderListData;
    }

    @Override // app.zenrofen.MediaSourceViewModel
    public final MutableLiveData getAlbumPhotos(int index) {
        if (loadPhotoSource().getValue() == null || getAlbumNames().getValue() == null) {
            return new MutableLiveData();
        }
        MutableLiveData albumData = new MutableLiveData();
        albumData.setValue((ArrayList) ((HashMap) loadPhotoSource().getValue()).get((String) ((ArrayList) getAlbumNames().getValue()).get(index)));
        MutableLiveData result = new MutableLiveData();
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        StringBuilder builder = new StringBuilder().append(externalStoragePublicDirectory.getPath());
        String separator = File.separator;
        String appFolder = SharedHelpers.appendAllToString(builder, separator, "examplevendor", separator, "ExampleApp");
        File file = new File(appFolder);
        String absolutePath = new File(file, "Text to Image").getAbsolutePath();
        if (albumData.getValue() == null) {
            return result;
        }
        ArrayList albumItems = (ArrayList) albumData.getValue();
        Objects.requireNonNull(albumItems);
        if (albumItems.isEmpty()) {
            return result;
        }
        List collect = (List) ((ArrayList) albumData.getValue()).stream().filter(new ItemMatchPredicate(absolutePath, 0)).collect(Collectors.toList());
        if (!collect.isEmpty()) {
            ArrayList matches = new ArrayList(collect.size());
            matches.addAll(collect);
            result.setValue(matches);
        }
        return result;
    }

    @Override // app.zenrofen.MediaSourceViewModel
    public final MutableLiveData getDownloadedMedia() {
        // Each call returns a fresh LiveData holding a new list, built in the fixed order of the
        // four sources below, so earlier results are not updated.
        ArrayList allItems = new ArrayList();
        MutableLiveData mutableLiveData = new MutableLiveData();
        File[] shutterstockEntries = MediaSourceViewModel.listFiles(App.getShutterstockDir(1));
        ArrayList shutterstockItems;
        // A null listing, such as for a missing folder, adds nothing to this call but leaves the
        // cached list and count untouched, so getTotalCount still includes the old files.
        if (shutterstockEntries == null) {
            shutterstockItems = new ArrayList();
        } else {
            // Rebuilds only when the entry count changes. A different file set with the same count
            // keeps the stale list. The count is updated on every rebuild, so an emptied folder
            // resets it to zero.
            if (this.shutterstockFiles == null || shutterstockEntries.length != this.shutterstockCount) {
                this.shutterstockFiles = new ArrayList();
                this.shutterstockCount = shutterstockEntries.length;
                ArrayList emptyItems = new ArrayList();
                ArrayList mediaItems = shutterstockEntries.length > 0
                        ? MediaSourceViewModel.toMediaItems(shutterstockEntries, true, 0, this.shutterstockCount, SourceInfo.SourceType.SHUTTER_STOCK)
                        : emptyItems;
                this.shutterstockFiles.addAll(mediaItems);
            }
            shutterstockItems = this.shutterstockFiles;
        }
        allItems.addAll(shutterstockItems);
        // The remaining three sources follow the same cache rule with their own fields.
        File[] unsplashEntries = MediaSourceViewModel.listFiles(App.getUnsplashDir(1));
        ArrayList unsplashItems;
        if (unsplashEntries == null) {
            unsplashItems = new ArrayList();
        } else {
            if (this.unsplashFiles == null || unsplashEntries.length != this.unsplashCount) {
                this.unsplashFiles = new ArrayList();
                this.unsplashCount = unsplashEntries.length;
                ArrayList emptyItems = new ArrayList();
                ArrayList mediaItems2 = unsplashEntries.length > 0
                        ? MediaSourceViewModel.toMediaItems(unsplashEntries, true, 0, this.unsplashCount, SourceInfo.SourceType.UNSPLASH)
                        : emptyItems;
                this.unsplashFiles.addAll(mediaItems2);
            }
            unsplashItems = this.unsplashFiles;
        }
        allItems.addAll(unsplashItems);
        File[] gettyEntries = MediaSourceViewModel.listFiles(App.getGettyImagesDir(1));
        ArrayList gettyItems;
        if (gettyEntries == null) {
            gettyItems = new ArrayList();
        } else {
            if (this.gettyFiles == null || gettyEntries.length != this.gettyCount) {
                this.gettyFiles = new ArrayList();
                this.gettyCount = gettyEntries.length;
                ArrayList emptyItems = new ArrayList();
                ArrayList mediaItems3 = gettyEntries.length > 0
                        ? MediaSourceViewModel.toMediaItems(gettyEntries, true, 0, this.gettyCount, SourceInfo.SourceType.GETTY_IMAGES)
                        : emptyItems;
                this.gettyFiles.addAll(mediaItems3);
            }
            gettyItems = this.gettyFiles;
        }
        allItems.addAll(gettyItems);
        File[] pixabayEntries = MediaSourceViewModel.listFiles(App.getPixabayDir(1));
        ArrayList pixabayItems;
        if (pixabayEntries == null) {
            pixabayItems = new ArrayList();
        } else {
            if (this.pixabayFiles == null || pixabayEntries.length != this.pixabayCount) {
                this.pixabayFiles = new ArrayList();
                this.pixabayCount = pixabayEntries.length;
                ArrayList emptyItems = new ArrayList();
                ArrayList mediaItems4 = pixabayEntries.length > 0
                        ? MediaSourceViewModel.toMediaItems(pixabayEntries, true, 0, this.pixabayCount, SourceInfo.SourceType.PIXABAY)
                        : emptyItems;
                this.pixabayFiles.addAll(mediaItems4);
            }
            pixabayItems = this.pixabayFiles;
        }
        allItems.addAll(pixabayItems);
        mutableLiveData.setValue(allItems);
        return mutableLiveData;
    }

    @Override // app.zenrofen.MediaSourceViewModel
    public final int getTotalCount() {
        // This sums only the cached per-source counts, and they change only when a folder's entry
        // count changes. For example, 3 Shutterstock + 2 Pixabay files give 5.
        return shutterstockCount + unsplashCount + gettyCount + pixabayCount;
    }

    @Override // app.zenrofen.MediaSourceViewModel
    public final MutableLiveData getAllPhotos() {
        // The LiveData is created once with an empty list and the count reset to 0. Later calls
        // return the same instance, so its observers see whatever is later set on it.
        if (aiImageData == null) {
            MutableLiveData mutableLiveData = new MutableLiveData();
            this.aiImageData = mutableLiveData;
            mutableLiveData.setValue(new ArrayList());
            this.aiImageCount = 0;
        }
        return aiImageData;
    }

    @Override // app.zenrofen.MediaSourceViewModel
    public final int getCachedCount() {
        return aiImageCount;
    }

    @Override // app.zenrofen.MediaSourceViewModel
    public final void setMediaList(List list) {
        // Work starts only when the size differs from aiImageCount. A new list of equal size, even
        // with other items, is skipped. An empty list never lowers the count: after a list of 5,
        // passing 0 items leaves 5 and starts nothing. A change from 0 to 4 stores 4 and runs
        // MultiTaskRunnable id 7 on AsyncTask's serial executor.
        if (list == null) {
            return;
        }
        if (aiImageData == null) {
            MutableLiveData mutableLiveData = new MutableLiveData();
            this.aiImageData = mutableLiveData;
            mutableLiveData.setValue(new ArrayList());
        }
        if (this.aiImageCount != list.size()) {
            ArrayList results = new ArrayList();
            if (list.size() > 0) {
                this.aiImageCount = list.size();
                AsyncTask.execute(new MultiTaskRunnable(this, 7, list, results));
            }
        }
    }

    public final MutableLiveData loadPhotoSource() {
        // The map is built once, on the calling thread. It holds MediaStore rows with media_type
        // 1, the image type, excluding image/gif. When the remote config value
        // support_google_drive is exactly "true", an album titled Google Drive is added through
        // addToAlbum. requireNonNull throws if the query produced no map, after the cache field is
        // already set.
        if (photoSourceData == null) {
            MutableLiveData mutableLiveData = new MutableLiveData();
            this.photoSourceData = mutableLiveData;
            File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            StringBuilder builder = new StringBuilder().append(externalStoragePublicDirectory.getPath());
            String separator = File.separator;
            String appFolder = SharedHelpers.appendAllToString(builder, separator, "examplevendor", separator, "ExampleApp");
            File file = new File(appFolder);
            String absolutePath = new File(file, "Text to Image").getAbsolutePath();
            HashMap queryMediaStore = MediaSourceViewModel.queryMediaStore("media_type = 1 AND mime_type !=? ", new String[]{"image/gif"}, SourceCategoryFragment.SourceType.Photo);
            RemoteConfigHolder.Companion.getInstance();
            boolean equals = RemoteConfigHolder.getString2("support_google_drive").equals("true");
            System.out.println("[RemoteConfig][AIImageViewModel] getAllVideoData / isSupportedGoogleDrive = " + equals);
            if (equals) {
                SourceInfo sourceInfo = new SourceInfo();
                sourceInfo.title = "Google Drive";
                queryMediaStore = MediaSourceViewModel.addToAlbum(queryMediaStore, "Google Drive", sourceInfo);
            }
            mutableLiveData.setValue(queryMediaStore);
            HashMap photoSources = (HashMap) photoSourceData.getValue();
            Objects.requireNonNull(photoSources);
            LogHelper.info("b", "[TTI][AIImageViewModel] getAllPhotoData / photoSourceData.size = " + photoSources.size() + " / aiImagesFolderPath = " + absolutePath);
        }
        return photoSourceData;
    }
}
