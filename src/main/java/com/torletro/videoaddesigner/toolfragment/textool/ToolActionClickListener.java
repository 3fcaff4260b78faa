package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.View;

import androidx.activity.ComponentActivity;

import app.pip.ClipOrder;

/**
 * One click handler class serves several buttons of TextToolFragment3, chosen by the action code.
 * Code 0 triggers the activity's back navigation, and every other code asks the fragment's
 * listener to change the current text item's order. A null activity or a null listener makes the
 * click do nothing.
 */
public final class ToolActionClickListener implements View.OnClickListener {
    /**
     * 0 means back, 1 BACKWARD, 2 FRONTWARD, 3 SEND_TO_BACK, and any other value, such as 4 or -1,
     * BRING_TO_FRONT.
     */
    public final int action;
    public final TextToolFragment3 owner;

    public ToolActionClickListener(TextToolFragment3 textToolFragment3, int i) {
        this.action = i;
        this.owner = textToolFragment3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TextToolFragment3 textToolFragment3 = this.owner;
        switch (this.action) {
            case 0:
                // getActivity returns null when the fragment is detached, so the null check
                // replaces requireActivity, which would throw.
                ComponentActivity activity = textToolFragment3.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            case 1:
                // The listener is read at click time, so one set after this handler was built is
                // still used.
                MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener motionGraphicsTextToolListener = textToolFragment3.listener;
                if (motionGraphicsTextToolListener != null) {
                    // getTextItem is called at click time, so the order change applies to the item
                    // current at the moment of the click.
                    motionGraphicsTextToolListener.onOrderChanged(textToolFragment3.getTextItem(), ClipOrder.BACKWARD);
                    return;
                }
                return;
            case 2:
                MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener motionGraphicsTextToolListener2 = textToolFragment3.listener;
                if (motionGraphicsTextToolListener2 != null) {
                    motionGraphicsTextToolListener2.onOrderChanged(textToolFragment3.getTextItem(), ClipOrder.FRONTWARD);
                    return;
                }
                return;
            case 3:
                MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener motionGraphicsTextToolListener3 = textToolFragment3.listener;
                if (motionGraphicsTextToolListener3 != null) {
                    motionGraphicsTextToolListener3.onOrderChanged(textToolFragment3.getTextItem(), ClipOrder.SEND_TO_BACK);
                    return;
                }
                return;
            // Every code other than 0 to 3 lands here, so an unknown code brings the item to the
            // front instead of being ignored.
            default:
                MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener motionGraphicsTextToolListener4 = textToolFragment3.listener;
                if (motionGraphicsTextToolListener4 != null) {
                    motionGraphicsTextToolListener4.onOrderChanged(textToolFragment3.getTextItem(), ClipOrder.BRING_TO_FRONT);
                    return;
                }
                return;
        }
    }
}
