/*
 * Data-binding class for a layout that contains one included sub-layout.
 * ViewDataBinding.mapBindings collects five views into an array, and the private constructor hands
 * them to the superclass and links the included binding. dirtyFlags is set by invalidateAll and
 * onFieldChange and cleared by executeBindings, which also runs the included binding.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class PeldeTixBinding extends ContentLayoutBinding {
    /**
     * Slot 1 contains one included layout whose binding is stored in slot 2, with its layout
     * resource given by the numeric ID.
     */
    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Maps two view IDs to array slots 3 and 4, matching the RecyclerView and ImageView casts in
     * the private constructor.
     */
    public static final SparseIntArray viewIdToIndex;
    public long dirtyFlags;

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(5);
        includedLayouts.setIncludes(1, new String[]{"pip_tool_order"}, new int[]{2}, new int[]{2131427753});
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(2131232941, 3);
        viewIdToIndex.put(2131230942, 4);
    }

    public PeldeTixBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIdToIndex));
    }

    private PeldeTixBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (ImageView) bindings[4], (DialogButtonsBinding) bindings[2], (RecyclerView) bindings[3], (ConstraintLayout) bindings[1]);
        dirtyFlags = -1L;
        ((ConstraintLayout) bindings[0]).setTag(null);
        // setContainedBinding links the included binding to this one only when it exists.
        if (innerBinding != null) {
            setContainedBinding(innerBinding);
        }
        content.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        executeBindingsOn(innerBinding);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (innerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Value 2 sets bit 1. A later onFieldChange on field 0 ORs in bit 0, giving 3, and
            // executeBindings resets it to 0.
            dirtyFlags = 2;
        }
        innerBinding.invalidateAll();
        requestRebind();
    }

    // Only field 0, the included order layout, marks this binding dirty
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x1L;
            return true;
        }
    }

    // The layout declares no variables, so there is nothing to set.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
