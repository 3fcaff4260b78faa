/*
 * Turns a long press on a grid cell into a click on that cell's top icon. The holder is cast by
 * kind: 0 for GridItemViewHolder, 1 for StockClipAdapter.ClipViewHolder, and any other value for
 * ClipSelectionCallback.ClipViewHolder. It always returns true, so the long press is consumed.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class LongClickDelegate implements View.OnLongClickListener {
    public final int kind;
    public final RecyclerView.ViewHolder holder;

    public LongClickDelegate(RecyclerView.ViewHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                ((GridItemViewHolder) holder).binding.iconTop.callOnClick();
                return true;
            case 1:
                ((StockClipAdapter.ClipViewHolder) holder).binding.iconTop.callOnClick();
                return true;
            default:
                ((ClipSelectionCallback.ClipViewHolder) holder).binding.iconTop.callOnClick();
                return true;
        }
    }
}
