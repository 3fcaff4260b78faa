/*
 * Runs when every download for a text template has finished, and dispatches on the template's
 * subtype. A Static template goes to the fragment's draggableListener and an Animated one goes to
 * its toolHelper; the returned value is stored in the fragment's addedText. Any other subtype, or
 * a null handler, leaves addedText unchanged.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import app.background.VideoTemplate;

import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextGroupViewModel;
import util.LibraryFunctions;

public class TextAllCompleteListener implements TextDraggableFragment.TextDownloadListener {
    public final TextDraggableFragment.TextPagerAdapter.ItemTouchHandler adapterListener;
    public final VideoTemplate callback;

    public TextAllCompleteListener(TextDraggableFragment.TextPagerAdapter.ItemTouchHandler itemTouchHandler, VideoTemplate videoTemplate) {
        this.adapterListener = itemTouchHandler;
        this.callback = videoTemplate;
    }

    @Override // com.torletro.videoaddesigner.toolfragment.textool.TextDraggableFragment.TextDownloadListener
    public final void onDownloadAllComplete() {
        // The constant is on the left, so a null subtype simply fails to match instead of
        // throwing.
        if (TextGroupViewModel.TextGroup.Static.subType.equals(this.callback.getSubType())) {
            TextDraggableFragment textDraggableFragment = this.adapterListener.owner.fragment;
            if (textDraggableFragment.draggableListener != null) {
                LibraryFunctions.requireNonNull(textDraggableFragment);
                // The handler's result replaces addedText on the owning fragment.
                this.adapterListener.owner.fragment.addedText = this.adapterListener.owner.fragment.draggableListener.onAddDownloadText(this.callback);
                return;
            }
            return;
        }
        // Reached only when the subtype is not Static; the Animated path mirrors the Static one
        // but uses toolHelper.
        if (TextGroupViewModel.TextGroup.Animated.subType.equals(this.callback.getSubType())) {
            TextDraggableFragment textDraggableFragment2 = this.adapterListener.owner.fragment;
            if (textDraggableFragment2.toolHelper != null) {
                LibraryFunctions.requireNonNull(textDraggableFragment2);
                this.adapterListener.owner.fragment.addedText = this.adapterListener.owner.fragment.toolHelper.onAddDownloadText(this.callback);
            }
        }
    }
}
