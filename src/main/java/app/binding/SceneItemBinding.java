/*
 * Inflates a scene item whose root is a SceneView and collects the views below it, storing most of
 * them as fields. inflate runs a chain of nested lookups. The twenty IDs written as numbers are
 * checked one at a time, and a missing one stops the chain at once. The four highlight views,
 * found by R.id constants, are all looked up before one combined check. One child is not stored
 * directly: it is passed to PreviewRowBinding.bind, and the result becomes includeControls. Every
 * failure path ends at the same exception, whose text names the resource held in id at that
 * moment.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.ui.Scene.SceneView;
import com.torletro.videoaddesigner.ui.widget.BorderProgressView;
import com.google.android.material.card.MaterialCardView;
import com.torletro.videoaddesigner.R;

public final class SceneItemBinding implements ViewBinding {
    /**
     * The inflated root itself, cast to SceneView rather than looked up. getRoot returns it as a
     * plain View.
     */
    @NonNull
    public final SceneView rootView;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final ConstraintLayout containerLayout;

    /**
     * Like dividerView, shadowView and spacerView, this field is typed as plain View. inflate
     * performs no cast for it, so any widget class under its ID is accepted.
     */
    @NonNull
    public final View controlsContainer;

    @NonNull
    public final View dividerView;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final CardView frameCard;

    /**
     * Wraps the included child found under 2131233206. It is built only after every other check in
     * inflate has passed.
     */
    @NonNull
    public final PreviewRowBinding includeControls;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final RelativeLayout overlayLayout;

    /**
     * Typed as AppCompatImageView, so inflate casts to that narrower type, and a plain ImageView
     * under this ID would fail the cast.
     */
    @NonNull
    public final AppCompatImageView overlayImage;

    @NonNull
    public final MaterialCardView previewCard;

    @NonNull
    public final View shadowView;

    @NonNull
    public final View spacerView;

    @NonNull
    public final ImageView thumbImage;

    /** Frame drawn around the scene while its layer is being moved. */
    @NonNull
    public final View highlightFrame;

    /**
     * Found by R.id.up_control_frame rather than by a numeric ID. Like the other highlight views,
     * it is tested only in the combined check at the end of inflate.
     */
    @NonNull
    public final View upControlFrame;

    @NonNull
    public final View downControlFrame;

    /** Holds the selection and controller views of the highlighted layer. */
    @NonNull
    public final RelativeLayout highlightContainer;

    /**
     * beforeText, transitionLayout, transitionImage and frameContainer are required by
     * inflate but are not stored as fields.
     */
    private SceneItemBinding(@NonNull SceneView rootView, @NonNull ConstraintLayout containerLayout,
            @NonNull RelativeLayout overlayLayout, @NonNull View dividerView,
            @NonNull TextView captionText, @NonNull LinearLayout footerLayout,
            @NonNull View shadowView, @NonNull ImageView badgeImage,
            @NonNull ImageView thumbImage, @NonNull BorderProgressView beforeText,
            @NonNull CardView frameCard, @NonNull TextView labelText,
            @NonNull MaterialCardView previewCard, @NonNull ConstraintLayout transitionLayout,
            @NonNull ImageView transitionImage, @NonNull ProgressBar loadingBar,
            @NonNull AppCompatImageView overlayImage, @NonNull View spacerView,
            @NonNull ConstraintLayout frameContainer, @NonNull View controlsContainer,
            @NonNull PreviewRowBinding includeControls, @NonNull View highlightFrame,
            @NonNull View upControlFrame, @NonNull View downControlFrame,
            @NonNull RelativeLayout highlightContainer) {
        // Each stored argument goes to the field of the same name. No argument is renamed here,
        // unlike in several of the other bindings.
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.overlayLayout = overlayLayout;
        this.dividerView = dividerView;
        this.captionText = captionText;
        this.footerLayout = footerLayout;
        this.shadowView = shadowView;
        this.badgeImage = badgeImage;
        this.frameCard = frameCard;
        this.labelText = labelText;
        this.previewCard = previewCard;
        this.loadingBar = loadingBar;
        this.overlayImage = overlayImage;
        this.spacerView = spacerView;
        this.controlsContainer = controlsContainer;
        this.includeControls = includeControls;
        this.thumbImage = thumbImage;
        this.highlightFrame = highlightFrame;
        this.upControlFrame = upControlFrame;
        this.downControlFrame = downControlFrame;
        this.highlightContainer = highlightContainer;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the SceneView root, so callers that need the scene type read rootView and
        // everyone else gets a plain View here.
        return rootView;
    }

    @NonNull
    public static SceneItemBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Root is inflated against parent but not attached. The caller adds getRoot to a container
        // itself.
        View root = inflater.inflate(2131427772, parent, false);
        // id is reassigned before each lookup, so whichever check fails, id already holds the ID
        // of the missing view.
        int id;
        id = 2131231413;
        // Each findChildViewById searches the children of root and returns null when nothing
        // matches. That null is what ends the chain at each if.
        ConstraintLayout containerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
        if (containerLayout != null) {
            id = 2131231750;
            RelativeLayout overlayLayout = (RelativeLayout) ViewBindings.findChildViewById(root, id);
            if (overlayLayout != null) {
                id = 2131231768;
                View dividerView = ViewBindings.findChildViewById(root, id);
                if (dividerView != null) {
                    id = 2131231847;
                    TextView captionText = (TextView) ViewBindings.findChildViewById(root, id);
                    if (captionText != null) {
                        id = 2131232098;
                        LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(root, id);
                        if (footerLayout != null) {
                            id = 2131232334;
                            View shadowView = ViewBindings.findChildViewById(root, id);
                            if (shadowView != null) {
                                id = 2131232371;
                                ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(root, id);
                                if (badgeImage != null) {
                                    id = 2131232594;
                                    ImageView thumbImage = (ImageView) ViewBindings.findChildViewById(root, id);
                                    if (thumbImage != null) {
                                        id = 2131232595;
                                        // This BorderProgressView must exist but is never stored.
                                        // transitionLayout, transitionImage and frameContainer
                                        // further down are likewise presence checks only.
                                        BorderProgressView beforeText = (BorderProgressView) ViewBindings.findChildViewById(root, id);
                                        if (beforeText != null) {
                                            id = 2131232599;
                                            CardView frameCard = (CardView) ViewBindings.findChildViewById(root, id);
                                            if (frameCard != null) {
                                                id = 2131232600;
                                                TextView labelText = (TextView) ViewBindings.findChildViewById(root, id);
                                                if (labelText != null) {
                                                    id = 2131232603;
                                                    MaterialCardView previewCard = (MaterialCardView) ViewBindings.findChildViewById(root, id);
                                                    if (previewCard != null) {
                                                        id = 2131232604;
                                                        ConstraintLayout transitionLayout = (ConstraintLayout) ViewBindings.findChildViewById(
                                                                root, id);
                                                        if (transitionLayout != null) {
                                                            id = 2131232605;
                                                            ImageView transitionImage = (ImageView) ViewBindings.findChildViewById(root, id);
                                                            if (transitionImage != null) {
                                                                id = 2131232608;
                                                                ProgressBar loadingBar = (ProgressBar) ViewBindings.findChildViewById(root, id);
                                                                if (loadingBar != null) {
                                                                    id = 2131232609;
                                                                    AppCompatImageView overlayImage =
                                                                            (AppCompatImageView) ViewBindings.findChildViewById(root, id);
                                                                    if (overlayImage != null) {
                                                                        id = 2131232972;
                                                                        View spacerView = ViewBindings.findChildViewById(root, id);
                                                                        if (spacerView != null) {
                                                                            id = 2131233054;
                                                                            ConstraintLayout frameContainer =
                                                                                    (ConstraintLayout) ViewBindings.findChildViewById(root, id);
                                                                            if (frameContainer != null) {
                                                                                id = 2131233148;
                                                                                View controlsContainer = ViewBindings.findChildViewById(root,
                                                                                        id);
                                                                                if (controlsContainer != null) {
                                                                                    id = 2131233206;
                                                                                    // The included layout is fetched as a plain View.
                                                                                    // Its own children are resolved later, when it is
                                                                                    // passed to PreviewRowBinding.bind.
                                                                                    View includeView = ViewBindings.findChildViewById(root, id);
                                                                                    if (includeView != null) {
                                                                                        // From here the four highlight lookups run back to
                                                                                        // back with no early exit, so a missing highlight
                                                                                        // view does not skip the lookups after it.
                                                                                        id = R.id.highlight_frame;
                                                                                        View highlightFrame = ViewBindings.findChildViewById(root, id);
                                                                                        id = R.id.up_control_frame;
                                                                                        View upControlFrame = ViewBindings.findChildViewById(root, id);
                                                                                        id = R.id.down_control_frame;
                                                                                        View downControlFrame = ViewBindings.findChildViewById(root, id);
                                                                                        id = R.id.highlight_container;
                                                                                        RelativeLayout highlightContainer = (RelativeLayout) ViewBindings.findChildViewById(root, id);
                                                                                        // id is chosen after all four lookups. The first
                                                                                        // null among highlightFrame, upControlFrame and
                                                                                        // downControlFrame wins, and otherwise id is
                                                                                        // highlight_container. For example, if
                                                                                        // upControlFrame and highlightContainer are both
                                                                                        // missing, id becomes R.id.up_control_frame,
                                                                                        // matching the lookup order. When all four exist, id
                                                                                        // ends on highlight_container but is never read.
                                                                                        id = highlightFrame == null ? R.id.highlight_frame : upControlFrame == null ? R.id.up_control_frame
                                                                                                : downControlFrame == null ? R.id.down_control_frame : R.id.highlight_container;
                                                                                        // All four must be non-null. Any null falls out of
                                                                                        // every enclosing block to the shared throw at the
                                                                                        // end.
                                                                                        if (highlightFrame != null && upControlFrame != null && downControlFrame != null
                                                                                                && highlightContainer != null) {
                                                                                        // bind runs only after every lookup has succeeded,
                                                                                        // so a failed inflate never reaches the included
                                                                                        // layout's binding.
                                                                                        PreviewRowBinding includeControls =
                                                                                                PreviewRowBinding.bind(
                                                                                                        includeView);
                                                                                        // The root cast requires the layout's root element
                                                                                        // to be a SceneView. Otherwise a ClassCastException
                                                                                        // is thrown instead of the NullPointerException
                                                                                        // below.
                                                                                        return new SceneItemBinding(
                                                                                                (SceneView) root,
                                                                                                containerLayout,
                                                                                                overlayLayout,
                                                                                                dividerView,
                                                                                                captionText,
                                                                                                footerLayout,
                                                                                                shadowView,
                                                                                                badgeImage,
                                                                                                thumbImage,
                                                                                                beforeText,
                                                                                                frameCard,
                                                                                                labelText,
                                                                                                previewCard,
                                                                                                transitionLayout,
                                                                                                transitionImage,
                                                                                                loadingBar,
                                                                                                overlayImage,
                                                                                                spacerView,
                                                                                                frameContainer,
                                                                                                controlsContainer,
                                                                                                includeControls, highlightFrame, upControlFrame, downControlFrame,
                                                                                                highlightContainer);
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
        }
        // Reached from a failed check at any depth, and id then names the first missing view. If
        // captionText is missing, id is 2131231847 here and none of the later lookups have run.
        String missingId = root.getResources().getResourceName(id);
        // The message is the fixed prefix followed by the text from getResourceName, in
        // package:type/name form.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
