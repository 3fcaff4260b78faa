/*
 * Inflates a tool row layout and binds its seven required children (five images, a title text and
 * a divider) into final fields. inflate is the only way to build an instance. It looks each child
 * up in a fixed order and calls the private constructor only when all seven were found; otherwise
 * it throws with the first missing id's name.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ToolItemBinding implements ViewBinding {

    @androidx.annotation.NonNull
    public final ConstraintLayout root;

    @androidx.annotation.NonNull
    public final View divider;

    @androidx.annotation.NonNull
    public final ImageView iconBottom;

    @androidx.annotation.NonNull
    public final ImageView iconEnd;

    @androidx.annotation.NonNull
    public final ImageView iconExtra;

    @androidx.annotation.NonNull
    public final ImageView iconStart;

    @androidx.annotation.NonNull
    public final ImageView iconTop;

    @androidx.annotation.NonNull
    public final TextView titleText;

    /**
     * The parameter order follows the lookup order in inflate, not the field order; swapping two
     * ImageView arguments would still compile but bind the wrong views.
     */
    private ToolItemBinding(@androidx.annotation.NonNull ConstraintLayout root, @androidx.annotation.NonNull ImageView iconStart, @androidx.annotation.NonNull ImageView iconEnd, @androidx.annotation.NonNull TextView titleText, @androidx.annotation.NonNull ImageView iconTop, @androidx.annotation.NonNull ImageView iconBottom, @androidx.annotation.NonNull View divider, @androidx.annotation.NonNull ImageView iconExtra) {
        this.root = root;
        this.divider = divider;
        this.iconBottom = iconBottom;
        this.iconEnd = iconEnd;
        this.iconExtra = iconExtra;
        this.iconStart = iconStart;
        this.iconTop = iconTop;
        this.titleText = titleText;
    }

    @Override
    @androidx.annotation.NonNull
    public final View getRoot() {
        return root;
    }

    @androidx.annotation.NonNull
    public static ToolItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // With a null parent and false, no container supplies layout parameters for the root, so
        // whoever adds getRoot() to a hierarchy must provide them.
        View view = inflater.inflate(2131427836, null, false);

        // i is updated before each lookup; if, say, the title lookup fails, i still holds the
        // title's id when control falls through to the throw.
        int i = 2131231074;
        ImageView iconStart = (ImageView) ViewBindings.findChildViewById(view, 2131231074);
        if (iconStart != null) {
            i = 2131231326;
            ImageView iconEnd = (ImageView) ViewBindings.findChildViewById(view, 2131231326);
            if (iconEnd != null) {
                i = 2131231432;
                TextView titleText = (TextView) ViewBindings.findChildViewById(view, 2131231432);
                if (titleText != null) {
                    i = 2131231531;
                    ImageView iconTop = (ImageView) ViewBindings.findChildViewById(view, 2131231531);
                    if (iconTop != null) {
                        i = 2131232467;
                        ImageView iconBottom = (ImageView) ViewBindings.findChildViewById(view, 2131232467);
                        if (iconBottom != null) {
                            i = 2131232678;
                            // divider stays a plain View, so any view type at that id is accepted,
                            // unlike the lookups above, whose casts require ImageView or TextView.
                            View divider = ViewBindings.findChildViewById(view, 2131232678);
                            if (divider != null) {
                                i = 2131232760;
                                ImageView iconExtra = (ImageView) ViewBindings.findChildViewById(view, 2131232760);
                                if (iconExtra != null) {
                                    return new ToolItemBinding((ConstraintLayout) view, iconStart, iconEnd, titleText, iconTop, iconBottom, divider, iconExtra);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only after a failed lookup; the message carries the resource name of i.
        String name = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
