/*
 * Click listener that closes its owning tabs fragment; code 0 and every other code follow the same
 * close path.
 */
package bratevex.ui;

import android.view.View;

public final class ClickAction implements View.OnClickListener {
  public final int which;
  public final TryOnTabsFragment owner;

  public ClickAction(TryOnTabsFragment fragment, int which) {
    this.which = which;
    owner = fragment;
  }

  @Override
  public final void onClick(View view) {
    switch (which) {
      case 0:
        owner.close();
        return;
      default:
        owner.close();
        return;
    }
  }
}
