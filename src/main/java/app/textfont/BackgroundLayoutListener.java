package app.textfont;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewTreeObserver;

import app.background.BlurBitmap;

/**
 * Listener for global layout changes to set the background of the blur section.
 * This class takes a screenshot of the blur background container and sets it as the background.
 */
public class BackgroundLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    // The layout listener that holds the fragment
    public final FontLayoutListener holder;

    /**
     * Constructor for the background layout listener.
     *
     * @param firstHolderLayoutListener The FontLayoutListener used to access the fragment.
     */
    public BackgroundLayoutListener(FontLayoutListener firstHolderLayoutListener) {
        // The holder is kept only to reach its fragment's binding and resources.
        this.holder = firstHolderLayoutListener;
    }

    /**
     * Layout passes can run before the view has a size; those passes are ignored and the listener
     * stays registered.
     */
    @Override
    public void onGlobalLayout() {
        // If the blur background container is laid out, remove the listener and set the background
        if (holder.fragment.binding.blurBackground.isLaidOut()) {
            // Removed before the screenshot is taken, so setting the new background cannot trigger
            // a second capture.
            holder.fragment.binding.blurBackground.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // Take a screenshot of the blur background container
            Bitmap bitmap = BlurBitmap.getCroppedScreenshot(holder.fragment.binding.blurBackground);

            // Set the background image for the blur background container
            holder.fragment.binding.blurBackground.setBackground(new BitmapDrawable(holder.fragment.getResources(),
                    bitmap));
        }
    }
}
