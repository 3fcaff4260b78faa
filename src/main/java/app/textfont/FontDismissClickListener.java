package app.textfont;

import android.view.View;

import com.torletro.videoaddesigner.setting.brandkit.FontSelectionFragment;
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog;

/**
 * Close action of the font message dialog: it dismisses the dialog, then releases the font view
 * model.
 */
public class FontDismissClickListener implements View.OnClickListener {
    public final FontSelectionFragment fragment;
    public final ClipMessageDialog dialog;

    /**
     * Constructor for FontDismissClickListener.
     *
     * @param fragment The instance of FontSelectionFragment to which the listener is attached.
     * @param dialog The instance of ClipMessageDialog to be dismissed.
     */
    public FontDismissClickListener(FontSelectionFragment fragment,
                                    ClipMessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * Handles the click event on the dismiss button.
     * Dismisses the dialog and triggers the release method of the fragment's view model.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();  // Dismiss the dialog
        // Runs after the dismiss, so the dialog is already closing when the view model lets go of
        // its resources.
        fragment.viewModel.release();  // Call the release method of the view model
    }
}
