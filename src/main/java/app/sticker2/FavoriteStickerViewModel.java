/*
 * Holds LiveData for recent and favorite stickers and reads the stored favorite ids from the app's
 * default shared preferences.
 */
package app.sticker2;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.torletro.videoaddesigner.App;

import java.util.ArrayList;
import java.util.Arrays;

public class FavoriteStickerViewModel extends ViewModel {
    public final MutableLiveData recentStickers = new MutableLiveData();
    public final MutableLiveData favoriteStickers = new MutableLiveData();

    public boolean favoriteFlag;
    public ArrayList stickers;

    public FavoriteStickerViewModel() {
        // this live data is created but never kept
        new MutableLiveData();
    }

    /**
     * Ids are stored as one comma-separated string. Null or empty gives an empty list, "a,b,"
     * gives [a, b] because split drops trailing empty strings, and each call returns a new
     * modifiable list.
     */
    public static ArrayList loadFavoriteStickers() {
        String storedIds = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).getString("favorite_sticker_", null);
        return (storedIds == null || storedIds.isEmpty()) ? new ArrayList() : new ArrayList(Arrays.asList(storedIds.split(",")));
    }
}
