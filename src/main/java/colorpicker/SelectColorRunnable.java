package colorpicker;

import com.torletro.videoaddesigner.util.CustomizeColorPicker.CustomizeColorPickerFragment;

/**
 * Puts the picker's hue bar and thumb on a color. Posted to the palette, so it runs once the palette
 * is laid out and has its size.
 */
public final class SelectColorRunnable implements Runnable {
    public final CustomizeColorPickerFragment fragment;
    public final int color;

    public SelectColorRunnable(CustomizeColorPickerFragment fragment, int color) {
        this.fragment = fragment;
        this.color = color;
    }

    @Override
    public void run() {
        CustomizeColorPickerFragment.moveThumbToColor(fragment, color);
    }
}
