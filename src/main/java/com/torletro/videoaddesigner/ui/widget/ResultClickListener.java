/*
 * Handles button clicks for two kinds of fragment. An action code picks the branch: 0 and 1 serve
 * FreeProduceOrTrialDialogFragment, and anything else serves AIImageDetailResultFragment. The
 * stored produce flag travels with the click.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.view.View;

import aiimage.AIImageDetailResultFragment;

import aiimage.ToolbarAction;

public final class ResultClickListener implements View.OnClickListener {

    public final int action;

    public final androidx.fragment.app.Fragment fragment;

    public final boolean produce;

    /**
     * Only 0 or 1 make sense here; any other action falls to the default branch, which casts the
     * fragment to AIImageDetailResultFragment.
     */
    public ResultClickListener(FreeProduceOrTrialDialogFragment freeProduceOrTrialDialogFragment, boolean flag, int i) {
        action = i;
        fragment = freeProduceOrTrialDialogFragment;
        produce = flag;
    }

    /**
     * Fixes the action at 2, so every click takes the default branch.
     */
    public ResultClickListener(boolean flag, AIImageDetailResultFragment resultFragment) {
        action = 2;
        produce = flag;
        fragment = resultFragment;
    }

    @Override
    public final void onClick(View view)
    {
        switch (action)
        {
        case 0:
            ((FreeProduceOrTrialDialogFragment)fragment).actionTaken = true;
            ((FreeProduceOrTrialDialogFragment)fragment).dismiss();
            // The dialog is marked as acted on and dismissed even when no listener is set; only
            // the callback is skipped.
            if(((FreeProduceOrTrialDialogFragment)fragment).listener != null)
                    ((FreeProduceOrTrialDialogFragment)fragment).listener.onFreeProduceOrTrialDialogProduce(produce);
            return;

        case 1:
            ((FreeProduceOrTrialDialogFragment)fragment).actionTaken = true;
            ((FreeProduceOrTrialDialogFragment)fragment).dismiss();
            if(((FreeProduceOrTrialDialogFragment)fragment).listener != null)
                    ((FreeProduceOrTrialDialogFragment)fragment).listener.onFreeProduceOrTrialDialogFreeTrial(produce);
            return;

        default:
            // When produce is true the fragment only switches its loading state; otherwise it runs
            // the Import toolbar action.
            if(produce)
                    ((AIImageDetailResultFragment)fragment).setLoading(true);
            else
                    ((AIImageDetailResultFragment)fragment).performAction(ToolbarAction.Import);
            return;
        }
    }
}
