/*
 * Inflates a layout holding a RecyclerView and wraps its ConstraintLayout root and that
 * RecyclerView in a binding with final fields. The static inflate is the only path to the private
 * constructor.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class RecyclerLayoutBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private RecyclerLayoutBinding2(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * The root is inflated unattached. container may be null; when given, it supplies the parent
     * used to build the root's layout params.
     */
    public static RecyclerLayoutBinding2 inflate(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(2131427367, container, false);
        RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(root, R.id.recycler_view);
        // The success path returns early. The cast requires the layout's top view to be a
        // ConstraintLayout, or it throws ClassCastException.
        if (recycler != null) {
            return new RecyclerLayoutBinding2((ConstraintLayout)root, recycler);
        }

        //missing id
        String missingId = root.getResources().getResourceName(R.id.recycler_view);
        // Reached only when the lookup returned null. getResourceName turns the id into a readable
        // name for the exception message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
