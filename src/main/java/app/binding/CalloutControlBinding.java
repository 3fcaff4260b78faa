/*
 * Binds a callout editing layout made of a seek bar, two text views, a CalloutsCardView and three
 * guidelines, and hands those views to CalloutEditorBinding2 by array slot. The layout has no
 * variables, so the binding cycle only keeps a dirty flag: invalidateAll raises it and requests a
 * rebind, and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torletro.videoaddesigner.ui.widget.CalloutsCardView;

public class CalloutControlBinding extends CalloutEditorBinding2 {
    // Maps child view ids to their slots in the bindings array.
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    /**
     * Starts at -1 so a new binding counts as pending before its first pass; any nonzero value
     * means a rebind is due.
     */
    public long pendingFlags = -1L;

    static {
        viewIdMap.put(2131232727, 1);
        viewIdMap.put(2131232729, 2);
        viewIdMap.put(2131231766, 3);
        viewIdMap.put(2131233145, 4);
        viewIdMap.put(2131233146, 5);
        viewIdMap.put(2131232725, 6);
        viewIdMap.put(2131232726, 7);
    }

    public CalloutControlBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // Slot 0 is the root and viewIdMap fills slots 1 to 7, so the array size of 8 is one past
        // the largest slot.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, null, viewIdMap));
    }

    @Override
    public final void executeBindings() {
        synchronized (this) { pendingFlags = 0L; }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) { if (pendingFlags != 0L) { return true; } }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) { pendingFlags = 1L; }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int index, Object object, int fieldId) { return false; }

    private CalloutControlBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 0 is the count of observed fields, and there are none, which fits onFieldChange
        // returning false; each cast must match the view class in its slot or it throws
        // ClassCastException.
        super(bindingComponent, view, 0, (Guideline) bindings[3], (CalloutsCardView) bindings[6], (TextView) bindings[7], (SeekBar) bindings[1], (TextView) bindings[2], (Guideline) bindings[4], (Guideline) bindings[5]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(view);
        // Leaves the new binding dirty and schedules a first pass, even though that pass only
        // clears the flag.
        invalidateAll();
    }

    // The layout declares no variables, so there is nothing to set.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
