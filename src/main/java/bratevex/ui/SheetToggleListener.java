/*
 * Click listener that flips a bottom sheet between expanded and collapsed each time its view is
 * tapped.
 */
package bratevex.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetToggleListener implements View.OnClickListener {
  public final int which;
  public final BottomSheetBehavior<?> sheetBehavior;

  public SheetToggleListener(BottomSheetBehavior<?> bottomSheetBehavior, int which) {
    this.which = which;
    this.sheetBehavior = bottomSheetBehavior;
  }

  /**
   * Only the expanded state collapses; a sheet in any other state, such as hidden or
   * half-expanded, goes to expanded.
   */
  @Override
  public final void onClick(View view) {
    // Expanded (3) collapses (4), any other state expands
    this.sheetBehavior.setState(this.sheetBehavior.getState() != 3 ? 3 : 4);
  }
}
