/*
 * Refreshes the clip selection screen's UI each time the observed value changes. Both the mode 0
 * branch and the default branch call refreshUi, so neither the mode nor the Boolean value changes
 * the result. A value that is not a Boolean fails at the cast.
 */
package com.torletro.videoaddesigner.activity;

import androidx.lifecycle.Observer;

public final class ClipSelectionObserver implements Observer {
    public final int mode;
    public final ClipSelectionActivity activity;

    public ClipSelectionObserver(ClipSelectionActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        ClipSelectionActivity activity = this.activity;
        int mode = this.mode;
        Boolean bool = (Boolean) value;
        switch (mode) {
            case 0:
                activity.refreshUi();
                return;
            default:
                activity.refreshUi();
                return;
        }
    }
}
