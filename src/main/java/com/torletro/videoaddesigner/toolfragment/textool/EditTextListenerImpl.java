/*
 * Adapts edit-text callbacks to the text tool's listener for one TextClip. text keeps the text
 * from before editing, so an apply can report both old and new values.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import com.torletro.cheetah.movie.TextClip;

import editpanels.FragmentHelper;

public class EditTextListenerImpl implements EditTextFragment.EditTextFragmentListener{
    public final TextClip item;
    public final String text;
    public final TextToolFragment fragment;

    public EditTextListenerImpl(TextToolFragment fragment, TextClip item, String text) {
        this.fragment = fragment;
        this.item = item;
        this.text = text;
    }

    @Override
    public void onTextApply(String newText) {
        // Clears the shared selected tool id to -1 before reporting the final change; false is
        // passed where the zenvino path passes true.
        FragmentHelper.selectedToolId = -1;
        if(fragment.textToolListener != null) {
            fragment.textToolListener.onTextChanged(item, text, newText, false);
        }
    }

    @Override
    public void onTextChanged(String newText) {
        // Live edits go through onTextUpdate with only the new text.
        if(fragment.textToolListener != null) {
            fragment.textToolListener.onTextUpdate(item, newText);
        }
    }

    @Override
    public void onCancel() {
        // The tool id stays set while a sub panel is still visible.
        if(!fragment.isSubPanelVisible()) {
            FragmentHelper.selectedToolId = -1;
        }
    }
}
