/*
 * Connects FetchUserInfoTask results to a caller's OnFetchUserInfo callback. Failures pass
 * straight through. On success, the user's id, name, email and avatar URL are saved to preferences
 * under environment-prefixed keys, and a copy is cached on the client so that later fetchUserInfo
 * calls are answered from the cache.
 */
package com.torletro.csemobile;

import android.util.Log;

import com.torletro.csemobile.task.FetchUserInfoTask;

import apirequest.ResponseInfo;
import apirequest.UserInfo;

public class FetchUserInfoAdapter implements FetchUserInfoTask.OnFetchUserInfoListener {
    public final CSEMobile client;
    public final CSEMobile.OnFetchUserInfo callback;

    public FetchUserInfoAdapter(final CSEMobile client, final CSEMobile.OnFetchUserInfo callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onFailure(final Exception ex, final ResponseInfo.ResultCode resultCode) {
        this.callback.onFailure(ex, resultCode);
    }

    @Override
    public final void onSuccess(final UserInfo userInfo) {
        final CSEMobile client = this.client;
        Log.d("CSEMobile", "fetchUserInfo from server");
        client.preferences.edit().putString(client.toEnvironmentKey("CSE_MOBILE.USER_ID"), userInfo.userId)
                .putString(client.toEnvironmentKey("CSE_MOBILE.USER_NAME"), userInfo.getDisplayName())
                .putString(client.toEnvironmentKey("CSE_MOBILE.USER_EMAIL"), userInfo.userEmail)
                .putString(client.toEnvironmentKey("CSE_MOBILE.USER_AVATAR_URL"), userInfo.avatar)
                .apply();
        // The cache is filled before onSuccess runs, so a fetchUserInfo call made from inside the
        // callback already hits the cache.
        client.cachedUserInfo = new UserInfo(userInfo.userId, userInfo.getDisplayName(), userInfo.userEmail, userInfo.avatar);
        this.callback.onSuccess(userInfo);
    }
}
