/*
 * Observes two billing boolean streams for the feature dialog and, on any change, refreshes the
 * footer text and the visibility of a container. Both action codes do the same thing. They ignore
 * the delivered value and ask the billing wrapper directly whether a subscription is active.
 */
package com.torletro.videoaddesigner.ui.InAppPurchase;

import android.view.View;

import androidx.lifecycle.Observer;

import app.billing.GoogleBillingWrapper;

import com.torletro.videoaddesigner.App;

public final class WhatsNewObserver implements Observer {
    public final WhatsNewDialogFragment fragment;
    public final int action;

    public WhatsNewObserver(WhatsNewDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        switch (action) {
            case 0:
                onChanged0((Boolean) value);
                break;
            case 1:
            default:
                onChanged1((Boolean) value);
                break;
        }
    }

    public void onChanged0(Boolean value) {
        App app = App.instance;
        // The delivered value is not read, so even a null value works. The state comes fresh from
        // the wrapper on each change.
        boolean isSubscriber = GoogleBillingWrapper.Companion.getInstance(app).isPcSubscriberActive2();
        fragment.binding.footerText.setText(isSubscriber ? 2131757638
                : 2131757637);
        // Subscribers get the second footer string and lose the container; others see it. For
        // example, when the check returns false the first string shows and the container is
        // VISIBLE.
        fragment.binding.relativeContainer.setVisibility(isSubscriber ? View.GONE : View.VISIBLE);
    }

    public void onChanged1(Boolean value) {
        App app = App.instance;
        boolean isSubscriber = GoogleBillingWrapper.Companion.getInstance(app).isPcSubscriberActive2();
        fragment.binding.footerText.setText(isSubscriber ? 2131757638
                : 2131757637);
        fragment.binding.relativeContainer.setVisibility(isSubscriber ? View.GONE : View.VISIBLE);
    }
}
