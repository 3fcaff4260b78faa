/*
 * Callback that, once a request completes, records a true favorite_cms_to_smb flag in the given
 * SharedPreferences and then starts a favorites sync through ShareableManager; failures and init
 * are ignored.
 */
package com.torletro.videoaddesigner.shareable;

import android.content.SharedPreferences;

public final class CmsFavoriteFlagSaver implements ShareableManager.ShareableCallBack {
    public final SharedPreferences preferences;

    public CmsFavoriteFlagSaver(final SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onComplete(final Object o) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean("favorite_cms_to_smb", true);
        edit.apply();
        ShareableManager.syncFavorites(null);
    }

    @Override
    public void onFailure(final Exception ex) {
    }

    @Override
    public void onQuery(final String s) {
        ResponseUtils.validateResponse(s);
    }

    @Override
    public void onInit() {
    }
}
