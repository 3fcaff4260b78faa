/*
 * Opens an account page from the settings fragment after a request for the member deletion URL.
 * Success uses the URL from the response, and any failure uses a fixed profile page address.
 */
package app.settings;

import com.torletro.csemobile.CSEMobile;
import com.torletro.videoaddesigner.setting.SettingsFragment;

import apirequest.DeleteUrl;
import apirequest.ResponseInfo;

public class MemberUrlCallback implements CSEMobile.OnGetDeleteMemberUrl {
    public final SettingsFragment settingsFragment;

    public MemberUrlCallback(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onFailure(Exception exc, ResponseInfo.ResultCode resultCode) {
        // The exception and result code are ignored, so every failure leads to the same page.
        SettingsFragment.openAccountPage(this.settingsFragment, "https://membership.example/account/profile");
    }

    @Override
    public final void onSuccess(DeleteUrl deleteUrl) {
        SettingsFragment.openAccountPage(this.settingsFragment, deleteUrl.deleteUrl);
    }
}
