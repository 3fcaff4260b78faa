/*
 * Inflates a layout against an optional container without attaching it, and resolves six required
 * children: a CheckBox, an ImageView, two RecyclerViews, a TextView and a SeekBar. All but the
 * ImageView are kept in final fields beside the ConstraintLayout root. Lookups run in a fixed
 * order, and the first missing child throws with its resource name.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class SeekBarListBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final CheckBox checkBox;

    /**
     * Set from ID 2131231148, held in inflate in a local named root, although it is a RecyclerView
     * child and not the layout root.
     */
    public final RecyclerView firstList;

    /**
     * Set from ID 2131231612 (local titleView). Both lists share a type, so swapping their
     * constructor arguments would compile silently.
     */
    public final RecyclerView secondList;

    /**
     * Set from ID 2131232652 (local labelTextView).
     */
    public final TextView labelText;

    /**
     * Set from ID 2131232814 (local desc), the last lookup.
     */
    public final SeekBar seekBar;

    /**
     * The ImageView in third position is not stored; it stays required only through the lookup in
     * inflate.
     */
    private SeekBarListBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull CheckBox checkBox,
        @NonNull ImageView unusedImageView2,
        @NonNull RecyclerView firstList,
        @NonNull RecyclerView secondList,
        @NonNull TextView labelText,
        @NonNull SeekBar seekBar
    ) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.firstList = firstList;
        this.secondList = secondList;
        this.labelText = labelText;
        this.seekBar = seekBar;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static SeekBarListBinding inflate(LayoutInflater parent, ViewGroup containerLayout) {
        // attachToRoot is false, so the root comes back unattached and containerLayout only shapes
        // its layout parameters.
        View view = parent.inflate(2131427491, containerLayout, false);
        int targetId = 2131230900;
        CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(view, 2131230900);
        if (checkBox != null) {
            targetId = 2131230942;
            // The ImageView is checked for presence and type, then discarded by the constructor.
            ImageView destText = (ImageView) ViewBindings.findChildViewById(view, 2131230942);
            if (destText != null) {
                targetId = 2131231148;
                RecyclerView root = (RecyclerView) ViewBindings.findChildViewById(view, 2131231148);
                if (root != null) {
                    targetId = 2131231612;
                    RecyclerView titleView = (RecyclerView) ViewBindings.findChildViewById(view, 2131231612);
                    if (titleView != null) {
                        targetId = 2131232652;
                        TextView labelTextView = (TextView) ViewBindings.findChildViewById(view, 2131232652);
                        if (labelTextView != null) {
                            targetId = 2131232814;
                            SeekBar desc = (SeekBar) ViewBindings.findChildViewById(view, 2131232814);
                            if (desc != null) {
                                return new SeekBarListBinding((ConstraintLayout) view, checkBox, destText, root, titleView, labelTextView, desc);
                            }
                        }
                    }
                }
            }
        }
        // targetId holds the ID of the first null lookup. For example, it is 2131231612 when the
        // checkbox, image and first list are found but the second list is not.
        String missingId = view.getResources().getResourceName(targetId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
