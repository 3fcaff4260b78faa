/*
 * Shared click handler for TextToolFragment's layer-order and alignment buttons, with type
 * choosing the action: 0 bring to front, 1 send to back, 2 alignment, 3 frontward, and any other
 * value backward. Order actions forward the fragment's timeline unit to textToolListener when one
 * is set.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.View;

import app.binding.OverlayDataBinding;
import app.pip.ClipOrder;
import com.torletro.cheetah.movie.TextClip;

public final class TextToolClickListener implements View.OnClickListener {
    public final int type;
    public final TextToolFragment fragment;

    public TextToolClickListener(TextToolFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                if (fragment.textToolListener != null) {
                    fragment.textToolListener.onOrderChanged(fragment.timelineUnit, ClipOrder.BRING_TO_FRONT);
                }
                break;
            case 1:
                if (fragment.textToolListener != null) {
                    fragment.textToolListener.onOrderChanged(fragment.timelineUnit, ClipOrder.SEND_TO_BACK);
                }
                break;
            case 2:
                OverlayDataBinding binding = fragment.binding.header;
                // The three alignment images act as a radio group: only the tapped view becomes
                // selected.
                binding.firstImage.setSelected(v == binding.firstImage);
                binding.secondImage.setSelected(v == binding.secondImage);
                binding.thirdImage.setSelected(v == binding.thirdImage);
                // The clip is read only when both the listener and a timeline unit exist, and the
                // cast requires the unit to hold a TextClip.
                if (fragment.textToolListener != null && fragment.timelineUnit != null) {
                    TextClip timelineClip = (TextClip)fragment.timelineUnit.getTimelineClip();
                    // Selection maps to a value: first image 0, second image 2, otherwise 1; e.g.
                    // tapping the third image, or a view that is none of the three, leaves
                    // alignment at 1.
                    int alignment = 1;
                    if (binding.firstImage.isSelected()) {
                        alignment = 0;
                    } else if (binding.secondImage.isSelected()) {
                        alignment = 2;
                    }
                    fragment.textToolListener.onAlignmentChanged(timelineClip, alignment);
                }
                break;
            case 3:
                if (fragment.textToolListener != null) {
                    fragment.textToolListener.onOrderChanged(fragment.timelineUnit, ClipOrder.FRONTWARD);
                }
                break;
            default:
                if (fragment.textToolListener != null) {
                    fragment.textToolListener.onOrderChanged(fragment.timelineUnit, ClipOrder.BACKWARD);
                }
                break;
        }
    }
}
