/*
 * Inflates a card item layout without attaching it, then checks that a card view, an image and a
 * divider exist below the root before wrapping them. inflate is the only way to get an instance.
 * It tries the three IDs in order and either returns a binding or throws, naming the first ID that
 * was not found. getRoot hands back the inflated ConstraintLayout for the caller to attach.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class CardItemBinding implements ViewBinding {
    @NonNull
    public final ImageView cardImage;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final View divider;

    /**
     * cardView must be found for inflate to succeed, but it is not kept as a field.
     */
    private CardItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialCardView cardView, @NonNull ImageView cardImage,
            @NonNull View divider) {
        this.rootLayout = rootView;
        this.cardImage = cardImage;
        this.divider = divider;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Passing false keeps root detached; parent only supplies its LayoutParams, and the caller
        // attaches getRoot itself.
        View root = inflater.inflate(2131427636, parent, false);
        int id;
        id = 2131231140;
        MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(root, id);
        if (cardView != null) {
            id = 2131231824;
            ImageView cardImage = (ImageView) ViewBindings.findChildViewById(root, id);
            if (cardImage != null) {
                id = 2131232671;
                View divider = ViewBindings.findChildViewById(root, id);
                if (divider != null) {
                    return new CardItemBinding((ConstraintLayout) root, cardView, cardImage, divider);
                }
            }
        }
        // id still holds the last ID tried. If the card view is found but the image lookup returns
        // null, the message names 2131231824, not the card view's ID.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
