package com.torletro.videoaddesigner.toolfragment.textool;

import androidx.activity.ComponentActivity;

/**
 * Confirming an abandon of the zenvino acts as a back press on the host activity; cancelling
 * leaves everything as is.
 */
public final class AIZenvinoAbandonListener implements AIZenvinoFragment.AIZenvinoConfirmAbandonListener {
    public final /* synthetic */ AIZenvinoFragment fragment;

    public /* synthetic */ AIZenvinoAbandonListener(AIZenvinoFragment aIZenvinoFragment) {
        this.fragment = aIZenvinoFragment;
    }

    @Override
    public final void onCanceled() {}

    @Override
    public final void onConfirmed() {
        ComponentActivity activity = this.fragment.getActivity();
        // The fragment may already be detached, in which case there is no activity and nothing
        // happens.
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
