/*
 * The base class for media-picking view models. It declares the album, list and count accessors
 * that subclasses implement and provides the static helpers they share. The helpers turn
 * MediaStore rows, local download folders and Google Drive listings into SourceInfo items and
 * group them into albums keyed by name. queryMediaStore feeds addToAlbum, listFiles feeds
 * toMediaItems, and sortAlbums orders the album keys for display. Loading the class also touches
 * the Google Drive folder through the static initializer.
 */
package app.zenrofen;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.ui.ClipSelection.SourceCategoryFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.background.FontMappingItem;
import app.background.SourceInfo;
import storage.ThumbnailPaths;

public abstract class MediaSourceViewModel extends ViewModel {

    // items
    public abstract MutableLiveData<ArrayList<SourceInfo>> getAllPhotos();
    /**
     * PhotoViewModel's implementation skips a list whose size matches the one it last cached.
     */
    public abstract void setMediaList(List mediaList);
    public abstract MutableLiveData<List<String>> getAlbumNames();
    public abstract MutableLiveData<ArrayList<SourceInfo>> getAlbumPhotos(int position);
    public abstract MutableLiveData<ArrayList<SourceInfo>> getDownloadedMedia();
    public abstract int getCachedCount();
    public abstract int getTotalCount();

    // Google Drive item
    public static final String ALBUM_GOOGLE_DRIVE = "Google Drive";

    static {
        // getExternalFilesDir creates the Google Drive folder when missing
        Objects.toString(App.instance.getApplicationContext().getExternalFilesDir(ALBUM_GOOGLE_DRIVE));
    }

    /**
     * Runs one MediaStore query over the external Files collection with the caller's selection,
     * newest modification first, and groups the rows into albums. Each row goes into ALBUM_ALL and
     * also into the album named by its bucket. A query that throws is logged and yields an empty
     * map, as does a null cursor.
     */
    public static HashMap<String, ArrayList<SourceInfo>> queryMediaStore(
            final String selectCondition,
            final String[] selectArgs,
            SourceCategoryFragment.SourceType realSourceType) {

        HashMap<String, ArrayList<SourceInfo>> photoMap = new HashMap<>();

        Uri allPhotosUri = MediaStore.Files.getContentUri("external");

        String[] columns = new String[]{
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DURATION,
                MediaStore.Files.FileColumns.WIDTH,
                MediaStore.Files.FileColumns.HEIGHT };
        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";

        ContentResolver resolver = App.instance.getApplicationContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(allPhotosUri, columns, selectCondition, selectArgs, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {

            int albumIndex = cursor.getColumnIndex(columns[0]);
            int idIndex = cursor.getColumnIndex(columns[1]);
            int nameIndex = cursor.getColumnIndex(columns[2]);
            int durationIndex = cursor.getColumnIndex(columns[3]);
            int widthIndex = cursor.getColumnIndex(columns[4]);
            int heightIndex = cursor.getColumnIndex(columns[5]);

            while (cursor.moveToNext()) {
                String name = cursor.getString(albumIndex);
                long id = cursor.getLong(idIndex);
                // The item URI is the Files collection URI with the row id appended, so it
                // addresses this exact row.
                Uri imageUri = ContentUris.withAppendedId(allPhotosUri, id);
                String path = cursor.getString(nameIndex);

                long duration = cursor.getLong(durationIndex);
                int width = cursor.getInt(widthIndex);
                int height = cursor.getInt(heightIndex);

                SourceInfo photo = new SourceInfo();
                photo.title = name;
                photo.setUri(imageUri);
                photo.path = path;
                photo.setDurationSeconds(duration);
                photo.width = width;
                photo.height = height;
                // Only the Photo source type sets isPhoto; other types leave it unchanged.
                if (realSourceType == SourceCategoryFragment.SourceType.Photo) {
                    photo.isPhoto = true;
                }

                photoMap = addToAlbum(photoMap, ALBUM_ALL, photo);
                // Rows with no bucket name end up only in ALBUM_ALL, because addToAlbum ignores a
                // null album name.
                photoMap = addToAlbum(photoMap, name, photo);
            }

            cursor.close();
        }

        return photoMap;
    }

    /**
     * Orders album names by their first character only, with null or empty names placed first.
     * Names that share a first letter compare equal, so Camera and Cats keep their existing
     * relative order under the stable List.sort.
     */
    public static class AlbumNameComparator implements Comparator<String> {
        @Override
        public final int compare(String a, String b) {
            if (a == null || a.isEmpty()) {
                return -1;
            } else if (b == null || b.isEmpty()) {
                return 1;
            } else {
                return a.substring(0, 1).compareTo(b.substring(0, 1));
            }
        }
    }


    public static final String ALBUM_ALL = "com.torletro.vad.ALBUM_ALL";
    public static final String ALBUM_DOWNLOADED = "com.torletro.vad.ALBUM_DOWNLOADED";

    /**
     * Sorts the given list in place and returns it: ALBUM_DOWNLOADED at index 0, ALBUM_ALL at 1,
     * then the rest in sorted order. ALBUM_ALL is removed first so sorting cannot move it and it
     * is not listed twice. ALBUM_DOWNLOADED is inserted without a check, so it must not already be
     * in the list.
     */
    public final ArrayList<String> sortAlbums(ArrayList<String> albumNames) {

        albumNames.remove(ALBUM_ALL);
        albumNames.sort(new AlbumNameComparator());
        albumNames.add(0, ALBUM_ALL);
        albumNames.add(0, ALBUM_DOWNLOADED);
        return albumNames;
    }

    /**
     * Converts files from startIndex up to endIndex, exclusive, into SourceInfo items. endIndex is
     * clamped to the array length, while startIndex is used as given. isRemote is stored as
     * isPhoto, and a thumbnail is looked up only when isRemote is false. Items that loadMetadata
     * marks as isWrong are dropped, so the result can be shorter than the range. With 12 files,
     * start 10 and end 15, the range becomes 10..12 and yields at most two items.
     */
    public static ArrayList<SourceInfo> toMediaItems(File[] files, boolean isRemote, int startIndex, int endIndex, SourceInfo.SourceType source) {

        ArrayList<SourceInfo> mediaItems = new ArrayList<>();

        if (endIndex > files.length) {
            endIndex = files.length;
        }

        for (int index = startIndex; index < endIndex; index++) {

            File file = files[index];
            SourceInfo mediaItem = new SourceInfo();
            mediaItem.setUri(Uri.fromFile(file));
            mediaItem.path = file.getAbsolutePath();
            mediaItem.isPhoto = isRemote;
            mediaItem.sourceType = source;
            mediaItem.createdDate = new Date(file.lastModified());
            mediaItem.loadMetadata();
            if (!isRemote) {
                mediaItem.thumbnail = ThumbnailPaths.findThumbnail(file.getAbsolutePath(), source);
            }
            if (!mediaItem.isWrong) {
                mediaItems.add(mediaItem);
            }
        }
        return mediaItems;
    }

    /**
     * Returns the plain files in dir, or null whenever File.listFiles returns null, such as for a
     * missing folder or a path that is not a directory; callers must handle null. Entry order is
     * whatever listFiles gives, which is not guaranteed.
     */
    public static File[] listFiles(String dir) {

        File[] files = new File(dir).listFiles();

        // remove directories
        if (files!= null) {
            List<File> fileList = new ArrayList<>(Arrays.asList(files));
            Iterator<File> iterator = fileList.iterator();
            while (iterator.hasNext()) {
                File file = iterator.next();
                if (file.isDirectory()) {
                    iterator.remove();
                }
            }
            files = fileList.toArray(new File[0]);
        }

        return files;
    }

    /**
     * Appends mediaItem to the named album, creating the list on first use, and returns the same
     * map it was given. A null album name adds nothing, and a key mapped to a null list also drops
     * the item.
     */
    public static HashMap<String, ArrayList<SourceInfo>> addToAlbum(
            HashMap<String, ArrayList<SourceInfo>> photoMap,
            String albumName,
            SourceInfo mediaItem) {

        if (albumName != null) {
            if (!photoMap.containsKey(albumName)) {
                ArrayList<SourceInfo> photos = new ArrayList<>();
                photos.add(mediaItem);
                photoMap.put(albumName, photos);
            } else {
                ArrayList<SourceInfo> albumPhotos = photoMap.get(albumName);
                if (albumPhotos == null) {
                    return photoMap;
                }
                albumPhotos.add(mediaItem);
            }
        }
        return photoMap;
    }

    /**
     * Converts the first startIndex Drive files, clamped to the list size, into FontMappingItem
     * entries; with 30 files and startIndex 50, all 30 are converted. Each entry keeps the Drive
     * id in displayName, the MIME prefix in filePath, and a local path under the Drive folder for
     * its kind.
     */
    public static ArrayList<SourceInfo> driveFilesToItems(int startIndex, List<com.google.api.services.drive.model.File> files, boolean isPhoto) {

        ArrayList<SourceInfo> photos = new ArrayList<>();

        if (startIndex > files.size()) {
            startIndex = files.size();
        }
        for (int index = 0; index < startIndex; index++) {

            com.google.api.services.drive.model.File file = files.get(index);

            FontMappingItem photo = new FontMappingItem();
            photo.title = file.getName();
            if (file.getThumbnailLink() != null) {
                photo.setUri(Uri.parse(file.getThumbnailLink()));
            }
            photo.displayName = file.getId();
            photo.enabled = false;

            if (isPhoto) {
                photo.filePath = "image/";
                photo.path = App.getGoogleDriveDir(1) + file.getName();
            } else {
                photo.filePath = "video/";
                photo.path = App.getGoogleDriveDir(0) + file.getName();
            }

            // enabled records whether a local copy already exists at that path. The EXIF
            // orientation below is read only in that case.
            photo.enabled = new File(photo.path).exists();

            photo.isPhoto = isPhoto;
            photo.isGoogleDriveData = true;
            if (isPhoto) {
                // Photos without image metadata get no size, MIME type or orientation. Orientation
                // starts at 0 and stays there for EXIF values other than the four handled, or when
                // reading the file fails.
                if (file.getImageMediaMetadata() != null) {
                    photo.width = file.getImageMediaMetadata().getWidth();
                    photo.height = file.getImageMediaMetadata().getHeight();
                    photo.mimeType = file.getMimeType();
                    photo.orientation = 0;

                    if (photo.enabled) {
                        try {
                            ExifInterface exifReader = new ExifInterface(photo.path);
                            int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_NORMAL:
                                    photo.orientation = 0;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    photo.orientation = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    photo.orientation = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    photo.orientation = 270;
                                    break;
                                default:
                                    break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Video size and duration need metadata, but the MIME type is set either way.
                if (file.getVideoMediaMetadata() != null) {
                    photo.setDurationSeconds(file.getVideoMediaMetadata().getDurationMillis());
                    photo.width = file.getVideoMediaMetadata().getWidth();
                    photo.height = file.getVideoMediaMetadata().getHeight();
                }
                photo.mimeType = file.getMimeType();
                file.getWebViewLink();
            }

            if (!photo.isWrong) {
                photos.add(photo);
            }
        }

        return photos;
    }
}
