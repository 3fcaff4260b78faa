/*
 * Gives typed access to the views of a data-binding layout built around a callout card, a seek bar
 * with title and value text, and two guidelines. bind hands the view to ViewDataBinding.bind with
 * a fixed layout ID, and the library creates the concrete subclass; that subclass's call to this
 * constructor copies each view into a final field.
 */
package app.binding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torletro.videoaddesigner.ui.widget.CalloutsCardView;

public abstract class CalloutEditorBinding2 extends ViewDataBinding {
    @NonNull
    public final CalloutsCardView cardView;

    @NonNull
    public final Guideline guidelineEnd;

    @NonNull
    public final Guideline guidelineStart;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    /** The slider's root layout (the same view as getRoot()). */
    @NonNull
    public final View sliderLayout;

    public CalloutEditorBinding2(Object obj, View root, int i, Guideline guideline,
            CalloutsCardView calloutsCardView, TextView textView, SeekBar seekBar,
            TextView textView2, Guideline guideline2, Guideline guideline3) {
        super(obj, root, i);
        this.cardView = calloutsCardView;
        this.titleText = textView;
        this.seekBar = seekBar;
        this.valueText = textView2;
        this.guidelineStart = guideline2;
        this.guidelineEnd = guideline3;
        this.sliderLayout = root;
    }

    @NonNull
    public static CalloutEditorBinding2 bind(@NonNull View view) {
        // reading the default component makes sure DataBindingUtil and its mapper are initialized
        DataBindingComponent mapper = androidx.databinding.DataBindingUtil.getDefaultComponent();
        // The library picks the concrete binding class from this layout ID and the view, so the
        // cast depends on the view coming from the matching layout.
        return (CalloutEditorBinding2) ViewDataBinding.bind(mapper, view, 2131427785);
    }
}
