/*
 * Inflates the credit panel layout and gathers its required child views into one holder whose
 * fields never change. The static inflate looks each view up by id in a fixed order and records
 * the id of the current lookup in missingId, so the first view it cannot find is named in a
 * NullPointerException. When every lookup succeeds, inflate calls the private constructor, which
 * copies the views the class exposes into public final fields. getRoot then returns the inflated
 * ConstraintLayout for the caller to place. The footer toolbar is wrapped by
 * DetailFooterBinding.bind partway through the lookups, so the toolbar field holds a nested
 * binding rather than a view.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3;


/**
 * Each public field points at a view inside the tree that getRoot returns, so a field is only
 * meaningful while that tree is in use. Apart from these references the instance holds no state.
 */
public final class CreditPanelBinding implements ViewBinding {
    /**
     * The inflated view itself, cast to ConstraintLayout by inflate. It is the value getRoot
     * returns.
     */
    public final ConstraintLayout rootLayout;

    public final CardView cardView;
    public final ConstraintLayout bodyLayout;
    public final ConstraintLayout footerLayout;
    public final ConstraintLayout headerLayout;
    /**
     * A nested binding built over the footer toolbar view, so the toolbar's children are reached
     * through that binding's fields and not through this class.
     */
    public final DetailFooterBinding toolbar;
    public final CreditButtonV3 creditButton;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final RecyclerView creditList;
    public final RecyclerView itemList;
    public final View overlayView;
    public final TextView titleText;

    /**
     * The constructor is private, so instances come only from inflate, which has already checked
     * every argument for null. The parameters follow inflate's lookup order, not the field order.
     * Several parameters share a type (four Guidelines and five ConstraintLayouts), so swapped
     * arguments would still compile and bind the wrong views.
     */
    private CreditPanelBinding(@NonNull ConstraintLayout rootLayout,
                               @NonNull ConstraintLayout headerLayout,
                               @NonNull TextView headerTitleText,
                               @NonNull View overlayView,
                               @NonNull Guideline guidelineStart,
                               @NonNull Guideline guidelineTop,
                               @NonNull RecyclerView itemList,
                               @NonNull Guideline guidelineEnd,
                               @NonNull Guideline guidelineBottom,
                               @NonNull ConstraintLayout bodyLayout,
                               @NonNull CardView cardView,
                               @NonNull ConstraintLayout footerLayout,
                               @NonNull ConstraintLayout bodyContentLayout,
                               @NonNull ImageView leftIcon,
                               @NonNull ImageView rightIcon,
                               @NonNull TextView captionText,
                               @NonNull DetailFooterBinding toolbar,
                               @NonNull TextView titleText,
                               @NonNull RecyclerView creditList,
                               @NonNull CreditButtonV3 creditButton,
                               @NonNull TextView footerText) {
        this.rootLayout = rootLayout;
        this.cardView = cardView;
        this.bodyLayout = bodyLayout;
        this.footerLayout = footerLayout;
        this.headerLayout = headerLayout;
        this.toolbar = toolbar;
        this.creditButton = creditButton;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.creditList = creditList;
        this.itemList = itemList;
        this.overlayView = overlayView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the same root on every call. inflate never adds the root to a parent, so
        // attaching it is the caller's job.
        return rootLayout;
    }

    @NonNull
    public static CreditPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root element's layout_ attributes are not turned into
        // LayoutParams. Whoever adds this view to a container has to supply them.
        final View view = inflater.inflate(R.layout.panel_credit_content, null, false);
        // missingId is overwritten just before each lookup, so when a lookup returns null and the
        // nesting falls through, it still holds the id of that first absent view. For example, if
        // header_layout is found but headline_text is not, missingId is R.id.headline_text and
        // none of the later lookups run.
        int missingId = R.id.header_layout;
        // findChildViewById searches below the inflated root. If a view with this id exists but
        // has another type, the cast throws ClassCastException instead of the NullPointerException
        // at the end.
        ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.header_layout);
        if (headerLayout != null) {
            missingId = R.id.headline_text;
            TextView headerTitleText = (TextView) ViewBindings.findChildViewById(view, R.id.headline_text);
            if (headerTitleText != null) {
                missingId = R.id.overlay_view;
                View overlayView = ViewBindings.findChildViewById(view, R.id.overlay_view);
                if (overlayView != null) {
                    missingId = R.id.panel_left_guideline;
                    Guideline guidelineStart = (Guideline) ViewBindings.findChildViewById(view, R.id.panel_left_guideline);
                    if (guidelineStart != null) {
                        missingId = R.id.panel_top_guideline;
                        Guideline guidelineTop = (Guideline) ViewBindings.findChildViewById(view, R.id.panel_top_guideline);
                        if (guidelineTop != null) {
                            missingId = R.id.rv_snap_list;
                            RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.rv_snap_list);
                            if (itemList != null) {
                                missingId = R.id.panel_right_guideline;
                                Guideline guidelineEnd = (Guideline) ViewBindings.findChildViewById(view, R.id.panel_right_guideline);
                                if (guidelineEnd != null) {
                                    missingId = R.id.panel_bottom_guideline;
                                    Guideline guidelineBottom = (Guideline) ViewBindings.findChildViewById(view, R.id.panel_bottom_guideline);
                                    if (guidelineBottom != null) {
                                        missingId = R.id.panel_body_background;
                                        ConstraintLayout bodyLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.panel_body_background);
                                        if (bodyLayout != null) {
                                            missingId = R.id.panel_card_view;
                                            CardView cardView = (CardView) ViewBindings.findChildViewById(view, R.id.panel_card_view);
                                            if (cardView != null) {
                                                missingId = R.id.footer_message_layout;
                                                ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.footer_message_layout);
                                                if (footerLayout != null) {
                                                    missingId = R.id.panel_body_content_layout;
                                                    ConstraintLayout bodyContentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.panel_body_content_layout);
                                                    if (bodyContentLayout != null) {
                                                        missingId = R.id.panel_header_icon_left;
                                                        ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.panel_header_icon_left);
                                                        if (leftIcon != null) {
                                                            missingId = R.id.panel_header_icon_right;
                                                            ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.panel_header_icon_right);
                                                            if (rightIcon != null) {
                                                                missingId = R.id.panel_header_title_center;
                                                                TextView captionText = (TextView) ViewBindings.findChildViewById(view, R.id.panel_header_title_center);
                                                                if (captionText != null) {
                                                                    missingId = R.id.panel_detail_footer_toolbar;
                                                                    // The toolbar is looked up as a plain View and only
                                                                    // its presence is checked here. It is then handed to
                                                                    // DetailFooterBinding.bind before the next lookup.
                                                                    View toolbarView = ViewBindings.findChildViewById(view, R.id.panel_detail_footer_toolbar);
                                                                    if (toolbarView != null) {
                                                                        DetailFooterBinding toolbar = DetailFooterBinding.bind(toolbarView);
                                                                        missingId = 2131232450;
                                                                        TextView titleText = (TextView) ViewBindings.findChildViewById(view, 2131232450);
                                                                        if (titleText != null) {
                                                                            missingId = R.id.rv_credit_list;
                                                                            RecyclerView creditList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.rv_credit_list);
                                                                            if (creditList != null) {
                                                                                missingId = R.id.panel_credit_button_v3_download;
                                                                                CreditButtonV3 creditButton = (CreditButtonV3) ViewBindings.findChildViewById(view, R.id.panel_credit_button_v3_download);
                                                                                if (creditButton != null) {
                                                                                    missingId = R.id.footer_message_text_view;
                                                                                    TextView footerText = (TextView) ViewBindings.findChildViewById(view, R.id.footer_message_text_view);
                                                                                    if (footerText != null) {
                                                                                        // This line is reached only when all twenty lookups
                                                                                        // returned non-null. The root is cast to
                                                                                        // ConstraintLayout, so a layout whose root has
                                                                                        // another type fails here with ClassCastException.
                                                                                        return new CreditPanelBinding((ConstraintLayout) view, headerLayout,
                                                                                                headerTitleText, overlayView, guidelineStart, guidelineTop, itemList,
                                                                                                guidelineEnd, guidelineBottom, bodyLayout, cardView, footerLayout,
                                                                                                bodyContentLayout, leftIcon, rightIcon, captionText, toolbar,
                                                                                                titleText, creditList, creditButton, footerText);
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
                    }
                }
            }
        }

        // Every failed lookup falls through to this line, because each success path returns inside
        // the nesting. getResourceName gives the id's full name in package:type/entry form, such
        // as <package>:id/headline_text. It throws Resources.NotFoundException if the id is not in
        // the resources.
        final String resName = view.getResources().getResourceName(missingId);
        // The message is the fixed prefix followed by that resource name, so the crash points at
        // the exact layout entry that is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
