/*
 * Applies a JSON daily-bonus response to CreditShopActivity; kind 0 updates the buy and reward
 * buttons, and any other kind handles a claim result. Both skip the display when isRewardVisible
 * is false, and otherwise parse the body with parseDailyBonusState into a count and an isReceived
 * flag. The claim path updates the buy button, refreshes credit, clears isLoadingBonus, then
 * either reveals a view or shows a short toast.
 */
package credit.listeners;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.torletro.videoaddesigner.credit.ui.CreditShopActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Applies a daily bonus response to the credit shop screen.
 */
public final class CreditShopTask implements Runnable {
    public CreditShopTask(CreditShopActivity ctx, String body, int actionId) {
        this.kind = actionId;
        this.activity = ctx;
        this.text = body;
    }

    @Override
    public final void run() {
        CreditShopActivity dailyBonus = this.activity;
        String bodyJson = this.text;
        switch (this.kind) {
            case 0: {
                int stateFlags = CreditShopActivity.DEFAULT_FLAGS;
                if (dailyBonus.isRewardVisible()) {
                    CreditShopActivity.DailyBonusUiState uiState = CreditShopActivity.parseDailyBonusState(dailyBonus, bodyJson);
                    // When isReceived is set, updateBuyButton takes the count. Otherwise the count
                    // is stored in defaultCount, the reward button is hidden and the buy button is
                    // re-enabled with its own background and text colour.
                    if (uiState.isReceived) {
                        dailyBonus.updateBuyButton(uiState.count);
                    } else {
                        dailyBonus.defaultCount = uiState.count;
                        dailyBonus.setRewardButtonVisible(false);
                        TextView buyButton = dailyBonus.buyButton;
                        // A null buyButton skips only the styling; defaultCount and the reward
                        // button still change.
                        if (buyButton != null) {
                            buyButton.setEnabled(true);
                            buyButton.setBackgroundResource(2131165461);
                            ColorStateList textColor = ContextCompat.getColorStateList(dailyBonus, 2131035071);
                            buyButton.setTextColor(textColor);
                        }
                    }
                }
                break;
            }
            default: {
                int defaultCredits = CreditShopActivity.DEFAULT_FLAGS;
                boolean visible = dailyBonus.isRewardVisible();
                AtomicBoolean loading = dailyBonus.isLoadingBonus;
                if (!visible) {
                    // The loading flag is cleared even when nothing is displayed, so it is not
                    // left set on this path.
                    loading.set(false);
                } else {
                    CreditShopActivity.DailyBonusUiState uiState = CreditShopActivity.parseDailyBonusState(dailyBonus, bodyJson);
                    dailyBonus.updateBuyButton(uiState.count);
                    dailyBonus.refreshCredit();
                    // Cleared only after parsing, updateBuyButton and refreshCredit return; an
                    // exception from any of them leaves the flag set.
                    loading.set(false);
                    if (uiState.isReceived) {
                        // Here updateBuyButton has already received the count regardless of
                        // isReceived; only this view or the toast depends on it.
                        dailyBonus.findViewById(2131231286).setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(dailyBonus, "Daily credit is already received.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    public final CreditShopActivity activity;
    public final int kind;
    public final String text;
}
