/*
 * Carries the member fields and the tokens captured by AccountLogoutClickListener across the
 * asynchronous unique-id request. It then passes them, together with the result, to
 * SettingsFragment.handleUniqueId.
 */
package app.settings;

import com.torletro.videoaddesigner.credit.UniqueIdCallback;
import com.torletro.videoaddesigner.setting.SettingsFragment;

public class UniqueIdHandler implements UniqueIdCallback {
    public final String accessToken;
    public final String memberId;
    /**
     * AccountLogoutClickListener passes its memberToken value into this field.
     */
    public final String memberName;
    public final String refreshToken;
    public final SettingsFragment settingsFragment;

    public UniqueIdHandler(SettingsFragment settingsFragment, String memberId, String memberName, String accessToken, String refreshToken) {
        this.settingsFragment = settingsFragment;
        this.memberId = memberId;
        this.memberName = memberName;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    @Override
    public final void onComplete(String uniqueId) {
        SettingsFragment.handleUniqueId(this.settingsFragment, this.memberId, this.memberName, uniqueId, this.accessToken, this.refreshToken);
    }

    @Override
    public final void onError(String errorMsg) {
        // An error still completes the flow, with an empty string in place of the unique id, so
        // the fragment receives the call on either outcome.
        SettingsFragment.handleUniqueId(this.settingsFragment, this.memberId, this.memberName, "", this.accessToken, this.refreshToken);
    }
}
