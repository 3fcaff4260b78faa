/*
 * Wraps a view tree that already exists, holding three message panels, each with an icon and a
 * label, instead of inflating a new one. bind looks up nine views in a fixed order and records
 * each id in missingId first, so the first absent view is the one named in the
 * NullPointerException. When all nine are found, the private constructor stores the panels and
 * icons, and getRoot returns the view that was passed in, cast to ConstraintLayout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


/**
 * The instance creates no views of its own. Every field points into the tree that was handed to
 * bind.
 */
public final class ThreePanelBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ConstraintLayout middlePanel;
    public final ConstraintLayout bottomPanel;
    public final ConstraintLayout topPanel;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;

    /**
     * The constructor is called only from bind, with every argument already checked for null. Its
     * three ConstraintLayouts, three ImageViews and three TextViews share types, so argument order
     * is the only thing tying each view to its field.
     */
    private ThreePanelBinding(@NonNull ConstraintLayout rootLayout,
                              @NonNull ConstraintLayout topPanel,
                              @NonNull ConstraintLayout middlePanel,
                              @NonNull ConstraintLayout bottomPanel,
                              @NonNull ImageView firstIcon,
                              @NonNull ImageView secondIcon,
                              @NonNull ImageView thirdIcon,
                              @NonNull TextView firstLabel,
                              @NonNull TextView secondLabel,
                              @NonNull TextView thirdLabel) {
        this.rootLayout = rootLayout;
        this.middlePanel = middlePanel;
        this.bottomPanel = bottomPanel;
        this.topPanel = topPanel;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
    }

    @NonNull
    public static ThreePanelBinding bind(@NonNull View view) {
        // For example, if layout_message_top is found but layout_message_middle is not, missingId
        // is R.id.layout_message_middle when the nesting falls through.
        int missingId = R.id.layout_message_top;
        // findChildViewById searches below the given view. If a view with this id has a different
        // type, the cast throws ClassCastException instead.
        ConstraintLayout topPanel = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.layout_message_top);
        if (topPanel != null) {
            missingId = R.id.layout_message_middle;
            ConstraintLayout middlePanel = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.layout_message_middle);
            if (middlePanel != null) {
                missingId = R.id.layout_message_bottom;
                ConstraintLayout bottomPanel = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.layout_message_bottom);
                if (bottomPanel != null) {
                    missingId = R.id.iv_icon_left;
                    ImageView firstIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_icon_left);
                    if (firstIcon != null) {
                        missingId = R.id.iv_icon_middle;
                        ImageView secondIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_icon_middle);
                        if (secondIcon != null) {
                            missingId = R.id.iv_icon_right;
                            ImageView thirdIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_icon_right);
                            if (thirdIcon != null) {
                                // The three labels are checked in the same way as the panels and
                                // icons, so any one of them being absent stops the bind.
                                missingId = R.id.txv_message_top;
                                TextView firstLabel = (TextView) ViewBindings.findChildViewById(view, R.id.txv_message_top);
                                if (firstLabel != null) {
                                    missingId = R.id.txv_message_middle;
                                    TextView secondLabel = (TextView) ViewBindings.findChildViewById(view, R.id.txv_message_middle);
                                    if (secondLabel != null) {
                                        missingId = R.id.txv_message_bottom;
                                        TextView thirdLabel = (TextView) ViewBindings.findChildViewById(view, R.id.txv_message_bottom);
                                        if (thirdLabel != null) {
                                            // This line is reached only when all nine lookups
                                            // succeeded. The passed view itself must be a
                                            // ConstraintLayout, or this cast fails.
                                            return new ThreePanelBinding((ConstraintLayout) view, topPanel,
                                                    middlePanel, bottomPanel, firstIcon, secondIcon, thirdIcon,
                                                    firstLabel, secondLabel, thirdLabel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Every failed lookup arrives here. getResourceName renders the id as package:id/name, and
        // it throws Resources.NotFoundException for an id that is not in the resources.
        final String resName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    @Override
    @NonNull
    public View getRoot() {
        // This is the same view object that was passed to bind.
        return rootLayout;
    }
}
