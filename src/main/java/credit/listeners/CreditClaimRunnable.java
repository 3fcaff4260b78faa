/*
 * Applies a JSON daily-bonus response to MyCreditPage; kind 0 refreshes the display and any other
 * kind handles a claim result. Both paths leave the counts alone when isBonusAvailable is false,
 * and otherwise parse the body with parseBonusState into a count and an isReceived flag. The claim
 * path also refreshes credits and clears bonusRequested, then shows either a dialog leading to the
 * backup offer or a short toast.
 */
package credit.listeners;

import android.widget.Toast;

import com.torletro.videoaddesigner.credit.ui.MyCreditPage;
import com.torletro.videoaddesigner.ui.widget.DialogManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Applies a daily bonus response to the credit page.
 */
public final class CreditClaimRunnable implements Runnable {
    public CreditClaimRunnable(MyCreditPage page, String body, int actionId) {
        this.kind = actionId;
        this.page = page;
        this.text = body;
    }

    @Override
    public final void run() {
        MyCreditPage dailyBonus = this.page;
        String bodyJson = this.text;
        switch (this.kind) {
            case 0: {
                int hash = MyCreditPage.ZERO_VALUE;
                if (dailyBonus.isBonusAvailable()) {
                    MyCreditPage.DailyBonusUiState uiState = MyCreditPage.parseBonusState(dailyBonus, bodyJson);
                    // isReceived picks showDisabledCount; otherwise showBonusCount gets the same
                    // count.
                    if (uiState.isReceived) {
                        dailyBonus.showDisabledCount(uiState.count);
                    } else {
                        dailyBonus.showBonusCount(uiState.count);
                    }
                }
                break;
            }
            default: {
                int hash = MyCreditPage.ZERO_VALUE;
                boolean available = dailyBonus.isBonusAvailable();
                AtomicBoolean bonusRequested = dailyBonus.bonusRequested;
                if (!available) {
                    // The request flag is cleared even when nothing is shown, so it is not left
                    // set on this path.
                    bonusRequested.set(false);
                } else {
                    MyCreditPage.DailyBonusUiState uiState = MyCreditPage.parseBonusState(dailyBonus, bodyJson);
                    dailyBonus.showDisabledCount(uiState.count);
                    dailyBonus.refreshCredits();
                    // Cleared only after parsing and refreshCredits return; an exception from
                    // either leaves the flag set.
                    bonusRequested.set(false);
                    if (uiState.isReceived) {
                        String title = dailyBonus.getString(2131756305);
                        String message = dailyBonus.getString(2131756304);
                        // A kind 0 backup listener, so confirming this dialog goes on to the
                        // backup dialog when its preference allows.
                        CreditBackupDialogListener positive = new CreditBackupDialogListener(dailyBonus, 0);
                        DialogManager.showMessageDialog(dailyBonus, positive, message, title, false, true);
                    } else {
                        Toast.makeText(dailyBonus, "Daily credit is already received.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    public final int kind;
    public final MyCreditPage page;
    public final String text;
}
