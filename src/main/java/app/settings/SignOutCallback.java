/*
 * After a successful remote sign-out, empties the shareable manager's unsynced queue, clears the
 * local user session, forces sign-out and navigates back from the settings screen. A failure
 * changes nothing.
 */
package app.settings;

import com.torletro.csemobile.CSEMobile;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.credit.CreditManager;
import com.torletro.videoaddesigner.setting.SettingsFragment;
import com.torletro.videoaddesigner.shareable.ShareableManager;

import app.log.LogHelper;

import apirequest.ResponseInfo;

public class SignOutCallback implements CSEMobile.OnSignOut {
    public final SettingsFragment settingsFragment;

    public SignOutCallback(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onFailure(Exception exc, ResponseInfo.ResultCode resultCode) {
    }

    @Override
    public final void onSuccess() {
        ShareableManager shareableManager = ShareableManager.INSTANCE;
        LogHelper.debug("tag", "clearUnsyncQueue");
        // The queue is a static field, so clearing it affects every user of ShareableManager.
        ShareableManager.unsyncQueue.clear();
        SettingsFragment settingsFragment = this.settingsFragment;
        App.clearUserSession();
        CreditManager.getInstance();
        App.forceSignOut();
        // requireActivity throws if the fragment has been detached by the time this callback
        // arrives.
        settingsFragment.requireActivity().onBackPressed();
    }
}
