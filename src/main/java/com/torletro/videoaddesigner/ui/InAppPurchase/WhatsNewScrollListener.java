/*
 * Scroll listener registered on the feature dialog's list; both callbacks have empty bodies, and
 * the fragment argument is not stored.
 */
package com.torletro.videoaddesigner.ui.InAppPurchase;

import androidx.recyclerview.widget.RecyclerView;

public class WhatsNewScrollListener extends RecyclerView.OnScrollListener {
  public WhatsNewScrollListener(WhatsNewDialogFragment fragment) {
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
  }
}
