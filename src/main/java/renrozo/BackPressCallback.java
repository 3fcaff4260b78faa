/*
 * Back-press handler that asks for confirmation through a dialog before leaving the fragment, or
 * dismisses the fragment at once when it has no activity.
 */
package renrozo;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;
import com.torletro.videoaddesigner.ui.widget.DialogManager;

public final class BackPressCallback extends OnBackPressedCallback {
    public final AiZenvinoFragment fragment;

    public BackPressCallback(AiZenvinoFragment fragment) {
        // Starts disabled, so back presses reach this handler only after it is enabled elsewhere.
        super(false);
        this.fragment = fragment;
    }

    @Override
    public final void handleOnBackPressed() {
        AiZenvinoFragment fragment = this.fragment;
        FragmentActivity activity = fragment.getActivity();
        // Without an activity there is nothing to show the dialog on, so the fragment is dismissed
        // directly.
        if (activity == null) {
            fragment.dismissIfAdded();
            return;
        }
        String title = fragment.getString(2131755975);
        String msg = fragment.getString(2131755960);
        String ok = fragment.getString(2131755846);
        String cancel = fragment.getString(2131755845);
        DeferredUiTask task = new DeferredUiTask(fragment, 1);
        DialogManager.showConfirmDialog(activity, title, msg, ok, cancel, task);
    }
}
