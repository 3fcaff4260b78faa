/*
 * A single LiveData observer class whose action code, fixed at construction, picks the reaction
 * for the purchase dialog. Codes 0 and 1 call onPurchased when a true boolean arrives. Any other
 * code treats the value as a map and only refreshes the price views.
 */
package com.torletro.videoaddesigner.ui.InAppPurchase;

import androidx.lifecycle.Observer;

import java.util.Map;

public final class IAPDialogObserver implements Observer {
    public final InAppPurchaseDialogFragment fragment;
    public final int action;

    public IAPDialogObserver(InAppPurchaseDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        switch (action) {
            case 0:
                onChanged0(value);
                break;
            case 1:
                onChanged1(value);
                break;
            default:
                onChanged2((Map) value);
                break;
        }
    }

    public void onChanged0(Object value) {
        // Unboxing means a null value here throws a NullPointerException, while onChanged1 treats
        // null as false.
        if (((Boolean) value).booleanValue()) {
            fragment.onPurchased();
        }
    }

    public void onChanged1(Object value) {
        if (Boolean.TRUE.equals((Boolean) value)) {
            fragment.onPurchased();
        }
    }

    public void onChanged2(Map value) {
        // The map's contents are not read; any change just makes the fragment re-read prices
        // itself.
        fragment.updatePriceViews();
    }
}
