/*
 * Observes favorite lists and passes them to the fragment: mode 0 feeds the photo adapter, and any
 * other mode feeds the video adapter. Each list always updates its adapter, but the fragment's
 * onFavoritesChanged runs only when that list belongs to the tab currently shown. Changes on the
 * hidden tab therefore refresh only its adapter.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

public final class FavoriteListObserver implements Observer {
    public final int mode;
    public final FavoriteStocksFragment fragment;

    public FavoriteListObserver(FavoriteStocksFragment favoriteStocksFragment, int mode) {
        this.mode = mode;
        this.fragment = favoriteStocksFragment;
    }

    @Override
    public final void onChanged(Object value) {
        int mode = this.mode;
        final ArrayList list = (ArrayList) value;
        switch (mode) {
            case 0:
                FavoriteStocksFragment fragment = this.fragment;
                fragment.photoAdapter.updateItems(list);
                if (fragment.isPhotoTab) {
                    fragment.onFavoritesChanged(list);
                }
                return;
            default:
                FavoriteStocksFragment fragment2 = this.fragment;
                fragment2.videoAdapter.updateItems(list);
                if (!fragment2.isPhotoTab) {
                    fragment2.onFavoritesChanged(list);
                }
                return;
        }
    }
}
