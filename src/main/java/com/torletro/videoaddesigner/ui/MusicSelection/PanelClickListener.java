/*
 * Opens or closes the category panel: action 0 toggles it from listContainer's selected state,
 * while 1 and any other value always close it.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import android.view.View;

public final class PanelClickListener implements android.view.View.OnClickListener {
    public final MusicLocalFragment panelFragment;
    public final int actionType;

    public PanelClickListener(MusicLocalFragment fragment, int actionType) {
        this.actionType = actionType;
        this.panelFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (actionType) {
            default:
            case 1: {
                panelFragment.animatePanel(true);
                break;
            }
            case 0: {
                // listContainer is selected only while the panel is open, so a selected container
                // means close.
                panelFragment.animatePanel(panelFragment.binding.listContainer.isSelected());
                break;
            }
        }
    }
}
