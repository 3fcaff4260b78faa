/*
 * Inflates one card layout and resolves its required child views into final fields, failing fast
 * when one is absent. The static inflate factory is the only way to build an instance. It inflates
 * without attaching, looks the children up one after another, and calls the private constructor
 * only when every lookup succeeded; getRoot then returns the outer view.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import com.torletro.videoaddesigner.R;

public final class CardItemBinding6 implements ViewBinding {

    @androidx.annotation.NonNull
    public final ConstraintLayout root;

    @androidx.annotation.NonNull
    public final LinearLayout linearContainer;

    @androidx.annotation.NonNull
    public final MaterialCardView cardViewTop;

    @androidx.annotation.NonNull
    public final ImageView iconView;

    // The card view is only checked for presence, not kept.
    private CardItemBinding6(@androidx.annotation.NonNull ConstraintLayout root, @androidx.annotation.NonNull MaterialCardView cardView, @androidx.annotation.NonNull LinearLayout linearContainer, @androidx.annotation.NonNull MaterialCardView cardViewTop, @androidx.annotation.NonNull ImageView iconView) {
        this.root = root;
        this.linearContainer = linearContainer;
        this.cardViewTop = cardViewTop;
        this.iconView = iconView;
    }

    @Override
    @androidx.annotation.NonNull
    public final View getRoot() {
        return root;
    }

    @androidx.annotation.NonNull
    public static CardItemBinding6 inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent) {
        // Passing false means a non-null parent only supplies layout parameters, so the caller
        // must add getRoot() to a hierarchy itself.
        View view = inflater.inflate(R.layout.card_item_slide_main, parent, false);

        // id is reassigned just before each lookup, so when a lookup returns null it already holds
        // that view's id; e.g. a missing linear container leaves id at R.id.linear_container and
        // the exception names it.
        int id = R.id.card_view;
        MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.card_view);
        if (cardView != null) {
            id = R.id.linear_container;
            LinearLayout linearContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.linear_container);
            if (linearContainer != null) {
                id = R.id.slide_background_top;
                MaterialCardView cardViewTop = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.slide_background_top);
                if (cardViewTop != null) {
                    id = R.id.text_view;
                    ImageView iconView = (ImageView) ViewBindings.findChildViewById(view, R.id.text_view);
                    if (iconView != null) {
                        // The cast requires the inflated layout's root to be a ConstraintLayout,
                        // otherwise a ClassCastException is thrown instead of the missing-view
                        // error.
                        return new CardItemBinding6((ConstraintLayout) view, cardView, linearContainer, cardViewTop, iconView);
                    }
                }
            }
        }

        // Reached only when a lookup returned null; getResourceName turns the saved id into a
        // readable name for the message.
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
