/*
 * Binds a credit_row view, inflated against the given parent without attaching it, and exposes its
 * label, arrow image and separator. The three ids are checked in the order labelText, rowArrow,
 * separator1, and the first one absent from the layout is reported through a NullPointerException
 * naming it.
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

import com.torletro.videoaddesigner.R;

public final class CreditRowBinding implements ViewBinding {
    public final TextView labelText;
    public final ImageView rowArrow;
    public final View separator1;
    public final ConstraintLayout root;

    private CreditRowBinding(@NonNull ConstraintLayout root,
            @NonNull TextView labelText,
            @NonNull ImageView rowArrow,
            @NonNull View separator1) {
        this.root = root;
        this.labelText = labelText;
        this.rowArrow = rowArrow;
        this.separator1 = separator1;
    }

    @Override
    public final View getRoot() {
        return root;
    }

    public static CreditRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so parent only shapes the layout params and the caller must add
        // the root itself.
        View rootView = inflater.inflate(R.layout.credit_row, parent, false);
        // On the first missing view, break out with its id and report it.
        int id;
        missingId: {
            id = R.id.labelText;
            TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.rowArrow;
            ImageView rowArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (rowArrow == null) {
                break missingId;
            }

            id = R.id.separator1;
            // The separator is kept as a plain View, so no cast constrains its type in the layout.
            View separator1 = ViewBindings.findChildViewById(rootView, id);
            if (separator1 == null) {
                break missingId;
            }

            // The root cast assumes credit_row's top element is a ConstraintLayout.
            return new CreditRowBinding((ConstraintLayout) rootView, labelText, rowArrow, separator1);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
