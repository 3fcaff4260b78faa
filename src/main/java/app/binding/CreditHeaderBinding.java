/*
 * Binds the credit_header layout. inflate builds it with no parent, checks five child views in
 * order and hands them to the private constructor, which keeps creditImage, valueText and the
 * root. The first missing id stops the checks and is reported by name in a NullPointerException.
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

import com.torletro.videoaddesigner.R;

public final class CreditHeaderBinding implements ViewBinding {
    public final ImageView creditImage;
    public final TextView valueText;
    public final ConstraintLayout root;

    /**
     * iconImage, rowText and titleText must be present for inflate to succeed, even though no
     * field of this binding refers to them.
     */
    private CreditHeaderBinding(@NonNull ConstraintLayout root,
            @NonNull ImageView creditImage,
            @NonNull ImageView iconImage,
            @NonNull TextView rowText,
            @NonNull TextView titleText,
            @NonNull TextView valueText) {
        this.root = root;
        this.creditImage = creditImage;
        this.valueText = valueText;
    }

    @Override
    public final View getRoot() {
        return root;
    }

    public static CreditHeaderBinding inflate(LayoutInflater inflater) {
        // With a null parent the inflater has no container to build layout params from, so the
        // root's layout_ attributes take effect only once the caller adds the view with its own
        // params.
        View rootView = inflater.inflate(R.layout.credit_header, null, false);
        // On the first missing view, break out with its id and report it.
        int id;
        // Ids are checked in the order creditImage, iconImage, rowText, titleText, valueText, and
        // id carries the first absent one out of the block.
        missingId: {
            id = R.id.creditImage;
            ImageView creditImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (creditImage == null) {
                break missingId;
            }

            id = R.id.iconImage;
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.rowText;
            TextView rowText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (rowText == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.valueText;
            TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            // The root cast fails with ClassCastException if credit_header's top element is not a
            // ConstraintLayout.
            return new CreditHeaderBinding((ConstraintLayout) rootView, creditImage, iconImage, rowText, titleText, valueText);
        }
        // Reached only after a break, so id names the missing view in the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
