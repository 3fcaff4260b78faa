/*
 * Adapts Compose haptic feedback requests to an Android View: type 0 is passed to the view as 0,
 * the type held in HapticFeedbackType.feedbackType (9) is passed as 9, and any other type is
 * ignored.
 */
package app.gesture;

import android.view.View;

import androidx.compose.ui.hapticfeedback.HapticFeedback;

import org.jetbrains.annotations.NotNull;

public final class AndroidHapticFeedback implements HapticFeedback {

    public final View view;

    public AndroidHapticFeedback(@NotNull View view) {
        this.view = view;
    }

    @Override // androidx.compose.ui.hapticfeedback.HapticFeedback
    public final void performHapticFeedback_CdsT49E(int feedbackType) {
        // The getClass calls do not change the result; reading these static fields loads
        // SelectionGesture and HapticFeedbackType, so feedbackType is set before the comparison
        // below.
        SelectionGesture.COMPANION.getClass();
        HapticFeedbackType hapticFeedbackType = HapticFeedbackType.INSTANCE;
        hapticFeedbackType.getClass();
        if (feedbackType == 0) {
            this.view.performHapticFeedback(0);
        } else {
            hapticFeedbackType.getClass();
            if (feedbackType == HapticFeedbackType.feedbackType) {
                this.view.performHapticFeedback(9);
            }
        }
    }
}
