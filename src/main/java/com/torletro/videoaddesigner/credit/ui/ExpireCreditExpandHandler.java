package com.torletro.videoaddesigner.credit.ui;

import android.view.View;

import com.torletro.videoaddesigner.R;

public final class ExpireCreditExpandHandler implements ExpireCreditAdapter.ExpireCreditExpandListener {
    public ExpireCreditExpandHandler(MyCreditDetailPage owner) {
        this.page = owner;
    }

    public final MyCreditDetailPage page;

    /**
     * Every view is null-checked because the page's views may not exist yet, or may already be
     * released, when this fires.
     */
    @Override
    public void onExpandChange(boolean expand) {

        // Scroll back to the top of the list.
        if (page.detailList != null) {
            // Resetting the scroll position first means both expand and collapse start from the
            // top of the list.
            page.detailList.scrollToPosition(0);
        }

        if(expand) {
            // Switch arrow icon to the expanded state.
            if(page.arrowIcon != null) {
                page.arrowIcon.setImageResource(R.drawable.arrow_up);
            }
            // Set title text color.
            if(page.titleText != null) {
                // Both branches set the same title color, so only the arrow icon and visibility
                // differ between states.
                page.titleText.setTextColor(page.getColor(R.color.colorTextContentTitle));
            }
            // Show entire list.
            if(page.detailList != null) {
                page.detailList.setVisibility(View.VISIBLE);
            }

            // 展開後，不顯示簡略版本。
            if(page.collapsedView != null) {
                // The collapsed summary and the full list are never both visible: each branch
                // shows one and hides the other.
                page.collapsedView.setVisibility(View.GONE);
            }
        } else {
            // Switch arrow icon to the collapsed state.
            if(page.arrowIcon != null) {
                page.arrowIcon.setImageResource(R.drawable.arrow_down);
            }
            // Set title text color.
            if(page.titleText != null) {
                page.titleText.setTextColor(page.getColor(R.color.colorTextContentTitle));
            }
            // Collapse the list.
            if(page.detailList != null) {
                page.detailList.setVisibility(View.GONE);
            }

            if(page.collapsedView != null) {
                page.collapsedView.setVisibility(View.VISIBLE);
            }
        }
    }
}
