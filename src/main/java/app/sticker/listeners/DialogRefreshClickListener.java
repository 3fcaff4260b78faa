/*
 * Retry handler for the loading-error dialog: closes the dialog and asks the fragment's view model
 * to load data again, passing the fragment's isStaticGroup() result.
 */
package app.sticker.listeners;

import android.view.View;

import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment;
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog;

public class DialogRefreshClickListener implements View.OnClickListener {
    public final StickerFragment fragment;
    public final ClipMessageDialog dialog;

    public DialogRefreshClickListener(StickerFragment fragment, ClipMessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {

        dialog.dismiss();
        fragment.viewModel.loadData(fragment.isStaticGroup());

    }
}
