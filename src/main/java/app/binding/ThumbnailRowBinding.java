/*
 * Inflates the module_wrap_item layout under a parent, requires four views by ID, and keeps the
 * title text, the play icon and the iphone_ext image as fields next to the root ConstraintLayout.
 * A missing ID ends the labeled lookup block and throws with that ID's resource name.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ThumbnailRowBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    /**
     * Filled from R.id.hor_voice_item.
     */
    public final ImageView playIcon;

    public final ImageView thumbnailExt;

    public final TextView titleNus;

    /**
     * playIcon, thumbnail and thumbnailExt are all ImageViews in a row, so their order at the call
     * in inflate must match, or the views are swapped without a compile error.
     */
    private ThumbnailRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleNus,
            @NonNull ImageView playIcon, @NonNull ImageView thumbnail,
            @NonNull ImageView thumbnailExt) {
        this.rootView = rootView;
        this.titleNus = titleNus;
        this.playIcon = playIcon;
        this.thumbnailExt = thumbnailExt;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ThumbnailRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot false: parent only supplies layout parameters for the root, and the caller
        // adds the view.
        View rootView = inflater.inflate(R.layout.module_wrap_item, parent, false);
        int id;
        missingId: {
            id = R.id.title_nus;
            TextView titleNus = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleNus == null) {
                break missingId;
            }

            id = R.id.hor_voice_item;
            ImageView playIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (playIcon == null) {
                break missingId;
            }

            id = R.id.iphone;
            ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = R.id.iphone_ext;
            ImageView thumbnailExt = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (thumbnailExt == null) {
                break missingId;
            }

            return new ThumbnailRowBinding((ConstraintLayout) rootView, titleNus, playIcon, 
                    thumbnail, thumbnailExt);
        }
        // For example, if iphone is absent, id holds R.id.iphone and its resource name is put in
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
