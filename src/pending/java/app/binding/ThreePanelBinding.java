package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

import views.ViewFinder;

/**
 * Binds an already inflated view holding three panels, each with an icon and a label. The labels
 * are checked but not stored.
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
     * The three label arguments are accepted only so bind can require them. They are not assigned
     * to fields.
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

    /**
     * Works on an existing view instead of inflating, so the caller owns the view's lifecycle and
     * attachment. Any missing required child throws a NullPointerException.
     */
    @NonNull
    public static ThreePanelBinding bind(@NonNull View view) {
        // missingId always names the lookup in progress, and the throw below reports it.
        int missingId = R.id.layout_message_top;
        ConstraintLayout topPanel = (ConstraintLayout) ViewFinder.find(R.id.layout_message_top, view);
        if (topPanel != null) {
            missingId = R.id.layout_message_middle;
            ConstraintLayout middlePanel = (ConstraintLayout) ViewFinder.find(R.id.layout_message_middle, view);
            if (middlePanel != null) {
                missingId = R.id.layout_message_bottom;
                ConstraintLayout bottomPanel = (ConstraintLayout) ViewFinder.find(R.id.layout_message_bottom, view);
                if (bottomPanel != null) {
                    missingId = R.id.iv_icon_left;
                    ImageView firstIcon = (ImageView) ViewFinder.find(R.id.iv_icon_left, view);
                    if (firstIcon != null) {
                        missingId = R.id.iv_icon_middle;
                        ImageView secondIcon = (ImageView) ViewFinder.find(R.id.iv_icon_middle, view);
                        if (secondIcon != null) {
                            missingId = R.id.iv_icon_right;
                            ImageView thirdIcon = (ImageView) ViewFinder.find(R.id.iv_icon_right, view);
                            if (thirdIcon != null) {
                                missingId = R.id.txv_message_top;
                                TextView firstLabel = (TextView) ViewFinder.find(R.id.txv_message_top, view);
                                if (firstLabel != null) {
                                    missingId = R.id.txv_message_middle;
                                    TextView secondLabel = (TextView) ViewFinder.find(R.id.txv_message_middle, view);
                                    if (secondLabel != null) {
                                        missingId = R.id.txv_message_bottom;
                                        TextView thirdLabel = (TextView) ViewFinder.find(R.id.txv_message_bottom, view);
                                        if (thirdLabel != null) {
                                            // The cast requires the given view to be a
                                            // ConstraintLayout. Passing another view type throws a
                                            // ClassCastException.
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

        final String resName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
