package app.sticker2;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.u_2;
import androidx.preference.PreferenceManager;

import com.torletro.videoaddesigner.App;

import java.util.ArrayList;
import java.util.Arrays;

public class FavoriteStickerViewModel extends ViewModel {
    public final u_2 recentStickers = new u_2();
    public final u_2 favoriteStickers = new u_2();

    public boolean favoriteFlag;
    public ArrayList stickers;

    public FavoriteStickerViewModel() {
        // this live data is created but never kept
        new u_2();
    }

    public static ArrayList loadFavoriteStickers() {
        String str = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).getString("favorite_sticker_", null);
        // A missing or empty preference gives an empty list; otherwise the stored value is split
        // on commas, so "a,b" yields two ids. The copy into ArrayList keeps the result mutable.
        return (str == null || str.isEmpty()) ? new ArrayList() : new ArrayList(Arrays.asList(str.split(",")));
    }
}
