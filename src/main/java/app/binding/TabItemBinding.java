/*
 * Inflates the tab item layout and exposes its views through public final fields. inflate checks
 * six required views in a fixed order and sets missingId before each lookup, so the first absent
 * view is named in the NullPointerException at the end. When all six are present, the private
 * constructor stores them and getRoot returns the inflated FrameLayout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


/**
 * The fields are references into the tree from one inflate call, so each tab gets its own
 * instance.
 */
public final class TabItemBinding implements ViewBinding {
    public final FrameLayout rootLayout;

    public final ImageView iconImage;
    public final ImageView arrowImage;
    public final LinearLayout tabRow;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final TextView labelText;

    /**
     * The parameters follow the lookup order. The three LinearLayouts and the two ImageViews share
     * types, so swapping them would compile and bind the wrong views.
     */
    private TabItemBinding(@NonNull FrameLayout rootLayout,
                           @NonNull LinearLayout tabRow,
                           @NonNull TextView labelText,
                           @NonNull ImageView iconImage,
                           @NonNull LinearLayout leftPanel,
                           @NonNull LinearLayout rightPanel,
                           @NonNull ImageView arrowImage) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.arrowImage = arrowImage;
        this.tabRow = tabRow;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the FrameLayout root, which is still detached until the caller adds it.
        return rootLayout;
    }

    @NonNull
    public static TabItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // attachToRoot is false, so the view comes back detached. A non-null parent only supplies
        // LayoutParams for the root's layout_ attributes.
        final View view = inflater.inflate(R.layout.tab_item, parent, false);
        // For example, if tab_layout_main and tab_text_view exist but tab_icon_image_view does
        // not, missingId is R.id.tab_icon_image_view when the nesting falls through.
        int missingId = R.id.tab_layout_main;
        // findChildViewById searches below the root. A view with this id that has another type
        // makes the cast throw ClassCastException.
        LinearLayout tabRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.tab_layout_main);
        if (tabRow != null) {
            missingId = R.id.tab_text_view;
            TextView labelText = (TextView) ViewBindings.findChildViewById(view, R.id.tab_text_view);
            if (labelText != null) {
                missingId = R.id.tab_icon_image_view;
                ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, R.id.tab_icon_image_view);
                if (iconImage != null) {
                    missingId = R.id.tab_more_layout_left;
                    LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(view, R.id.tab_more_layout_left);
                    if (leftPanel != null) {
                        missingId = R.id.tab_more_layout_right;
                        LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(view, R.id.tab_more_layout_right);
                        if (rightPanel != null) {
                            missingId = R.id.tab_icon_more_image_view;
                            ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(view, R.id.tab_icon_more_image_view);
                            if (arrowImage != null) {
                                // This line is reached only after all six lookups succeed. The
                                // root must be a FrameLayout, or this cast fails.
                                return new TabItemBinding((FrameLayout) view, tabRow, labelText, iconImage,
                                        leftPanel, rightPanel, arrowImage);
                            }
                        }
                    }
                }
            }
        }

        // Every failed lookup falls through to this line. getResourceName gives the id's
        // package:id/name form, and it throws Resources.NotFoundException if the id is unknown.
        final String resName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
