/*
 * Inflates a layout with no parent and binds five required child views, keeping three of them plus
 * the ConstraintLayout root in final fields; a missing child stops the lookup chain and throws
 * with that child's resource name.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;


public final class CardItemBinding13 implements ViewBinding {
    public final ConstraintLayout rootView;

    public final View divider;

    public final TextView titleText;

    public final MaterialCardView cardView;

    /**
     * The two trailing TextViews are not stored; they stay required only through the checks in
     * inflate.
     */
    private CardItemBinding13(
        @NonNull ConstraintLayout rootView,
        @NonNull View divider,
        @NonNull TextView titleText,
        @NonNull MaterialCardView cardView,
        @NonNull TextView unusedHintText,
        @NonNull TextView unusedContentText
    ) {
        this.rootView = rootView;
        this.divider = divider;
        this.titleText = titleText;
        this.cardView = cardView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static CardItemBinding13 inflate(LayoutInflater parent) {
        // With a null root, LayoutInflater has no parent to build LayoutParams from, so the root's
        // layout_ attributes in the XML are not applied. A parent that adds it later supplies its
        // own defaults.
        View view = parent.inflate(2131427546, null, false);
        // Lookups run in the order 2131230948, 2131231058, 2131231370, 2131232039, 2131233027, and
        // targetId tracks the current one, so the exception names the first missing ID in that
        // order.
        int targetId = 2131230948;
        View divider = ViewBindings.findChildViewById(view, 2131230948);
        if (divider != null) {
            targetId = 2131231058;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, 2131231058);
            if (titleText != null) {
                targetId = 2131231370;
                MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(view, 2131231370);
                if (cardView != null) {
                    targetId = 2131232039;
                    TextView hintText = (TextView) ViewBindings.findChildViewById(view, 2131232039);
                    if (hintText != null) {
                        targetId = 2131233027;
                        TextView contentText = (TextView) ViewBindings.findChildViewById(view, 2131233027);
                        if (contentText != null) {
                            // The root is cast only after all five lookups succeed, so a root that
                            // is not a ConstraintLayout throws ClassCastException here.
                            return new CardItemBinding13((ConstraintLayout) view, divider, titleText, cardView, hintText, contentText);
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(targetId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
