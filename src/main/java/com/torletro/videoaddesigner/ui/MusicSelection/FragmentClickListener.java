/*
 * Routes a click by actionType to one of four fragment kinds. Case 0 dismisses a
 * MusicSelectionSheet, case 1 calls gotoStock through a MusicFavoriteStocksFragment, case 2 opens
 * a theme sheet from a MusicSelectionFragment, and any other value toggles preview play on a
 * FavoriteToggleFragment. The fragment must be the type its case casts to.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import androidx.fragment.app.Fragment;

import com.torletro.videoaddesigner.activity.MusicSelectionClickListener;

public final class FragmentClickListener implements android.view.View.OnClickListener {
    public final Fragment fragment;
    public final int actionType;

    public FragmentClickListener(final int n, final Fragment fragment) {
        this.actionType = n;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final android.view.View view) {
        final int actionType = this.actionType;
        final Fragment fragment = this.fragment;
        switch (actionType) {
            default: {
                final FavoriteToggleFragment target = (FavoriteToggleFragment)fragment;
                final MusicSelectionClickListener listener = target.clickListener;
                if (listener != null) {
                    // isSelected is flipped before forwarding the click, so the listener sees the
                    // new state, and the play button icon then follows that same flag; with no
                    // clickListener nothing changes.
                    target.track.isSelected ^= true;
                    listener.onClick(view);
                    target.binding.btnPlay.setImageResource(target.track.isSelected ? 2131165919 : 2131165915);
                    return;
                }
                break;
            }
            case 2: {
                // Showing through the child fragment manager makes the sheet a child of this
                // fragment instead of the activity.
                MusicSelectionSheet.Companion.newInstance("MUSIC_CATEGORY_MIX_TAPE_THEME").show(((MusicSelectionFragment)fragment).getChildFragmentManager(), "");
                return;
            }
            case 1: {
                ((MusicFavoriteStocksFragment)fragment).d.gotoStock();
                return;
            }
            case 0: {
                ((MusicSelectionSheet)fragment).dismiss();
                break;
            }
        }
    }
}
