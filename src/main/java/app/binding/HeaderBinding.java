/*
 * Inflates a layout and resolves nine required children, including two guidelines, before exposing
 * the root, two icons, an info panel, a thumbnail and a details container as fields. The static
 * inflate method drives everything: each lookup is nested under the previous one's null check, so
 * children are resolved strictly in order and the first missing one ends the chain. On success the
 * found views go to the private constructor; on failure the tracked id is turned into a resource
 * name for the exception.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;


public final class HeaderBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView startIcon;

    @NonNull
    public final ImageView endIcon;

    @NonNull
    public final LinearLayout infoPanel;

    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final ConstraintLayout detailsContainer;

    /**
     * Maps lookup results to field names: first becomes startIcon, action becomes endIcon,
     * linearLayout becomes infoPanel, imageView becomes thumbnail and constraintLayout becomes
     * detailsContainer.
     */
    private HeaderBinding(@NonNull ConstraintLayout root, @NonNull Guideline guideline,
                          @NonNull ImageView first, @NonNull ImageView action, @NonNull TextView caption,
                          @NonNull LinearLayout linearLayout, @NonNull ImageView imageView,
                          @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout layout,
                          @NonNull Guideline guideline2) {
        this.root = root;
        this.startIcon = first;
        this.endIcon = action;
        this.infoPanel = linearLayout;
        this.thumbnail = imageView;
        this.detailsContainer = constraintLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static HeaderBinding inflate(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup parent) {
        // The parent is passed only so the root's layout parameters are resolved against it;
        // attachToRoot is false, so adding the view is left to the caller.
        View view = inflater.inflate(2131427544, parent, false);
        int id;
        missingId:
        {
            // Guidelines are required like any other child: a layout without this guideline fails
            // here, before any icon is looked up.
            id = 2131231001;
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, 2131231001);
            if (guideline != null) {
                id = 2131231133;
                ImageView first = (ImageView) ViewBindings.findChildViewById(view, 2131231133);
                if (first != null) {
                    id = 2131231709;
                    ImageView action = (ImageView) ViewBindings.findChildViewById(view, 2131231709);
                    if (action != null) {
                        id = 2131231757;
                        TextView caption = (TextView) ViewBindings.findChildViewById(view, 2131231757);
                        if (caption != null) {
                            id = 2131232098;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131232098);
                            if (linearLayout != null) {
                                id = 2131232235;
                                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131232235);
                                if (imageView != null) {
                                    id = 2131232362;
                                    ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131232362);
                                    if (constraintLayout != null) {
                                        id = 2131233044;
                                        ConstraintLayout layout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131233044);
                                        if (layout != null) {
                                            id = 2131233045;
                                            Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(view, 2131233045);
                                            if (guideline2 != null) {
                                                return new HeaderBinding((ConstraintLayout) view, guideline,
                                                        first, action, caption, linearLayout, imageView,
                                                        constraintLayout, layout, guideline2);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds whichever lookup failed; e.g. if every view up to the thumbnail is found but
        // the details container is not, id equals the details container's id here.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
