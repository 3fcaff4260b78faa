/*
 * Turns a click on a layer-order control into an order change for the fragment's clip. Type 0
 * moves the clip frontward, 1 backward, 2 to the front, and any other value to the back. The
 * listener is read from the fragment at click time, not captured in the constructor, so a listener
 * set or cleared after construction is honored.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.View;

import app.pip.ClipOrder;

public final class LayerOrderClickListener implements View.OnClickListener {
    public final int type;
    public final MotionGraphicsTextToolFragment fragment;

    public LayerOrderClickListener(MotionGraphicsTextToolFragment motionGraphicsTextToolFragment, int type) {
        this.type = type;
        this.fragment = motionGraphicsTextToolFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MotionGraphicsTextToolFragment motionGraphicsTextToolFragment = this.fragment;
        switch (this.type) {
            case 0:
                // Each case reads the fragment's listener afresh and drops the click silently when
                // none is attached.
                MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener frontwardListener = motionGraphicsTextToolFragment.listener;
                if (frontwardListener != null) {
                    frontwardListener.onOrderChanged(motionGraphicsTextToolFragment.clip, ClipOrder.FRONTWARD);
                    return;
                }
                return;
            case 1:
                MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener backwardListener = motionGraphicsTextToolFragment.listener;
                if (backwardListener != null) {
                    backwardListener.onOrderChanged(motionGraphicsTextToolFragment.clip, ClipOrder.BACKWARD);
                    return;
                }
                return;
            case 2:
                MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener toFrontListener = motionGraphicsTextToolFragment.listener;
                if (toFrontListener != null) {
                    toFrontListener.onOrderChanged(motionGraphicsTextToolFragment.clip, ClipOrder.BRING_TO_FRONT);
                    return;
                }
                return;
            // default covers every type other than 0 to 2, negative values included, so any
            // unexpected type sends the clip to the back.
            default:
                MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener toBackListener = motionGraphicsTextToolFragment.listener;
                if (toBackListener != null) {
                    toBackListener.onOrderChanged(motionGraphicsTextToolFragment.clip, ClipOrder.SEND_TO_BACK);
                    return;
                }
                return;
        }
    }
}
