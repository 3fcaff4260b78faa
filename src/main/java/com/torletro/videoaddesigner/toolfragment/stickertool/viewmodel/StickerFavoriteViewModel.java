/*
 * Keeps the favourite sticker ids as one comma-joined string in the default shared preferences and
 * exposes them through LiveData. setFavoriteTag toggles one id: it re-reads the stored list, adds
 * or removes the id, writes the list back, and records in `remove` whether the id was removed. It
 * then posts the id to modifiedId so observers can react. getFavoriteIds loads the list lazily and
 * caches it, and getStickerFavoriteIds republishes that cached list on each call.
 */
package com.torletro.videoaddesigner.toolfragment.stickertool.viewmodel;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.preference.PreferenceManager;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.util.BasicProjectInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class StickerFavoriteViewModel extends ViewModel {
    private static final String FAVORITE_STICKER = "favorite_sticker_";
    private MutableLiveData<ArrayList<String>> stickerFavoriteIds = new MutableLiveData<>();
    private MutableLiveData<String> modifiedId = new MutableLiveData<>();
    private boolean remove;
    private ArrayList<String> favoriteIds;

    /**
     * A missing or empty preference gives a new empty list. Otherwise the string is split on
     * commas, so "a,b" becomes [a, b]. The result is copied into an ArrayList because
     * Arrays.asList is fixed-size, and setFavoriteTag later adds to and removes from it.
     */
    private ArrayList<String> readFavorite() {
        String prevSet = PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getString(FAVORITE_STICKER, null);
        if (prevSet == null || prevSet.isEmpty()) {
            return new ArrayList<>();
        }
        String[] ids = prevSet.split(",");
        return new ArrayList<>(Arrays.asList(ids));
    }

    private void writeFavorite(ArrayList<String> id) {
        if (id == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
        // Joins the ids with commas, so [a, b, c] is stored as "a,b,c". An empty list is stored as
        // "", which readFavorite reads back as an empty list.
        StringBuilder modifiedSet = new StringBuilder(id.isEmpty() ? "" : id.get(0));
        for (int i = 1; i < id.size(); i++) {
            modifiedSet.append(",").append(id.get(i));
        }
        editor.remove(FAVORITE_STICKER);
        editor.putString(FAVORITE_STICKER, String.valueOf(modifiedSet));
        editor.apply();
    }

    public ArrayList<String> getFavoriteIds() {
        if (favoriteIds == null) {
            favoriteIds = readFavorite();
        }
        return favoriteIds;
    }

    public MutableLiveData<String> getModifiedId() {
        return modifiedId;
    }

    public MutableLiveData<ArrayList<String>> getStickerFavoriteIds() {
        if (stickerFavoriteIds != null) {
            stickerFavoriteIds.setValue(getFavoriteIds());
        }
        return stickerFavoriteIds;
    }

    public boolean isRemove() {
        return remove;
    }

    public void setFavoriteTag(BasicProjectInfo info) {
        // Re-reads from preferences rather than trusting the cached list, then replaces the cache
        // with the result.
        favoriteIds = readFavorite();
        //added favorite items
        if (!favoriteIds.contains(info.getTemplateUniqueId())) {
            favoriteIds.add(info.getTemplateUniqueId());
            App.showToast(R.string.add_to_favorites);
            remove = false;
        } else {
            favoriteIds.remove(info.getTemplateUniqueId());
            App.showToast(R.string.remove_form_favorites);
            remove = true;
        }
        writeFavorite(favoriteIds);
        // Posted last, so an observer calling isRemove sees the flag for this toggle and the list
        // already written.
        modifiedId.setValue(info.getTemplateUniqueId());
    }
}
