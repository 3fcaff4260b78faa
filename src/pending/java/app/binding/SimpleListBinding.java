package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.f_2;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleListBinding extends ListBinding {
    public static final SparseIntArray viewIdToIndex;

    static {
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(2131231640, 1);
    }
    public long dirtyFlags;

    public SimpleListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, f_2.i(bindingComponent, root, 2, null, viewIdToIndex));
    }

    private SimpleListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        dirtyFlags = -1L;
        ((ConstraintLayout) bindings[0]).setTag(null);
        l(root);
        g();
    }

    @Override
    public final void b() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public final boolean e() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void g() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        k();
    }

    @Override
    public final boolean j(int localFieldId) {
        return false;
    }
}
