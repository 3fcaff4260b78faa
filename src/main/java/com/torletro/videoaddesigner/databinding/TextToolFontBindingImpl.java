/*
 * Concrete binding for text_tool_font. A static table maps the fourteen view ids to slots 1 to 14,
 * and mapBindings walks the inflated tree to fill a fifteen-slot array with the root FrameLayout
 * at slot 0. The private constructor casts each slot to its type and hands them to
 * TextToolFontBinding. The layout binds no variables and watches no observables, so mDirtyFlags
 * only records whether executeBindings has run since the last invalidateAll.
 */
package com.torletro.videoaddesigner.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.databinding.ViewDataBinding;

import com.torletro.videoaddesigner.R;

public class TextToolFontBindingImpl extends TextToolFontBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers start at 1 because slot 0 belongs to the root; each must match the index
        // cast in the private constructor.
        sViewsWithIds.put(R.id.panel_container, 1);
        sViewsWithIds.put(R.id.blurring_view, 2);
        sViewsWithIds.put(R.id.drag_handle, 3);
        sViewsWithIds.put(R.id.category_header, 4);
        sViewsWithIds.put(R.id.category_list, 5);
        sViewsWithIds.put(R.id.language_filter_button, 6);
        sViewsWithIds.put(R.id.close_button, 7);
        sViewsWithIds.put(R.id.back_button, 8);
        sViewsWithIds.put(R.id.language_title, 9);
        sViewsWithIds.put(R.id.language_list, 10);
        sViewsWithIds.put(R.id.search_bar, 11);
        sViewsWithIds.put(R.id.font_content, 12);
        sViewsWithIds.put(R.id.font_pager, 13);
        sViewsWithIds.put(R.id.loading_view, 14);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public TextToolFontBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the highest slot, 14, plus one; adding an id to the table means raising this count
        // and adding a constructor argument.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private TextToolFontBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the class of the view at that id, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0,
            (ConstraintLayout) bindings[1], (View) bindings[2], (View) bindings[3], (ConstraintLayout) bindings[4], (RecyclerView) bindings[5], (ImageView) bindings[6], (ImageView) bindings[7], (ImageView) bindings[8], (TextView) bindings[9], (RecyclerView) bindings[10], (View) bindings[11], (ConstraintLayout) bindings[12], (ViewPager2) bindings[13], (ProgressBar) bindings[14]);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value makes hasPendingBindings true until executeBindings sets the
                // flags back to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored, whatever the id; the result is always true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
