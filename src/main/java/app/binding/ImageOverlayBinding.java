/*
 * Data binding for a layout with no variables: the constructor maps the layout's views into an
 * array by id, passes three ImageViews to OverlayDataBinding and marks the binding dirty.
 * dirtyFlags is shared under the instance lock by three methods. invalidateAll sets it and
 * schedules a rebind, executeBindings only clears it, and hasPendingBindings reports whether it is
 * non-zero.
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

public class ImageOverlayBinding extends OverlayDataBinding {
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    public long dirtyFlags = -1;

    // view ids mapped to their index in the bound views array
    static {
        viewIdMap.put(2131231938, 1);
        viewIdMap.put(2131231169, 2);
        viewIdMap.put(2131232550, 3);
    }

    public ImageOverlayBinding(@Nullable DataBindingComponent component, @NonNull View view) {
        // 4 is the size of the bound-views array: slot 0 holds the root, and slots 1 to 3 are
        // filled through viewIdMap.
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, null, viewIdMap));
    }

    private ImageOverlayBinding(DataBindingComponent component, View view, Object[] boundViews) {
        // Slots are not passed in order: firstImage gets slot 2, secondImage slot 1 and thirdImage
        // slot 3; the 0 declares no observable fields.
        super(component, view, 0, (ImageView) boundViews[2], (ImageView) boundViews[1], (ImageView) boundViews[3]);
        ((ConstraintLayout) boundViews[0]).setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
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
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Any non-zero value counts as pending until executeBindings runs.
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, Object object, int fieldId) {
        return false;
    }

    // The layout declares no variables, so there is nothing to set.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
