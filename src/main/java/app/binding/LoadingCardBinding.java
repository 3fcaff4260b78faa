/*
 * Inflates the loading card layout and collects its views into public final fields, after checking
 * that fifteen required views are present. inflate looks them up in a fixed order and writes the
 * id being searched into missingId first, so the first absent view is the one named in the
 * NullPointerException at the end. When all fifteen are found, the private constructor stores the
 * views the class exposes, and getRoot hands back the inflated ConstraintLayout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.google.android.material.card.MaterialCardView;


/**
 * Every field refers to a view inside the tree that getRoot returns. The class keeps no other
 * state and never changes its fields after construction.
 */
public final class LoadingCardBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;

    /**
     * The progress container, found under R.id.cl_magic_ai_wait. It is a separate view from
     * loadingBar, which is looked up on its own.
     */
    public final ConstraintLayout progressLayout;
    public final ImageView backgroundImage;
    public final ImageView closeButton;
    public final ImageView coverImage;
    public final ImageView badgeImage;
    public final LinearLayout actionRow;
    public final ProgressBar loadingBar;
    public final RecyclerView thumbnailList;
    /**
     * A Material Components card, cast directly from the lookup result.
     */
    public final MaterialCardView contentCard;
    public final TextView captionText;
    /**
     * Fetched as a plain View, so the field carries no narrower type.
     */
    public final View scrimView;

    /**
     * The constructor is private and is called only from inflate, after every argument has been
     * checked for null. The parameters follow the lookup order. Four ImageViews, three non-root
     * ConstraintLayouts and two Guidelines share types, so reordering arguments would compile but
     * mix up the views.
     */
    private LoadingCardBinding(@NonNull ConstraintLayout rootLayout,
                               @NonNull Guideline topGuideline,
                               @NonNull ImageView backgroundImage,
                               @NonNull ImageView coverImage,
                               @NonNull MaterialCardView contentCard,
                               @NonNull TextView captionText,
                               @NonNull LinearLayout actionRow,
                               @NonNull ImageView badgeImage,
                               @NonNull ConstraintLayout progressLayout,
                               @NonNull ProgressBar loadingBar,
                               @NonNull RecyclerView thumbnailList,
                               @NonNull ConstraintLayout overlayLayout,
                               @NonNull ImageView closeButton,
                               @NonNull ConstraintLayout bottomLayout,
                               @NonNull Guideline bottomGuideline,
                               @NonNull View scrimView) {
        this.rootLayout = rootLayout;
        this.progressLayout = progressLayout;
        this.backgroundImage = backgroundImage;
        this.closeButton = closeButton;
        this.coverImage = coverImage;
        this.badgeImage = badgeImage;
        this.actionRow = actionRow;
        this.loadingBar = loadingBar;
        this.thumbnailList = thumbnailList;
        this.contentCard = contentCard;
        this.captionText = captionText;
        this.scrimView = scrimView;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the root created by inflate. Adding it to the screen is the caller's job.
        return rootLayout;
    }

    @NonNull
    public static LoadingCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // parent only supplies LayoutParams for the root's layout_ attributes. Because
        // attachToRoot is false, the view is returned detached, and with a null parent no
        // LayoutParams are made.
        final View view = inflater.inflate(R.layout.loading_card_view, parent, false);
        // missingId always holds the id of the lookup in progress. For example, if the top
        // guideline and background image are found but iv_magic_ai_Thumbnail is not, the exception
        // names that id and the remaining twelve lookups are skipped.
        int missingId = R.id.guideline_magic_ai_top;
        // findChildViewById searches below the root. If a view with this id exists but has a
        // different type, the cast throws ClassCastException, not the NullPointerException below.
        Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(view, R.id.guideline_magic_ai_top);
        if (topGuideline != null) {
            missingId = R.id.iv_design_background;
            ImageView backgroundImage = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_design_background);
            if (backgroundImage != null) {
                missingId = R.id.iv_magic_ai_Thumbnail;
                ImageView coverImage = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_magic_ai_Thumbnail);
                if (coverImage != null) {
                    missingId = R.id.mc_magic_ai_thumbnail;
                    // The cast needs the view under this id to be a MaterialCardView or a subclass
                    // of it.
                    MaterialCardView contentCard = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.mc_magic_ai_thumbnail);
                    if (contentCard != null) {
                        missingId = R.id.tv_magic_ai_caption;
                        TextView captionText = (TextView) ViewBindings.findChildViewById(view, R.id.tv_magic_ai_caption);
                        if (captionText != null) {
                            missingId = R.id.ll_magic_ai_function;
                            LinearLayout actionRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_magic_ai_function);
                            if (actionRow != null) {
                                missingId = R.id.iv_magic_ai_Badge;
                                ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_magic_ai_Badge);
                                if (badgeImage != null) {
                                    missingId = R.id.cl_magic_ai_wait;
                                    ConstraintLayout progressLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.cl_magic_ai_wait);
                                    if (progressLayout != null) {
                                        missingId = R.id.progress_magic_ai_bar;
                                        // A view with this id must be a ProgressBar or a subclass
                                        // of it, or the cast fails.
                                        ProgressBar loadingBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progress_magic_ai_bar);
                                        if (loadingBar != null) {
                                            missingId = R.id.rv_magic_ai_thumbnail_list;
                                            RecyclerView thumbnailList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.rv_magic_ai_thumbnail_list);
                                            if (thumbnailList != null) {
                                                missingId = R.id.cl_magic_ai_overlay_below_loading;
                                                ConstraintLayout overlayLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.cl_magic_ai_overlay_below_loading);
                                                if (overlayLayout != null) {
                                                    missingId = R.id.iv_magic_ai_close;
                                                    ImageView closeButton = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_magic_ai_close);
                                                    if (closeButton != null) {
                                                        missingId = R.id.cl_design_bottom;
                                                        ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.cl_design_bottom);
                                                        if (bottomLayout != null) {
                                                            missingId = R.id.guideline_design_bottom;
                                                            Guideline bottomGuideline = (Guideline) ViewBindings.findChildViewById(view, R.id.guideline_design_bottom);
                                                            if (bottomGuideline != null) {
                                                                missingId = R.id.magic_ai_scrim_background;
                                                                // The last lookup is a plain View, so any view type
                                                                // with this id passes the check.
                                                                View scrimView = ViewBindings.findChildViewById(view, R.id.magic_ai_scrim_background);
                                                                if (scrimView != null) {
                                                                    // This line is reached only when all fifteen lookups
                                                                    // succeeded. The root is cast to ConstraintLayout,
                                                                    // so the layout's root element must be one.
                                                                    return new LoadingCardBinding((ConstraintLayout) view, topGuideline,
                                                                            backgroundImage, coverImage, contentCard, captionText, actionRow,
                                                                            badgeImage, progressLayout, loadingBar, thumbnailList, overlayLayout,
                                                                            closeButton, bottomLayout, bottomGuideline, scrimView);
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

        // Every failed lookup falls through to this line, because every success path returns
        // inside the nesting. getResourceName yields the package:id/name form, and it throws
        // Resources.NotFoundException for an id that is not in the resources.
        final String resName = view.getResources().getResourceName(missingId);
        // The message is the fixed prefix plus that name, so the crash points at the entry that is
        // absent.
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
