/*
 * Concrete data binding for the fragment_shape_color_tool_sub_fragment layout, which has no
 * variables of its own and one included text_tool_color layout. mapBindings walks the view tree
 * once and fills a four-slot array that the constructor passes to the base class. A long of dirty
 * flags, guarded by synchronized(this), records what needs rebinding. invalidateAll, change
 * callbacks from the included binding and executeBindings all read or write it. Work on the
 * included binding is forwarded to it at each step.
 */
package com.torletro.videoaddesigner.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torletro.videoaddesigner.R;

public class FragmentShapeColorToolSubFragmentBindingImpl extends FragmentShapeColorToolSubFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots: 0 is the root layout, 1 the include, 2 the recycler and 3 the back button,
        // matching the indices read in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Declares that the view at index 0 contains the text_tool_color include, which is bound
        // into slot 1 as its own binding.
        sIncludes.setIncludes(0, 
            new String[] {"text_tool_color"},
            new int[] {1},
            new int[] {R.layout.text_tool_color});
        // Maps plain ids to slots 2 and 3 so that mapBindings stores those views without creating
        // bindings for them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.shape_color_recycler_view, 2);
        sViewsWithIds.put(R.id.back_button, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // dirty flag
    private  long mDirtyFlags = -1L;
    /**
     * mapBindings must run before the private constructor because that constructor reads the views
     * out of the returned array.
     */
    public FragmentShapeColorToolSubFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentShapeColorToolSubFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, used for the included binding at local
        // field id 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (com.torletro.videoaddesigner.databinding.TextToolColorBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // Registers the include as a child, so its property changes reach onFieldChange and its
        // rebinding follows this one's.
        setContainedBinding(this.colorToolContainer);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag, which held the layout marker used while mapping, so it does not
        // stay on the live view.
        this.rootLayout.setTag(null);
        // Tags the root with this binding so that it can be found again from the view.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks everything dirty with flag 0x2, has the include do the same, and schedules a rebind
     * instead of running it immediately.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Runs outside the lock on this binding, so the lock is never held while the include takes
        // its own.
        colorToolContainer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, even when this binding's own flags
        // are zero.
        if (colorToolContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include gets the same lifecycle owner, so both bindings observe data with one
        // lifecycle.
        colorToolContainer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is registered; any other id returns false, meaning no rebind is
        // needed.
        switch (localFieldId) {
            case 0 :
                return onChangeColorToolContainer((com.torletro.videoaddesigner.databinding.TextToolColorBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeColorToolContainer(com.torletro.videoaddesigner.databinding.TextToolColorBinding ColorToolContainer, int fieldId) {
        // field id 0 means every property changed
        if (fieldId == 0) {
            synchronized(this) {
                    // A whole-object change sets flag 0x1; changes to a specific field id return
                    // false and leave the flags alone.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the work runs, so a change that arrives during it sets new
            // flags and is not lost.
            mDirtyFlags = 0;
        }
        // There are no expressions of its own to apply, so executing bindings amounts to running
        // the include's pending bindings.
        executeBindingsOn(colorToolContainer);
    }
    /* flag mapping
        flag 0 (0x1L): colorToolContainer
        flag 1 (0x2L): null
    flag mapping end*/
}
