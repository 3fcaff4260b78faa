/*
 * One click listener class that several history screen controls share, with behaviour chosen by an
 * action code. Code 0 goes back; any other code asks to confirm a delete, or deletes at once when
 * the fragment has no context.
 */
package aiimage;

import android.view.View;

import com.torletro.videoaddesigner.aiImage.fragment.AIImageHistoryFragment;
import com.torletro.videoaddesigner.ui.widget.DialogManager;

import org.apache.commons.lang3.concurrent.DeferredUiActionRunnable;

public final class HistoryItemClickListener implements View.OnClickListener {

    public final int action;
    public final AIImageHistoryFragment fragment;

    public HistoryItemClickListener(AIImageHistoryFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AIImageHistoryFragment fragment = this.fragment;
        switch (action) {
            case 0:
                // Action 0 behaves like the back handler.
                fragment.handleBack();
                return;
            default:
                // With a context, a confirm dialog built from four string resources is shown, and
                // the runnable with code 2 is handed the fragment. Without a context,
                // deleteSelected runs directly with no dialog.
                if (fragment.getContext() != null) {
                    DialogManager.showConfirmDialog(fragment.requireActivity(), fragment.getString(2131755849), fragment.getString(2131755848), fragment.getString(2131755846), fragment.getString(2131755845), new DeferredUiActionRunnable(fragment, 2));
                    return;
                } else {
                    fragment.deleteSelected();
                    return;
                }

        }
    }
}
