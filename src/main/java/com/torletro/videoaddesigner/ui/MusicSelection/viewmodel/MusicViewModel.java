/*
 * Collects the audio choices shown for music selection from three sources: device audio from
 * MediaStore grouped by album, stock music files found under a local directory, and Google Drive
 * files. Device audio is queried once and cached, and album names are sorted with two fixed
 * pseudo-album names appended. getData looks up a position in that list. Stock data is rescanned
 * when the folder count changes. Drive entries are built on a background thread and posted back on
 * the main thread.
 */
package com.torletro.videoaddesigner.ui.MusicSelection.viewmodel;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.stock.StockItem;
import com.torletro.videoaddesigner.App;
import app.editing.commands.ZennoTorController;
import app.zenrofen.MediaSourceViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MusicViewModel extends ViewModel {

    public static class AudioData {
        public Uri uri;
        public Uri artUri;
        public String title;
        public String artist;
        public String path;
        public String driveId;
        public String album;
        public String previewUrl;
        public long duration = 0;
        public boolean playing = false;
        public boolean sectionTitle = false;
        public StockItem stockData;

        /**
         * Milliseconds are truncated to whole seconds and shown as minutes and seconds. For
         * example, 185999 ms becomes 185 s and shows as "03:05". Minutes above 99 simply widen the
         * field.
         */
        public String getDurationString() {
            long newDuration = duration / 1000;
            return String.format(Locale.ENGLISH, "%02d:%02d", newDuration / 60, newDuration % 60);
        }
    }

    private MutableLiveData<HashMap<String, ArrayList<AudioData>>> musicSourceData;
    private MutableLiveData<ArrayList<String>> musicAlbumName;
    private MutableLiveData<ArrayList<AudioData>> stockMusicData;
    private int stockMusicCount;
    private MutableLiveData<ArrayList<AudioData>> googleDriveMusicData;
    private int googleDriveMusicCount;

    /**
     * The map passed in is mutated and returned. A null album or null data is ignored.
     */
    private HashMap<String, ArrayList<AudioData>> addAudioData(HashMap<String, ArrayList<AudioData>> dataHashMap, String albumName, AudioData data) {
        if (albumName == null || data == null) {
            return dataHashMap;
        }

        if (!dataHashMap.containsKey(albumName)) {
            ArrayList<AudioData> dataArray = new ArrayList<>();
            dataArray.add(data);
            dataHashMap.put(albumName, dataArray);
        } else {
            ArrayList<AudioData> dataArray = dataHashMap.get(albumName);
            if (dataArray == null) {
                return dataHashMap;
            }

            dataArray.add(data);
        }

        return dataHashMap;
    }

    private HashMap<String, ArrayList<AudioData>> cursorData() {
        HashMap<String, ArrayList<AudioData>> musicData = new HashMap<>();
        Uri uri_albumart = Uri.parse("content://media/external/audio/albumart");
        Uri uri_music = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION,
        };

        try {
            // Sorting by DATE_MODIFIED descending means each album's list holds the most recently
            // modified tracks first.
            Cursor cursor = App.getContext().getContentResolver().query(uri_music, projection, null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                int id_column = cursor.getColumnIndex(projection[0]);
                int title_column = cursor.getColumnIndex(projection[1]);
                int artist_column = cursor.getColumnIndex(projection[2]);
                int album_id_column = cursor.getColumnIndex(projection[3]);
                int albume_column = cursor.getColumnIndex(projection[4]);
                int duration_column = cursor.getColumnIndex(projection[5]);

                while (cursor.moveToNext()) {
                    MusicViewModel.AudioData audioData = new MusicViewModel.AudioData();
                    long id = cursor.getLong(id_column);
                    String title = cursor.getString(title_column);
                    String artist = cursor.getString(artist_column);
                    long duration = cursor.getLong(duration_column);

                    audioData.title = title;
                    audioData.artist = artist;
                    audioData.duration = duration;
                    audioData.uri = ContentUris.withAppendedId(uri_music, id);

                    int album_id = cursor.getInt(album_id_column);
                    String album = cursor.getString(albume_column);
                    // Album art is addressed by the album id under the albumart content path, not
                    // by the track id.
                    Uri art_uri = ContentUris.withAppendedId(uri_albumart, album_id);
                    audioData.artUri = art_uri;

                    musicData = addAudioData(musicData, album, audioData);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return musicData;
    }

    /**
     * The MediaStore query runs synchronously on the first call only; later calls return the
     * cached map.
     */
    private MutableLiveData<HashMap<String, ArrayList<AudioData>>> getAllMusicData() {
        if (musicSourceData == null) {
            musicSourceData = new MutableLiveData<>();
            HashMap<String, ArrayList<AudioData>> data = cursorData();
            musicSourceData.setValue(data);
        }
        return musicSourceData;
    }

    /**
     * The list is sorted in place, and then the two fixed names are appended after all real
     * albums. For example, [B, A] becomes [A, B, com.torletro.vad.ALBUM_DOWNLOADED, Google Drive],
     * subject to the comparator's order.
     */
    public ArrayList<String> sortAlbum(ArrayList<String> albumNames) {
        albumNames.sort(new MediaSourceViewModel.AlbumNameComparator());
        albumNames.add("com.torletro.vad.ALBUM_DOWNLOADED");
        albumNames.add("Google Drive");
        return albumNames;
    }


    private ArrayList<AudioData> getStockAudioData(File[] folders) {
        ArrayList<AudioData> data = new ArrayList<>();
        for (File file : folders) {
            File[] fileList = getStockFiles(file.getAbsolutePath());
            // listFiles returns null for a path that is not a readable directory, which is skipped.
            if (fileList == null) continue;
            for (File stock : fileList) {
                // Each file inside each stock folder becomes one entry, in listFiles order, which
                // is unspecified.
                AudioData musics = ZennoTorController.retrieveMusicData((stock.getAbsolutePath()));
                data.add(musics);
            }
        }
        return data;
    }

    /**
     * listFiles returns null if the path is not a directory or cannot be read.
     */
    File[] getStockFiles(String path) {
        File audioList = new File(path);
        return audioList.listFiles();
    }

    public MutableLiveData<ArrayList<String>> getAlbumName() {

        // Calling getAllMusicData here triggers the one-time MediaStore load if it has not
        // happened yet.
        if (getAllMusicData().getValue() == null) {
            return new MutableLiveData<>();
        }
        if (musicAlbumName == null) {
            musicAlbumName = new MutableLiveData<>();
            ArrayList<String> data = new ArrayList<>(getAllMusicData().getValue().keySet());
            data = sortAlbum(data);
            musicAlbumName.setValue(data);
        }

        return musicAlbumName;
    }

    public MutableLiveData<ArrayList<AudioData>> getStockData() {
        File[] folders = getStockFiles(App.getShutterstockDir(2));

        if(folders == null){
            return new MutableLiveData<>(new ArrayList<>());
        }

        // Only the entry count is compared, so replacing one folder with another of the same count
        // keeps the cached list.
        if (stockMusicData == null || folders.length != stockMusicCount) {
            stockMusicData = new MutableLiveData<>();
            ArrayList<AudioData> data = new ArrayList<>();
            if (folders.length > 0) {
                stockMusicCount = folders.length;
                data = getStockAudioData(folders);
            }
            stockMusicData.setValue(data);
        }

        return stockMusicData;
    }

    public int getStockNumbers() {
        // Recording the current count here means a later getStockData call sees no change and
        // keeps any cached list.
        stockMusicCount = 0;
        File[] folders = getStockFiles(App.getShutterstockDir(2));
        if (folders != null) {
            stockMusicCount = folders.length;
        }
        return stockMusicCount;
    }

    public MutableLiveData<ArrayList<AudioData>> getData(int position) {
        if (getAllMusicData().getValue() == null || getAlbumName().getValue() == null) {
            return new MutableLiveData<>();
        }
        MutableLiveData<ArrayList<AudioData>> data = new MutableLiveData<>();
        // The position indexes the sorted name list, so it must be below its size. The two
        // appended names have no map entry, so they yield a LiveData holding null.
        String albumName = getAlbumName().getValue().get(position);
        ArrayList<AudioData> audioDatas = getAllMusicData().getValue().get(albumName);
        data.setValue(audioDatas);
        return data;
    }

    /**
     * The Drive list starts empty and is filled only through setGoogleDriveMusicData.
     */
    public MutableLiveData<ArrayList<AudioData>> getGoogleDriveData() {
        if (googleDriveMusicData == null) {
            googleDriveMusicData = new MutableLiveData<>();
            googleDriveMusicCount = 0;
            googleDriveMusicData.setValue(new ArrayList<>());
        }
        return googleDriveMusicData;
    }

    public void setGoogleDriveMusicData(List<com.google.api.services.drive.model.File> files) {
        if (files == null) {
            return;
        }

        if (googleDriveMusicData == null) {
            googleDriveMusicData = new MutableLiveData<>();
            googleDriveMusicData.setValue(new ArrayList<>());
        }

        // Lists whose size equals the last accepted count are ignored. An empty list is also
        // ignored, leaving the previous value.
        if (googleDriveMusicCount != files.size()) {
            ArrayList<AudioData> audioList = new ArrayList<>();
            if (files.size() > 0) {
                // The count is recorded before loading starts, so another call with the same size
                // does not start a second load.
                googleDriveMusicCount = files.size();

                AsyncTask.execute(() -> {
                    for (com.google.api.services.drive.model.File file : files) {
                        AudioData audio = ZennoTorController.retrieveGoogleDriveMusicData(file);
                        audioList.add(audio);
                    }

                    // LiveData.setValue must run on the main thread, so the finished list is
                    // posted there.
                    App.runOnMainThread(() -> googleDriveMusicData.setValue(audioList));
                });
            }
        }
    }

    /**
     * This reflects the size of the last list accepted for loading, even if that load has not
     * finished yet.
     */
    public int getGoogleDriveNumbers() {
        return googleDriveMusicCount;
    }
}
