package app.background;

import app.billing.GoogleBillingWrapper;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A listener to handle iap events like dismiss and success.
 */
public final class InAppPurchaseListener implements InAppPurchaseDialogFragment.IAPDialogListener {

    public final Function0<Unit> onDismissAction;
    public final Function0<Unit> onFallbackAction;

    /**
     * @param onDismissAction  Invoked on dismiss if the {@link GoogleBillingWrapper} check passes.
     * @param onFallbackAction Invoked on dismiss otherwise.
     */
    public InAppPurchaseListener(
            Function0<Unit> onDismissAction,
            Function0<Unit> onFallbackAction
    ) {
        this.onDismissAction = onDismissAction;
        this.onFallbackAction = onFallbackAction;
    }

    @Override
    public final void onSuccess() {
        // Do nothing.
    }

    @Override
    public final void onDismiss() {
        final GoogleBillingWrapper.Companion companion = GoogleBillingWrapper.Companion;
        final App app = App.instance;
        // Evaluated on each dismiss, so the result reflects the state at that moment.
        if (GlfxUtils.checkAppReady(app, "getInstance(...)", companion, app)) {
            onDismissAction.invoke();
        } else {
            onFallbackAction.invoke();
        }
    }

}
