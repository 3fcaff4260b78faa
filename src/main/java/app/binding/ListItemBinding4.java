/*
 * Declares an abstract data-binding class for a list item that holds a thumbnail image, a nested
 * ListBinding and a RecyclerView; a concrete subclass has to supply everything else.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListItemBinding4 extends ViewDataBinding {

    public static final int NO_FLAGS = 0;

    public final ListBinding itemBinding;
    public final ImageView thumbnail;
    public final RecyclerView recyclerView;

    public ListItemBinding4(Object obj, View view, int localFieldCount,
            ImageView thumbnail, ListBinding itemBinding, RecyclerView recyclerView) {
            // obj, view and localFieldCount go straight to ViewDataBinding, and Java requires that
            // call before any field is assigned.
            super(obj, view, localFieldCount);
        this.thumbnail = thumbnail;
        this.itemBinding = itemBinding;
        this.recyclerView = recyclerView;
    }


}
