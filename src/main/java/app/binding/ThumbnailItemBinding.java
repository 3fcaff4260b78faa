/*
 * Inflates the thumbnail item layout and checks that its image, name text and divider are present,
 * in that order. missingId holds the id of the lookup in progress, so the first view not found is
 * named in the NullPointerException. When all three are found, the private constructor stores them
 * and getRoot returns the inflated ConstraintLayout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class ThumbnailItemBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;

    public final View dividerView;
    public final ImageView thumbnailImage;
    public final TextView nameText;

    private ThumbnailItemBinding(@NonNull ConstraintLayout rootLayout,
                                 @NonNull ImageView thumbnailImage,
                                 @NonNull TextView nameText,
                                 @NonNull View dividerView) {
        this.rootLayout = rootLayout;
        this.dividerView = dividerView;
        this.thumbnailImage = thumbnailImage;
        this.nameText = nameText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ThumbnailItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // attachToRoot is false, so the row comes back detached. parent only supplies LayoutParams
        // and may be null.
        final View view = inflater.inflate(R.layout.item_thumbnail, parent, false);
        // For example, if iv_thumbnail is found but tv_text_name is not, the exception names
        // tv_text_name and the divider is never looked up.
        int missingId = R.id.iv_thumbnail;
        ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_thumbnail);
        if (thumbnailImage != null) {
            missingId = R.id.tv_text_name;
            TextView nameText = (TextView) ViewBindings.findChildViewById(view, R.id.tv_text_name);
            if (nameText != null) {
                missingId = R.id.view_divider;
                // Fetched as a plain View, so any view type with this id passes the check.
                View dividerView = ViewBindings.findChildViewById(view, R.id.view_divider);
                if (dividerView != null) {
                    // This line is reached only when all three lookups succeeded. The layout's
                    // root must be a ConstraintLayout for this cast.
                    return new ThumbnailItemBinding((ConstraintLayout) view, thumbnailImage, nameText,
                            dividerView);
                }
            }
        }

        // Every failed lookup falls through to this line. getResourceName turns the id into its
        // package:id/name form.
        final String resName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
