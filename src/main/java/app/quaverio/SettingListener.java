/*
 * Applies the choices from the setting fragment to the activity's formState, then has the activity
 * refresh its credit button.
 */
package app.quaverio;

import com.torletro.videoaddesigner.quaverio.QuaveRioActivity;
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioSettingFragment;

public final class SettingListener implements QuaveRioSettingFragment.QuaveRioSettingListener {
    public final QuaveRioActivity activity;

    public SettingListener(final QuaveRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onApplyButtonClicked(final boolean isDuration5s, final boolean isStandard, final String prompt) {
        final QuaveRioActivity activity = this.activity;
        final QuaveRioState state = activity.formState;
        state.setDuration5s(isDuration5s);
        state.setStandard(isStandard);
        // The earlier prompt setting result is cleared on every apply.
        state.setPromptSettingResult(null);
        // A null prompt keeps the existing user prompt instead of clearing it.
        if (prompt != null) {
            state.setUserPrompt(prompt);
        }
        // This runs last, so the button reflects the duration and quality just stored.
        activity.updateCreditButton();
    }
}
