/*
 * Data-binding class for a layout holding one RecyclerView under a root ConstraintLayout, with no
 * variables or observed fields. mapBindings fills a two-slot array, and the constructor passes the
 * list to the superclass and clears the root's tag. dirtyFlags only tracks whether invalidateAll
 * has run since the last executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleListBinding extends ListBinding {
    public static final SparseIntArray viewIdToIndex;

    static {
        viewIdToIndex = new SparseIntArray();
        // The list's ID maps to slot 1; slot 0 is the root.
        viewIdToIndex.put(2131231640, 1);
    }
    public long dirtyFlags;

    public SimpleListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIdToIndex));
    }

    private SimpleListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        dirtyFlags = -1L;
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 1 marks a pending rebind. executeBindings clears it without touching any view.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was told of zero observed fields, so no field change is ever handled
        // here.
        return false;
    }

    // The layout declares no variables, so there is nothing to set.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
