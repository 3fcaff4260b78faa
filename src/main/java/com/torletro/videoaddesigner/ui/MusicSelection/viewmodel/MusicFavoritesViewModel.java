/*
 * Keeps the user's favorite music and a separate list of ids marked for deletion, and publishes
 * both through LiveData for the UI. Favorites are stored in default SharedPreferences: the count
 * is under the key itself and entry i is under key+i. initialize loads them once into an in-memory
 * list plus a parallel list of stock ids. addFavorite and removeFavorite change only memory, so
 * writeFavorite must be called to persist them. The delete-id list is never persisted.
 */
package com.torletro.videoaddesigner.ui.MusicSelection.viewmodel;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.preference.PreferenceManager;

import app.fetch2.FavoriteMusicViewModel;
import app.stock.StockAssets;
import app.stock.StockItem;
import app.stock.model.AudioFile;
import com.torletro.videoaddesigner.App;

import java.util.ArrayList;

public class MusicFavoritesViewModel extends ViewModel {
    public static final String FAVORITE_MUSIC = "favorite_music_";

    private MutableLiveData<ArrayList<MusicViewModel.AudioData>> favoriteMusicLiveData;
    private MutableLiveData<ArrayList<String>> favoriteMusicIdLiveData;
    private MutableLiveData<ArrayList<String>> deleteIdLiveData;
    private ArrayList<MusicViewModel.AudioData> favoriteMusic;
    private ArrayList<String> favoriteMusicId;
    private ArrayList<String> deleteId;

    // favorite
    public void initialize() {
        // A null favoriteMusic is the "not loaded yet" marker, so later calls keep the in-memory
        // edits instead of reloading from preferences.
        if (favoriteMusic == null) {
            favoriteMusic = new ArrayList<>();
            favoriteMusic = readFavorite(FAVORITE_MUSIC);

            favoriteMusicLiveData = new MutableLiveData<>();
            favoriteMusicLiveData.setValue(favoriteMusic);

            favoriteMusicId = new ArrayList<>();
            // The id list mirrors favoriteMusic so that membership checks can use stock ids alone.
            for (MusicViewModel.AudioData audioData : favoriteMusic) {
                favoriteMusicId.add(audioData.stockData.stockId);
            }

            favoriteMusicIdLiveData = new MutableLiveData<>();
            favoriteMusicIdLiveData.setValue(favoriteMusicId);
        }
    }

    public MutableLiveData<ArrayList<MusicViewModel.AudioData>> getFavoriteMusicData() {
        if (favoriteMusicLiveData == null) {
            initialize();
        }
        return favoriteMusicLiveData;
    }

    public MutableLiveData<ArrayList<String>> getFavoriteMusicIdData() {
        if (favoriteMusicIdLiveData == null) {
            initialize();
        }
        return favoriteMusicIdLiveData;
    }

    public ArrayList<String> getFavoriteMusicId() {
        if (favoriteMusicId == null) {
            initialize();
        }
        return favoriteMusicId;
    }

    /**
     * Each entry is "type,id,previewUrl,title,artist,durationMs", split on commas, with the title
     * and artist escaped; artist and duration are taken from the end, so any extra commas (of an
     * older entry) are kept in the title.
     */
    public static ArrayList<MusicViewModel.AudioData> readFavorite(String key) {
        ArrayList<MusicViewModel.AudioData> favoriteData = new ArrayList<>();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        // A missing count key reads as 0 and gives an empty list; null entries below the count are
        // skipped.
        int size = sharedPreferences.getInt(key, 0);

        for (int i = 0; i < size; i++) {
            String data = sharedPreferences.getString(key + i, null);
            if (data != null) {
                String[] dataArray = FavoriteMusicViewModel.fields(data);
                StockItem vitem = new StockItem();

                vitem.mediaType = dataArray[0];
                vitem.stockId = dataArray[1];
                vitem.title = dataArray[3];

                vitem.assets = new StockAssets();
                vitem.assets.previewMp3 = new AudioFile();
                vitem.assets.previewMp3.url = dataArray[2];

                MusicViewModel.AudioData audioData = new MusicViewModel.AudioData();
                audioData.stockData = vitem;
                audioData.previewUrl = dataArray[2];
                audioData.title = dataArray[3];
                audioData.artist = dataArray[4];
                // A duration that is not a number throws NumberFormatException here, which stops
                // the whole load.
                audioData.duration = Long.parseLong(dataArray[5]);

                favoriteData.add(audioData);
            }
        }
        return favoriteData;
    }
    private void writeFavorite(String key, ArrayList<MusicViewModel.AudioData> favoriteData) {
        if (favoriteData == null) {
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // This reads the count stored before this write, so indices beyond the new size can still
        // be found.
        int size = sharedPreferences.getInt(key, 0);

        // remove excess data
        if (size > favoriteData.size()) {
            // Example: 5 stored and 3 now gives removals of key3 and key4, so no stale entries
            // remain.
            for (int i = favoriteData.size(); i < size; i++) {
                edit.remove(key + i);
            }
        }

        edit.putInt(key, favoriteData.size());
        for (int i = 0; i < favoriteData.size(); i++) {
            edit.remove(key + i);
            // The type is always written as "audio", and the URL comes from stockData.previewUrl()
            // rather than the AudioData previewUrl field.
            edit.putString(key + i, "audio," + favoriteData.get(i).stockData.stockId
                    + "," + favoriteData.get(i).stockData.previewUrl()
                    + "," + FavoriteMusicViewModel.escape(favoriteData.get(i).title)
                    + "," + FavoriteMusicViewModel.escape(favoriteData.get(i).artist)
                    + "," + favoriteData.get(i).duration);
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        edit.apply();
    }

    public void writeFavorite() {
        writeFavorite(FAVORITE_MUSIC, favoriteMusic);
    }

    /**
     * initialize() must have run first, because favoriteMusicId and the LiveData are null until
     * then. setValue must be called on the main thread.
     */
    public void addFavorite(MusicViewModel.AudioData data) {
        if (!favoriteMusicId.contains(data.stockData.stockId)) {
            favoriteMusicId.add(data.stockData.stockId);
            favoriteMusicIdLiveData.setValue(favoriteMusicId);

            // The new item goes to the front of the display list but to the end of the id list, so
            // the two orders differ.
            favoriteMusic.add(0, data);
            favoriteMusicLiveData.setValue(favoriteMusic);
        }
    }

    public void removeFavorite(String id) {
        if(favoriteMusicId.isEmpty() || favoriteMusic.isEmpty()){
            return;
        }

        // Only the first matching id is removed, while removeIf drops every entry with that stock
        // id. An unknown id changes nothing but is still republished.
        favoriteMusicId.remove(id);
        favoriteMusicIdLiveData.setValue(favoriteMusicId);

        favoriteMusic.removeIf(data -> data.stockData.stockId.equals(id));
        favoriteMusicLiveData.setValue(favoriteMusic);
    }

    // delete
    public void addDelete(String id) {
        // The list and its LiveData are created together on first use; duplicate ids are kept.
        if (deleteId == null) {
            deleteId = new ArrayList<>();
            deleteIdLiveData = new MutableLiveData<>();
        }
        deleteId.add(id);
        deleteIdLiveData.setValue(deleteId);
    }

    public void removeDelete(String id) {
        if(deleteId == null){
            return;
        }
        // This removes only one occurrence if the same id was added twice.
        deleteId.remove(id);
        deleteIdLiveData.setValue(deleteId);
    }

    public void clearDelete() {
        // deleteIdLiveData must already exist, through addDelete or getDeleteIdData, or this
        // throws NullPointerException.
        deleteId = new ArrayList<>();
        deleteIdLiveData.setValue(deleteId);
    }

    public ArrayList<String> getDeleteId() {
        if (deleteId == null) {
            deleteId = new ArrayList<>();
        }
        return deleteId;
    }

    public MutableLiveData<ArrayList<String>> getDeleteIdData() {
        if (deleteIdLiveData == null) {
            deleteIdLiveData = new MutableLiveData<>();
        }
        return deleteIdLiveData;
    }
}
