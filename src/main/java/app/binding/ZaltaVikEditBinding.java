package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.zaltavik.utils.ZaltaVikEditText;

/**
 * Binding for the sticker edit row. It is made from a view that already exists, through bind(),
 * and there is no inflate() here.
 */
public final class ZaltaVikEditBinding implements ViewBinding {

    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final ConstraintLayout contentLayout;
    @NonNull public final ImageView iconImage;
    @NonNull public final TextView labelText;
    @NonNull public final ZaltaVikEditText editText;
    @NonNull public final View dividerView;

    private ZaltaVikEditBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView iconImage,
                                 @NonNull TextView labelText, @NonNull ZaltaVikEditText editText,
                                 @NonNull ConstraintLayout contentLayout, @NonNull View dividerView) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.labelText = labelText;
        this.editText = editText;
        this.contentLayout = contentLayout;
        this.dividerView = dividerView;
    }

    /**
     * Looks up four children of rootView and throws on the first one missing. rootView must be a
     * ConstraintLayout.
     */
    @NonNull
    public static ZaltaVikEditBinding bind(@NonNull View rootView) {

        int id = 2131231330;

        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = 2131231457;

        TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (labelText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = 2131231880;

        ZaltaVikEditText editText = (ZaltaVikEditText) ViewBindings.findChildViewById(rootView, id);
        if (editText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        // contentLayout is rootView itself, so it always refers to the same object as rootLayout.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;

        id = 2131233204;

        View dividerView = ViewBindings.findChildViewById(rootView, id);
        if (dividerView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        return new ZaltaVikEditBinding((ConstraintLayout) rootView, iconImage,
                labelText, editText, contentLayout, dividerView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
