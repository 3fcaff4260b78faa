/*
 * Handles a back press on the AI image detail result screen by popping the parent fragment
 * manager's back stack, guarded by the fragment's pending flag. Before popping, it refreshes the
 * select button if the fragment in the container is a result fragment.
 */
package aiimage;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import app.log.LogHelper;

public final class AIImageDetailBackHandler extends OnBackPressedCallback {
    public final AIImageDetailResultFragment fragment;

    public AIImageDetailBackHandler(AIImageDetailResultFragment fragment) {
        // Starts disabled, so presses reach this callback only after something enables it.
        super(false);
        this.fragment = fragment;
    }

    @Override
    public final void handleOnBackPressed() {
        AIImageDetailResultFragment fragment = this.fragment;
        // While the flag stays set, later presses do nothing, so the pop runs at most once.
        if (!fragment.pendingFlag) {
            fragment.pendingFlag = true;
            Fragment fragmentById = fragment.getParentFragmentManager().findFragmentById(2131231658);
            LogHelper.debug("AIImageDetailResultFragment", "[TTI][AIImageDetailResultFragment] popBackStack / found fragment = " + fragmentById);
            // The select button is refreshed only when the fragment now in the container is a
            // result fragment.
            if (fragmentById instanceof AIImageDetailResultFragment) {
                fragment.updateSelectButton(true);
            }
            fragment.getParentFragmentManager().popBackStack();
        }
    }
}
