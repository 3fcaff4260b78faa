/*
 * Runs the action behind each account-settings row, chosen by the integer code given at
 * construction. Each branch first checks ClickThrottle.Gate.isDebounced() and does nothing when it
 * reports a recent tap. Otherwise it opens a screen, a link or a dialog from the owning fragment.
 * Every branch returns true, so the preference's own click handling is skipped even when the tap
 * was throttled.
 */
package app.settings;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.activity.AboutActivity;
import com.torletro.videoaddesigner.activity.BrandKitActivity;
import com.torletro.videoaddesigner.activity.IndustryPreferenceActivity;
import com.torletro.videoaddesigner.activity.SendFeedbackActivity;
import com.torletro.videoaddesigner.activity.SettingsAccountPreferenceActivity;
import com.torletro.videoaddesigner.activity.SettingsDeleteDataPreferenceActivity;
import com.torletro.videoaddesigner.log.LogAgentUtils;
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment;
import com.torletro.videoaddesigner.ui.widget.DialogManager;

import checks.ActivityChecker;
import app.background.ActivityWindowHelper;
import app.background.ClickThrottle;
import app.billing.GoogleBillingWrapper;
import app.feature.RemoteConfigHolder;

public final class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {
	/**
	 * Codes 0 to 8 have their own branches; 9 and any other value open the about screen.
	 */
	public final int actionType;
	public final AccountSettingsFragment owner;
	
	public SettingsPreferenceClickListener(AccountSettingsFragment fragment,int actionType) {
		this.actionType = actionType;
		this.owner = fragment;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		switch (this.actionType) {
			case 0:
				Fragment fm = this.owner;
				// Calling getClass() on the owner throws at once if it is null, before any other
				// work happens.
				fm.getClass();
				if (!ClickThrottle.Gate.isDebounced()) {
					RemoteConfigHolder.Companion.getInstance();
					// The link is read from remote config under ig_link. If starting the VIEW
					// intent throws for any reason, such as no app able to handle it, a toast
					// shows the link instead.
					final String url = RemoteConfigHolder.getString2("ig_link");
					try {
						fm.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
					} catch (Exception e) {
						ActivityWindowHelper.Companion.showFormattedMessage(fm.getActivity(), R.string.toast_cannot_open_link_with_placeholder, url);
					}
				}
				return true;
			case 1:
				fm = this.owner;
				fm.getClass();
				// The purchase dialog opens only when the tap is not throttled, the user is not
				// already subscribing and ActivityChecker does not block the activity.
				// updatePremiumPreference attaches this code only for non-subscribers, but the
				// subscription is checked again at tap time. Both analytics events are logged
				// before the dialog is shown.
				if (!ClickThrottle.Gate.isDebounced() && !GoogleBillingWrapper.Companion.getInstance(App.instance).isSubscribing2() && !ActivityChecker.isBlocked(fm.requireActivity())) {
					LogAgentUtils.logIapPopup("from_settings");
					LogAgentUtils.logMonetizeSubscriptionAppear("setting_get_premium", null);
					final InAppPurchaseDialogFragment dialog = new InAppPurchaseDialogFragment();
					// Source and reason are set on the dialog's fields before show is called, so
					// they are in place when it opens.
					dialog.from = "from_settings";
					dialog.reason = "setting_get_premium";
					dialog.extra = null;
					dialog.show(fm.requireActivity().getSupportFragmentManager(), InAppPurchaseDialogFragment.class.getSimpleName());
				}
				return true;
			case 2:
				fm = this.owner;
				fm.getClass();
				if (!ClickThrottle.Gate.isDebounced()) {
					DialogManager.showLoginDialog(fm.requireActivity(), null);
				}
				return true;
			case 3:
				fm = this.owner;
				fm.getClass();
				if (!ClickThrottle.Gate.isDebounced()) {
					fm.startActivity(new Intent(fm.getActivity(), SettingsAccountPreferenceActivity.class));
				}
				return true;
			case 4:
				fm = this.owner;
				fm.getClass();
				if (!ClickThrottle.Gate.isDebounced()) {
					fm.startActivity(new Intent(fm.getActivity(), IndustryPreferenceActivity.class));
				}
				return true;
			case 5:
				fm = this.owner;
				fm.getClass();
				if (!ClickThrottle.Gate.isDebounced()) {
					fm.startActivity(new Intent(fm.getActivity(), BrandKitActivity.class));
				}
				return true;
			case 6:
				fm = this.owner;
				fm.getClass();
				if (!ClickThrottle.Gate.isDebounced()) {
					fm.startActivity(new Intent(fm.getActivity(), SettingsDeleteDataPreferenceActivity.class));
				}
				return true;
			case 7:
				fm = this.owner;
				fm.getClass();
				if (!ClickThrottle.Gate.isDebounced()) {
					final Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.addirector"));
					fm.startActivity(intent);
				}
				return true;
			case 8:
				fm = this.owner;
				fm.getClass();
				if ( !ClickThrottle.Gate.isDebounced()) {
					Intent intent = new Intent(fm.getActivity(), SendFeedbackActivity.class);
					// Feedback goes through the fragment's launcher when one is set, so a result
					// can come back to it; with no launcher it falls back to startActivity and no
					// result is delivered.
					final ActivityResultLauncher<Intent> activityLauncher = this.owner.activityLauncher;
					if ( activityLauncher != null) {
						activityLauncher.launch(intent);
					} else {
						fm.startActivity(intent);
					}
				}
				return true;
			default:
				// Reached by code 9 and by any unknown code.
				fm = this.owner;
				fm.getClass();
				if (!ClickThrottle.Gate.isDebounced()) {
					fm.startActivity(new Intent(fm.getActivity(), AboutActivity.class));
				}
				return true;
		}
	}
}
