package app.background;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.blur.FastBlur;

/**
 * The frosted backdrop of the editor's sheets and pickers: a blurred capture of the activity's
 * window, taken once when a panel opens, and the part of it under a given view.
 */
public final class BlurBitmap {
    /** Captures are shrunk by this factor before blurring; the crop is scaled back up. */
    private static final int SCALE = 4;
    private static final int RADIUS = 8;

    private static Bitmap blurredBackground;

    private BlurBitmap() {
    }

    /** Blurs what the activity's window shows now and keeps it for the panels' backgrounds. */
    public static void captureBlurredBackground(Activity activity) {
        blurredBackground = captureBlurred(activity.getWindow().getDecorView());
    }

    /**
     * The blurred backdrop cropped to where the view sits in its window, at the view's size. Without
     * a kept capture, the view's window is captured and blurred first.
     */
    public static Bitmap getCroppedScreenshot(View view) {
        if (blurredBackground == null) {
            blurredBackground = captureBlurred(view.getRootView());
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (blurredBackground == null || width <= 0 || height <= 0) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int left = Math.max(0, Math.min(location[0] / SCALE, blurredBackground.getWidth() - 1));
        int top = Math.max(0, Math.min(location[1] / SCALE, blurredBackground.getHeight() - 1));
        int cropWidth = Math.max(1, Math.min((width + SCALE - 1) / SCALE, blurredBackground.getWidth() - left));
        int cropHeight = Math.max(1, Math.min((height + SCALE - 1) / SCALE, blurredBackground.getHeight() - top));
        Bitmap cropped = Bitmap.createBitmap(blurredBackground, left, top, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }

    private static Bitmap captureBlurred(View root) {
        int width = root.getWidth();
        int height = root.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        Bitmap small = Bitmap.createScaledBitmap(screenshot, Math.max(1, width / SCALE),
                Math.max(1, height / SCALE), true);
        screenshot.recycle();
        return FastBlur.blur(RADIUS, small);
    }
}
