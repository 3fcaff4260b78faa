/*
 * Inflates a card layout and checks five child views in order: an image, a title, a
 * MaterialCardView, an icon and a second text view. All five are then wrapped in the binding.
 * Unlike the other bindings here, every argument the constructor receives is stored. A missing
 * view ends inflate with a NullPointerException naming its resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Binding for a card with text; fields are renamed from the constructor parameters (imageImage
 * becomes newBadgeImageView, labelCard becomes projectFormatCardView, countText becomes projectFormatAspectRatio).
 */
public final class TextCardBinding implements ViewBinding {
    @NonNull
    public final ImageView newBadgeImageView;

    @NonNull
    public final TextView projectFormatAspectRatio;

    @NonNull
    public final ImageView projectFormatIcon;

    @NonNull
    public final TextView projectFormatTitle;

    @NonNull
    public final MaterialCardView projectFormatCardView;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * The argument order matches the lookup order in inflate, not the order in which the fields
     * are declared above.
     */
    private TextCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageImage,
            @NonNull TextView projectFormatTitle, @NonNull MaterialCardView labelCard,
            @NonNull ImageView projectFormatIcon, @NonNull TextView countText) {
        this.rootLayout = rootView;
        this.newBadgeImageView = imageImage;
        this.projectFormatTitle = projectFormatTitle;
        this.projectFormatCardView = labelCard;
        this.projectFormatIcon = projectFormatIcon;
        this.projectFormatAspectRatio = countText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static TextCardBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // parent is required non-null here. It supplies LayoutParams for root, while false leaves
        // attaching to the caller.
        View root = inflater.inflate(2131427827, parent, false);
        int id;
        id = 2131232206;
        // Each lookup searches the children of root. id is set just before, so a null result
        // leaves it pointing at the missing view.
        ImageView imageImage = (ImageView) ViewBindings.findChildViewById(root, id);
        if (imageImage != null) {
            id = 2131232412;
            TextView projectFormatTitle = (TextView) ViewBindings.findChildViewById(root, id);
            if (projectFormatTitle != null) {
                id = 2131232413;
                MaterialCardView labelCard = (MaterialCardView) ViewBindings.findChildViewById(root, id);
                if (labelCard != null) {
                    id = 2131232414;
                    ImageView projectFormatIcon = (ImageView) ViewBindings.findChildViewById(root, id);
                    if (projectFormatIcon != null) {
                        id = 2131232415;
                        TextView countText = (TextView) ViewBindings.findChildViewById(root, id);
                        if (countText != null) {
                            // The root element must be a ConstraintLayout, or this cast throws
                            // ClassCastException.
                            return new TextCardBinding((ConstraintLayout) root, imageImage,
                                    projectFormatTitle, labelCard, projectFormatIcon,
                                    countText);
                        }
                    }
                }
            }
        }
        // If projectFormatIcon is missing, id is 2131232414 here and the lookup for countText
        // never runs.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
