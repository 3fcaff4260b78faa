/*
 * Concrete data binding for a ConstraintLayout with two guidelines and a SeekBar. It maps ID'd
 * views into numbered slots, passes them to the base class, and tracks pending work in one
 * dirty-flag word. The layout has no variables or observed fields, so a rebind only clears that
 * flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torletro.videoaddesigner.R;

public class SeekBarBindingImpl extends SeekBarBinding3 {

  /**
   * Maps each view ID to its slot in the bindings array; slot 0 holds the root ConstraintLayout,
   * so the IDs take slots 1 to 3 and mapBindings is asked for 4 slots.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    SparseIntArray sparseIntArray = new SparseIntArray();
    sparseIntArray.put(R.id.end_guide, 1);
    sparseIntArray.put(R.id.start_guide, 2);
    sparseIntArray.put(R.id.seekBar, 3);
    sViewsWithIds = sparseIntArray;
  }

  public long dirtyFlags = -1L;

  public SeekBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, null, sViewsWithIds));
  }
  private SeekBarBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    super(bindingComponent, view, 0
      , (Guideline) bindings[2]
      , (Guideline) bindings[1]
      , (SeekBar) bindings[3]
      );
    ((ConstraintLayout) bindings[0]).setTag(null);
    // The root's tag was cleared on the line before, and setRootTag then stores this binding on
    // the root view.
    setRootTag(view);
    // Sets dirtyFlags to 1 and requests a rebind, so a freshly built binding reports pending work
    // until executeBindings runs.
    invalidateAll();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero value counts as pending, including the initial -1 and the 1 set by
      // invalidateAll.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    synchronized (this) {
      // Clearing under the same lock that invalidateAll uses means hasPendingBindings sees either
      // the set or the cleared flag, never a partial update.
      dirtyFlags = 0;
    }
  }

  // The layout declares no variables, so there is nothing to set.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    return variableSet;
  }
}
