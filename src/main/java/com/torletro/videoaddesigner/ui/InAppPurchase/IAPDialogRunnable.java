/*
 * A Runnable for the purchase dialog whose action code selects one of three jobs. Code 0 reports
 * success and dismisses. Code 1 positions the time text and thumbnail from the label's measured
 * location. Any other code removes the mute icon.
 */
package com.torletro.videoaddesigner.ui.InAppPurchase;

import android.view.View;

public final class IAPDialogRunnable implements Runnable {
    public final InAppPurchaseDialogFragment fragment;
    public final int action;

    public IAPDialogRunnable(InAppPurchaseDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                run0();
                break;
            case 1:
                run1();
                break;
            default:
                run2();
                break;
        }
    }

    public void run0() {
        // The listener is optional and is notified before dismiss, so it runs while the dialog
        // still exists.
        if (fragment.dialogListener != null) {
            fragment.dialogListener.onSuccess();
        }
        fragment.dismiss();
    }

    // Places the time text above the label and the thumbnail relative to it
    public void run1() {
        int[] value = new int[2];
        fragment.binding.labelText.getLocationOnScreen(value);
        fragment.binding.timeText.setX(value[0]);
        // Example: a label at y=500 with height 40 puts the time text at 500-40-15 = 445 and the
        // thumbnail at 500-63 = 437, both in pixels.
        fragment.binding.timeText.setY(value[1] - fragment.binding.labelText.getHeight() - 15.0F);

        fragment.binding.thumbnailImage.setY(value[1] - 63.0F);
    }

    public void run2() {
        // GONE also frees the icon's space in the layout, unlike INVISIBLE.
        fragment.binding.muteIcon.setVisibility(View.GONE);
    }
}
