/*
 * Abstract data binding that holds a large set of views: images, ConstraintLayout panels paired
 * with MarkedSeekBar and TextView fields, RecyclerViews and a NestedScrollView. A subclass passes
 * every view, the root and its observable-field count through the single constructor. The
 * constructor hands the first three arguments to ViewDataBinding, then assigns the public fields.
 * Nothing is computed or changed after construction; the fields only give typed access to views
 * supplied by the subclass.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.ui.widget.MarkedSeekBar;
import com.google.android.material.imageview.ShapeableImageView;

public abstract class VideoEditorBinding extends ViewDataBinding {
    public static final int DEFAULT_INDEX = 0;

    public final ImageView previewImage;
    public final View divider;
    public final ShapeableImageView thumbnail;
    public final ConstraintLayout clipPanel;
    public final RecyclerView trackList;
    public final TextView startTimeText;
    public final ConstraintLayout trackPanel;
    public final MarkedSeekBar startSeekBar;
    public final ConstraintLayout rangePanel;
    public final TextView rangeStartText;
    public final MarkedSeekBar rangeSeekBar;
    public final ConstraintLayout volumePanel;
    public final TextView volumeText;
    public final MarkedSeekBar volumeSeekBar;
    public final ConstraintLayout fadePanel;
    public final TextView fadeText;
    public final TextView speedText;
    public final TextView zoomText;
    public final NestedScrollView scrollContainer;
    public final ConstraintLayout effectPanel;
    public final RecyclerView effectList;
    public final TextView effectNameText;
    public final ConstraintLayout filterPanel;
    public final RecyclerView filterList;
    public final TextView filterNameText;
    public final ConstraintLayout overlayPanel;
    public final RecyclerView overlayList;
    public final TextView overlayNameText;
    public final MarkedSeekBar overlaySeekBar;
    public final ConstraintLayout titlePanel;
    public final TextView titleLabelText;
    public final TextView titleValueText;

    /**
     * Views are positional, so a subclass must pass them in exactly this order; runs of TextView
     * parameters such as rangeValueText and startText, or fadeValueText, speedValueText and
     * zoomValueText, share a type, so a swap there would compile and fill the wrong fields.
     */
    public VideoEditorBinding(Object component, View root, int localFieldCount,
                              ImageView previewImage, View divider,
                              ShapeableImageView thumbnail, ConstraintLayout clipPanel,
                              RecyclerView trackList, TextView startValueText,
                              ConstraintLayout trackPanel, MarkedSeekBar startSeekBar,
                              ConstraintLayout rangePanel, TextView rangeValueText,
                              TextView startText, MarkedSeekBar rangeSeekBar,
                              ConstraintLayout volumePanel, TextView volumeValueText,
                              TextView volumeLabelText, MarkedSeekBar volumeSeekBar,
                              ConstraintLayout fadePanel, TextView fadeValueText,
                              TextView speedValueText, TextView zoomValueText,
                              NestedScrollView scrollContainer, ConstraintLayout effectPanel,
                              RecyclerView effectList, TextView effectNameText,
                              ConstraintLayout filterPanel, RecyclerView filterList,
                              TextView filterNameText, ConstraintLayout overlayPanel,
                              RecyclerView overlayList, TextView overlayNameText,
                              MarkedSeekBar overlaySeekBar, ConstraintLayout titlePanel,
                              TextView titleText, TextView titleValueText,
                              ConstraintLayout toolbar) {
        // ViewDataBinding receives the component, root and observable-field count first; the view
        // fields are assigned only after it returns.
        super(component, root, localFieldCount);
        this.previewImage = previewImage;
        this.divider = divider;
        this.thumbnail = thumbnail;
        this.clipPanel = clipPanel;
        this.trackList = trackList;
        // Parameter and field names differ from here on: startValueText fills startTimeText,
        // rangeValueText fills rangeStartText and, below, volumeValueText fills volumeText.
        this.startTimeText = startValueText;
        this.trackPanel = trackPanel;
        this.startSeekBar = startSeekBar;
        this.rangePanel = rangePanel;
        this.rangeStartText = rangeValueText;
        this.rangeSeekBar = rangeSeekBar;
        this.volumePanel = volumePanel;
        this.volumeText = volumeValueText;
        this.volumeSeekBar = volumeSeekBar;
        this.fadePanel = fadePanel;
        // fadeValueText, speedValueText and zoomValueText fill fadeText, speedText and zoomText,
        // in that order.
        this.fadeText = fadeValueText;
        this.speedText = speedValueText;
        this.zoomText = zoomValueText;
        this.scrollContainer = scrollContainer;
        this.effectPanel = effectPanel;
        this.effectList = effectList;
        this.effectNameText = effectNameText;
        this.filterPanel = filterPanel;
        this.filterList = filterList;
        this.filterNameText = filterNameText;
        this.overlayPanel = overlayPanel;
        this.overlayList = overlayList;
        this.overlayNameText = overlayNameText;
        this.overlaySeekBar = overlaySeekBar;
        this.titlePanel = titlePanel;
        // titleText fills titleLabelText, while titleValueText keeps its name.
        this.titleLabelText = titleText;
        this.titleValueText = titleValueText;
    }
}
