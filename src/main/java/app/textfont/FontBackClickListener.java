package app.textfont;

import android.view.View;

import com.torletro.videoaddesigner.setting.brandkit.FontSelectionFragment;
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog;

/**
 * Back action of the font message dialog: it closes the dialog and, if the fragment is still
 * attached, leaves the screen.
 */
public class FontBackClickListener implements View.OnClickListener {
    public final FontSelectionFragment fragment;
    public final ClipMessageDialog dialog;

    /**
     * Constructor for FontBackClickListener.
     *
     * @param fragment The instance of FontSelectionFragment that the listener interacts with.
     * @param dialog The ClipMessageDialog that will be dismissed on button click.
     */
    public FontBackClickListener(FontSelectionFragment fragment,
                                 ClipMessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * This method is invoked when the view (back button) is clicked.
     * It dismisses the associated dialog and navigates back to the previous screen.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();  // Dismiss the dialog
        // requireActivity throws when the fragment is detached, so the back step is skipped in
        // that case and only the dismiss happens.
        if (fragment.isAdded()) {  // If the fragment is currently added
            fragment.requireActivity().onBackPressed();  // Navigate back
        }
    }
}
