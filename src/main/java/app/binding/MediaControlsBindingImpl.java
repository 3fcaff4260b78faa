/*
 * Maps the media controls layout's views into array slots, casts each slot to its field type, and
 * tracks pending work with a dirty flag. Construction maps the views, records the binding on the
 * root and marks it dirty. executeBindings then only clears the flag, because there are no
 * variables or observable fields to apply.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torletro.videoaddesigner.ui.widget.MarkedSeekBar;
import com.google.android.material.imageview.ShapeableImageView;

public class MediaControlsBindingImpl extends MediaControlsBinding {

    /**
     * Maps each view ID to its slot in the array filled by mapBindings. No ID maps to slot 0; that
     * slot is the view passed as controlsLayout.
     */
    public static final SparseIntArray viewIdIndex = new SparseIntArray();

    static {
        viewIdIndex.put(2131230991, 1);
        viewIdIndex.put(2131230977, 2);
        viewIdIndex.put(2131233053, 3);
        viewIdIndex.put(2131230942, 4);
        viewIdIndex.put(2131231617, 5);
        viewIdIndex.put(2131232647, 6);
        viewIdIndex.put(2131232957, 7);
        viewIdIndex.put(2131231654, 8);
        viewIdIndex.put(2131231949, 9);
        viewIdIndex.put(2131231948, 10);
        viewIdIndex.put(2131231950, 11);
        viewIdIndex.put(2131232938, 12);
        viewIdIndex.put(2131232937, 13);
        viewIdIndex.put(2131232939, 14);
    }

    /**
     * Starts with all bits set, so the binding counts as pending even before invalidateAll runs;
     * after that, only 0x1 is used.
     */
    public long dirtyFlags = -1L;

    public MediaControlsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // The array has 15 slots: slot 0 plus the 14 IDs registered above. For example, the view
        // with ID 2131231949 lands in slot 9 and is passed on as timeText.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 15, null, viewIdIndex));
    }

    private MediaControlsBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
                , (ImageView) bindings[4], (View) bindings[2], (ShapeableImageView) bindings[1], (Guideline) bindings[5]
                , (Guideline) bindings[8], (MarkedSeekBar) bindings[10], (TextView) bindings[9], (TextView) bindings[11], (Guideline) bindings[6]
                , (ConstraintLayout) bindings[0], (MarkedSeekBar) bindings[13], (TextView) bindings[12], (TextView) bindings[14], (Guideline) bindings[7]
                , (ConstraintLayout) bindings[3]);
        // Clears the tag on this view, then setRootTag records this binding on the root view.
        this.controlsLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        // Every read and write of dirtyFlags holds this object's lock, so a flag set on one thread
        // is seen by another.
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
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there are no observed fields and a change never asks for
        // a rebind.
        return false;
    }

    // The layout declares no variables, so there is nothing to set.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
