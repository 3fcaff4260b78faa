/*
 * Implements the text tool binding by mapping the inflated view tree into a 13-slot array and
 * handing the slots to the fields of FragmentTextToolBinding. executeBindings sets no view values
 * itself: it clears its dirty flags and flushes the six included tool bindings. mDirtyFlags has
 * one bit per included binding that has reported a change, plus one bit for a full invalidation.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each fan out to those
 * included bindings, so the whole panel is rebound and observed together.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torletro.videoaddesigner.BR;

public class FragmentTextToolBindingImpl extends FragmentTextToolBinding {

    /**
     * Slot layout for mapBindings: slot 0 is the root and slot 1 is toolContainer; the included
     * layouts take slots 2 to 7 and the views found by id take slots 8 to 12.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 13 is the total slot count and must match the count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        // The six included layouts sit inside slot 1. text_tool_color appears twice, at slots 5
        // and 6, so two separate TextToolColorBinding instances are created.
        sIncludes.setIncludes(1, 
            new String[] {"text_tool_edit", "text_tool_size", "text_tool_font", "text_tool_color", "text_tool_color", "text_tool_align"},
            new int[] {2, 3, 4, 5, 6, 7},
            new int[] {com.torletro.videoaddesigner.R.layout.text_tool_edit, com.torletro.videoaddesigner.R.layout.text_tool_size, com.torletro.videoaddesigner.R.layout.text_tool_font, com.torletro.videoaddesigner.R.layout.text_tool_color, com.torletro.videoaddesigner.R.layout.text_tool_color, com.torletro.videoaddesigner.R.layout.text_tool_align});
        // Maps the view ids of the plain views that carry no bindings to their slots, 8 to 12.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.torletro.videoaddesigner.R.id.text_tool_recycler_view, 8);
        sViewsWithIds.put(com.torletro.videoaddesigner.R.id.back_button, 9);
        sViewsWithIds.put(com.torletro.videoaddesigner.R.id.shape_color_container, 10);
        sViewsWithIds.put(com.torletro.videoaddesigner.R.id.shape_color_back_button, 11);
        sViewsWithIds.put(com.torletro.videoaddesigner.R.id.shape_color_recycler_view, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    /**
     * mapBindings walks root once and returns the filled slot array that the private constructor
     * unpacks.
     */
    public FragmentTextToolBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * Each array index selects one field: for example, editToolContainer comes from slot 2 and
     * textToolRecyclerView from slot 8. The 6 passed on is the number of local observable fields,
     * matching cases 0 to 5 of onFieldChange.
     */
    private FragmentTextToolBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6
            , (com.torletro.videoaddesigner.databinding.TextToolAlignBinding) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (com.torletro.videoaddesigner.databinding.TextToolColorBinding) bindings[6]
            , (com.torletro.videoaddesigner.databinding.TextToolColorBinding) bindings[5]
            , (com.torletro.videoaddesigner.databinding.TextToolEditBinding) bindings[2]
            , (com.torletro.videoaddesigner.databinding.TextToolFontBinding) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (com.torletro.videoaddesigner.databinding.TextToolSizeBinding) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            );
        // setContainedBinding links each included binding to this one, so it is driven from this
        // binding's rebind.
        setContainedBinding(this.alignToolContainer);
        setContainedBinding(this.backdropColorToolContainer);
        setContainedBinding(this.colorToolContainer);
        setContainedBinding(this.editToolContainer);
        setContainedBinding(this.fontToolContainer);
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to find this view.
        this.rootView.setTag(null);
        setContainedBinding(this.sizeToolContainer);
        this.toolContainer.setTag(null);
        // Stores this binding on root so it can later be looked up from the view.
        setRootTag(root);
        // Marks everything dirty and schedules the first bind.
        invalidateAll();
    }

    /**
     * Invalidates this binding and then each included binding before a single rebind request.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 6 (0x40); any non-zero value makes hasPendingBindings true. Bits
                // 0 to 5 stay clear because each included binding is invalidated directly below.
                mDirtyFlags = 0x40L;
        }
        editToolContainer.invalidateAll();
        sizeToolContainer.invalidateAll();
        fontToolContainer.invalidateAll();
        colorToolContainer.invalidateAll();
        backdropColorToolContainer.invalidateAll();
        alignToolContainer.invalidateAll();
        // Schedules executeBindings rather than running it now.
        requestRebind();
    }

    /**
     * Reports work pending if this binding's own flags or any included binding has pending
     * bindings.
     */
    @Override
    public boolean hasPendingBindings() {
        // Checks this binding's own flags first, then each included binding in turn, and returns
        // at the first one with work pending; the result is false only when all seven are clean.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (editToolContainer.hasPendingBindings()) {
            return true;
        }
        if (sizeToolContainer.hasPendingBindings()) {
            return true;
        }
        if (fontToolContainer.hasPendingBindings()) {
            return true;
        }
        if (colorToolContainer.hasPendingBindings()) {
            return true;
        }
        if (backdropColorToolContainer.hasPendingBindings()) {
            return true;
        }
        if (alignToolContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Passes the same owner to all six included bindings, so their observers follow the same
     * lifecycle as this one.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        editToolContainer.setLifecycleOwner(lifecycleOwner);
        sizeToolContainer.setLifecycleOwner(lifecycleOwner);
        fontToolContainer.setLifecycleOwner(lifecycleOwner);
        colorToolContainer.setLifecycleOwner(lifecycleOwner);
        backdropColorToolContainer.setLifecycleOwner(lifecycleOwner);
        alignToolContainer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot 0 to 5 given in the flag mapping below; any other id returns
        // false, which requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeFontToolContainer((com.torletro.videoaddesigner.databinding.TextToolFontBinding) object, fieldId);
            case 1 :
                return onChangeSizeToolContainer((com.torletro.videoaddesigner.databinding.TextToolSizeBinding) object, fieldId);
            case 2 :
                return onChangeBackdropColorToolContainer((com.torletro.videoaddesigner.databinding.TextToolColorBinding) object, fieldId);
            case 3 :
                return onChangeEditToolContainer((com.torletro.videoaddesigner.databinding.TextToolEditBinding) object, fieldId);
            case 4 :
                return onChangeColorToolContainer((com.torletro.videoaddesigner.databinding.TextToolColorBinding) object, fieldId);
            case 5 :
                return onChangeAlignToolContainer((com.torletro.videoaddesigner.databinding.TextToolAlignBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only a change of BR._all, meaning the whole included binding, sets its bit; any other field
     * id returns false. For example, with a full invalidation pending, a font change turns
     * mDirtyFlags from 0x40 into 0x41. The five handlers below follow the same pattern with their
     * own bits.
     */
    private boolean onChangeFontToolContainer(com.torletro.videoaddesigner.databinding.TextToolFontBinding FontToolContainer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSizeToolContainer(com.torletro.videoaddesigner.databinding.TextToolSizeBinding SizeToolContainer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBackdropColorToolContainer(com.torletro.videoaddesigner.databinding.TextToolColorBinding BackdropColorToolContainer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEditToolContainer(com.torletro.videoaddesigner.databinding.TextToolEditBinding EditToolContainer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeColorToolContainer(com.torletro.videoaddesigner.databinding.TextToolColorBinding ColorToolContainer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlignToolContainer(com.torletro.videoaddesigner.databinding.TextToolAlignBinding AlignToolContainer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are cleared before the included bindings run, so a change reported during the pass
        // sets a new bit instead of being wiped out.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // executeBindingsOn flushes each included binding's pending work within this same pass,
        // from the edit tool first to the align tool last.
        executeBindingsOn(editToolContainer);
        executeBindingsOn(sizeToolContainer);
        executeBindingsOn(fontToolContainer);
        executeBindingsOn(colorToolContainer);
        executeBindingsOn(backdropColorToolContainer);
        executeBindingsOn(alignToolContainer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fontToolContainer
        flag 1 (0x2L): sizeToolContainer
        flag 2 (0x4L): backdropColorToolContainer
        flag 3 (0x8L): editToolContainer
        flag 4 (0x10L): colorToolContainer
        flag 5 (0x20L): alignToolContainer
        flag 6 (0x40L): null
    flag mapping end*/
}
