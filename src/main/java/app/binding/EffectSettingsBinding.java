/*
 * Inflates an effect-settings layout without attaching it, checks that eight child views exist,
 * and exposes them with the ConstraintLayout root as final fields. The constructor is private, so
 * inflate is the only way to build an instance, and inflate calls it only after every lookup has
 * succeeded, so no field of a returned binding is null. When a lookup comes back empty, inflate
 * ends with a NullPointerException from missingId that names the resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class EffectSettingsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout controlsLayout;

    @NonNull
    public final ImageView imageLeft;

    @NonNull
    public final ImageView imageRight;

    @NonNull
    public final TextView labelSpeed;

    @NonNull
    public final TextView labelVolume;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final SeekBar seekBarSpeed;

    @NonNull
    public final SeekBar seekBarVolume;

    private EffectSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageLeft,
            @NonNull ImageView imageRight, @NonNull RecyclerView recyclerView,
            @NonNull ConstraintLayout controlsLayout, @NonNull SeekBar seekBarVolume,
            @NonNull TextView labelVolume, @NonNull SeekBar seekBarSpeed,
            @NonNull TextView labelSpeed) {
        this.rootView = rootView;
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.recyclerView = recyclerView;
        this.controlsLayout = controlsLayout;
        this.seekBarVolume = seekBarVolume;
        this.labelVolume = labelVolume;
        this.seekBarSpeed = seekBarSpeed;
        this.labelSpeed = labelSpeed;
    }

    @NonNull
    public static EffectSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // attachToRoot is false, so the view comes back unattached even when parent is given;
        // parent then only supplies layout parameters, and the caller must add getRoot() to a
        // container.
        View root = inflater.inflate(2131427532, parent, false);
        // i is reassigned before each lookup so the throw that follows reports the ID that failed;
        // the checks stop at the first missing view.
        int i = 2131230942;
        // findChildViewById returns null rather than throwing when no descendant has the ID, so
        // every lookup needs its own null check.
        ImageView imageLeft = (ImageView) ViewBindings.findChildViewById(root, i);
        if (imageLeft == null) {
            throw missingId(root, i);
        }
        i = 2131232127;
        ImageView imageRight = (ImageView) ViewBindings.findChildViewById(root, i);
        if (imageRight == null) {
            throw missingId(root, i);
        }
        i = 2131232128;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, i);
        if (recyclerView == null) {
            throw missingId(root, i);
        }
        i = 2131232129;
        ConstraintLayout sfxControlsLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, i);
        if (sfxControlsLayout == null) {
            throw missingId(root, i);
        }
        i = 2131232130;
        SeekBar sfxSeekBarVolume = (SeekBar) ViewBindings.findChildViewById(root, i);
        if (sfxSeekBarVolume == null) {
            throw missingId(root, i);
        }
        i = 2131232131;
        TextView sfxVolume = (TextView) ViewBindings.findChildViewById(root, i);
        if (sfxVolume == null) {
            throw missingId(root, i);
        }
        i = 2131233173;
        SeekBar sfxSeekBarSpeed = (SeekBar) ViewBindings.findChildViewById(root, i);
        if (sfxSeekBarSpeed == null) {
            throw missingId(root, i);
        }
        i = 2131233174;
        TextView sfxSpeed = (TextView) ViewBindings.findChildViewById(root, i);
        if (sfxSpeed == null) {
            throw missingId(root, i);
        }
        // The cast assumes the layout's top element is a ConstraintLayout and throws
        // ClassCastException otherwise. Arguments bind by position, so this list must keep the
        // constructor's parameter order.
        return new EffectSettingsBinding((ConstraintLayout) root, imageLeft, imageRight, recyclerView,
                sfxControlsLayout, sfxSeekBarVolume, sfxVolume, sfxSeekBarSpeed, sfxSpeed);
    }

    /**
     * Returns the exception instead of throwing it, so call sites can write throw missingId(...)
     * and the compiler sees those branches end. getResourceName turns the int into a
     * package:type/entry string, and it throws Resources.NotFoundException itself if the ID is
     * unknown.
     */
    private static NullPointerException missingId(View root, int id) {
        String resourceName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
