package colorpicker;

import android.view.View;

import com.torletro.videoaddesigner.util.CustomizeColorPicker.CustomizeColorPickerFragment;

/**
 * Buttons of the color picker sheet: 0 closes it keeping the initial color, 1 closes it applying the
 * picked color, any other value turns the eyedropper on or off.
 */
public final class ColorPickerClickListener implements View.OnClickListener {
    public final CustomizeColorPickerFragment fragment;
    public final int action;

    public ColorPickerClickListener(CustomizeColorPickerFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        CustomizeColorPickerFragment fragment = this.fragment;
        switch (action) {
            case 0:
            case 1: {
                boolean apply = action == 1;
                int color = apply ? CustomizeColorPickerFragment.getViewColor(fragment.binding.colorPreview) : fragment.initialColor;
                if (fragment.colorListener != null) {
                    fragment.colorListener.dismissWithCustomizeColor(color, apply);
                }
                // The listener has been told already, so dismissing must not run the cancel
                // handler again. A sheet whose state is saved is left alone.
                fragment.cancelOnDismiss = false;
                if (fragment.isAdded() && !fragment.isStateSaved()) {
                    fragment.dismiss();
                }
                return;
            }
            default: {
                if (fragment.sampling) {
                    fragment.resetSampling();
                } else {
                    // Sampling reads the frames of the player's movie view until the finger lifts.
                    fragment.movieView = fragment.scenePlayer.getMovieView();
                    fragment.sampling = fragment.movieView != null;
                }
            }
        }
    }
}
