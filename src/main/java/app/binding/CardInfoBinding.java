/*
 * Inflates a card layout and resolves its child views by resource id, exposing the title,
 * subtitle, value, note, divider and icon views as final fields for callers to fill. The static
 * inflate method does all the work. It inflates the layout, looks up each required child in a
 * fixed order, throws at the first one missing, and passes the found views to the private
 * constructor. getRoot hands back the inflated root, which is not yet attached to any parent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class CardInfoBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView noteText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final View dividerView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView valueText;

    /**
     * Reachable only through inflate, so each argument has already passed its null check; the
     * parameters follow the lookup order, with the root first.
     */
    private CardInfoBinding(@NonNull ConstraintLayout rootLayout, @NonNull MaterialCardView cardView,
            @NonNull TextView titleText, @NonNull ConstraintLayout contentLayout,
            @NonNull TextView subtitleText, @NonNull TextView valueText,
            @NonNull TextView noteText, @NonNull View dividerView, @NonNull ImageView iconImage) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.noteText = noteText;
        this.dividerView = dividerView;
        this.iconImage = iconImage;
    }

    @NonNull
    public static CardInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // With attachToRoot false the parent only supplies LayoutParams for the root's layout
        // attributes; the caller must add getRoot() to a container itself, and a null parent
        // leaves those attributes unapplied.
        View view = inflater.inflate(2131427617, parent, false);

        // id is reassigned before every lookup so the failure branch can name the exact view, e.g.
        // a missing card reports the resource name of 2131231140.
        int id = 2131231140;

        // findChildViewById searches the views beneath view, not view itself, and returns null
        // when nothing matches; a match of the wrong type fails the cast with ClassCastException
        // instead.
        MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(view, id);
        if (cardView == null) {
            // getResourceName turns the numeric id into a package:type/entry string for the
            // message, and itself throws Resources.NotFoundException if the id is unknown.
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = 2131231280;

        TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleText == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = 2131232187;

        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (contentLayout == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = 2131232188;

        TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
        if (subtitleText == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = 2131232433;

        TextView valueText = (TextView) ViewBindings.findChildViewById(view, id);
        if (valueText == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = 2131232544;

        TextView noteText = (TextView) ViewBindings.findChildViewById(view, id);
        if (noteText == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = 2131232683;

        View dividerView = ViewBindings.findChildViewById(view, id);
        if (dividerView == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = 2131232968;

        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, id);
        if (iconImage == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        // The root is cast rather than looked up because the search only covers its descendants; a
        // top element that is not a ConstraintLayout ends inflate in ClassCastException after
        // every lookup succeeded.
        return new CardInfoBinding((ConstraintLayout) view, cardView, titleText, contentLayout,
                subtitleText, valueText, noteText, dividerView, iconImage);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
