/*
 * Click handler for the grid's fixed buttons. Mode 0 opens the camera through the adapter's clip
 * callback, and any other mode continues with the clips that are already selected.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.view.View;

public final class GridClickListener implements View.OnClickListener {
    public final int mode;
    public final SourceGridAdapter adapter;

    public GridClickListener(SourceGridAdapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                adapter.callback.onClickCameraButton();
                break;
            default:
                adapter.callback.onContinueClipSelected();
                break;
        }
    }
}
