/*
 * Data-binding implementation for a layout of buttons and guidelines that has no variables or
 * observed fields. The public constructor lets ViewDataBinding.mapBindings walk the view tree into
 * a nine-slot array keyed by sViewsWithIds. It then passes the mapped views to the superclass and
 * marks everything dirty. mDirtyFlags is the shared state: invalidateAll sets it and requests a
 * rebind, hasPendingBindings reads it, and executeBindings clears it, each under the instance
 * lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ToolbarBindingImpl extends DialogButtonsBinding  {

    // view ids mapped to their slot in the bindings array
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at -1 so a freshly built object reports pending bindings even before invalidateAll
     * runs; 0x1 is the only flag value set later.
     */
    public long mDirtyFlags = -1L;

    static {
        // These ids take slots 1 to 8; slot 0 of the nine is left for the root, which the
        // constructor casts to ConstraintLayout.
        sViewsWithIds.put(2131231012, 1);
        sViewsWithIds.put(2131231660, 2);
        sViewsWithIds.put(2131232686, 3);
        sViewsWithIds.put(2131230949, 4);
        sViewsWithIds.put(2131231617, 5);
        sViewsWithIds.put(2131232647, 6);
        sViewsWithIds.put(2131232957, 7);
        sViewsWithIds.put(2131231654, 8);
    }

    public ToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private ToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the widget type the superclass constructor expects; slot order
        // differs from argument order, so any change to the id-to-slot map must be mirrored here.
        super(bindingComponent, root, 0
            , (Button) bindings[4]
            , (Button) bindings[1]
            , (Guideline) bindings[5]
            , (Guideline) bindings[8]
            , (Button) bindings[2]
            , (Guideline) bindings[6]
            , (Button) bindings[3]
            , (Guideline) bindings[7]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Tagging the root lets data binding find this binding from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released; the rebind it schedules eventually runs
        // executeBindings, which clears the flag.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId)  {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // The layout declares no variables, so there is nothing to set.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports success for every id, so callers never see a variable rejected.
        boolean variableSet = true;
        return variableSet;
    }
}
