/*
 * One listener type serves several MyCreditPage buttons, chosen by kind. 0 opens
 * CreditShopActivity, 1 calls claimDailyBonus, 2 finishes the page, 3 opens MyCreditDetailPage,
 * and any other value shows the in-app purchase dialog.
 */
package credit.listeners;

import android.content.Intent;
import android.view.View;

import com.torletro.videoaddesigner.credit.ui.CreditShopActivity;
import com.torletro.videoaddesigner.credit.ui.MyCreditDetailPage;
import com.torletro.videoaddesigner.credit.ui.MyCreditPage;
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment;

/**
 * Click handlers of the credit page, selected by {@code kind}.
 */
public final class MyCreditClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0: {
                int onboarding = MyCreditPage.ZERO_VALUE;
                // getClass() throws NullPointerException if page is null, before any intent is
                // built.
                page.getClass();
                Intent shopIntent = new Intent();
                // An explicit class target, so the intent resolves only to CreditShopActivity.
                shopIntent.setClass(page, CreditShopActivity.class);
                page.startActivity(shopIntent);
                break;
            }
            case 1: {
                int onboarding = MyCreditPage.ZERO_VALUE;
                page.claimDailyBonus();
                break;
            }
            case 2: {
                int onboarding = MyCreditPage.ZERO_VALUE;
                page.finish();
                break;
            }
            case 3: {
                int onboarding = MyCreditPage.ZERO_VALUE;
                Intent detailIntent = new Intent();
                detailIntent.setClass(page, MyCreditDetailPage.class);
                page.startActivity(detailIntent);
                break;
            }
            default: {
                int onboarding = MyCreditPage.ZERO_VALUE;
                // The dialog is skipped while the page is finishing or destroyed, so nothing is
                // attached to a page that is going away.
                if (!page.isFinishing() && !page.isDestroyed()) {
                    InAppPurchaseDialogFragment fragment = new InAppPurchaseDialogFragment();
                    // The iap_dialog tag names the fragment in the page's support fragment
                    // manager, where it can be looked up by that tag.
                    fragment.show(page.getSupportFragmentManager(), "iap_dialog");
                }
                break;
            }
        }
    }

    public MyCreditClickListener(MyCreditPage page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    public final int kind;
    public final MyCreditPage page;
}
