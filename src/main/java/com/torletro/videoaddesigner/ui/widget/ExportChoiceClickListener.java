/*
 * Click listener for ChooseExportDialogFragment. The action code from construction picks one of
 * four cases, 0, 1, 2 or any other value, and each case closes the fragment with dismiss(), so
 * every click ends the dialog.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.view.View;


public final class ExportChoiceClickListener implements View.OnClickListener {
    public final int action;
    public final ChooseExportDialogFragment fragment;

    public ExportChoiceClickListener(ChooseExportDialogFragment chooseExportDialogFragment, int action) {
        this.action = action;
        this.fragment = chooseExportDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ChooseExportDialogFragment chooseExportDialogFragment = this.fragment;
        switch (this.action) {
            case 0:
                // getClass() throws NullPointerException here if the fragment field is null,
                // before dismiss runs.
                chooseExportDialogFragment.getClass();
                chooseExportDialogFragment.dismiss();
                return;
            case 1:
                chooseExportDialogFragment.getClass();
                chooseExportDialogFragment.dismiss();
                return;
            case 2:
                chooseExportDialogFragment.dismiss();
                return;
            default:
                chooseExportDialogFragment.dismiss();
                return;
        }
    }
}
