/*
 * Data binding for the playlist layout that gathers views through a static ID-to-slot map and
 * passes them to the base constructor. It then tracks a dirty flag under the instance lock;
 * binding amounts to setting and clearing that flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import com.torletro.videoaddesigner.R;

public class PlaylistBinding extends PlaylistBaseBinding {
    /**
     * Maps view IDs to indices in the array mapBindings fills; it is populated once in the static
     * block before any constructor runs.
     */
    public static final SparseIntArray viewIndexMap = new SparseIntArray();
    /**
     * -1L has every bit set, so the binding reports pending work from construction until
     * executeBindings first clears it.
     */
    public long dirtyFlags = -1L;

    static {
        viewIndexMap.put(R.id.divider, 1);
        viewIndexMap.put(R.id.coverImage, 2);
        viewIndexMap.put(R.id.artwork, 3);
        viewIndexMap.put(R.id.videoOnline, 4);
        viewIndexMap.put(R.id.track_list, 5);
    }

    public PlaylistBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 sizes the array mapBindings returns, slots 0 through 5, which the private constructor
        // then reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, 
                null, viewIndexMap));
    }
    
    private PlaylistBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[3]
            , (View) bindings[2]
            , (ShapeableImageView) bindings[1]
            , (RecyclerView) bindings[5]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[4]
            );
        this.contentRoot.setTag(null);
        
        // setRootTag stores this binding on the root view so it can be recovered from that view
        // later.
        setRootTag(root);
        // Sets dirtyFlags to 1L and requests a rebind, so executeBindings is scheduled once after
        // construction.
        invalidateAll();

    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();

    }


    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        // No local fields are observed, so a field change never schedules a rebind.
        return false;
    }

    // The layout declares no variables, so there is nothing to set.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
