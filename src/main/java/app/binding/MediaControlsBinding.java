/*
 * Declares the view fields of a ViewDataBinding for a media controls layout and leaves the binding
 * logic to a subclass. The subclass constructor passes in every view it mapped. This constructor
 * hands the component, root and field count to ViewDataBinding, then stores eight of the views in
 * final fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.torletro.videoaddesigner.ui.widget.MarkedSeekBar;
import com.google.android.material.imageview.ShapeableImageView;

public abstract class MediaControlsBinding extends ViewDataBinding {
    public final ImageView imageView;

    public final View divider;

    public final ShapeableImageView shapeImage;

    public final MarkedSeekBar seekBar;

    public final TextView timeText;

    public final ConstraintLayout controlsLayout;

    public final MarkedSeekBar seekBarSecond;

    public final TextView durationText;

    /**
     * _localFieldCount is the number of observable fields the binding tracks. Arguments are
     * positional and several share a type, so two MarkedSeekBar or TextView arguments can be
     * swapped without a compile error.
     */
    public MediaControlsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView, View divider, ShapeableImageView shapeImage, Guideline guideline4,
        Guideline guideline3
        , MarkedSeekBar seekBar, TextView timeText, TextView textView2, Guideline guideline1, ConstraintLayout controlsLayout
        , MarkedSeekBar seekBarSecond, TextView durationText, TextView textView1, Guideline guideline2,
        ConstraintLayout controlsLayout2) {
        // Java requires this call first; it gives ViewDataBinding the component, the root view and
        // the observable field count.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.divider = divider;
        this.shapeImage = shapeImage;
        this.seekBar = seekBar;
        this.timeText = timeText;
        this.controlsLayout = controlsLayout;
        this.seekBarSecond = seekBarSecond;
        this.durationText = durationText;
    }
}
