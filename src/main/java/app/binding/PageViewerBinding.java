/*
 * Binds the page_viewer layout, which holds a ViewPager2, three RecyclerViews, a progress bar and
 * several image and divider views. inflate builds the tree with no parent, then looks up thirteen
 * required children by id in a fixed order, each only after the previous one was found. A null
 * result stops the chain and throws a NullPointerException naming the missing id. A complete chain
 * passes all views with the root to the private constructor. Instances keep no state beyond the
 * final view fields.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torletro.videoaddesigner.R;
import com.google.android.material.imageview.ShapeableImageView;


public final class PageViewerBinding implements ViewBinding {

    @NonNull
    public final View bottomDivider;

    /**
     * Holds the ConstraintLayout with id primaryContent.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ImageView thumbnailView;

    @NonNull
    public final View footerDivider;

    /**
     * The inflated root itself, the same object getRoot returns.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Holds the RecyclerView with id primaryRecycler.
     */
    @NonNull
    public final RecyclerView primaryList;

    /**
     * Holds the RecyclerView with id secondaryRecycler.
     */
    @NonNull
    public final RecyclerView secondaryList;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ShapeableImageView shapeImage;

    @NonNull
    public final View overlayView;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * The argument list mirrors the lookup order in inflate; three RecyclerView parameters sit
     * side by side, so a swap at the call site would compile and bind lists to the wrong fields.
     */
    private PageViewerBinding(@NonNull ConstraintLayout rootLayout,
                              @NonNull ConstraintLayout outerLayout,
                              @NonNull ImageView thumbnailView,
                              @NonNull View overlayView,
                              @NonNull ShapeableImageView shapeImage,
                              @NonNull CardView cardView,
                              @NonNull ConstraintLayout contentLayout,
                              @NonNull ProgressBar progressBar,
                              @NonNull ViewPager2 viewPager,
                              @NonNull View bottomDivider,
                              @NonNull RecyclerView primaryList,
                              @NonNull RecyclerView secondaryList,
                              @NonNull RecyclerView tertiaryList,
                              @NonNull View footerDivider) {
        this.rootLayout = rootLayout;
        this.thumbnailView = thumbnailView;
        this.overlayView = overlayView;
        this.shapeImage = shapeImage;
        this.contentLayout = contentLayout;
        this.progressBar = progressBar;
        this.viewPager = viewPager;
        this.bottomDivider = bottomDivider;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
        this.footerDivider = footerDivider;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PageViewerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied; whoever
        // adds getRoot() to a container sets its LayoutParams.
        View root = inflater.inflate(R.layout.page_viewer, null, false);
        // id is reassigned before every lookup so the exception can report which view was missing;
        // e.g. if tertiaryRecycler is absent, the first eleven lookups succeed and the message
        // names tertiaryRecycler.
        int id = R.id.outerLayout;
        ConstraintLayout outerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.outerLayout);

        if (outerLayout != null) {
            id = R.id.thumbnailView;
            ImageView thumbnailView = (ImageView) ViewBindings.findChildViewById(root, R.id.thumbnailView);

            if (thumbnailView != null) {
                id = R.id.overlayView;
                // Looked up as a plain View, so any widget type with this id is accepted; the
                // typed lookups around it would instead throw ClassCastException on a type
                // mismatch.
                View overlayView = ViewBindings.findChildViewById(root, R.id.overlayView);

                if (overlayView != null) {
                    id = R.id.shapeImage;
                    ShapeableImageView shapeImage = (ShapeableImageView) ViewBindings.findChildViewById(root, R.id.shapeImage);

                    if (shapeImage != null) {
                        id = R.id.primaryCard;
                        CardView cardView = (CardView) ViewBindings.findChildViewById(root, R.id.primaryCard);

                        if (cardView != null) {
                            id = R.id.primaryContent;
                            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.primaryContent);

                            if (contentLayout != null) {
                                id = R.id.progressBar;
                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(root, R.id.progressBar);

                                if (progressBar != null) {
                                    id = R.id.viewPager;
                                    ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(root, R.id.viewPager);

                                    if (viewPager != null) {
                                        id = R.id.bottomDivider;
                                        View bottomDivider = ViewBindings.findChildViewById(root, R.id.bottomDivider);

                                        if (bottomDivider != null) {
                                            id = R.id.primaryRecycler;
                                            RecyclerView primaryList = (RecyclerView) ViewBindings.findChildViewById(root, R.id.primaryRecycler);

                                            if (primaryList != null) {
                                                id = R.id.secondaryRecycler;
                                                RecyclerView secondaryList = (RecyclerView) ViewBindings.findChildViewById(root, R.id.secondaryRecycler);

                                                if (secondaryList != null) {
                                                    id = R.id.tertiaryRecycler;
                                                    RecyclerView tertiaryList = (RecyclerView) ViewBindings.findChildViewById(root, R.id.tertiaryRecycler);

                                                    if (tertiaryList != null) {
                                                        id = R.id.footerDivider;
                                                        View footerDivider = ViewBindings.findChildViewById(root, R.id.footerDivider);

                                                        if (footerDivider != null) {
                                                            // Requires the layout's top-level element to be a
                                                            // ConstraintLayout, otherwise the cast throws.
                                                            return new PageViewerBinding((ConstraintLayout) root, outerLayout, thumbnailView, overlayView,
                                                                    shapeImage, cardView, contentLayout, progressBar,
                                                                    viewPager, bottomDivider, primaryList, secondaryList,
                                                                    tertiaryList, footerDivider);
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

        // Reached only after a null lookup; getResourceName converts the id stored at that point
        // back to its name.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
