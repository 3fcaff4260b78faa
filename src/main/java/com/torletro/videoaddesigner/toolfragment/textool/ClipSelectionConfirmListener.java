/*
 * Click handler for the confirm action of a ClipMessageDialog: it closes the dialog, then has the
 * fragment's view model select the group the fragment currently holds as its type.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.View;

import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog;

public class ClipSelectionConfirmListener implements View.OnClickListener {
    public final TextDraggableFragment fragment;
    public final ClipMessageDialog dialog;

    public ClipSelectionConfirmListener(TextDraggableFragment fragment, ClipMessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        fragment.viewModel.selectGroup(this.fragment.currentType);
    }
}
