/*
 * Closes the given activity when run. Both mode values reach the same finish call, so mode does
 * not change the outcome.
 */
package app.settings;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;


public final class FinishActivityRunnable implements Runnable {
    public final int mode;
    public final FragmentActivity activity;

    public FinishActivityRunnable(FragmentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        switch (this.mode) {
            case 0:
                // finish only requests that the activity close; the activity is torn down later
                // through its normal lifecycle.
                activity.finish();
                return;
            default:
                activity.finish();
                return;
        }
    }
}
