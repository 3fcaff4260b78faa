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


/**
 * Holds the views of the card_item_feature layout; all five children must be present.
 */
public final class CardItemBinding3 implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final ImageView cardIcon;

    @NonNull
    public final TextView cardTitle;

    @NonNull
    public final ImageView cardBadge;

    @NonNull
    public final TextView cardSubtitle;

    private CardItemBinding3(@NonNull ConstraintLayout rootLayout,
                             @NonNull MaterialCardView cardView,
                             @NonNull ImageView cardIcon,
                             @NonNull TextView cardTitle,
                             @NonNull ImageView cardBadge,
                             @NonNull TextView cardSubtitle) {
        this.rootLayout = rootLayout;
        this.cardView = cardView;
        this.cardIcon = cardIcon;
        this.cardTitle = cardTitle;
        this.cardBadge = cardBadge;
        this.cardSubtitle = cardSubtitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CardItemBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // The parent is used only for layout params since attachToRoot is false; a null parent
        // leaves the root without them.
        View root = inflater.inflate(R.layout.card_item_feature, parent, false);
        
        // id tracks the current lookup so the exception below names the first view that was
        // missing.
        int id = R.id.itemCard;
        MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(root, R.id.itemCard);

        if (cardView != null) {
            id = R.id.featureIcon;
            ImageView cardIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.featureIcon);

            if (cardIcon != null) {
                id = R.id.featurePrimaryText;
                TextView cardTitle = (TextView) ViewBindings.findChildViewById(root, R.id.featurePrimaryText);

                if (cardTitle != null) {
                    id = R.id.featureSecondaryIcon;
                    ImageView cardBadge = (ImageView) ViewBindings.findChildViewById(root, R.id.featureSecondaryIcon);

                    if (cardBadge != null) {
                        id = R.id.featureSecondaryText;
                        TextView cardSubtitle = (TextView) ViewBindings.findChildViewById(root, R.id.featureSecondaryText);

                        if (cardSubtitle != null) {
                            // The root cast requires the layout's top element to be a
                            // ConstraintLayout.
                            return new CardItemBinding3((ConstraintLayout) root, cardView, cardIcon, cardTitle, cardBadge, cardSubtitle);
                        }

                    }

                }

            }

        }

        // Reached only when a lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
