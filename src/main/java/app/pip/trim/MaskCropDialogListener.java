/*
 * Handles the positive button of the crop error dialog shown by CropExceptionHandler by pressing
 * back on the fragment's activity.
 */
package app.pip.trim;

import androidx.activity.ComponentActivity;

import com.torletro.videoaddesigner.toolfragment.peldetix.PiPMaskCropFragment;
import com.torletro.videoaddesigner.ui.widget.DialogManager;

public final class MaskCropDialogListener implements DialogManager.OnDialogListener {
    public final PiPMaskCropFragment fragment;

    public MaskCropDialogListener(PiPMaskCropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClickPositiveButton(boolean isChecked) {
        ComponentActivity activity = this.fragment.getActivity();
        // A fragment with no activity makes the click do nothing.
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
