/*
 * Adapts an inflated layout root to the CalloutEditorBinding2 superclass as a data binding with no
 * variables or expressions. The public constructor collects the views into an array indexed by
 * sViewsWithIds. The private constructor passes them on by slot. The dirty-flag methods only
 * record whether a rebind is still pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torletro.videoaddesigner.R;

public class CalloutSeekBarBinding extends CalloutEditorBinding2  {

    /**
     * Slot 0 of the bindings array is the root, so these ids take slots 1 to 7.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static
    {
        sViewsWithIds.put(R.id.bottom_line, 1);
        sViewsWithIds.put(R.id.bottom_row, 2);
        sViewsWithIds.put(R.id.callout_seek_bar_panel_label, 3);
        sViewsWithIds.put(R.id.left_side_line, 4);
        sViewsWithIds.put(R.id.right_side_line, 5);
        sViewsWithIds.put(R.id.top_line, 6);
        sViewsWithIds.put(R.id.top_row, 7);
    }

    // No observable fields are bound, so nothing changes.
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public CalloutSeekBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the root plus the 7 mapped ids; adding an id to sViewsWithIds needs this count
        // raised.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private CalloutSeekBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are picked by slot: bindings[n] is the view whose id was put at n above, so
        // bindings[6] is the top_line view. A view of another class than the cast throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (com.torletro.videoaddesigner.ui.widget.CalloutsCardView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.SeekBar) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);

        // This runs after the field initializer, so mDirtyFlags goes from all ones to 1 and a
        // rebind is requested.
        invalidateAll();
    }

    // Marks all bindings dirty and schedules a rebind.
    @Override
    public final void invalidateAll() {
        synchronized(this) {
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
