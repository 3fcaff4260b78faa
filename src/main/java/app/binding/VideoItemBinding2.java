/*
 * Inflates an item layout against an optional parent and requires five descendant views: two
 * TextViews, a RelativeLayout, a VideoView and an ImageView, looked up in a fixed order. All five
 * are kept with the root as public final fields, assigned only through the private constructor
 * that inflate calls. The first missing view makes inflate throw a NullPointerException naming its
 * resource, and a view of the wrong class fails its cast with ClassCastException.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


/**
 * View binding for a video item layout with two text lines, an overlay, a video view and an image.
 */
public final class VideoItemBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final RelativeLayout overlay;

    @NonNull
    public final VideoView videoView;

    @NonNull
    public final ImageView thumbnail;

    private VideoItemBinding2(@NonNull ConstraintLayout rootView,
            @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull RelativeLayout overlay, @NonNull VideoView videoView,
            @NonNull ImageView thumbnail) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.overlay = overlay;
        this.videoView = videoView;
        this.thumbnail = thumbnail;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // The parent only supplies LayoutParams for the root; attachToRoot false leaves adding the
        // view to the caller.
        @NonNull View root = inflater.inflate(2131427822, parent, false);
        // id of the view being looked up, reported if it is missing
        int id;
        // Each id is set before its search, so the break leaves id on the failing view. For
        // example, if the overlay is missing, both TextViews have been found, and the VideoView
        // and ImageView are never searched.
        missingId: {
            id = 2131232833;
            @Nullable final TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
            if(titleText == null) {
                break missingId;
            }
            id = 2131233026;
            @Nullable final TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, id);
            if(subtitleText == null) {
                break missingId;
            }
            id = 2131233149;
            @Nullable final RelativeLayout overlay = (RelativeLayout) ViewBindings.findChildViewById(root, id);
            if(overlay == null) {
                break missingId;
            }
            id = 2131233155;
            // The cast requires an android.widget.VideoView exactly or a subclass; any other class
            // with this id throws ClassCastException here.
            @Nullable final VideoView videoView = (VideoView) ViewBindings.findChildViewById(root, id);
            if(videoView == null) {
                break missingId;
            }
            id = 2131233170;
            @Nullable final ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(root, id);
            if(thumbnail == null) {
                break missingId;
            }
            // Only reached when all five lookups are non-null, which is what the constructor's
            // NonNull parameters rely on.
            return new VideoItemBinding2((ConstraintLayout) root, titleText, subtitleText,
                    overlay, videoView, thumbnail);
        }
        // Resolves the id left by the break into its resource name for the exception message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
