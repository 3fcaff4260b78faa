/*
 * Keeps the user's favourite audio tracks in the default SharedPreferences as comma-separated text
 * records, one per indexed key, with a count under the bare key. loadFavoriteMusic turns records
 * back into tracks by source, and saveFavorites writes them in the same layout. initFavorites must
 * run first to create the lists and LiveData. After that, addFavorite and removeFavorite keep
 * favoriteTracks, visibleTracks and favoriteIds in step, push them to observers and rewrite every
 * record. Custom folder names are a separate list kept only in memory.
 */
package app.fetch2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import app.zenrofen.ItemMatchPredicate;
import app.meta.MediaItem;
import app.mixtape.MixTapeData;
import app.stock.StockAssets;
import app.stock.StockItem;
import app.stock.model.AudioFile;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.shareable.ShareableManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoriteMusicViewModel extends ViewModel{
    /**
     * All loaded favourites, newest first; visibleTracks is the part shown under the selected
     * formats, and favoriteIds holds the ids of visibleTracks only.
     */
    public ArrayList favoriteTracks;
    public ArrayList visibleTracks;
    public ArrayList favoriteIds;
    public MutableLiveData<ArrayList<String>> favoriteIdsLive;
    public MutableLiveData visibleTracksLive;
    public MutableLiveData customFoldersLive;
    public ArrayList customFolderNames;

    public static ArrayList loadFavoriteMusic(){
        ArrayList favorites = new ArrayList();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext());
        // Records live under "favorite_music_0", "favorite_music_1" and so on. Indexes at or past
        // this count are never read, so entries left over from a longer list stay hidden.
        int count = prefs.getInt("favorite_music_",0);

        // Each entry is a comma separated record; its content tells which source it came from.
        for(int idx = 0;idx < count;idx++){
            String entry = prefs.getString("favorite_music_" + idx,null);
            // A missing index is skipped instead of ending the loop.
            if(entry == null) continue;

            // The source checks run in order and the first match wins. A stock record is
            // recognised only if its text contains "shutterstock" somewhere, and a record matching
            // no check is dropped.
            if(entry.contains("shutterstock")){
                // Fields are: media type, id, url, title, artist, then duration last; e.g.
                // "a,7,u,T,A,9000" has duration 9000. Artist and duration are read from the end,
                // so commas in a title stay in the title.
                String[] oldFavorite = fields(entry);
                StockItem item = new StockItem();
                item.mediaType = oldFavorite[0];
                item.stockId = oldFavorite[1];
                item.title = oldFavorite[3];
                item.assets = new StockAssets();
                item.assets.previewMp3 = new AudioFile();
                item.assets.previewMp3.url = oldFavorite[2];
                LocalMusicViewModel.AudioTrack2 track = new LocalMusicViewModel.AudioTrack2();
                track.audioAsset = item;
                track.subtitle = oldFavorite[2];
                track.title = oldFavorite[3];
                track.artist = oldFavorite[4];
                // A last field that is not a number throws NumberFormatException out of this
                // method, so the whole load fails.
                track.duration = Long.parseLong(oldFavorite[oldFavorite.length - 1]);
                favorites.add(track);
                continue;
            }

            if(entry.contains("Meta/audio")){
                String[] oldFavorite = fields(entry);
                MediaItem item = new MediaItem();
                item.setId(oldFavorite[1]);
                item.setTitle(oldFavorite[3]);
                item.setAudioUrl(oldFavorite[2]);
                LocalMusicViewModel.AudioTrack2 track = new LocalMusicViewModel.AudioTrack2();
                track.audioAsset = item;
                track.subtitle = oldFavorite[2];
                track.title = oldFavorite[3];
                track.artist = oldFavorite[4];
                track.duration = Long.parseLong(oldFavorite[oldFavorite.length - 1]);
                favorites.add(track);
                continue;
            }

            if(entry.contains("Mixtape/audio")){
                String[] oldFavorite = fields(entry);
                MixTapeData item = new MixTapeData();
                item.setId(oldFavorite[1]);
                item.setName(oldFavorite[3]);
                item.setSoundFile(oldFavorite[2]);
                LocalMusicViewModel.AudioTrack2 track = new LocalMusicViewModel.AudioTrack2();
                track.audioAsset = item;
                track.subtitle = oldFavorite[2];
                track.title = oldFavorite[3];
                track.artist = oldFavorite[4];
                track.duration = Long.parseLong(oldFavorite[oldFavorite.length - 1]);
                favorites.add(track);
            }
        }

        return favorites;
    }

    /**
     * Splits an entry into its six fields; any extra commas (only in an entry saved before titles
     * and artists were escaped) belong to the title.
     */
    public static String[] fields(String entry) {
        String[] f = entry.split(",");
        // Only title and artist are unescaped, never the duration. "%2C" is undone before "%25",
        // the reverse of escape, so a title saved as "50%25%2Cx" comes back as "50%,x".
        for (int i = 3; i < f.length - 1; i++) f[i] = f[i].replace("%2C", ",").replace("%25", "%");
        if (f.length <= 6) return f;
        // Joins the middle fields back into one title. For example, "a,7,u,T1,T2,A,9000" becomes
        // title "T1,T2", artist "A" and duration "9000".
        String title = TextUtils.join(",", Arrays.copyOfRange(f, 3, f.length - 2));
        return new String[]{f[0], f[1], f[2], title, f[f.length - 2], f[f.length - 1]};
    }

    /** A title or artist as saved: its commas (and percent signs) encoded, so that it stays one field. */
    public static String escape(String text) {
        // Percent signs are encoded first so that a literal "%2C" in the text does not decode to a
        // comma; a null title is saved as the text "null".
        return String.valueOf(text).replace("%", "%25").replace(",", "%2C");
    }



    public final void initFavorites(){
        // Builds everything once per ViewModel; later calls do nothing, even if the selected
        // formats change.
        if(this.favoriteTracks == null){
            this.favoriteTracks = new ArrayList();
            this.favoriteTracks = loadFavoriteMusic();
            this.visibleTracksLive = new MutableLiveData();
            this.visibleTracks = new ArrayList();
            List<String> formats = ShareableManager.selectedFormats;
            boolean hasSpecialFormat = formats.contains("format_youtube_thumbnail") || formats.contains("format_youtube_video") || formats.contains("format_tiktok_video") || formats.contains("format_twitter_tweet") || formats.contains("format_twitter_video");

            // Meta audio is left out while any of these formats is selected.
            if(hasSpecialFormat){
                // Drops tracks whose asset is a MediaItem, which loadFavoriteMusic builds from
                // "Meta/audio" records.
                for(LocalMusicViewModel.AudioTrack2 track : (ArrayList<LocalMusicViewModel.AudioTrack2>) this.favoriteTracks){
                    if(track.audioAsset instanceof MediaItem) continue;
                    this.visibleTracks.add(track);
                }
                this.visibleTracksLive.setValue(this.visibleTracks);
            }
            else {
                this.visibleTracks.addAll(this.favoriteTracks);
                // Here the LiveData holds the favoriteTracks list itself, not the visibleTracks
                // copy.
                this.visibleTracksLive.setValue(this.favoriteTracks);
            }

            this.favoriteIds = new ArrayList();

            // Because ids come only from visibleTracks, a hidden favourite's id is absent from
            // favoriteIds and favoriteIdsLive.
            for(LocalMusicViewModel.AudioTrack2 track : (ArrayList<LocalMusicViewModel.AudioTrack2>) this.visibleTracks){
                String id = track.audioAsset.getId();
                this.favoriteIds.add(id);
            }
            this.favoriteIdsLive = new MutableLiveData();
            this.favoriteIdsLive.setValue(this.favoriteIds);
        }
    }

    /**
     * Needs initFavorites first, or the lists are null. The track goes to index 0 of both lists,
     * and saveFavorites writes it as record 0, so it stays first after a reload.
     */
    public final void addFavorite(LocalMusicViewModel.AudioTrack2 track){
        String assetId = track.audioAsset.getId();
        if(!this.favoriteIds.contains(assetId)){
            this.favoriteIds.add(assetId);
            this.favoriteIdsLive.setValue(this.favoriteIds);
            this.favoriteTracks.add(0,track);
            this.visibleTracks.add(0,track);
            this.visibleTracksLive.setValue(this.visibleTracks);
            saveFavorites();
        }
    }

    /**
     * Writes the favourites as loadFavoriteMusic reads them: the source's folder (a stock item's
     * media type), id, address, title, artist (both escaped) and length.
     */
    private void saveFavorites(){
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).edit();
        // Writes the count and every record again on each change; apply commits them in the
        // background.
        edit.putInt("favorite_music_",this.favoriteTracks.size());
        for(int idx = 0;idx < this.favoriteTracks.size();idx++){
            LocalMusicViewModel.AudioTrack2 track = (LocalMusicViewModel.AudioTrack2)this.favoriteTracks.get(idx);
            Object asset = track.audioAsset;
            // The first field carries the marker loadFavoriteMusic searches for. Any asset that is
            // neither a MediaItem nor a MixTapeData is cast to StockItem.
            String source = asset instanceof MediaItem ? "Meta/audio," + track.audioAsset.getId() + "," + ((MediaItem)asset).getAudioUrl()
                    : asset instanceof MixTapeData ? "Mixtape/audio," + track.audioAsset.getId() + "," + ((MixTapeData)asset).getSoundFile()
                    : ((StockItem)asset).mediaType + "," + track.audioAsset.getId() + "," + ((StockItem)asset).previewUrl();
            // Produces, for example, "Mixtape/audio,7,u,My%2C Song,A,9000".
            edit.putString("favorite_music_" + idx,source + "," + escape(track.title) + "," + escape(track.artist) + "," + track.duration);
        }
        edit.apply();
    }

    public final void removeFavorite(String assetId){
        // Does nothing when either list is empty. Otherwise it removes the entries that
        // ItemMatchPredicate matches for the id and rewrites the records.
        if(!this.favoriteIds.isEmpty() && !this.visibleTracks.isEmpty()){
            this.favoriteIds.remove(assetId);
            this.favoriteIdsLive.setValue(this.favoriteIds);
            this.favoriteTracks.removeIf(new ItemMatchPredicate(assetId,2));
            this.visibleTracks.removeIf(new ItemMatchPredicate(assetId,3));
            this.visibleTracksLive.setValue(this.visibleTracks);
            saveFavorites();
        }
    }

    /**
     * Creates the list lazily but not customFoldersLive, which addCustomFolder then creates.
     */
    public final ArrayList getCustomFolders(){
        ArrayList folders = this.customFolderNames;
        if((this.customFolderNames == null)) {
            this.customFolderNames = new ArrayList();
            return this.customFolderNames;
        }
        return folders;
    }

    /**
     * Creates the names list and the LiveData when either is still null.
     */
    public final void addCustomFolder(String folderName){
        if(this.customFolderNames == null){
            this.customFolderNames = new ArrayList();
        }
        if(this.customFoldersLive == null){
            this.customFoldersLive = new MutableLiveData();
        }
        // Duplicate names are not checked, so the same folder can be added twice.
        this.customFolderNames.add(folderName);
        this.customFoldersLive.setValue(this.customFolderNames);
    }
}
