/*
 * Runs after the downloads for one template finish. It refreshes the adapter row at position and
 * then asks for a preview according to the subtype: Static goes to draggableListener and Animated
 * goes to toolHelper. Nothing is stored on the fragment, and other subtypes or a null handler get
 * only the row refresh.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import app.editing.commands.MotionGraphicsTextToolListenerImp;
import app.editing.commands.TextToolEditor;
import app.background.VideoTemplate;

import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextDraggableSingleCategoryAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextGroupViewModel;

public class TextPreviewCompleteListener implements TextDraggableFragment.TextDownloadListener {
    public final TextDraggableFragment.TextPagerAdapter.ItemTouchHandler adapterListener;
    public final TextDraggableSingleCategoryAdapter adapter;
    public final int position;
    public final VideoTemplate callback;

    public TextPreviewCompleteListener(TextDraggableFragment.TextPagerAdapter.ItemTouchHandler itemTouchHandler, TextDraggableSingleCategoryAdapter textDraggableSingleCategoryAdapter, int i, VideoTemplate videoTemplate) {
        this.adapterListener = itemTouchHandler;
        this.adapter = textDraggableSingleCategoryAdapter;
        this.position = i;
        this.callback = videoTemplate;
    }

    @Override // com.torletro.videoaddesigner.toolfragment.textool.TextDraggableFragment.TextDownloadListener
    public final void onDownloadAllComplete() {
        // The row is refreshed first for every subtype, so its downloaded state is redrawn even
        // when no preview follows.
        this.adapter.notifyItemChanged(this.position);
        // The constant is on the left, so a null subtype does not throw and skips both previews.
        if (TextGroupViewModel.TextGroup.Static.subType.equals(this.callback.getSubType())) {
            TextToolEditor textToolEditor = this.adapterListener.owner.fragment.draggableListener;
            if (textToolEditor != null) {
                textToolEditor.onPreviewText(this.callback);
                return;
            }
            return;
        }
        if (TextGroupViewModel.TextGroup.Animated.subType.equals(this.callback.getSubType())) {
            MotionGraphicsTextToolListenerImp motionGraphicsTextToolImp = this.adapterListener.owner.fragment.toolHelper;
            if (motionGraphicsTextToolImp != null) {
                motionGraphicsTextToolImp.onPreviewText(this.callback);
            }
        }
    }
}
