/*
 * Inflates a card layout that combines a VideoView with cover and play images inside a
 * MaterialCardView, and exposes the cover, play, video, title and card views as fields. inflate
 * resolves nine required children through nested null checks, writing each id into i and passing i
 * itself to the lookup. A null falls through to one throw that names i. The root is not attached
 * to parent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class VideoCardBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final ImageView playImage;

    @NonNull
    public final VideoView videoView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final MaterialCardView cardView;

    private VideoCardBinding2(@NonNull ConstraintLayout rootLayout, @NonNull ImageView coverImage,
            @NonNull ImageView overlayImage, @NonNull TextView durationText, @NonNull TextView subtitleText,
            @NonNull ImageView playImage, @NonNull TextView titleText, @NonNull MaterialCardView cardView,
            @NonNull ConstraintLayout contentLayout, @NonNull VideoView videoView) {
        this.rootLayout = rootLayout;
        this.coverImage = coverImage;
        this.playImage = playImage;
        this.titleText = titleText;
        this.cardView = cardView;
        this.videoView = videoView;
    }

    /**
     * parent only supplies LayoutParams for the root; the inflated card is never added to it, so
     * the caller must do that.
     */
    public static VideoCardBinding2 inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(2131427504, parent, false);
        int i = 2131230942;
        // Passing i rather than a literal keeps the looked-up id and the reported id identical by
        // construction.
        ImageView coverImage = (ImageView) ViewBindings.findChildViewById(view, i);
        if (coverImage != null) {
            i = 2131231441;
            ImageView overlayImage = (ImageView) ViewBindings.findChildViewById(view, i);
            if (overlayImage != null) {
                i = 2131231889;
                // Worked case: with both images present but durationText null, i is 2131231889 at
                // the throw, so that id's resource name ends the message.
                TextView durationText = (TextView) ViewBindings.findChildViewById(view, i);
                if (durationText != null) {
                    i = 2131231891;
                    TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, i);
                    if (subtitleText != null) {
                        i = 2131232132;
                        ImageView playImage = (ImageView) ViewBindings.findChildViewById(view, i);
                        if (playImage != null) {
                            i = 2131232212;
                            TextView titleText = (TextView) ViewBindings.findChildViewById(view, i);
                            if (titleText != null) {
                                i = 2131232610;
                                MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(view, i);
                                if (cardView != null) {
                                    i = 2131233060;
                                    ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                                    if (contentLayout != null) {
                                        i = 2131233171;
                                        // VideoView is only located; no video source or playback
                                        // state is set here.
                                        VideoView videoView = (VideoView) ViewBindings.findChildViewById(view, i);
                                        if (videoView != null) {
                                            // The root is cast, not searched, because
                                            // findChildViewById only looks below it; it must be a
                                            // ConstraintLayout.
                                            return new VideoCardBinding2((ConstraintLayout) view, coverImage, overlayImage, durationText, subtitleText, playImage, titleText, cardView, contentLayout, videoView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Because ids ascend through the chain, several missing views still produce one message,
        // naming the lowest id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
