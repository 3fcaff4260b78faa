/*
 * Zero-argument callback tied to a tabs fragment: code 0 calls onAddClick and returns Unit, and
 * any other code builds a PhotoAdapter.
 */
package bratevex.ui;

import app.tryon.PhotoAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CallbackFactory implements Function0 {
  public final int which;
  public final TryOnTabsFragment fragment;

  public CallbackFactory(TryOnTabsFragment fragment, int which) {
    this.which = which;
    this.fragment = fragment;
  }

  @Override
  public final Object invoke() {
    TryOnTabsFragment tabsFragment = this.fragment;
    switch (which) {
      case 0:
        tabsFragment.onAddClick();
        return Unit.INSTANCE;
      default:
        // The adapter's first callback is a new factory with code 0, so invoking it later calls
        // onAddClick on this same fragment.
        return new PhotoAdapter(new CallbackFactory(tabsFragment, 0), new TryOnTabsCallback(tabsFragment, 2));
    }
  }
}
