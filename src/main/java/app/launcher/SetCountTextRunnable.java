/*
 * Runnable that writes a count-formatted message into the message view of an action dialog
 * binding. mode picks one of two format string resources, and count is the single format argument.
 * Because it sets view text, it belongs on the UI thread, for example posted to a view.
 */
package app.launcher;

import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ProjectGridAdapter;

import app.binding.ActionDialogBinding;

// Runnable that sets the dialog message to a count-formatted string
public final class SetCountTextRunnable implements Runnable {
    public final int count;
    public final int mode;
    public final ActionDialogBinding holder;
    public final ProjectSelectionFragment fragment;

    public SetCountTextRunnable(ActionDialogBinding actionDialogBinding, ProjectSelectionFragment projectSelectionFragment, int n, int n2) {
        this.mode = n2;
        this.holder = actionDialogBinding;
        this.fragment = projectSelectionFragment;
        this.count = n;
    }

    @Override
    public final void run() {
        // Mode 0 uses one resource, and any other value falls to default and uses the other; for a
        // count of 3, the placeholder in the chosen string is filled with 3.
        switch (this.mode) {
            default: {
                ProjectGridAdapter adapter = ProjectSelectionFragment.gridAdapter;
                this.holder.message.setText((CharSequence)this.fragment.getString(2131756410, new Object[]{this.count}));
                break;
            }
            case 0: {
                ProjectGridAdapter adapter = ProjectSelectionFragment.gridAdapter;
                this.holder.message.setText((CharSequence)this.fragment.getString(2131757618, new Object[]{this.count}));
            }
        }
    }
}
