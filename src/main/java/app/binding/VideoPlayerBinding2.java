/*
 * Inflates a layout built around a VideoView whose root is a LinearLayout, finds fifteen child
 * views by ID, and keeps every one of them, with the root, in public final fields. inflate runs
 * the lookups in a fixed sequence and throws naming the first that returns null; when all are
 * present it calls the private constructor, which copies each argument into the field of the same
 * name. The fields expose a VideoView, a ProgressBar, three LinearLayout rows, image layers and
 * text labels, and getRoot returns the root for the caller to attach.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


/**
 * Fields are final and set once, so the binding stays tied to the tree inflate built; the views
 * themselves remain mutable.
 */
public final class VideoPlayerBinding2 implements ViewBinding {
    /**
     * Cast to LinearLayout in inflate; getRoot returns this reference.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * Plain View because inflate does not cast it; any view class under that ID passes.
     */
    @NonNull
    public final View bar3;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView imageBlurOverlay;

    @NonNull
    public final ImageView imageLayer;

    @NonNull
    public final TextView label;

    @NonNull
    public final ConstraintLayout layoutOverlays;

    @NonNull
    public final TextView lblResult;

    @NonNull
    public final TextView messageText;

    /**
     * Held as found; this class sets no progress value or visibility on it.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RelativeLayout relativeContainer;

    /**
     * row1, row2 and row3 are found consecutively and passed in that order; as all three are
     * LinearLayouts, swapping two at the call would compile and bind the wrong row.
     */
    @NonNull
    public final LinearLayout row1;

    @NonNull
    public final LinearLayout row2;

    @NonNull
    public final LinearLayout row3;

    @NonNull
    public final LinearLayout trimThumbnailView;

    /**
     * Only the reference is held; no video source is set here.
     */
    @NonNull
    public final VideoView videoView;

    /**
     * Parameters follow lookup order, not field order; since each assignment pairs a field with
     * the parameter of the same name, the two orders can differ without effect.
     */
    private VideoPlayerBinding2(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull LinearLayout row1, @NonNull LinearLayout row2, @NonNull LinearLayout row3, @NonNull ImageView imageLayer, @NonNull TextView label, @NonNull ImageView imageBlurOverlay, @NonNull TextView lblResult, @NonNull ProgressBar progressBar, @NonNull RelativeLayout relativeContainer, @NonNull View bar3, @NonNull LinearLayout trimThumbnailView, @NonNull TextView messageText, @NonNull ConstraintLayout layoutOverlays, @NonNull VideoView videoView) {
        this.rootView = rootView;
        this.bar3 = bar3;
        this.icon = icon;
        this.imageBlurOverlay = imageBlurOverlay;
        this.imageLayer = imageLayer;
        this.label = label;
        this.layoutOverlays = layoutOverlays;
        this.lblResult = lblResult;
        this.messageText = messageText;
        this.progressBar = progressBar;
        this.relativeContainer = relativeContainer;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.trimThumbnailView = trimThumbnailView;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the same object on every call; no lookup is repeated.
        return this.rootView;
    }

    @NonNull
    public static VideoPlayerBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // attachToRoot is false, so parent only shapes the root's LayoutParams and the root is not
        // added to it; a null parent leaves its layout_ attributes unapplied.
        View rootView = inflater.inflate(2131427511, parent, false);
        // i holds the ID being searched, so the throw names the failed view; if progressBar is
        // absent, i is 2131232761 at the throw, and relativeContainer and all later views are
        // skipped.
        int i = 2131231036;
        // Checked cast: another class under this ID gives ClassCastException, not the null branch.
        ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (icon != null) {
            i = 2131231046;
            LinearLayout row1 = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
            if (row1 != null) {
                i = 2131231048;
                LinearLayout row2 = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                if (row2 != null) {
                    i = 2131231050;
                    LinearLayout row3 = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                    if (row3 != null) {
                        i = 2131231075;
                        ImageView imageLayer = (ImageView) ViewBindings.findChildViewById(rootView, i);
                        if (imageLayer != null) {
                            i = 2131231585;
                            TextView label = (TextView) ViewBindings.findChildViewById(rootView, i);
                            if (label != null) {
                                i = 2131232368;
                                ImageView imageBlurOverlay = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                if (imageBlurOverlay != null) {
                                    i = 2131232419;
                                    TextView lblResult = (TextView) ViewBindings.findChildViewById(rootView, i);
                                    if (lblResult != null) {
                                        i = 2131232761;
                                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, i);
                                        if (progressBar != null) {
                                            i = 2131233079;
                                            RelativeLayout relativeContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
                                            if (relativeContainer != null) {
                                                i = 2131233080;
                                                View bar3 = ViewBindings.findChildViewById(rootView, i);
                                                if (bar3 != null) {
                                                    i = 2131233081;
                                                    LinearLayout trimThumbnailView = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                    if (trimThumbnailView != null) {
                                                        i = 2131233142;
                                                        TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                        if (messageText != null) {
                                                            i = 2131233152;
                                                            ConstraintLayout layoutOverlays = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                                            if (layoutOverlays != null) {
                                                                i = 2131233155;
                                                                VideoView videoView = (VideoView) ViewBindings.findChildViewById(rootView, i);
                                                                if (videoView != null) {
                                                                    // Casts the root to LinearLayout, throwing
                                                                    // ClassCastException for any other top element.
                                                                    return new VideoPlayerBinding2((LinearLayout) rootView, icon, row1, row2, row3, imageLayer, label, imageBlurOverlay, lblResult, progressBar, relativeContainer, bar3, trimThumbnailView, messageText, layoutOverlays, videoView);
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
        // Reached only on a null lookup; getResourceName throws Resources.NotFoundException
        // instead of returning a name if i is unknown.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
