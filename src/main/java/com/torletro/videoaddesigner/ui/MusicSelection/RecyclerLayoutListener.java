/*
 * Sizes the category list to show five and a half rows once the first row is laid out, adding five
 * times that row's top margin. Example: 100 px rows with an 8 px top margin give 550 + 40 = 590
 * px.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MusicLocalFragment fragment;

    public RecyclerLayoutListener(MusicLocalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        MusicLocalFragment fragment = this.fragment;
        RecyclerView.ViewHolder vh = fragment.binding.itemList.findViewHolderForAdapterPosition(0);
        // Nothing changes until row 0 has a view holder; each global layout it receives sets the
        // height again and asks for a new layout.
        if (vh != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) vh.itemView.getLayoutParams();
            ViewGroup.LayoutParams listLP = fragment.binding.itemList.getLayoutParams();
            int height = (int) (vh.itemView.getHeight() * 5.5f);
            listLP.height = height + lp.topMargin * 5;
            fragment.binding.itemList.requestLayout();
        }
    }
}
