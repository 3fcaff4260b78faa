/*
 * UI-thread tasks for MyCreditPage, chosen by kind. 0 closes the reward view, 1 redraws the daily
 * bonus count, and any other value handles a failed bonus request. The last two read
 * CreditManager.dailyBonusReceived to choose between showDisabledCount with null and
 * showBonusCount with the page's bonusCount, and leave the display alone when isBonusAvailable is
 * false.
 */
package credit.listeners;

import android.view.View;
import android.widget.Toast;

import app.dialogs.MultiCallbackListener;

import com.torletro.videoaddesigner.credit.ui.MyCreditPage;
import com.torletro.videoaddesigner.ui.widget.DialogManager;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

/** Credit page tasks run on the UI thread, selected by {@code kind}. */
public final class MyCreditRunnable implements Runnable {
    public MyCreditRunnable(MyCreditPage page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MyCreditPage activity = page;
                // Locks on the page's creditCallback, so this block does not run alongside other
                // code synchronized on that same object.
                synchronized (activity.creditCallback) {
                    View rewardPopup = activity.rewardView;
                    // Only a visible reward view is handled. Because it is set to GONE here,
                    // running this again shows no second dialog and unregisters nothing.
                    if (rewardPopup != null && rewardPopup.getVisibility() == View.VISIBLE) {
                        View buyButton = activity.rewardView;
                        if (buyButton != null) {
                            buyButton.setVisibility(View.GONE);
                        }
                        String message = activity.getResources().getString(2131756256);
                        String callbackKey = DialogManager.getDialogTag(activity);
                        DialogManager.showMessageDialog(activity, new MultiCallbackListener(20), callbackKey, message, false, false);
                        // After this, credit updates no longer reach the page through
                        // creditCallback.
                        activity.creditManager.unregisterCreditUpdateCallback(activity.creditCallback);
                    }
                    Unit result = Unit.INSTANCE;
                }
                break;
            }
            case 1: {
                int hash = MyCreditPage.ZERO_VALUE;
                MyCreditPage activity = page;
                if (activity.isBonusAvailable()) {
                    // A received bonus shows the disabled count with null; otherwise the page's
                    // stored bonusCount is shown.
                    if (activity.creditManager.dailyBonusReceived.get()) {
                        activity.showDisabledCount(null);
                    } else {
                        activity.showBonusCount(activity.bonusCount);
                    }
                }
                break;
            }
            default: {
                int hash = MyCreditPage.ZERO_VALUE;
                MyCreditPage activity = page;
                boolean available = activity.isBonusAvailable();
                AtomicBoolean bonusRequested = activity.bonusRequested;
                if (!available) {
                    // The request flag is cleared on both branches, including when nothing is
                    // displayed.
                    bonusRequested.set(false);
                } else {
                    if (activity.creditManager.dailyBonusReceived.get()) {
                        activity.showDisabledCount(null);
                    } else {
                        activity.showBonusCount(activity.bonusCount);
                    }
                    bonusRequested.set(false);
                    // In the available branch, the failure is reported with a long toast after the
                    // display is reset and the flag cleared.
                    Toast.makeText(activity, "Get Daily Bonus Failed", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    public final MyCreditPage page;
    public final int kind;
}
