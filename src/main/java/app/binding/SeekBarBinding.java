/*
 * Wraps an already inflated layout: bind looks up five required views under rootView (a SeekBar,
 * the playButton image, the timeText and selectCount texts and a nested ConstraintLayout),
 * stopping at the first one missing, and stores all five in the public fields of a new binding. It
 * creates no views, so the caller must have inflated the matching layout and keeps ownership of
 * rootView.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class SeekBarBinding implements ViewBinding {
    public final ConstraintLayout layoutVideoControl;


    public final ConstraintLayout root;

    public final SeekBar seekBar;

    public final ImageView playButton;

    public final TextView timeText;

    public final TextView selectCount;

    private SeekBarBinding(@NonNull ConstraintLayout root, @NonNull SeekBar seekBar,
            @NonNull ImageView playButton, @NonNull TextView timeText,
            @NonNull ConstraintLayout layoutVideoControl, @NonNull TextView selectCount) {
        this.root = root;
        this.seekBar = seekBar;
        this.playButton = playButton;
        this.timeText = timeText;
        this.layoutVideoControl = layoutVideoControl;
        this.selectCount = selectCount;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }


    /**
     * rootView must be a ConstraintLayout, since it is cast to one when the binding is built, and
     * the views are searched among its children, not rootView itself.
     */
    public static SeekBarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = 2131232336;
            SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = 2131232363;
            ImageView playButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = 2131232365;
            TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = 2131233178;
            ConstraintLayout layoutVideoControl = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutVideoControl == null) {
                break missingId;
            }

            // This ID comes from the generated R class rather than a numeric literal; both are
            // plain int resource IDs to the lookup.
            id = R.id.select_count;
            TextView selectCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (selectCount == null) {
                break missingId;
            }

            return new SeekBarBinding((ConstraintLayout) rootView, seekBar, playButton, timeText, layoutVideoControl,
                    selectCount);
        }
        // The message is built from rootView's resources and names the view whose lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
