/*
 * Adapts an inflated layout root to the ShapeCardDataBinding superclass as a data binding with no
 * variables or expressions. The public constructor gathers the views into an array indexed by
 * sViewsWithIds, and the private one passes them to the superclass by slot. The dirty-flag methods
 * only record whether a rebind is pending, and executeBindings just clears the flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torletro.videoaddesigner.R;

public class ViewPagerBinding extends ShapeCardDataBinding  {

    /**
     * Slot 0 of the bindings array is the root, so these 12 ids fill slots 1 to 12.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static
    {
        sViewsWithIds.put(R.id.bottom_divide, 1);
        sViewsWithIds.put(R.id.character_icon, 2);
        sViewsWithIds.put(R.id.character_layout, 3);
        sViewsWithIds.put(R.id.effect_label_icon, 4);
        sViewsWithIds.put(R.id.effect_thumbnail, 5);
        sViewsWithIds.put(R.id.effect_thumbnail_bg, 6);
        sViewsWithIds.put(R.id.first_row, 7);
        sViewsWithIds.put(R.id.item_desc, 8);
        sViewsWithIds.put(R.id.second_row, 9);
        sViewsWithIds.put(R.id.third_row, 10);
        sViewsWithIds.put(R.id.top_divide, 11);
        sViewsWithIds.put(R.id.wide_screen_label_icon, 12);
    }

    // No observable fields are bound, so nothing changes.
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public ViewPagerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots hold the root plus the 12 mapped ids; adding an id to sViewsWithIds needs this
        // count raised.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }
    private ViewPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument is chosen by slot: bindings[n] is the view whose id was put at n, so
        // bindings[11] is the top_divide view and bindings[0] is the root. A class that does not
        // match its cast throws ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.view.View) bindings[2]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.viewpager2.widget.ViewPager2) bindings[11]
            , (android.view.View) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.view.View) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // This runs after the superclass constructor has received the views, so bottomLayout is
        // already set when its tag is cleared.
        this.bottomLayout.setTag(null);
        setRootTag(root);

        // This runs after the field initializer, so mDirtyFlags goes from all ones to 1 and a
        // rebind is requested.
        invalidateAll();
    }

    // Marks all bindings dirty and schedules a rebind.
    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until executeBindings resets the
                // flags to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // Reports whether any dirty flag is still set.
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Clears the dirty flags; there are no expressions to evaluate.
    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    // The layout declares no variables, so there is nothing to set.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
