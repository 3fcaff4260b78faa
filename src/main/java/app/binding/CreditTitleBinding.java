/*
 * Binds credit_title, whose one required child is the TextView with id creditTitleText, exposed as
 * titleText.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class CreditTitleBinding implements ViewBinding {
    public final TextView titleText;
    /**
     * Named rootView here rather than root; getRoot returns it.
     */
    public final ConstraintLayout rootView;

    private CreditTitleBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.titleText = titleText;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static CreditTitleBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.credit_title, parent, false);
        int id;
        // With a single check there is no break: success returns from inside the block, and only a
        // null lookup falls through to the error path.
        missingId: {
            id = R.id.creditTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                return new CreditTitleBinding((ConstraintLayout) rootView, titleText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
