/*
 * A data-binding class for the sticker fragment layout that maps the layout's views into slots and
 * drives rebinding through a dirty-flag word. The static tables tell mapBindings which slot each
 * view goes into. The private constructor casts the slots into the base class fields and then
 * invalidates everything. invalidateAll, onFieldChange, hasPendingBindings and executeBindings all
 * share dirtyFlags under a lock on this, and each of them also forwards to the included
 * stickerBinding.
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

import com.torletro.videoaddesigner.R;

public class StickerFragmentBinding extends FragmentBindingBase {
    /**
     * The included layout is recorded in slot 1, found inside the root at slot 0. The array size
     * of 4 matches the size that mapBindings is given.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * preview_iv goes to slot 2 and item_rv to slot 3, which are the indexes the private
     * constructor casts.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"fragment_sticker"},
                new int[]{1}, new int[]{R.layout.fragment_sticker});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.preview_iv, 2);
        sViewsWithIds.put(R.id.item_rv, 3);
    }

    /**
     * Starts with every bit set. invalidateAll in the constructor then replaces it with 0x2.
     */
    public long dirtyFlags = -1L;

    public StickerFragmentBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root,
                ViewDataBinding.mapBindings(component, root, 4,
                        sIncludes, sViewsWithIds));
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // The flags are cleared before the included binding runs, so a change that arrives
            // afterwards marks the binding pending again.
            dirtyFlags = 0;
        }
        executeBindingsOn(stickerBinding);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The binding still counts as pending while the included binding has work, even after its
        // own flags are cleared.
        if (stickerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        stickerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is observed. Any other id returns false and leaves the flags
        // untouched.
        if (localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x1L;
            return true;
        }
    }

    private StickerFragmentBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root, 1,
                (ShapeCardDataBinding) views[1],
                (RecyclerView) views[3],
                (ImageView) views[2]);
        // Registers the included binding as contained, so it follows this binding's lifecycle.
        if (stickerBinding != null) {
            setContainedBinding(stickerBinding);
        }
        ((ConstraintLayout) views[0]).setTag(null);
        setRootTag(root);
        // Sets dirtyFlags and requests a rebind, so the first frame executes the bindings.
        invalidateAll();
    }

    // The layout declares no variables, so there is nothing to set.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and value; no field of this binding changes.
        boolean variableSet = true;
        return variableSet;
    }
}
