/*
 * Holds typed references to a callout card's views for the data binding runtime. A concrete
 * subclass passes in the views, and the constructor hands the binding component, root and field
 * count to ViewDataBinding. The card, label, seek bar, value text and both guidelines are kept in
 * final fields.
 */
package app.binding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;

import com.torletro.videoaddesigner.ui.widget.CalloutsCardView;

public abstract class CalloutCardDataBinding extends androidx.databinding.ViewDataBinding {

    public static final int DEFAULT_VALUE;

    @NonNull
    public final CalloutsCardView calloutCard;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final Guideline leftGuideline;

    @NonNull
    public final Guideline rightGuideline;

    static {
        // DEFAULT_VALUE is assigned in a static block, not at its declaration, so it is not a
        // compile-time constant and other classes read it at run time.
        DEFAULT_VALUE = 0;
    }

    public CalloutCardDataBinding(
        Object bindingComponent,
        View root,
        int localFieldCount,
        Guideline guideline,
        CalloutsCardView rootLayout,
        TextView titleText,
        SeekBar cardImage,
        TextView descTv,
        Guideline divider,
        Guideline barrier)
    {
        super(bindingComponent, root, localFieldCount);
        // Arguments bind by position: titleText becomes labelText, cardImage becomes seekBar,
        // descTv becomes valueText, divider becomes leftGuideline and barrier becomes
        // rightGuideline.
        this.calloutCard = rootLayout;
        this.labelText = titleText;
        this.seekBar = cardImage;
        this.valueText = descTv;
        this.leftGuideline = divider;
        this.rightGuideline = barrier;
    }
}
