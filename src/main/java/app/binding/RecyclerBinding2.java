/*
 * Binds the fragment_recycler layout, whose only required child is a RecyclerView. inflate builds
 * the tree under the given parent without attaching it, looks that list up by id and wraps both in
 * a new binding, or throws if the list is absent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class RecyclerBinding2 implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RecyclerView contentList;

    private RecyclerBinding2(@NonNull ConstraintLayout rootLayout,
                             @NonNull RecyclerView contentList) {
        this.rootLayout = rootLayout;
        this.contentList = contentList;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static RecyclerBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        View root = inflater.inflate(R.layout.fragment_recycler, parent, false);

        int id = R.id.contentList;
        RecyclerView contentList = (RecyclerView) ViewBindings.findChildViewById(root, R.id.contentList);

        // A layout lacking contentList fails here with a NullPointerException carrying its
        // resource name, before any binding exists.
        if (contentList == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        // Requires the layout's root element to be a ConstraintLayout, or the cast throws.
        return new RecyclerBinding2((ConstraintLayout) root, contentList);
    }
}
