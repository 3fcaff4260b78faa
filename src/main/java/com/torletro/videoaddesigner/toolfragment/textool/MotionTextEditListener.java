/*
 * Relays edit-text dialog events to the MotionGraphicsTextToolFragment reached through the wrapped
 * EditAnimatorListener: live edits go to onTextUpdate, applying goes to onTextChanged with the
 * text captured at creation, and cancel only resets the selected tool id. Each listener call uses
 * the fragment's current textIndex and is skipped when the listener is null.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import editpanels.FragmentHelper;
import com.torletro.cheetah.movie.MotionGraphicsClip;

public class MotionTextEditListener implements EditTextFragment.EditTextFragmentListener  {

    public final MotionGraphicsTextToolFragment.EditAnimatorListener fragment;
    public final MotionGraphicsClip textItem;
    public final String originalText;

    public MotionTextEditListener(MotionGraphicsTextToolFragment.EditAnimatorListener fragment, MotionGraphicsClip textItem, String originalText) {
        this.fragment = fragment;
        this.textItem = textItem;
        this.originalText = originalText;
    }

    @Override
    public final void onCancel() {
        // Cancel keeps selectedToolId while a sub panel is still visible, so that panel's tool
        // stays the selected one.
        if (!this.fragment.fragment.isSubPanelVisible()) {
            FragmentHelper.selectedToolId = -1;
        }
    }

    @Override
    public final void onTextApply(String newText) {
        FragmentHelper.selectedToolId = -1;
        MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener listener = this.fragment.fragment.listener;
        if (listener != null) {
            listener.onTextChanged(this.textItem, this.fragment.fragment.textIndex, this.originalText, newText, false);
        }
    }

    @Override
    public final void onTextChanged(String newText) {
        MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener listener = this.fragment.fragment.listener;
        if (listener != null) {
            listener.onTextUpdate(this.textItem, this.fragment.fragment.textIndex, newText);
        }
    }
}
