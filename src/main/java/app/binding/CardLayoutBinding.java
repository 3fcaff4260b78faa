/*
 * Inflates a card layout and exposes its child views as final fields. inflate loads the layout
 * with the given parent's layout params without attaching it, then looks up each required child by
 * id in a fixed order. The first missing child ends the search and raises an exception that names
 * it. Only when every lookup succeeds does inflate call the private constructor, which stores the
 * root under both rootView and rootLayout.
 */
package app.binding;

import com.torletro.videoaddesigner.R;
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


public final class CardLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final View separator;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView checkingState;

    /**
     * Like subtitleText below, this is found through an R.id constant rather than a literal id,
     * and inflate checks it for null before the constructor runs.
     */
    public final TextView textUnlockTitle;

    public final TextView subtitleText;

    /**
     * Arguments are matched by position, and several share a type (many TextViews, two
     * MaterialCardViews, two ConstraintLayouts). Reordering them here or in inflate's call would
     * compile yet bind the wrong views.
     */
    private CardLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
            @NonNull TextView valueText, @NonNull TextView titleText,
            @NonNull ConstraintLayout loadingState, @NonNull View separator,
            @NonNull ImageView loadingSpinner, @NonNull MaterialCardView splitCardEnd,
            @NonNull MaterialCardView splitCardStart, @NonNull TextView validText,
            @NonNull TextView invalidText, @NonNull TextView checkingState,
            @NonNull ConstraintLayout splitCardContainer, @NonNull TextView textUnlockTitle, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.rootLayout = rootView;
        this.icon = icon;
        this.separator = separator;
        this.titleText = titleText;
        this.valueText = valueText;
        this.checkingState = checkingState;
        this.textUnlockTitle = textUnlockTitle;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    /**
     * parent may be null. When it is given, it only supplies layout params because attachToRoot is
     * false, so the caller must add getRoot() to a container itself.
     */
    @NonNull
    public static CardLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // The inflated root must be a ConstraintLayout. Only the cast in the return statement
        // checks this, after every lookup has passed.
        View root = inflater.inflate(2131427552, parent, false);
        // id tracks the lookup in progress. For example, if icon, valueText and titleText are
        // found but loadingState is not, id holds loadingState's id when control reaches the
        // throw.
        int id = 2131231040;
        // Every null result breaks out of this labeled block, skipping the constructor; only
        // falling through all fourteen lookups reaches the return.
        missingId: {
            ImageView icon = (ImageView) ViewBindings.findChildViewById(root, 2131231040);
            if (icon == null) {
                break missingId;
            }

            id = 2131231097;
            TextView valueText = (TextView) ViewBindings.findChildViewById(root, 2131231097);
            if (valueText == null) {
                break missingId;
            }

            id = 2131231098;
            TextView titleText = (TextView) ViewBindings.findChildViewById(root, 2131231098);
            if (titleText == null) {
                break missingId;
            }

            id = 2131231391;
            ConstraintLayout loadingState = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131231391);
            if (loadingState == null) {
                break missingId;
            }

            id = 2131231392;
            View separator = ViewBindings.findChildViewById(root, 2131231392);
            if (separator == null) {
                break missingId;
            }

            id = 2131231979;
            ImageView loadingSpinner = (ImageView) ViewBindings.findChildViewById(root, 2131231979);
            if (loadingSpinner == null) {
                break missingId;
            }

            id = 2131232723;
            MaterialCardView splitCardEnd = (MaterialCardView) ViewBindings.findChildViewById(root, 2131232723);
            if (splitCardEnd == null) {
                break missingId;
            }

            id = 2131232843;
            MaterialCardView splitCardStart = (MaterialCardView) ViewBindings.findChildViewById(root, 2131232843);
            if (splitCardStart == null) {
                break missingId;
            }

            id = 2131232921;
            TextView validText = (TextView) ViewBindings.findChildViewById(root, 2131232921);
            if (validText == null) {
                break missingId;
            }

            id = 2131232933;
            TextView invalidText = (TextView) ViewBindings.findChildViewById(root, 2131232933);
            if (invalidText == null) {
                break missingId;
            }

            id = 2131232943;
            TextView checkingState = (TextView) ViewBindings.findChildViewById(root, 2131232943);
            if (checkingState == null) {
                break missingId;
            }

            id = 2131233106;
            ConstraintLayout splitCardContainer = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131233106);
            if (splitCardContainer == null) {
                break missingId;
            }

            // The final two ids come from R.id and are passed through id, so a failure here still
            // reports the correct resource name.
            id = R.id.text_unlock_title;
            TextView textUnlockTitle = (TextView) ViewBindings.findChildViewById(root, id);
            if (textUnlockTitle == null) {
              break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, id);
            if (subtitleText == null) {
              break missingId;
            }

            return new CardLayoutBinding((ConstraintLayout) root, icon, valueText, titleText,
                    loadingState, separator, loadingSpinner, splitCardEnd,
                    splitCardStart, validText, invalidText, checkingState, splitCardContainer, textUnlockTitle, subtitleText);
        }
        // A required child view is missing from the inflated layout
        String resourceName = root.getResources().getResourceName(id);
        // The message carries the name from getResourceName in package:type/entry form; no binding
        // is returned on this path.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
