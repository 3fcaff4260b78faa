/*
 * Relays billing LiveData changes to AccountSettingsFragment.updatePremiumPreference; code 0
 * observes the subscribed state and code 1 the pending state.
 */
package app.settings;

import androidx.lifecycle.Observer;

public final class PremiumChangeObserver implements Observer {
	public final int actionType;
	public final AccountSettingsFragment owner;

	public PremiumChangeObserver(AccountSettingsFragment fragment, int actionType) {
		this.actionType = actionType;
		this.owner = fragment;
	}

	@Override
	public final void onChanged(Object object) {
		Boolean bool;
		switch (this.actionType) {
			case 0:
				this.owner.updatePremiumPreference();
				break;
			default:
				// The value is cast to Boolean, but the row is redrawn from the billing wrapper's
				// own state, so both codes end the same way.
				bool = (Boolean) object;
				this.owner.updatePremiumPreference();
				break;
		}
	}
}
