/*
 * Click handler for a clip message dialog: it dismisses the dialog and then, if the text fragment
 * is still attached, triggers the activity's back navigation.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.View;

import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog;

public class ClipSelectionDismissListener implements View.OnClickListener {
    public final TextDraggableFragment fragment;
    public final ClipMessageDialog dialog;

    public ClipSelectionDismissListener(TextDraggableFragment textDraggableFragment, ClipMessageDialog clipMessageDialog) {
        this.fragment = textDraggableFragment;
        this.dialog = clipMessageDialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed first, so it closes even when the fragment is no longer
        // attached.
        this.dialog.dismiss();
        TextDraggableFragment textDraggableFragment = this.fragment;
        // requireActivity throws when the fragment is detached, so back navigation runs only while
        // isAdded is true.
        if (textDraggableFragment.isAdded()) {
            textDraggableFragment.requireActivity().onBackPressed();
        }
    }
}
