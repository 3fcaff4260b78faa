/*
 * Sends clicks on the prompt-list screen to the fragment, with one listener class serving several
 * views through actionId. The actions are back navigation, switching selection mode on or off,
 * confirming a selection, calling animateOverlay with false, and reusing the draft prompt.
 */
package app.dialogs;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioMyPromptFragment;
import com.torletro.videoaddesigner.ui.widget.DialogManager;

import app.telrenor.SingleTargetDispatchTask;

public final class MyPromptClickListener implements View.OnClickListener {

    public final int actionId;
    public final QuaveRioMyPromptFragment fragment;

    public MyPromptClickListener(QuaveRioMyPromptFragment fragment, int id) {
        this.actionId = id;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                // Id 0 forwards to the activity's back handling; requireActivity throws when the
                // fragment is detached.
                this.fragment.requireActivity().onBackPressed();
                return;
            case 1:
                // Ids 1 and 2 switch selection mode on and off.
                this.fragment.setSelectionMode(true);
                return;
            case 2:
                this.fragment.setSelectionMode(false);
                return;
            case 3:
                QuaveRioMyPromptFragment promptFragment = this.fragment;
                FragmentActivity activity = promptFragment.getActivity();
                // With no attached activity there is nowhere to show a dialog, so the selection is
                // confirmed at once.
                if (activity == null) {
                    promptFragment.onConfirmSelection();
                } else {
                    // Otherwise the user is asked to confirm first, and SingleTargetDispatchTask with id 2
                    // runs when the dialog is answered.
                    DialogManager.showConfirmDialog(activity, promptFragment.getString(2131756611),
                            promptFragment.getString(2131756610),
                            promptFragment.getString(2131756604),
                            promptFragment.getString(2131756648), new SingleTargetDispatchTask(promptFragment, 2));
                }
                return;
            case 4:
                this.fragment.animateOverlay(false);
                return;
            default:
                // Every id outside 0 to 4 hands the fragment's draftItem to the reuse listener,
                // and does nothing when no listener is set.
                promptFragment = this.fragment;
                QuaveRioMyPromptFragment.QuaveRioMyPromptFragmentListener listener =
                        promptFragment.reusePromptListener;
                if (listener != null) {
                    listener.onReusePromptClicked(promptFragment.draftItem);
                }
        }
    }
}
