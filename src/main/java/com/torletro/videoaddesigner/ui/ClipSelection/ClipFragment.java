package com.torletro.videoaddesigner.ui.ClipSelection;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Base class of the stock search tabs of the media picker: their search area scrolls away with the
 * grid while results show, and stays put while an alert replaces the grid. A search tab has no
 * albums and holds no view-bound resources of its own.
 */
public abstract class ClipFragment extends ClipFragmentBase {

    /** Called when the user's premium status changes, so the tab can update what it offers. */
    public abstract void premiumStatusChanged();

    /** The search area scrolls off with the grid and comes back on any scroll up. */
    public AppBarLayout.LayoutParams getEnableScrollScrollParams(AppBarLayout.LayoutParams params) {
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        return params;
    }

    /** The search area stays in place. */
    public AppBarLayout.LayoutParams getDisableScrollScrollParams(AppBarLayout.LayoutParams params) {
        params.setScrollFlags(0);
        return params;
    }

    @Override
    public void refreshDownloadedAlbum() {
    }

    @Override
    public void releaseResources() {
    }
}
