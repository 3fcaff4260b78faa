/*
 * Back-press handler for the template fragment that asks through a confirm dialog whether to save
 * the project or discard it when an activity is available, and otherwise ends the fragment's
 * progress at once.
 */
package app.telrenor;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.widget.DialogManager;

public final class BackPressCallback extends OnBackPressedCallback {
    public final ElteTiaTemplateFragment owner;

    public BackPressCallback(ElteTiaTemplateFragment owner) {
        // Starts disabled, so back presses reach it only after other code enables it.
        super(false);
        this.owner = owner;
    }

    @Override
    public void handleOnBackPressed() {
        ElteTiaTemplateFragment fragment = this.owner;
        FragmentActivity activity = fragment.getActivity();
        // With no activity there is nothing to host the dialog, so progress is finished directly.
        if (activity == null) {
            fragment.finishProgress();
        } else {
            String title = fragment.getString(R.string.vad_unsave_content_dialog_msg);
            String message = fragment.getString(R.string.vad_unsave_content_dialog_sub_msg);
            String confirm = fragment.getString(R.string.content_description_save_project);
            String cancel = fragment.getString(R.string.vad_save_create_template_dialog_discard);
            DialogManager.showConfirmDialog(activity, title, message, confirm, cancel, new ConfirmListener(fragment, 2));
        }

    }
}
