/*
 * Drives logout from a settings preference in two stages. A preference click opens a logout
 * confirmation dialog whose listener is a fresh instance of this same class. That dialog's confirm
 * callback reads the current access and refresh tokens and asks the credit manager for a unique
 * id, with UniqueIdHandler receiving the result. The member id and token captured at construction
 * pass unchanged through both stages into that handler.
 */
package app.settings;

import androidx.preference.Preference;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.credit.CreditManager;
import com.torletro.videoaddesigner.session.AuthTokenManager;
import com.torletro.videoaddesigner.setting.BrandDialog;
import com.torletro.videoaddesigner.setting.LogoutDialog;
import com.torletro.videoaddesigner.setting.SettingsFragment;

import app.background.ClickThrottle;

public final class AccountLogoutClickListener implements Preference.OnPreferenceClickListener, BrandDialog.Listener {
    public final SettingsFragment settingsFragment;
    public final String memberId;
    public final String memberToken;

    public AccountLogoutClickListener(SettingsFragment settingsFragment, String memberId, String memberToken) {
        this.settingsFragment = settingsFragment;
        this.memberId = memberId;
        this.memberToken = memberToken;
    }

    @Override // com.torletro.videoaddesigner.setting.BrandDialog.Listener
    public void onClick() {
        SettingsFragment settingsFragment = this.settingsFragment;
        String memberId = this.memberId;
        String memberToken = this.memberToken;
        CreditManager.getInstance();
        // Tokens are read when the dialog is confirmed, not when it opened, so the handler gets
        // whatever the token manager holds at that moment.
        AuthTokenManager authTokenManager = AuthTokenManager.instance;
        String accessToken = authTokenManager.getMemberToken();
        CreditManager.getInstance();
        String refreshToken = authTokenManager.refreshToken;
        CreditManager.getInstance().requestUniqueId(new UniqueIdHandler(settingsFragment, memberId, memberToken, accessToken, refreshToken));
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public boolean onPreferenceClick(Preference preference) {
        SettingsFragment settingsFragment = this.settingsFragment;
        // Clicks inside the throttle window are dropped but still reported as handled, because the
        // method returns true either way.
        if (!ClickThrottle.Gate.isDebounced()) {
            LogoutDialog logoutDialog = new LogoutDialog();
            logoutDialog.title = App.getResString(R.string.common_logout);
            logoutDialog.message = App.getResString(R.string.logout_warning);
            logoutDialog.confirmText = App.getResString(R.string.confirm);
            logoutDialog.cancelText = App.getResString(R.string.common_logout);
            // The dialog's listener is a new instance with the same fragment and member values, so
            // its onClick runs the token and unique-id step.
            logoutDialog.logoutListener = new AccountLogoutClickListener(settingsFragment, this.memberId, this.memberToken);
            logoutDialog.show(settingsFragment.getActivity().getSupportFragmentManager(), BrandDialog.class.getSimpleName());
        }
        return true;
    }
}
