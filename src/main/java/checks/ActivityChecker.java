package checks;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Tells whether a screen can no longer show a dialog: it is finishing or destroyed, or its
 * fragment state is already saved. The purchase dialog is not opened then.
 */
public final class ActivityChecker {
    private ActivityChecker() {
    }

    public static boolean isBlocked(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        return activity instanceof FragmentActivity
                && ((FragmentActivity) activity).getSupportFragmentManager().isStateSaved();
    }
}
