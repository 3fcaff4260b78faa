package com.torletro.videoaddesigner.credit.ui;

import android.view.View;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;

public final class UsageItemExpandListener implements CreditUsageDetailAdapter.CreditUsageItemStatusListener {
    public UsageItemExpandListener(CreditUsageGroupAdapter.GroupViewHolder holder) {
        this.holder = holder;
    }

    public final CreditUsageGroupAdapter.GroupViewHolder holder;

    /**
     * Expanding highlights the title and shows the detail list; collapsing restores the general
     * color and removes the list from the layout.
     */
    @Override
    public void onExpandChange(boolean expand) {
        if(expand) {
            // Switch arrow icon to the expanded state.
            holder.arrowIcon.setImageResource(R.drawable.arrow_up);
            // Change title text color.
            holder.titleText.setTextColor(App.instance.getColor(R.color.colorTextRestriction));
            // Show entire list.
            holder.detailList.setVisibility(View.VISIBLE);
        } else {
            // Switch arrow icon to the collapsed state.
            holder.arrowIcon.setImageResource(R.drawable.arrow_down);
            // Change title text color back.
            holder.titleText.setTextColor(App.instance.getColor(R.color.colorTextGeneral));
            // Collapse the list.
            holder.detailList.setVisibility(View.GONE);
        }
    }
}
