/*
 * Binds the views of the card_item_feature layout to typed fields so callers reach them without
 * repeated lookups. The static inflate builds the view tree and resolves five required children by
 * id in a fixed order, each only after the previous one was found. It passes them with the root to
 * the private constructor, or throws rather than return a partial binding. The instance keeps no
 * other state, and getRoot returns the inflated top-level view.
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

import com.torletro.videoaddesigner.R;
import com.google.android.material.card.MaterialCardView;


public final class CardItemBinding3 implements ViewBinding {

    /**
     * The inflated top-level view itself, the same object getRoot returns.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Holds the view whose layout id is itemCard.
     */
    @NonNull
    public final MaterialCardView ratioFormatCardView;

    /**
     * Holds the view whose layout id is featureIcon.
     */
    @NonNull
    public final ImageView ratioFormatIcon;

    /**
     * Holds the view whose layout id is featurePrimaryText.
     */
    @NonNull
    public final TextView ratioFormatTitle;

    /**
     * Holds the view whose layout id is featureSecondaryIcon.
     */
    @NonNull
    public final ImageView ratioFormatDeleteButton;

    /**
     * Holds the view whose layout id is featureSecondaryText.
     */
    @NonNull
    public final TextView ratioFormatExtraInfo;

    /**
     * Private, so the only way to obtain an instance is inflate, which passes arguments here only
     * after every lookup returned non-null.
     */
    private CardItemBinding3(@NonNull ConstraintLayout rootLayout,
                             @NonNull MaterialCardView ratioFormatCardView,
                             @NonNull ImageView ratioFormatIcon,
                             @NonNull TextView ratioFormatTitle,
                             @NonNull ImageView ratioFormatDeleteButton,
                             @NonNull TextView ratioFormatExtraInfo) {
        this.rootLayout = rootLayout;
        this.ratioFormatCardView = ratioFormatCardView;
        this.ratioFormatIcon = ratioFormatIcon;
        this.ratioFormatTitle = ratioFormatTitle;
        this.ratioFormatDeleteButton = ratioFormatDeleteButton;
        this.ratioFormatExtraInfo = ratioFormatExtraInfo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CardItemBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // attachToParent is false, so parent only supplies LayoutParams for the root; the caller
        // must add getRoot() to a container itself.
        View root = inflater.inflate(R.layout.card_item_feature, parent, false);
        
        // id is updated before each lookup so that, when one returns null, the exception below
        // names exactly that view; e.g. if featurePrimaryText is absent, id still holds
        // R.id.featurePrimaryText when control falls out of the nested checks.
        int id = R.id.itemCard;
        MaterialCardView ratioFormatCardView = (MaterialCardView) ViewBindings.findChildViewById(root, R.id.itemCard);

        if (ratioFormatCardView != null) {
            id = R.id.featureIcon;
            ImageView ratioFormatIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.featureIcon);

            if (ratioFormatIcon != null) {
                id = R.id.featurePrimaryText;
                TextView ratioFormatTitle = (TextView) ViewBindings.findChildViewById(root, R.id.featurePrimaryText);

                if (ratioFormatTitle != null) {
                    id = R.id.featureSecondaryIcon;
                    ImageView ratioFormatDeleteButton = (ImageView) ViewBindings.findChildViewById(root, R.id.featureSecondaryIcon);

                    if (ratioFormatDeleteButton != null) {
                        id = R.id.featureSecondaryText;
                        TextView ratioFormatExtraInfo = (TextView) ViewBindings.findChildViewById(root, R.id.featureSecondaryText);

                        if (ratioFormatExtraInfo != null) {
                            // The cast assumes the layout's top-level element is a
                            // ConstraintLayout; any other root type fails here with
                            // ClassCastException.
                            return new CardItemBinding3((ConstraintLayout) root, ratioFormatCardView, ratioFormatIcon, ratioFormatTitle, ratioFormatDeleteButton, ratioFormatExtraInfo);
                        }

                    }

                }

            }

        }

        // Reached only when a lookup returned null; getResourceName turns the stored int id back
        // into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
