/*
 * Data binding for a layout of three buttons and two guidelines that has no variables or
 * expressions to bind. The public constructor has the library gather the layout's views into a
 * six-slot array, with viewIdsByIndex placing the views of the listed IDs in slots 1 to 5. The
 * private constructor passes those slots on to ControlsBinding. The dirty flag is the only state:
 * invalidateAll sets it and asks for a rebind, and executeBindings clears it.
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

public class ButtonBarBindingImpl extends ControlsBinding {
    /**
     * Maps a view ID to its slot in the array filled by mapBindings; slot 0 is not listed and is
     * read as the root layout.
     */
    public static final SparseIntArray viewIdsByIndex = new SparseIntArray();

    public long dirtyFlags = -1L;

    public ButtonBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIdsByIndex));
    }

    static {
        viewIdsByIndex.put(2131231635, 1);
        viewIdsByIndex.put(2131231637, 2);
        viewIdsByIndex.put(2131231617, 3);
        viewIdsByIndex.put(2131232647, 4);
        viewIdsByIndex.put(2131232863, 5);
    }

    private ButtonBarBindingImpl(DataBindingComponent bindingComponent, View root, Object objectBind[]) {
        super(bindingComponent, root, 0, (Guideline) objectBind[3], (Button) objectBind[1], (Button) objectBind[2], (Guideline) objectBind[4], (Button) objectBind[5]);
        ((ConstraintLayout) objectBind[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i1, Object object, int fieldId) {
        return false;
    }

    // The layout declares no variables, so there is nothing to set.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
