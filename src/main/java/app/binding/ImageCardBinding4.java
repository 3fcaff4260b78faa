/*
 * Inflates an image card layout and keeps its root ConstraintLayout, two images, a CardView and a
 * divider in final fields. inflate finds the four children by id in a fixed order and calls the
 * private constructor only once all are present. Otherwise it throws a NullPointerException naming
 * the resource of the first missing id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;


/**
 * View binding definition for the image card layout.
 */
public final class ImageCardBinding4 implements ViewBinding {
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    @androidx.annotation.NonNull
    public final android.widget.ImageView leftImage;

    /**
     * Filled from the constructor parameter cardView; the field and parameter names differ, so a
     * search for one will not find the other.
     */
    @androidx.annotation.NonNull
    public final androidx.cardview.widget.CardView imageCard;

    @androidx.annotation.NonNull
    public final android.widget.ImageView rightImage;

    @androidx.annotation.NonNull
    public final android.view.View divider;

    private ImageCardBinding4(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootLayout,
            @androidx.annotation.NonNull android.widget.ImageView leftImage,
            @androidx.annotation.NonNull androidx.cardview.widget.CardView cardView,
            @androidx.annotation.NonNull android.widget.ImageView rightImage,
            @androidx.annotation.NonNull android.view.View divider) {
        this.rootLayout = rootLayout;
        this.leftImage = leftImage;
        this.imageCard = cardView;
        this.rightImage = rightImage;
        this.divider = divider;
    }

    @androidx.annotation.NonNull
    @Override
    public android.view.View getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static ImageCardBinding4 inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                            @androidx.annotation.Nullable ViewGroup parent) {
        // parent only supplies layout params for the root; attachToRoot is false, so the caller
        // adds getRoot() to a container itself.
        android.view.View rootView = inflater.inflate(2131427684, parent, false);
        int id;
        missingId:
        {
            android.widget.ImageView leftImage;
            if ((leftImage = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131231330)) == null) {
                break missingId;
            }
            androidx.cardview.widget.CardView cardView;
            if ((cardView = (androidx.cardview.widget.CardView) ViewBindings.findChildViewById(rootView, id = 2131231808)) == null) {
                break missingId;
            }
            android.widget.ImageView rightImage;
            if ((rightImage = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131232069)) == null) {
                break missingId;
            }
            android.view.View divider;
            // The divider lookup has no cast, so any view class passes. A non-null result returns
            // the binding; null falls through with id set to this lookup's value.
            if ((divider = ViewBindings.findChildViewById(rootView, id = 2131232681)) != null) {
                return new ImageCardBinding4((androidx.constraintlayout.widget.ConstraintLayout) rootView, leftImage, cardView,
                        rightImage, divider);
            }
        }
        // Example: if the CardView lookup fails, id remains 2131231808, and that id's resource
        // name is appended to the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
