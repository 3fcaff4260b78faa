/*
 * Inflates a card item layout and keeps its root ConstraintLayout, five MaterialCardViews, two
 * TextViews, a divider and eight ImageViews in final fields. inflate walks the required children
 * in ascending id order and returns a binding once the footer lookup succeeds. Otherwise it throws
 * a NullPointerException naming the first id it could not find. Every field is set only from
 * lookups that returned non-null, so callers can use the fields without null checks.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;


/**
 * View binding definition for the material card item layout.
 */
public final class MaterialCardItemBinding implements ViewBinding {
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    @androidx.annotation.NonNull
    public final android.widget.TextView titleText;

    @androidx.annotation.NonNull
    public final com.google.android.material.card.MaterialCardView topCard;

    @androidx.annotation.NonNull
    public final com.google.android.material.card.MaterialCardView middleCard;

    @androidx.annotation.NonNull
    public final com.google.android.material.card.MaterialCardView bottomCard;

    /**
     * Comes from the first lookup in inflate, so a layout missing this card fails before any other
     * child is checked.
     */
    @androidx.annotation.NonNull
    public final com.google.android.material.card.MaterialCardView cardView;

    /**
     * Typed as plain View because its lookup is not cast, which lets the layout use any view class
     * under this id.
     */
    @androidx.annotation.NonNull
    public final android.view.View divider;

    @androidx.annotation.NonNull
    public final android.widget.TextView subtitleText;

    /**
     * The eight icons are told apart only by position: inflate looks them up and passes them in
     * the same sequence, so reordering arguments or ids changes which image each field points at.
     */
    @androidx.annotation.NonNull
    public final android.widget.ImageView firstIcon;

    @androidx.annotation.NonNull
    public final android.widget.ImageView secondIcon;

    @androidx.annotation.NonNull
    public final android.widget.ImageView thirdIcon;

    @androidx.annotation.NonNull
    public final android.widget.ImageView fourthIcon;

    @androidx.annotation.NonNull
    public final android.widget.ImageView fifthIcon;

    @androidx.annotation.NonNull
    public final android.widget.ImageView sixthIcon;

    @androidx.annotation.NonNull
    public final android.widget.ImageView seventhIcon;

    @androidx.annotation.NonNull
    public final android.widget.ImageView eighthIcon;

    @androidx.annotation.NonNull
    public final com.google.android.material.card.MaterialCardView extraCard;

    /**
     * Positional parameters repeat types heavily (five MaterialCardViews, nine ImageViews, three
     * TextViews), in an order unlike the field declarations. inflate's argument list must follow
     * this order exactly, because a swapped pair of same-typed arguments compiles and silently
     * binds the wrong view.
     */
    private MaterialCardItemBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootLayout,
            @androidx.annotation.NonNull com.google.android.material.card.MaterialCardView cardView,
            @androidx.annotation.NonNull android.widget.TextView headerText,
            @androidx.annotation.NonNull android.widget.ImageView headerIcon,
            @androidx.annotation.NonNull android.widget.TextView titleText,
            @androidx.annotation.NonNull android.view.View divider,
            @androidx.annotation.NonNull android.widget.TextView subtitleText,
            @androidx.annotation.NonNull android.widget.ImageView firstIcon,
            @androidx.annotation.NonNull android.widget.ImageView secondIcon,
            @androidx.annotation.NonNull android.widget.ImageView thirdIcon,
            @androidx.annotation.NonNull android.widget.ImageView fourthIcon,
            @androidx.annotation.NonNull android.widget.ImageView fifthIcon,
            @androidx.annotation.NonNull android.widget.ImageView sixthIcon,
            @androidx.annotation.NonNull android.widget.ImageView seventhIcon,
            @androidx.annotation.NonNull android.widget.ImageView eighthIcon,
            @androidx.annotation.NonNull com.google.android.material.card.MaterialCardView topCard,
            @androidx.annotation.NonNull com.google.android.material.card.MaterialCardView middleCard,
            @androidx.annotation.NonNull com.google.android.material.card.MaterialCardView bottomCard,
            @androidx.annotation.NonNull com.google.android.material.card.MaterialCardView extraCard,
            @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout footerLayout) {
        // Assignments follow neither the parameter order nor the field order. Each field is
        // matched to its parameter by name, so the order of these statements has no effect.
        this.rootLayout = rootLayout;
        this.topCard = topCard;
        this.titleText = titleText;
        this.middleCard = middleCard;
        this.bottomCard = bottomCard;
        this.cardView = cardView;
        this.divider = divider;
        this.subtitleText = subtitleText;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
        this.sixthIcon = sixthIcon;
        this.seventhIcon = seventhIcon;
        this.extraCard = extraCard;
        this.eighthIcon = eighthIcon;
    }

    @androidx.annotation.NonNull
    @Override
    public android.view.View getRoot() {
        // Returns the root inflate created; adding it to a container displays all the cards and
        // icons held in the fields.
        return rootLayout;
    }

    /**
     * parent, when given, only supplies layout params for the root's layout_ attributes.
     * attachToRoot is false, so the returned root is detached, and a null parent is accepted.
     */
    @androidx.annotation.NonNull
    public static MaterialCardItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                                 @androidx.annotation.Nullable ViewGroup parent) {
        android.view.View rootView = inflater.inflate(2131427627, parent, false);
        // Assigned inside each condition before the search runs, so after any break it holds the
        // id whose lookup returned null. The first lookup sets it before the first possible break.
        int id;
        // Each failing lookup breaks out of this labeled block to the throw; only the return in
        // the footer check leaves the method normally.
        missingId:
        {
            com.google.android.material.card.MaterialCardView cardView;
            // Lookups stop at the first null, so a layout missing several of these children
            // reports only the earliest one in this sequence, which is also the lowest-numbered
            // id.
            if ((cardView = (com.google.android.material.card.MaterialCardView) ViewBindings.findChildViewById(rootView, id = 2131231710)) == null) {
                break missingId;
            }
            android.widget.TextView headerText;
            if ((headerText = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id = 2131231713)) == null) {
                break missingId;
            }
            android.widget.ImageView headerIcon;
            if ((headerIcon = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131231714)) == null) {
                break missingId;
            }
            android.widget.TextView titleText;
            if ((titleText = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id = 2131231715)) == null) {
                break missingId;
            }
            android.view.View divider;
            // No cast here, so the divider may be any view class; every other lookup casts and
            // raises ClassCastException on a type mismatch.
            if ((divider = ViewBindings.findChildViewById(rootView, id = 2131232093)) == null) {
                break missingId;
            }
            android.widget.TextView subtitleText;
            if ((subtitleText = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id = 2131232094)) == null) {
                break missingId;
            }
            android.widget.ImageView firstIcon;
            if ((firstIcon = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131232689)) == null) {
                break missingId;
            }
            android.widget.ImageView secondIcon;
            if ((secondIcon = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131232690)) == null) {
                break missingId;
            }
            android.widget.ImageView thirdIcon;
            if ((thirdIcon = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131232691)) == null) {
                break missingId;
            }
            android.widget.ImageView fourthIcon;
            if ((fourthIcon = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131232692)) == null) {
                break missingId;
            }
            android.widget.ImageView fifthIcon;
            if ((fifthIcon = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131232958)) == null) {
                break missingId;
            }
            android.widget.ImageView sixthIcon;
            if ((sixthIcon = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131232959)) == null) {
                break missingId;
            }
            android.widget.ImageView seventhIcon;
            if ((seventhIcon = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131232960)) == null) {
                break missingId;
            }
            android.widget.ImageView eighthIcon;
            if ((eighthIcon = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131232961)) == null) {
                break missingId;
            }
            // The four stacked cards are looked up after all icons and passed to the constructor
            // after eighthIcon, matching the parameter order rather than the field order.
            com.google.android.material.card.MaterialCardView topCard;
            if ((topCard = (com.google.android.material.card.MaterialCardView) ViewBindings.findChildViewById(rootView, id = 2131232962)) == null) {
                break missingId;
            }
            com.google.android.material.card.MaterialCardView middleCard;
            if ((middleCard = (com.google.android.material.card.MaterialCardView) ViewBindings.findChildViewById(rootView, id = 2131232963)) == null) {
                break missingId;
            }
            com.google.android.material.card.MaterialCardView bottomCard;
            if ((bottomCard = (com.google.android.material.card.MaterialCardView) ViewBindings.findChildViewById(rootView, id = 2131232964)) == null) {
                break missingId;
            }
            com.google.android.material.card.MaterialCardView extraCard;
            if ((extraCard = (com.google.android.material.card.MaterialCardView) ViewBindings.findChildViewById(rootView, id = 2131232965)) == null) {
                break missingId;
            }
            androidx.constraintlayout.widget.ConstraintLayout footerLayout;
            // Inverted final check: a non-null footer completes the set and returns the binding
            // with rootView cast to ConstraintLayout; null falls out with id = 2131232971.
            if ((footerLayout = (androidx.constraintlayout.widget.ConstraintLayout) ViewBindings.findChildViewById(rootView, id = 2131232971)) != null) {
                return new MaterialCardItemBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, cardView,
                        headerText, headerIcon, titleText, divider, subtitleText,
                        firstIcon, secondIcon, thirdIcon, fourthIcon, fifthIcon,
                        sixthIcon, seventhIcon, eighthIcon, topCard, middleCard,
                        bottomCard, extraCard, footerLayout);
            }
        }
        // Example: if the fifth icon's lookup returns null, every lookup before it succeeded, id
        // is 2131232958, and the message appends that id's resource name as resolved through the
        // root view's Resources.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
