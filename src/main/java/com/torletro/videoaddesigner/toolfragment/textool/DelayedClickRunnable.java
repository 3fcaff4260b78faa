package com.torletro.videoaddesigner.toolfragment.textool;

import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.R;

// Posted click on the AI zenvino tool item or on the first color item of a style panel
public final class DelayedClickRunnable implements Runnable {
    public final TextToolFragment fragment;
    public final int type;

    public DelayedClickRunnable(TextToolFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                // Case 0 clicks the AI zenvino tool as shown; the other cases click adapter
                // position 1, the first color item.
                fragment.toolItemListener.onItemClicked(R.string.tool_item_click_listener, true);
                break;
            case 1:
                RecyclerView.ViewHolder drawer4 = fragment.binding.sectionFour.list.findViewHolderForAdapterPosition(1);
                // Null when that row is not bound yet, such as off-screen or before layout, and
                // then the click is skipped.
                if (drawer4 != null) drawer4.itemView.performClick();
                break;
            default:
                RecyclerView.ViewHolder drawer2 = fragment.binding.sectionTwo.list.findViewHolderForAdapterPosition(1);
                if (drawer2 != null) drawer2.itemView.performClick();
                break;
        }
    }
}
