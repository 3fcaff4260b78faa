/*
 * Inflates a layout holding an icon, a title, a thumbnail, a radio button and an overlay image,
 * checks six children by ID and keeps five of them with the root; inflate throws naming the first
 * missing child, and otherwise builds the binding, whose getRoot returns the root for the caller
 * to place.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class RadioItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView overlay;

    @NonNull
    public final RadioButton radioButton;

    @NonNull
    public final ImageView thumbnail;

    /**
     * Parameters follow lookup order, with layoutRoot fourth, while fields are assigned by name; a
     * swap among the three ImageView parameters would compile and put a view in the wrong field.
     */
    private RadioItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon, @NonNull TextView title, @NonNull ConstraintLayout layoutRoot, @NonNull ImageView thumbnail, @NonNull RadioButton radioButton, @NonNull ImageView overlay) {
        // layoutRoot is only required to exist; it is not kept
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.thumbnail = thumbnail;
        this.radioButton = radioButton;
        this.overlay = overlay;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RadioItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // attachToRoot is false, so parent only supplies the root's LayoutParams and the caller
        // adds the root itself.
        View view = inflater.inflate(2131427818, parent, false);
        // If the radio button is absent, i is 2131232452 at the throw and the overlay is never
        // searched.
        int i = 2131231145;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, i);
        if (icon != null) {
            i = 2131231153;
            TextView title = (TextView) ViewBindings.findChildViewById(view, i);
            if (title != null) {
                i = 2131231260;
                ConstraintLayout layoutRoot = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                if (layoutRoot != null) {
                    i = 2131231327;
                    ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (thumbnail != null) {
                        i = 2131232452;
                        RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(view, i);
                        if (radioButton != null) {
                            i = 2131232671;
                            ImageView overlay = (ImageView) ViewBindings.findChildViewById(view, i);
                            if (overlay != null) {
                                // The root cast throws ClassCastException if the top element is
                                // not a ConstraintLayout.
                                return new RadioItemBinding((ConstraintLayout) view, icon, title, layoutRoot, thumbnail, radioButton, overlay);
                            }
                        }
                    }
                }
            }
        }
        // The message carries the resource name of i; getResourceName throws
        // Resources.NotFoundException instead if i is unknown.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
