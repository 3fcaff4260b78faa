/*
 * Relays edit-text dialog events for a TextClip to the TextToolFragment's textToolListener,
 * reached through the wrapped EditTextAnimatorListener: live edits go to onTextUpdate, and
 * applying reports both the text held at creation and the new text to onTextChanged. A null
 * textToolListener makes both calls no-ops.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import editpanels.FragmentHelper;
import com.torletro.cheetah.movie.TextClip;

public class TextEditListener implements EditTextFragment.EditTextFragmentListener {

    public final TextToolFragment.EditTextAnimatorListener fragment;
    public final TextClip textItem;
    public final String originalText;

    public TextEditListener(TextToolFragment.EditTextAnimatorListener previous, TextClip textItem, String originalText) {
        this.fragment = previous;
        this.textItem = textItem;
        this.originalText = originalText;
    }

    @Override
    public final void onCancel() {
        if (!this.fragment.fragment.isSubPanelVisible()) {
            FragmentHelper.selectedToolId = -1;
        }
    }

    @Override
    public final void onTextApply(String newText) {
        // Applying always clears the selected tool id, unlike cancel, which clears it only when no
        // sub panel is visible.
        FragmentHelper.selectedToolId = -1;
        TextToolFragment.TextToolListener editor = this.fragment.fragment.textToolListener;
        if (editor != null) {
            editor.onTextChanged(this.textItem, this.originalText, newText, false);
        }
    }

    @Override
    public final void onTextChanged(String newText) {
        TextToolFragment.TextToolListener editor = this.fragment.fragment.textToolListener;
        if (editor != null) {
            editor.onTextUpdate(this.textItem, newText);
        }
    }
}
