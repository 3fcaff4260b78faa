/*
 * Receives the result of the user-info fetch started in AccountSettingsFragment.onResume and shows
 * it on the account row through updateAccountPreference. On success the fetched display name and
 * email are used. On failure the name and email cached under user_account and user_email are shown
 * instead, each defaulting to an empty string.
 */
package app.settings;

import com.torletro.csemobile.CSEMobile;

import apirequest.ResponseInfo;
import apirequest.UserInfo;

public class UserInfoCallback implements CSEMobile.OnFetchUserInfo {
    public final AccountSettingsFragment settingsFragment;

    public UserInfoCallback(AccountSettingsFragment fragment) {
        this.settingsFragment = fragment;
    }

    @Override
    public final void onFailure(Exception exception, ResponseInfo.ResultCode errorCode) {
        // An empty cached name leaves the row's current title, because updateAccountPreference
        // skips empty names; an empty email still becomes the summary.
        AccountSettingsFragment.updateAccountPreference(
                settingsFragment,
                settingsFragment.preferences.getString("user_account", ""),
                settingsFragment.preferences.getString("user_email", ""));
    }

    @Override
    public final void onSuccess(UserInfo userInfo) {
        String displayName = userInfo.getDisplayName();
        String userEmail = userInfo.userEmail;
        AccountSettingsFragment.updateAccountPreference(
                settingsFragment,
                displayName,
                userEmail);
    }
}
