/*
 * Touch listener whose kind picks the action: kind 0 hides the keyboard when a touch is released,
 * and any other kind hides the language panel.
 */
package renrozo;

import android.view.MotionEvent;
import android.view.View;

public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final EventDescriptionFragment owner;

    public TouchListener(EventDescriptionFragment eventDescriptionFragment, int kind) {
        this.kind = kind;
        this.owner = eventDescriptionFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        EventDescriptionFragment eventDescriptionFragment = this.owner;
        switch (this.kind) {
            case 0:
                // Returning false lets the view still handle the touch.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    eventDescriptionFragment.hideKeyboard();
                }
                return false;
            default:
                eventDescriptionFragment.setLanguagePanelVisible(false);
                // Returning true consumes the touch, so the view does none of its own handling for
                // it.
                return true;
        }
    }
}
