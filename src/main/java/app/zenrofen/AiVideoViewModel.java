/*
 * Supplies video albums to a media picker. loadVideoSource queries MediaStore once for media_type
 * 3 rows, the video type, and caches the resulting map. getAlbumNames sorts the map's keys once,
 * and getAlbumPhotos filters a chosen album to items under the image_to_video folder in the public
 * Movies directory. Unlike the image model, this query has no mime filter. The downloaded-media,
 * all-photos and count methods return null or 0, and setMediaList does nothing.
 */
package app.zenrofen;

import android.os.Environment;

import androidx.lifecycle.MutableLiveData;

import app.background.SourceInfo;
import app.feature.RemoteConfigHolder;

import com.torletro.videoaddesigner.ui.ClipSelection.SourceCategoryFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import util.SharedHelpers;

public class AiVideoViewModel extends MediaSourceViewModel {
    public static final int defaultIndex;
    public MutableLiveData folderListData;
    public MutableLiveData videoSourceData;

    static {
        defaultIndex = 0;
    }

    @Override // app.zenrofen.MediaSourceViewModel
    public final MutableLiveData getAlbumNames() {
        // Same caching as the image model: names are sorted once, and albums that reach the map
        // later are not listed.
        if (loadVideoSource().getValue() == null) {
            return new MutableLiveData();
        }
        if (folderListData == null) {
            folderListData = new MutableLiveData();
            ArrayList albumNames = new ArrayList(((HashMap) loadVideoSource().getValue()).keySet());
            sortAlbums(albumNames);
            folderListData.setValue(albumNames);
        }
        return folderListData;
    }

    @Override // app.zenrofen.MediaSourceViewModel
    public final MutableLiveData getAlbumPhotos(int index) {
        // An out-of-range index throws from ArrayList.get. When the album is missing, is empty or
        // has no item under the folder, the returned LiveData keeps a null value. Matching is
        // ItemMatchPredicate id 1, which drops null paths and paths without the folder prefix.
        if (loadVideoSource().getValue() == null || getAlbumNames().getValue() == null) {
            return new MutableLiveData();
        }
        MutableLiveData albumData = new MutableLiveData();
        albumData.setValue((ArrayList) ((HashMap) loadVideoSource().getValue()).get((String) ((ArrayList) getAlbumNames().getValue()).get(index)));
        MutableLiveData result = new MutableLiveData();
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        StringBuilder builder = new StringBuilder().append(externalStoragePublicDirectory.getPath());
        String separator = File.separator;
        String appFolder = SharedHelpers.appendAllToString(builder, separator, "examplevendor", separator, "ExampleApp");
        File file = new File(appFolder);
        String absolutePath = new File(file, "image_to_video").getAbsolutePath();
        if (albumData.getValue() != null) {
            ArrayList albumItems = (ArrayList) albumData.getValue();
            Objects.requireNonNull(albumItems);
            if (!albumItems.isEmpty()) {
                List collect = (List) ((ArrayList) albumData.getValue()).stream().filter(new ItemMatchPredicate(absolutePath, 1)).collect(Collectors.toList());
                if (!collect.isEmpty()) {
                    ArrayList matches = new ArrayList(collect.size());
                    matches.addAll(collect);
                    result.setValue(matches);
                }
            }
        }
        return result;
    }

    @Override // app.zenrofen.MediaSourceViewModel
    public final MutableLiveData getDownloadedMedia() {
        // This returns null rather than an empty LiveData, so callers must check before observing;
        // getAllPhotos below does the same.
        return null;
    }

    @Override // app.zenrofen.MediaSourceViewModel
    public final int getTotalCount() {
        return 0;
    }

    @Override // app.zenrofen.MediaSourceViewModel
    public final MutableLiveData getAllPhotos() {
        return null;
    }

    @Override // app.zenrofen.MediaSourceViewModel
    public final int getCachedCount() {
        return 0;
    }

    @Override // app.zenrofen.MediaSourceViewModel
    public final void setMediaList(List list) {
    }

    public final MutableLiveData loadVideoSource() {
        // Built once, and it must run on the main thread because of setValue. The Google Drive
        // album is added only when the remote config value support_google_drive is exactly "true".
        if (videoSourceData == null) {
            MutableLiveData mutableLiveData = new MutableLiveData();
            this.videoSourceData = mutableLiveData;
            HashMap queryMediaStore = MediaSourceViewModel.queryMediaStore("media_type = 3", null, SourceCategoryFragment.SourceType.AiVideo);
            RemoteConfigHolder.Companion.getInstance();
            boolean equals = RemoteConfigHolder.getString2("support_google_drive").equals("true");
            System.out.println("[RemoteConfig][AIVideoViewModel] getAllVideoData / isSupportedGoogleDrive = " + equals);
            if (equals) {
                SourceInfo sourceInfo = new SourceInfo();
                sourceInfo.title = "Google Drive";
                queryMediaStore = MediaSourceViewModel.addToAlbum(queryMediaStore, "Google Drive", sourceInfo);
            }
            mutableLiveData.setValue(queryMediaStore);
        }
        return videoSourceData;
    }
}
