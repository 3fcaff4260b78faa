/*
 * Concrete data binding for a video editor layout: a static id-to-slot table lets
 * ViewDataBinding.mapBindings collect the layout's views into a 35-slot array, and the constructor
 * hands those slots to VideoEditorBinding by index. The layout has no variables or observed
 * fields, so binding work is limited to a dirty flag. invalidateAll sets the flag and requests a
 * rebind, executeBindings clears it, and hasPendingBindings reports whether it is nonzero.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.ui.widget.MarkedSeekBar;
import com.google.android.material.imageview.ShapeableImageView;

public class EditorPanelBinding extends VideoEditorBinding {
  /**
   * Holds 34 ids mapped to slots 1 through 34; slot 0 has no entry here, so this table does not
   * fill it.
   */
  public static final SparseIntArray sViewsWithIds;

  /**
   * Zero means there is nothing to bind; the field starts at -1, and the constructor's
   * invalidateAll call sets it to 1.
   */
  public long pendingFlags = -1L;

  // Maps view ids to their index in the bound views array
  static {
    SparseIntArray obj = new SparseIntArray();
    sViewsWithIds = obj;
    obj.put(2131230991, 1);
    obj.put(2131230977, 2);
    obj.put(2131233053, 3);
    obj.put(2131230942, 4);
    obj.put(2131232292, 5);
    obj.put(2131232620, 6);
    obj.put(2131232954, 7);
    obj.put(2131232956, 8);
    obj.put(2131232953, 9);
    obj.put(2131232955, 10);
    obj.put(2131232281, 11);
    obj.put(2131232283, 12);
    obj.put(2131232280, 13);
    obj.put(2131232282, 14);
    obj.put(2131231387, 15);
    obj.put(2131231389, 16);
    obj.put(2131231386, 17);
    obj.put(2131231388, 18);
    obj.put(2131231374, 19);
    obj.put(2131231376, 20);
    obj.put(2131231373, 21);
    obj.put(2131231375, 22);
    obj.put(2131230992, 23);
    obj.put(2131230994, 24);
    obj.put(2131230993, 25);
    obj.put(2131232701, 26);
    obj.put(2131232703, 27);
    obj.put(2131232702, 28);
    obj.put(2131232644, 29);
    obj.put(2131232646, 30);
    obj.put(2131232645, 31);
    obj.put(2131232648, 32);
    obj.put(2131232650, 33);
    obj.put(2131232649, 34);
  }

  public EditorPanelBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
    // The 35 passed to mapBindings is one more than the highest slot in sViewsWithIds, which gives
    // an array indexed 0 to 34.
    this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 35, null, sViewsWithIds));
  }

  private EditorPanelBinding(DataBindingComponent dataBindingComponent, View view, Object[] viewArray) {
    // Each slot is cast to the type the VideoEditorBinding constructor expects at that position,
    // so changing the id table or the layout's view types without updating these casts throws
    // ClassCastException here; the order follows the parameter list, not the slot numbers.
    super(dataBindingComponent, view, 0, (ImageView) viewArray[4], (View) viewArray[2], (ShapeableImageView) viewArray[1], (ConstraintLayout) viewArray[23], (RecyclerView) viewArray[25], (TextView) viewArray[24], (ConstraintLayout) viewArray[0], (MarkedSeekBar) viewArray[21], (ConstraintLayout) viewArray[19], (TextView) viewArray[22], (TextView) viewArray[20], (MarkedSeekBar) viewArray[17], (ConstraintLayout) viewArray[15], (TextView) viewArray[18], (TextView) viewArray[16], (MarkedSeekBar) viewArray[13], (ConstraintLayout) viewArray[11], (TextView) viewArray[14], (TextView) viewArray[12], (TextView) viewArray[5], (NestedScrollView) viewArray[6], (ConstraintLayout) viewArray[29], (RecyclerView) viewArray[31], (TextView) viewArray[30], (ConstraintLayout) viewArray[32], (RecyclerView) viewArray[34], (TextView) viewArray[33], (ConstraintLayout) viewArray[26], (RecyclerView) viewArray[28], (TextView) viewArray[27], (MarkedSeekBar) viewArray[9], (ConstraintLayout) viewArray[7], (TextView) viewArray[10], (TextView) viewArray[8], (ConstraintLayout) viewArray[3]);
    this.trackPanel.setTag(null);
    // Stores this binding as the root view's tag so data binding can retrieve it from the view
    // later.
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public final void executeBindings() {
    synchronized (this) {
      this.pendingFlags = 0L;
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      long flags = this.pendingFlags;
      boolean hasDirty = false;
      long noFlags = 0L;
      // Right after construction, flags is 1, so this returns true; once executeBindings has run,
      // flags is 0 and this returns false.
      if (flags != noFlags) {
        hasDirty = true;
      }
      return hasDirty;
    }
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      this.pendingFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public final boolean onFieldChange(int n, Object object, int fieldId) {
    // Returning false tells the base class that no observed field change needs a rebind.
    return false;
  }

  // The layout declares no variables, so there is nothing to set.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    return variableSet;
  }
}
