/*
 * Cancel handler for the retry dialog: dismisses the dialog, then backs out of the sticker screen.
 */
package app.sticker.listeners;

import android.view.View;

import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment;
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog;

public class DialogBackClickListener implements View.OnClickListener {
    public final StickerFragment fragment;
    public final ClipMessageDialog dialog;

    public DialogBackClickListener(StickerFragment fragment, ClipMessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(final View view) {
        dialog.dismiss();
        // requireActivity throws when the fragment is detached, so the back press is skipped once
        // the fragment is no longer added.
        if (fragment.isAdded()) {
            fragment.requireActivity().onBackPressed();
        }
    }
}
