/*
 * Inflates a layout and binds six required children: three FrameLayouts, two ImageViews and a
 * plain View. inflate resolves them in a fixed nested order, recording each id before its lookup
 * so a failure can name the missing view. When all are found, every one of them is passed to the
 * private constructor and stored in a public final field of the same name.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class ImageOverlayBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final FrameLayout leftFrame;

    @NonNull
    public final View divider;

    @NonNull
    public final FrameLayout centerFrame;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final FrameLayout rightFrame;

    @NonNull
    public final ImageView rightIcon;

    /**
     * Each argument is assigned to the field of the same name, so parameter and field order line
     * up one to one.
     */
    private ImageOverlayBinding2(@NonNull ConstraintLayout root, @NonNull FrameLayout leftFrame,
                                 @NonNull View divider, @NonNull FrameLayout centerFrame,
                                 @NonNull ImageView leftIcon, @NonNull FrameLayout rightFrame,
                                 @NonNull ImageView rightIcon) {
        this.root = root;
        this.leftFrame = leftFrame;
        this.divider = divider;
        this.centerFrame = centerFrame;
        this.leftIcon = leftIcon;
        this.rightFrame = rightFrame;
        this.rightIcon = rightIcon;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ImageOverlayBinding2 inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent) {
        // Detached inflation: parent only informs layout parameters, and the returned root is not
        // yet in any hierarchy.
        View view = inflater.inflate(2131427600, parent, false);
        int id;
        missingId:
        {
            // Nested null checks make lookup order matter: the message names the earliest missing
            // child in this sequence even if later ones are also absent. With both leftFrame and
            // rightFrame missing, the exception cites leftFrame's id.
            id = 2131231493;
            FrameLayout leftFrame = (FrameLayout) ViewBindings.findChildViewById(view, 2131231493);
            if (leftFrame != null) {
                id = 2131232681;
                View divider = ViewBindings.findChildViewById(view, 2131232681);
                if (divider != null) {
                    id = 2131232693;
                    FrameLayout centerFrame = (FrameLayout) ViewBindings.findChildViewById(view, 2131232693);
                    if (centerFrame != null) {
                        id = 2131232973;
                        ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(view, 2131232973);
                        if (leftIcon != null) {
                            id = 2131233201;
                            FrameLayout rightFrame = (FrameLayout) ViewBindings.findChildViewById(view, 2131233201);
                            if (rightFrame != null) {
                                id = 2131233202;
                                ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(view, 2131233202);
                                if (rightIcon != null) {
                                    // All six lookups succeeded, so the root is cast and the
                                    // binding built; a root that is not a ConstraintLayout throws
                                    // ClassCastException instead.
                                    return new ImageOverlayBinding2((ConstraintLayout) view, leftFrame, divider,
                                            centerFrame, leftIcon, rightFrame, rightIcon);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
