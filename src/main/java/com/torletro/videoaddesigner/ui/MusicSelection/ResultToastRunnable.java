/*
 * Posted by QueryCallback to the main thread; every mode, 0 or any other, makes the fragment's
 * network-error view visible.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import android.view.View;

public final class ResultToastRunnable implements Runnable {
  public final int mode;
  public final QueryCallback callback;

  public ResultToastRunnable(QueryCallback callback, int mode) {
    this.mode = mode;
    this.callback = callback;
  }

  @Override
  public final void run() {
    switch (this.mode) {
      case 0:
        this.callback.fragment.binding.networkErrorView.setVisibility(View.VISIBLE);
        break;
      default:
        this.callback.fragment.binding.networkErrorView.setVisibility(View.VISIBLE);
        break;
    }
  }
}
