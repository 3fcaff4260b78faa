/*
 * Holds the notice list and whether any notice is unread. The constructor reads notices.json under
 * App.getBaseStorageDir once with Gson, and falls back to an empty list when the file is missing,
 * empty or unreadable; it then computes the unread flag. markRead adds a notice id to a string set
 * in the default SharedPreferences and recomputes the flag. Read state therefore outlives the view
 * model, while the list is loaded only at construction.
 */
package com.torletro.videoaddesigner.notice;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torletro.videoaddesigner.App;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.log.LogHelper;

/**
 * Stand-in for the maker's notice feed (a server the tree does not reach): the notices are read
 * from notices.json in the app's storage (a JSON list of NoticeFragment.NoticeItem; none when the
 * file is absent), and which of them were read is kept in the default preferences.
 */
public class NoticeViewModel extends ViewModel {
    /**
     * Preference key of the set of notice ids already read.
     */
    private static final String READ_IDS_KEY = "notice_read_ids";

    private final MutableLiveData<List<NoticeFragment.NoticeItem>> notices = new MutableLiveData<>();
    /**
     * Starts false; refreshUnread sets its real value before the constructor returns.
     */
    private final MutableLiveData<Boolean> unreadNotice = new MutableLiveData<>(false);

    public NoticeViewModel() {
        List<NoticeFragment.NoticeItem> items = new ArrayList<>();
        File file = new File(App.getBaseStorageDir(), "notices.json");
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                List<NoticeFragment.NoticeItem> saved = new Gson().fromJson(reader,
                        new TypeToken<List<NoticeFragment.NoticeItem>>() {}.getType());
                if (saved != null) items = saved;
            } catch (Exception e) {
                // A read or parse error leaves the list empty; the error is only logged.
                LogHelper.debug("NoticeViewModel", "Error loading notices: " + e.getMessage());
            }
        }
        // Must be set before refreshUnread, which iterates notices.getValue() and needs it
        // non-null.
        notices.setValue(items);
        refreshUnread();
    }

    public LiveData<List<NoticeFragment.NoticeItem>> getNotices() {
        return notices;
    }

    public LiveData<Boolean> isUnreadNotice() {
        return unreadNotice;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    public void markRead(NoticeFragment.NoticeItem item) {
        if (item == null || item.id == null) return;
        // Copied, because the set returned by getStringSet must not be modified; changing it in
        // place may not be persisted.
        Set<String> readIds = new HashSet<>(prefs().getStringSet(READ_IDS_KEY, new HashSet<>()));
        // add returns false for an id already stored, which skips a redundant write and recompute.
        if (readIds.add(item.id)) {
            prefs().edit().putStringSet(READ_IDS_KEY, readIds).apply();
            refreshUnread();
        }
    }

    private void refreshUnread() {
        Set<String> readIds = prefs().getStringSet(READ_IDS_KEY, new HashSet<>());
        boolean unread = false;
        for (NoticeFragment.NoticeItem item : notices.getValue()) {
            // A notice without an id can never be marked read, so it never counts as unread. With
            // notices a and b and the stored set {a}, b makes the flag true; after markRead(b) it
            // becomes false.
            if (item.id != null && !readIds.contains(item.id)) {
                unread = true;
                break;
            }
        }
        unreadNotice.setValue(unread);
    }
}
