/*
 * Binds a data-binding layout that has no variables or expressions, so its only work is wiring
 * views into the MainPageBinding superclass and tracking a dirty flag. The public constructor asks
 * mapBindings for a 15-slot view array. The private constructor casts each slot to its widget
 * type, passes them up, calls setRootTag and then invalidateAll. invalidateAll marks bindings as
 * pending and calls requestRebind. executeBindings later just clears the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DataBoundItemBinding extends MainPageBinding {

  /**
   * Maps a child view ID to its slot in the array that mapBindings fills. For example, ID
   * 2131230991 goes to slot 1, which the private constructor casts to ShapeableImageView. The
   * mapped slots run from 1 to 14, and slot 0, which is not listed here, is passed up as a
   * ConstraintLayout.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131230991, 1);
    sViewsWithIds.put(2131230977, 2);
    sViewsWithIds.put(2131231411, 3);
    sViewsWithIds.put(2131230942, 4);
    sViewsWithIds.put(2131231600, 5);
    sViewsWithIds.put(2131231409, 6);
    sViewsWithIds.put(2131233027, 7);
    sViewsWithIds.put(2131231601, 8);
    sViewsWithIds.put(2131232488, 9);
    sViewsWithIds.put(2131232920, 10);
    sViewsWithIds.put(2131231643, 11);
    sViewsWithIds.put(2131232290, 12);
    sViewsWithIds.put(2131231958, 13);
    sViewsWithIds.put(2131231918, 14);
  }

    /**
     * Starts with every bit set, so hasPendingBindings returns true until the first
     * executeBindings call; the methods below read and write it under synchronized(this).
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
    /** Clears the dirty flags; this layout has no bound expressions to evaluate. */
    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /** Returns {@code true} if {@link #executeBindings()} needs to be called. */
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /** Invalidates any flags that cause bindings to be re-evaluated. */
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Only bit 0 is set, which is enough, because hasPendingBindings treats any non-zero
            // value as pending.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public final boolean onFieldChange(int id, Object object, int fieldId) {
      // No observable fields are bound, so a field change never marks the binding dirty.
      return false;
    }
    public DataBoundItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the array size: the fourteen IDs in sViewsWithIds plus slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }
    private DataBoundItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[2]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.ProgressBar) bindings[13]
            , (androidx.viewpager2.widget.ViewPager2) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[7]
            );
        this.footer.setTag(null);

        setRootTag(root);
        // Runs last so that every view is already handed to the superclass and the root is tagged
        // before the first rebind request; it leaves mDirtyFlags at 0x1.
        invalidateAll();
    }

    // The layout declares no variables, so there is nothing to set.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
