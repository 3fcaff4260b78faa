/*
 * Reads the device's audio files from MediaStore once, groups them by album name and serves them
 * through LiveData. getSortedAlbums builds the album list shown to the user from that map, and
 * getAlbumTracks picks one album's tracks by its position in the list. AudioTrack2 is the track
 * record shared with the favourites and other music sources.
 */
package app.fetch2;

import app.zenrofen.MediaSourceViewModel;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import app.feature.RemoteConfigHolder;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.ui.MusicSelection.AudioAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocalMusicViewModel extends ViewModel{
    public MutableLiveData albumsByName;
    public MutableLiveData sortedAlbums;
    public MutableLiveData selectedAlbum;
    public final MutableLiveData<Integer> selectedIndex;
    public int loadCount;
    public int pageSize;
    public int currentPage;
    public final MutableLiveData placeholder = new MutableLiveData();

    public LocalMusicViewModel(){
        // The selected album index starts at the first entry.
        this.selectedIndex = new MutableLiveData(0);
        this.loadCount = 0;
    }

    public final MutableLiveData<List<String>> getSortedAlbums(){
        // Until the album map has a value, this returns a new empty LiveData that is not cached.
        if(this.getAlbumsByName().getValue() == null) return new MutableLiveData();

        // Built only once, so a later remote-config change does not add or remove the Google Drive
        // entry.
        if(this.sortedAlbums == null){
            this.sortedAlbums = new MutableLiveData();
            ArrayList names = new ArrayList(((HashMap)this.getAlbumsByName().getValue()).keySet());
            names.sort(new MediaSourceViewModel.AlbumNameComparator());
            // These fixed entries come after the sorted album names and have no key in the album
            // map.
            names.add("com.torletro.vad.ALBUM_DOWNLOADED");
            RemoteConfigHolder.Companion.getInstance();
            String supportGoogleDrive = RemoteConfigHolder.getString2("support_google_drive");
            // Only the exact string "true" turns the Drive entry on.
            boolean isSupportedGoogleDrive = supportGoogleDrive.equals("true");
            System.out.println("[RemoteConfig][MusicViewModel] sortAlbum / isSupportedGoogleDrive = " + isSupportedGoogleDrive);
            if(isSupportedGoogleDrive) names.add("Google Drive");
            this.sortedAlbums.setValue(names);
        }

        return this.sortedAlbums;
    }

    public final MutableLiveData getAlbumsByName(){
        if(this.albumsByName == null){
            this.albumsByName = new MutableLiveData();
            HashMap albumMap = new HashMap();
            Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{"_id","title","artist","album_id","album","duration"};

            try{
                ContentResolver resolver = App.instance.getApplicationContext().getContentResolver();
                // Newest-modified files come first, and each album's list keeps that order.
                Cursor cursor = resolver.query(audioUri, projection, null, null, "date_modified DESC");

                if(cursor != null){
                    int colId = cursor.getColumnIndex(projection[0]);
                    int colTitle = cursor.getColumnIndex(projection[1]);
                    int colArtist = cursor.getColumnIndex(projection[2]);
                    int colAlbumId = cursor.getColumnIndex(projection[3]);
                    int colAlbum = cursor.getColumnIndex(projection[4]);
                    int colDuration = cursor.getColumnIndex(projection[5]);

                    // Group the device's audio files by album name.
                    while(cursor.moveToNext()){
                        AudioTrack2 track = new AudioTrack2();
                        long id = cursor.getLong(colId);
                        track.title = cursor.getString(colTitle);
                        track.artist = cursor.getString(colArtist);
                        track.duration = cursor.getLong(colDuration);
                        track.contentUri = ContentUris.withAppendedId(audioUri,id);
                        int albumId = cursor.getInt(colAlbumId);
                        String albumName = cursor.getString(colAlbum);
                        track.albumArtUri = ContentUris.withAppendedId(artworkUri,albumId);

                        // Files without an album name are left out of every album.
                        if(albumName != null){
                            if(!albumMap.containsKey(albumName)){
                                ArrayList tracks = new ArrayList();
                                tracks.add(track);
                                albumMap.put(albumName,tracks);
                            }
                            else{
                                ArrayList tracks = (ArrayList)albumMap.get(albumName);
                                if(tracks != null) tracks.add(track);
                            }
                        }
                    }
                    cursor.close();
                }
            }
            catch(Exception e){
                // On a failure the map built so far is still published.
                e.printStackTrace();
            }

            this.albumsByName.setValue(albumMap);
            return this.albumsByName;
        }

        return this.albumsByName;
    }

    public final MutableLiveData getAlbumTracks(int index){
        // Positions come from getSortedAlbums, so both LiveData are built here if needed.
        if(this.getAlbumsByName().getValue() == null || this.getSortedAlbums().getValue() == null) return new MutableLiveData();


        MutableLiveData albumTracks = new MutableLiveData();
        ArrayList albums = (ArrayList)this.getSortedAlbums().getValue();
        // An index out of range throws IndexOutOfBoundsException.
        String albumName = (String)albums.get(index);
        // For the downloaded or Google Drive entries there is no map key, so the returned LiveData
        // holds null.
        ArrayList tracks = (ArrayList)((HashMap)this.getAlbumsByName().getValue()).get(albumName);
        // A new LiveData is returned on each call and is not updated later.
        albumTracks.setValue(tracks);

        return albumTracks;
    }

    public static class AudioTrack2{
        public AudioAsset audioAsset;
        public String title;
        public String artist;
        public long duration = 0L;
        public Uri contentUri;
        public Uri albumArtUri;
        public String sourceName;
        public String description;
        public String subtitle;
        public boolean isSelected = false;
        public boolean isDownloaded = false;
        // Local path of the track's file once it is on the device (a downloaded stock track or a
        // Drive file), and the Drive file's name.
        public String mimeType;
        public String fileName;

        public final String formatDuration(){
            // Turns milliseconds into "mm:ss". For example, 125000 ms is 125 s, which gives
            // "02:05"; minutes are not capped, so 6000000 ms gives "100:00".
            long durationSeconds = this.duration / 1000L;
            Object[] args = new Object[2];
            args[0] = durationSeconds / 60L;
            args[1] = durationSeconds % 60L;
            return String.format(Locale.ENGLISH,"%02d:%02d",args);
        }
    }
}
