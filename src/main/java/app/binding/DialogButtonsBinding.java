package app.binding;

import androidx.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.Guideline;

/**
 * Base data binding for up to four dialog buttons; the guidelines are accepted but not kept.
 */
public abstract class DialogButtonsBinding extends androidx.databinding.ViewDataBinding {
    public DialogButtonsBinding(Object bindingComponent, View root, int index, Button b1,
            Button b2, Guideline guideline1, Guideline guideline2, Button b3, Guideline guideline3,
            Button b4, Guideline guideline4) {
        // index is forwarded unchanged to the superclass.
        super(bindingComponent, root, index);
        // The argument order b1, b2, b3, b4 maps to negative, neutral, close and positive, not to
        // field order.
        this.negativeButton = b1;
        this.neutralButton = b2;
        this.closeButton = b3;
        this.positiveButton = b4;
        this.undoButton = b1;
        this.redoButton = b2;
        this.undoAltButton = b3;
        this.redoAltButton = b4;
    }

    public static final int BASE_INDEX = 0;

    public final Button closeButton;

    public final Button negativeButton;

    public final Button neutralButton;

    public final Button positiveButton;

    /**
     * The text tool's names for the four buttons (TextToolFragment3), in argument order: the undo
     * and redo pair, then the alternate pair.
     */
    public final Button undoButton;

    public final Button redoButton;

    public final Button undoAltButton;

    public final Button redoAltButton;

    /**
     * Binds a view inflated from the pip_tool_order layout, through the mapper that
     * DataBindingUtil holds.
     */
    @NonNull
    public static DialogButtonsBinding bind(@NonNull View view) {
        return (DialogButtonsBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view, 2131427753);
    }
}
