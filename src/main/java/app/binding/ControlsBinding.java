package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding for a layout with buttons placed between guidelines.
 */
public abstract class ControlsBinding extends ViewDataBinding {
    /**
     * Fixed at 0 and not referenced by anything else in this class.
     */
    public static final int DEFAULT_STATE = 0;

    @NonNull
    public final Button aspectRatioButton;

    @NonNull
    public final Button fastForwardButton;

    /** Only the two buttons after the first guideline are kept as fields. */
    public ControlsBinding(Object bindable, View root, int fieldCount, Guideline guidelineBottom,
            Button aspectRatioButton, Button fastForwardButton, Guideline guidelineEnd,
            Button nextButton) {
        super(bindable, root, fieldCount);
        this.aspectRatioButton = aspectRatioButton;
        this.fastForwardButton = fastForwardButton;
    }

    /**
     * Binds a view inflated from the controls layout, through the mapper that
     * DataBindingUtil holds.
     */
    @NonNull
    public static ControlsBinding bind(@NonNull View view) {
        return (ControlsBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view, 2131427428);
    }
}
