/*
 * Listens for the purchase dialog's dismiss and success events on CreditShopActivity. On whichever
 * event qualifies first, it posts an ActivityRunnable of kind 0 to the activity's UI thread. The
 * notified field is shared by both events, so each listener instance posts at most once.
 */
package credit.listeners;

import app.billing.GoogleBillingWrapper;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity;
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment;

/** Purchase dialog dismiss/success listener; refreshes the host shop activity once. */
public final class CreditShopDismissListener implements InAppPurchaseDialogFragment.IAPDialogListener {
    public CreditShopDismissListener(CreditShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        GoogleBillingWrapper.Companion billing = GoogleBillingWrapper.Companion;
        App appContext = App.instance;
        // checkAppReady runs before notified is tested. A dismiss with a false result posts
        // nothing and leaves notified false, so a later success can still post.
        if (GlfxUtils.checkAppReady(appContext, "getInstance(...)", billing, appContext) && !this.notified) {
            this.notified = true;
            int stateFlags = CreditShopActivity.DEFAULT_FLAGS;
            this.activity.runOnUiThread(new ActivityRunnable(activity, 0));
        }
    }

    @Override
    public final void onSuccess() {
        if (!this.notified) {
            this.notified = true;
            int stateFlags = CreditShopActivity.DEFAULT_FLAGS;
            this.activity.runOnUiThread(new ActivityRunnable(activity, 0));
        }
    }

    public boolean notified;
    public final CreditShopActivity activity;
}
