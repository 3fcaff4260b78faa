/*
 * Wraps the item_details layout in a binding of typed view fields. inflate resolves sixteen
 * required child views by id, one after another, and passes them with the root to the private
 * constructor, which assigns the public fields. The lookups are nested so that each runs only
 * after the previous one succeeded, and the local id always names the latest lookup. The first
 * missing view therefore ends inflation with a NullPointerException naming it. No other state
 * exists: a binding is complete as soon as inflate returns, and getRoot hands back the top-level
 * ConstraintLayout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class DetailBinding implements ViewBinding {

    @NonNull
    public final FrameLayout innerFrame;

    /**
     * Field and layout id differ: this holds the FrameLayout with id footerWrapper.
     */
    @NonNull
    public final FrameLayout centerFrame;

    /**
     * Holds the FrameLayout with id badgeGroup.
     */
    @NonNull
    public final FrameLayout bottomFrame;

    /**
     * The inflated root itself, the same object getRoot returns.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Holds the ImageView with id contentIcon.
     */
    @NonNull
    public final ImageView iconImage;

    /**
     * Holds the TextView with id contentTitle.
     */
    @NonNull
    public final TextView captionText;

    /**
     * Holds the view with id footerRow; the field named footerRow below holds a different view,
     * controlsLayout.
     */
    @NonNull
    public final ConstraintLayout summaryLayout;

    /**
     * Holds the TextView with id footerTitle.
     */
    @NonNull
    public final TextView headingText;

    /**
     * Holds the LinearLayout with id controlsLayout, not the view whose id is footerRow.
     */
    @NonNull
    public final LinearLayout footerRow;

    /**
     * Holds the TextView with id primaryButton.
     */
    @NonNull
    public final TextView durationText;

    /**
     * Holds the TextView with id secondaryButton.
     */
    @NonNull
    public final TextView timeText;

    /**
     * Holds the TextView with id footerText.
     */
    @NonNull
    public final TextView detailText;

    /**
     * Holds the ConstraintLayout with id swipeLayout.
     */
    @NonNull
    public final ConstraintLayout statusLayout;

    /**
     * Parameter order follows the lookup order in inflate, not the field declaration order; many
     * adjacent parameters share a type, so swapping two at the call site would compile and
     * silently bind the wrong views.
     */
    private DetailBinding(@NonNull ConstraintLayout rootLayout,
                          @NonNull FrameLayout leftFrame,
                          @NonNull ConstraintLayout leftContent,
                          @NonNull ImageView iconImage,
                          @NonNull TextView captionText,
                          @NonNull FrameLayout centerFrame,
                          @NonNull ConstraintLayout centerContent,
                          @NonNull FrameLayout innerFrame,
                          @NonNull TextView headingText,
                          @NonNull ConstraintLayout summaryLayout,
                          @NonNull TextView detailText,
                          @NonNull TextView thirdText,
                          @NonNull ConstraintLayout statusLayout,
                          @NonNull LinearLayout footerRow,
                          @NonNull TextView timeText,
                          @NonNull TextView durationText,
                          @NonNull FrameLayout bottomFrame) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.captionText = captionText;
        this.centerFrame = centerFrame;
        this.innerFrame = innerFrame;
        this.headingText = headingText;
        this.summaryLayout = summaryLayout;
        this.detailText = detailText;
        this.statusLayout = statusLayout;
        this.footerRow = footerRow;
        this.timeText = timeText;
        this.durationText = durationText;
        this.bottomFrame = bottomFrame;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static DetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // parent only provides LayoutParams for the root, and with attachToParent false the caller
        // adds the view itself; passing null is allowed, but then the root's layout_ attributes
        // are not applied.
        View root = inflater.inflate(R.layout.item_details, parent, false);

        // id tracks the lookup in progress; e.g. if contentIcon is absent, the chain stops at that
        // check with id equal to R.id.contentIcon, and the exception names it.
        int id = R.id.contentWrapper;
        FrameLayout leftFrame = (FrameLayout) ViewBindings.findChildViewById(root, R.id.contentWrapper);

        if (leftFrame != null) {
            id = R.id.contentLayout;
            ConstraintLayout leftContent = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.contentLayout);

            if (leftContent != null) {
                id = R.id.contentIcon;
                ImageView iconImage = (ImageView) ViewBindings.findChildViewById(root, R.id.contentIcon);

                if (iconImage != null) {
                    id = R.id.contentTitle;
                    TextView captionText = (TextView) ViewBindings.findChildViewById(root, R.id.contentTitle);

                    if (captionText != null) {
                        id = R.id.footerWrapper;
                        FrameLayout centerFrame = (FrameLayout) ViewBindings.findChildViewById(root, R.id.footerWrapper);

                        if (centerFrame != null) {
                            id = R.id.footerLayout;
                            ConstraintLayout centerContent = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.footerLayout);

                            if (centerContent != null) {
                                id = R.id.innerFrame;
                                FrameLayout innerFrame = (FrameLayout) ViewBindings.findChildViewById(root, R.id.innerFrame);

                                if (innerFrame != null) {
                                    id = R.id.footerTitle;
                                    TextView headingText = (TextView) ViewBindings.findChildViewById(root, R.id.footerTitle);

                                    if (headingText != null) {
                                        id = R.id.footerRow;
                                        ConstraintLayout summaryLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.footerRow);

                                        if (summaryLayout != null) {
                                            id = R.id.footerText;
                                            TextView detailText = (TextView) ViewBindings.findChildViewById(root, R.id.footerText);

                                            if (detailText != null) {
                                                id = R.id.thirdText;
                                                TextView thirdText = (TextView) ViewBindings.findChildViewById(root, R.id.thirdText);

                                                if (thirdText != null) {
                                                    // Lookup order also decides which view is reported
                                                    // when several are missing: only the first absent
                                                    // one in this sequence is named.
                                                    id = R.id.swipeLayout;
                                                    ConstraintLayout statusLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.swipeLayout);

                                                    if (statusLayout != null) {
                                                        id = R.id.controlsLayout;
                                                        LinearLayout footerRow = (LinearLayout) ViewBindings.findChildViewById(root, R.id.controlsLayout);

                                                        if (footerRow != null) {
                                                            id = R.id.secondaryButton;
                                                            TextView timeText = (TextView) ViewBindings.findChildViewById(root, R.id.secondaryButton);

                                                            if (timeText != null) {
                                                                id = R.id.primaryButton;
                                                                TextView durationText = (TextView) ViewBindings.findChildViewById(root, R.id.primaryButton);

                                                                if (durationText != null) {
                                                                    id = R.id.badgeGroup;
                                                                    FrameLayout bottomFrame = (FrameLayout) ViewBindings.findChildViewById(root, R.id.badgeGroup);

                                                                    if (bottomFrame != null) {
                                                                        // The root cast requires the layout's top element to
                                                                        // be a ConstraintLayout; otherwise this throws
                                                                        // ClassCastException even though every child was
                                                                        // found.
                                                                        return new DetailBinding((ConstraintLayout) root, leftFrame, leftContent, iconImage, captionText,
                                                                                centerFrame, centerContent, innerFrame, headingText,
                                                                                summaryLayout, detailText, thirdText, statusLayout,
                                                                                footerRow, timeText, durationText, bottomFrame);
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

                            }

                        }

                    }

                }

            }

        }

        // Control reaches here only after some lookup returned null, since every fully successful
        // path returns above.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
