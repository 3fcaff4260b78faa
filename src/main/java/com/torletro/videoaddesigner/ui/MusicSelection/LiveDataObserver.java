/*
 * One observer class serves two fragments, chosen by mode. Modes 0 and 1 cast the owner to
 * MusicFavoriteStocksFragment, and any other mode casts it to MusicLocalFragment. A mode paired
 * with the wrong fragment therefore throws ClassCastException on the first change.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import android.view.View;
import androidx.lifecycle.Observer;

import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;

import java.util.ArrayList;

public final class LiveDataObserver implements Observer {
  public final int mode;
  public final ViewDestroyingFragment owner;

  public LiveDataObserver(ViewDestroyingFragment fragment, int mode) {
    this.mode = mode;
    this.owner = fragment;
  }

  @Override
  public final void onChanged(Object observable) {
    switch (this.mode) {
      case 0:
        MusicFavoriteAdapter adapter = ((MusicFavoriteStocksFragment) this.owner).adapter;
        // The observed list replaces the adapter's items by reference, and both the redraw and the
        // empty check use it.
        adapter.items = (ArrayList) observable;
        adapter.notifyDataSetChanged();
        // Empty list: hides the category area (GONE) and shows the empty message; otherwise shows the
        // category area and makes the empty message INVISIBLE.
        if (((MusicFavoriteStocksFragment) this.owner).adapter.items.size() == 0) {
          ((MusicFavoriteStocksFragment) this.owner).binding.selectCategoryArea.setVisibility(View.GONE);
          ((MusicFavoriteStocksFragment) this.owner).binding.emptyMessageArea.setVisibility(View.VISIBLE);
        } else {
          ((MusicFavoriteStocksFragment) this.owner).binding.selectCategoryArea.setVisibility(View.VISIBLE);
          ((MusicFavoriteStocksFragment) this.owner).binding.emptyMessageArea.setVisibility(View.INVISIBLE);
        }
        break;
      // Mode 1 ignores the new value and only redraws the items already held.
      case 1:
        ((MusicFavoriteStocksFragment) this.owner).adapter.notifyDataSetChanged();
        break;
      // Any other mode expects a MusicLocalFragment owner and a new track list.
      default:
        ((MusicLocalFragment) this.owner).categoryAdapter.setCategoryName((ArrayList) observable);
        ((MusicLocalFragment) this.owner).categories = (ArrayList) observable;
        ((MusicLocalFragment) this.owner).categorySelectCallback.selectedCategory(false);
        // The order matters: the category adapter gets the names, the fragment keeps the list, and
        // then the selection callback runs. With more than five categories, for example six, a
        // RecyclerLayoutListener is added to buttonC's view tree to run on layout. With five or
        // fewer, none is added.
        if (((ArrayList) observable).size() > 5) {
          ((MusicLocalFragment) this.owner).binding.buttonC.getViewTreeObserver().addOnGlobalLayoutListener(new RecyclerLayoutListener((MusicLocalFragment) this.owner));
        }
        break;
    }
  }
}
