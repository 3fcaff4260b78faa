/*
 * Feeds a LiveData of track lists into MusicLocalFragment: each new list replaces the music
 * adapter's items, triggers a full redraw, and may record the category position as lastPosition,
 * which onActivityResult uses to restore the category. mode sets the rule: 1 (the Google Drive
 * source) records the position only for a non-empty list, while 0, 2 and any other value always
 * record it.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

public final class ListObserver implements Observer {
    public final int mode;
    public final MusicLocalFragment outer;
    public final int position;

    public ListObserver(final MusicLocalFragment outer, final int position, final int n) {
        this.mode = n;
        this.outer = outer;
        this.position = position;
    }

    @Override
    public final void onChanged(final Object value) {
        // The value is cast without a check, so the observed LiveData must carry an ArrayList.
        final ArrayList items = (ArrayList)value;
        switch (this.mode) {
            default: {
                final MusicLocalFragment outer = this.outer;
                outer.musicAdapter.items = items;
                outer.musicAdapter.notifyDataSetChanged();
                outer.lastPosition = this.position;
                return;
            }
            case 1: {
                final MusicLocalFragment outer2 = this.outer;
                outer2.musicAdapter.items = items;
                outer2.musicAdapter.notifyDataSetChanged();
                // An empty Drive list leaves lastPosition at the previously shown category.
                if (items.size() != 0) {
                    outer2.lastPosition = this.position;
                }
                return;
            }
            case 2: {
                final MusicLocalFragment outer3 = this.outer;
                outer3.musicAdapter.items = items;
                outer3.musicAdapter.notifyDataSetChanged();
                outer3.lastPosition = this.position;
                return;
            }
        }
    }
}
