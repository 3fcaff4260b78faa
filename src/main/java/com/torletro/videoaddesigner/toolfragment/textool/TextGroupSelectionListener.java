/*
 * Serves as both the item listener of the text group list and the dismiss listener of the download
 * progress dialog. Picking a group passes it to the fragment's view model; closing the dialog
 * resets its progress to zero and makes the footer divider unclickable.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import androidx.fragment.app.DialogFragment;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextGroupAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextGroupViewModel;
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment;

public final class TextGroupSelectionListener implements TextGroupAdapter.ItemListener, DownloadProgressDialogFragment.OnDismissListener {
    public final /* synthetic */ TextDraggableFragment fragment;

    public /* synthetic */ TextGroupSelectionListener(TextDraggableFragment textDraggableFragment) {
        this.fragment = textDraggableFragment;
    }

    @Override
    public void onDialogDismiss(DialogFragment dialog, boolean fromUser) {
        TextDraggableFragment textDraggableFragment = this.fragment;
        textDraggableFragment.progressDialog.setProgress(0);
        textDraggableFragment.binding.footerDivider.setClickable(false);
    }

    @Override
    public void onGroupSelected(TextGroupViewModel.TextGroup group) {
        this.fragment.viewModel.selectGroup(group);
    }
}
