/*
 * Connects the intro fragment's back action to the hosting QuaveRioActivity, so a back press
 * reported by the fragment closes that activity.
 */
package app.quaverio;

import com.torletro.videoaddesigner.quaverio.QuaveRioActivity;
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioIntroFragment;

public final class IntroListener implements QuaveRioIntroFragment.QuaveRioIntroFragmentListener {
    public final QuaveRioActivity activity;

    public IntroListener(final QuaveRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackPressed() {
        activity.finish();
    }
}
