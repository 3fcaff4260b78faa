/*
 * Inflates a title layout with no parent and checks that five child views, four TextViews and an
 * ImageView, exist before building the binding. Only the root and two of the text views are kept
 * as fields; the other three are checked and dropped. As in the other bindings, the first missing
 * view ends inflate with a NullPointerException naming its resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class TitleItemBinding implements ViewBinding {
    @NonNull
    public final TextView firstText;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView secondText;

    /**
     * firstText takes titleFirstText and secondText takes titleInfoText. titleSecondText,
     * titleImage and titleThirdText are not used after the check.
     */
    private TitleItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView titleFirstText, @NonNull TextView titleSecondText,
            @NonNull ImageView titleImage, @NonNull TextView titleThirdText,
            @NonNull TextView titleInfoText) {
        this.rootLayout = rootView;
        this.firstText = titleFirstText;
        this.secondText = titleInfoText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static TitleItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent no LayoutParams are generated for root, so the caller that attaches
        // getRoot supplies them.
        View root = inflater.inflate(2131427467, null, false);
        int id;
        id = 2131231131;
        TextView titleFirstText = (TextView) ViewBindings.findChildViewById(root, id);
        if (titleFirstText != null) {
            id = 2131231132;
            TextView titleSecondText = (TextView) ViewBindings.findChildViewById(root, id);
            if (titleSecondText != null) {
                id = 2131232008;
                ImageView titleImage = (ImageView) ViewBindings.findChildViewById(root, id);
                if (titleImage != null) {
                    id = 2131232039;
                    TextView titleThirdText = (TextView) ViewBindings.findChildViewById(root, id);
                    if (titleThirdText != null) {
                        id = 2131232244;
                        TextView titleInfoText = (TextView) ViewBindings.findChildViewById(root, id);
                        if (titleInfoText != null) {
                            // Reached only when all five lookups return non-null. The root must be
                            // a ConstraintLayout for the cast to succeed.
                            return new TitleItemBinding((ConstraintLayout) root, titleFirstText,
                                    titleSecondText, titleImage, titleThirdText,
                                    titleInfoText);
                        }
                    }
                }
            }
        }
        // If titleImage is missing, id is 2131232008 here and the two later lookups are skipped.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
