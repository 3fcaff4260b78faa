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
 * Typed handles to a media card layout. All six child views are required and kept.
 */
public final class MediaCardBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final ImageView firstImageView;

    @NonNull
    public final ImageView secondImageView;

    @NonNull
    public final TextView textView;

    @NonNull
    public final ImageView thirdImageView;

    @NonNull
    public final ImageView fourthImageView;

    private MediaCardBinding2(@NonNull ConstraintLayout rootLayout, @NonNull MaterialCardView cardView, @NonNull ImageView firstImageView, @NonNull ImageView secondImageView, @NonNull TextView textView, @NonNull ImageView thirdImageView, @NonNull ImageView fourthImageView) {
        this.rootLayout = rootLayout;
        this.cardView = cardView;
        this.firstImageView = firstImageView;
        this.secondImageView = secondImageView;
        this.textView = textView;
        this.thirdImageView = thirdImageView;
        this.fourthImageView = fourthImageView;
    }

    @NonNull
    public static MediaCardBinding2 inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflated against the parent for layout params but not attached, as a RecyclerView item
        // view must be.
        View view = layoutInflater.inflate(2131427807, viewGroup, false);
        // id of the view looked up last; reported when it is missing
        int id = 2131231553;
        // The id is reassigned before each lookup, so the error names the first missing view in
        // this order. Later absences stay unreported until it is restored.
        MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(view, 2131231553);
        if (cardView != null) {
            id = 2131231563;
            ImageView firstImageView = (ImageView) ViewBindings.findChildViewById(view, 2131231563);
            if (firstImageView != null) {
                id = 2131231568;
                ImageView secondImageView = (ImageView) ViewBindings.findChildViewById(view, 2131231568);
                if (secondImageView != null) {
                    id = 2131231573;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131231573);
                    if (textView != null) {
                        id = 2131231775;
                        ImageView thirdImageView = (ImageView) ViewBindings.findChildViewById(view, 2131231775);
                        if (thirdImageView != null) {
                            id = 2131232206;
                            ImageView fourthImageView = (ImageView) ViewBindings.findChildViewById(view, 2131232206);
                            if (fourthImageView != null) {
                                // The root must be a ConstraintLayout, or this cast throws
                                // ClassCastException.
                                return new MediaCardBinding2((ConstraintLayout) view, cardView, firstImageView, secondImageView, textView, thirdImageView, fourthImageView);
                            }
                        }
                    }
                }
            }
        }
        // Throws Resources.NotFoundException instead if the stored id is not a known resource.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
