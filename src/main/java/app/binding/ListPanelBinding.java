/*
 * Inflates a small panel layout and binds its title bar, two text views, a list and a preview
 * image into final fields. It uses a lookup-then-throw scheme: four numeric-ID lookups nested with
 * a tracked ID, then two named-ID lookups that each throw on their own.
 */
package app.binding;

import com.torletro.videoaddesigner.R;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ListPanelBinding implements ViewBinding {
    public final TextView primaryText;
    public final TextView secondaryText;
    public final LinearLayoutCompat titleBar;
    public final ConstraintLayout root;
    public final RecyclerView itemList;

    public final TextView titleText;

    public final ImageView previewImage;

    /**
     * Private, so only inflate builds instances. It passes the views in parameter order, so the
     * same-typed TextView arguments must not be swapped.
     */
    private ListPanelBinding(@NonNull ConstraintLayout root0, @NonNull LinearLayoutCompat titleBar0,
            @NonNull TextView primaryText0, @NonNull TextView secondaryText0,
            @NonNull RecyclerView itemList0, @NonNull TextView titleText, @NonNull ImageView previewImage) {
        this.root = root0;
        this.titleBar = titleBar0;
        this.primaryText = primaryText0;
        this.secondaryText = secondaryText0;
        this.itemList = itemList0;
        this.titleText = titleText;
        this.previewImage = previewImage;
    }

    @Override
    public final View getRoot() {
        return root;
    }

    /**
     * Convenience form that passes a null parent. Any layout_ attributes on the panel's root are
     * then not turned into layout parameters, and the view gets defaults when later added to a
     * parent.
     */
    public static ListPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null);
    }

    public static ListPanelBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflated detached; the caller decides where to attach getRoot.
        View root1 = inflater.inflate(2131427578, parent, false);
        // i tracks the ID being looked up so a missing view can be reported by name
        int i = 2131231468;
        LinearLayoutCompat titleBar = (LinearLayoutCompat) ViewBindings.findChildViewById(root1, 2131231468);
        if (titleBar != null) {
            // i moves to each ID just before its lookup. For example, if secondaryText is missing,
            // i holds 2131231702 at the final throw.
            i = 2131231469;
            TextView primaryText = (TextView) ViewBindings.findChildViewById(root1, 2131231469);
            if (primaryText != null) {
                i = 2131231702;
                TextView secondaryText = (TextView) ViewBindings.findChildViewById(root1, 2131231702);
                if (secondaryText != null) {
                    i = 2131232488;
                    RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(root1, 2131232488);
                    if (itemList != null) {
                        // Reached only after all four numeric lookups succeed. These two throw
                        // immediately with their own resource name.
                        TextView titleText = (TextView) ViewBindings.findChildViewById(root1, R.id.title_text);
                        if (titleText == null) {
                          throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.title_text)));
                        }

                        ImageView previewImage = (ImageView) ViewBindings.findChildViewById(root1, R.id.preview_image);
                        if (previewImage == null) {
                          throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.preview_image)));
                        }

                        // The root is cast to ConstraintLayout here, so a layout with a different
                        // root type fails with ClassCastException only after every lookup has
                        // passed.
                        return new ListPanelBinding((ConstraintLayout) root1, titleBar,
                                primaryText, secondaryText, itemList, titleText, previewImage);
                    }
                }
            }
        }
        // Only the nested numeric checks fall through to here.
        String missingId = root1.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
