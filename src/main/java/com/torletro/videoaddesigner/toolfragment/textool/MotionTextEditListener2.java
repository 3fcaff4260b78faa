/*
 * Forwards edit-text dialog events for one motion graphics clip to the tool fragment's listener,
 * tagged with the fragment's current textIndex. Each keystroke goes to onTextUpdate. Apply sends
 * the old and new text to onTextChanged and clears the selected tool id. Cancel clears the id only
 * when no sub panel is showing. Both forwards are skipped when the fragment has no listener.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import com.torletro.cheetah.movie.MotionGraphicsClip;

import editpanels.FragmentHelper;

public class MotionTextEditListener2 implements EditTextFragment.EditTextFragmentListener {

    public final MotionGraphicsTextToolFragment fragment;
    public final MotionGraphicsClip movieElement;
    /**
     * Text before editing, sent as the old value when the edit is applied.
     */
    public final String originalText;

    public MotionTextEditListener2(MotionGraphicsTextToolFragment motionToolFragment, MotionGraphicsClip textClip, String originalText) {
        this.fragment = motionToolFragment;
        this.movieElement = textClip;
        this.originalText = originalText;
    }

    @Override
    public void onCancel() {

        // While a sub panel is visible the tool stays selected, so cancelling only closes the
        // editor.
        if(!this.fragment.isSubPanelVisible()) {
            FragmentHelper.selectedToolId = -1;
        }
    }

    @Override
    public void onTextApply(String changedText) {
        FragmentHelper.selectedToolId = -1;

        if (this.fragment.listener != null) {
            this.fragment.listener.onTextChanged(
                    this.movieElement,
                    this.fragment.textIndex,
                    this.originalText,
                    changedText,
                    false);
        }
    }

    @Override
    public void onTextChanged(String currentText) {
        if (this.fragment.listener != null) {
            this.fragment.listener.onTextUpdate(this.movieElement, this.fragment.textIndex, currentText);
        }
    }
}
