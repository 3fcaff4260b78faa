/*
 * Abstract data-binding class that holds the playlist layout's views as public final fields and
 * leaves their lookup to a subclass that passes them into its constructor. ViewDataBinding, built
 * first through the super call, supplies the rebinding machinery, and the subclass fills in
 * executeBindings and the dirty-state methods.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class PlaylistBaseBinding extends ViewDataBinding {
    public final ConstraintLayout contentRoot;

    public final ImageView coverImage;

    public final View divider;

    public final ShapeableImageView artwork;

    public final RecyclerView trackList;

    public PlaylistBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView coverImage, View divider, ShapeableImageView artwork,
            RecyclerView trackList, ConstraintLayout contentRoot, TextView name) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverImage = coverImage;
        this.divider = divider;
        this.artwork = artwork;
        this.trackList = trackList;
        this.contentRoot = contentRoot;
    }
}
