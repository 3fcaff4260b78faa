/*
 * Handles the favorites screen's buttons by tab: 0 returns to stock through the fragment's
 * callback, 1 switches to videos, and any other value switches to photos. A switch happens only
 * when the target segment button is not already selected. In that case it logs a
 * StockFavoriteSegment event with the favorite type, scrolls the list back to position 0 and calls
 * switchTab, with false for videos and true for photos.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.log.AppLogEvent;
import com.torletro.videoaddesigner.log.LogAgentUtils;
import com.torletro.videoaddesigner.log.LogKey;

import java.util.HashMap;
import java.util.Objects;

public final class FavoriteTabClickListener implements View.OnClickListener {
    public final FavoriteStocksFragment fragment;
    public final int tab;

    public FavoriteTabClickListener(FavoriteStocksFragment fragment, int tab) {
        this.tab = tab;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        final int tab = this.tab;
        final FavoriteStocksFragment fragment = this.fragment;
        switch (tab) {
            case 0:
                fragment.callback.gotoStock();
                return;
            case 1:
                // Tapping the video button while it is already selected does nothing, so repeated
                // taps log no event.
                if (!fragment.binding.segmentTabs.videoButton.isSelected()) {
                    final HashMap params = new HashMap();
                    params.put(LogKey.FavoriteType, "video");
                    LogAgentUtils.logEvent(AppLogEvent.StockFavoriteSegment, params);
                    RecyclerView.LayoutManager manager = fragment.binding.recyclerView.getLayoutManager();
                    // Without a layout manager this throws a NullPointerException before the tab
                    // changes.
                    Objects.requireNonNull(manager);
                    manager.scrollToPosition(0);
                    fragment.switchTab(false);
                    return;
                }
                return;
            default:
                // Same steps as the video case, guarded by the photo button's selected state.
                if (!fragment.binding.segmentTabs.photoButton.isSelected()) {
                    final HashMap params = new HashMap();
                    params.put(LogKey.FavoriteType, "photo");
                    LogAgentUtils.logEvent(AppLogEvent.StockFavoriteSegment, params);
                    RecyclerView.LayoutManager manager = fragment.binding.recyclerView.getLayoutManager();
                    Objects.requireNonNull(manager);
                    manager.scrollToPosition(0);
                    fragment.switchTab(true);
                    return;
                }
                return;
        }
    }
}
