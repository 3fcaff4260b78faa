/*
 * Binds an already inflated view, given as rootView, rather than inflating one. It finds a clear
 * button, a counter text, a ZaltaVikEditText and one plain View, throws at the first one missing,
 * and wraps them with the root in final fields. rootView must be a ConstraintLayout, since it is
 * cast for both rootLayout and contentLayout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.zaltavik.utils.ZaltaVikEditText;

public final class ZaltaVikEditBinding implements ViewBinding {

    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final ConstraintLayout contentLayout;
    @NonNull public final ImageView clearButton;
    @NonNull public final TextView counterText;
    @NonNull public final ZaltaVikEditText inputEditText;
    @NonNull public final View inputEditView;

    private ZaltaVikEditBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView clearButton,
                                 @NonNull TextView counterText, @NonNull ZaltaVikEditText inputEditText,
                                 @NonNull ConstraintLayout contentLayout, @NonNull View inputEditView) {
        this.rootLayout = rootLayout;
        this.clearButton = clearButton;
        this.counterText = counterText;
        this.inputEditText = inputEditText;
        this.contentLayout = contentLayout;
        this.inputEditView = inputEditView;
    }

    @NonNull
    public static ZaltaVikEditBinding bind(@NonNull View rootView) {

        int id = 2131231330;

        ImageView clearButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (clearButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = 2131231457;

        TextView counterText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (counterText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = 2131231880;

        ZaltaVikEditText inputEditText = (ZaltaVikEditText) ViewBindings.findChildViewById(rootView, id);
        if (inputEditText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        // contentLayout is the root itself cast, not a looked-up child, so rootLayout and
        // contentLayout always refer to the same object; a ViewGroup root that is not a
        // ConstraintLayout fails here only after three lookups passed.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;

        id = 2131233204;

        // inputEditView is taken as a plain View with no cast, so any widget type with id
        // 2131233204 passes; only its absence fails.
        View inputEditView = ViewBindings.findChildViewById(rootView, id);
        if (inputEditView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        return new ZaltaVikEditBinding((ConstraintLayout) rootView, clearButton,
                counterText, inputEditText, contentLayout, inputEditView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
