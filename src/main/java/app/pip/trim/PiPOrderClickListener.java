/*
 * Routes clicks on the PiP order and flip buttons to the fragment's tool listener, passing the
 * clip current at click time. Codes 0 to 4 select vertical flip, one step backward, one step
 * frontward, send to back and bring to front; any other code selects the plain flip. Every branch
 * does nothing if the tool listener is null.
 */
package app.pip.trim;

import android.view.View;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;
import app.pip.ClipOrder;

import com.torletro.videoaddesigner.toolfragment.peldetix.PeldeTixFragment;

/**
 * The action code is fixed per button when the listener is built, so one class serves six buttons.
 */
public final class PiPOrderClickListener implements View.OnClickListener {
    public final int action;
    public final PeldeTixFragment fragment;

    public PiPOrderClickListener(PeldeTixFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                PeldeTixFragment fragment = this.fragment;
                // The listener is read at click time rather than at construction, so one the
                // fragment sets later is still used.
                PeldeTixListenerImp listener = fragment.toolListener;
                if (listener != null) {
                    listener.onFlipVerticalClicked(fragment.currentClip);
                }
                break;
            }
            case 1: {
                PeldeTixFragment fragment = this.fragment;
                PeldeTixListenerImp listener = fragment.toolListener;
                if (listener != null) {
                    listener.onOrderChanged(fragment.currentClip, ClipOrder.BACKWARD);
                }
                break;
            }
            case 2: {
                PeldeTixFragment fragment = this.fragment;
                PeldeTixListenerImp listener = fragment.toolListener;
                if (listener != null) {
                    listener.onOrderChanged(fragment.currentClip, ClipOrder.FRONTWARD);
                }
                break;
            }
            case 3: {
                PeldeTixFragment fragment = this.fragment;
                PeldeTixListenerImp listener = fragment.toolListener;
                if (listener != null) {
                    listener.onOrderChanged(fragment.currentClip, ClipOrder.SEND_TO_BACK);
                }
                break;
            }
            case 4: {
                PeldeTixFragment fragment = this.fragment;
                PeldeTixListenerImp listener = fragment.toolListener;
                if (listener != null) {
                    listener.onOrderChanged(fragment.currentClip, ClipOrder.BRING_TO_FRONT);
                }
                break;
            }
            // Unknown codes, including negatives, fall through to onFlipClicked.
            default: {
                PeldeTixFragment fragment = this.fragment;
                PeldeTixListenerImp listener = fragment.toolListener;
                if (listener != null) {
                    listener.onFlipClicked(fragment.currentClip);
                }
                break;
            }
        }
    }
}
