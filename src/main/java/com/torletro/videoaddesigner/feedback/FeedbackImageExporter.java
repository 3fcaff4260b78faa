/*
 * Shrinks a bitmap so it fits within 1920 by 1080 in either orientation, writes it as a 70-quality
 * JPEG into the app cache directory and wraps that path as a feedback attachment. saveImageFromUri
 * decodes the image through the content resolver and hands the bitmap to saveScaledImage, so both
 * entry points share one scaling and saving path. Caught IO errors and out-of-memory errors make
 * either method return null instead of an attachment.
 */
package com.torletro.videoaddesigner.feedback;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import app.background.FileUtils;
import app.files.StreamUtils;
import app.log.LogHelper;

import com.torletro.videoaddesigner.App;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackImageExporter {

	/**
	 * Only static methods are offered, so instances are never needed.
	 */
	private FeedbackImageExporter() {
		super();
	}

    public static Feedback.Attachment saveScaledImage(Bitmap bitmap) {
        // Avoid unreasonably big image
        int W = bitmap.getWidth();
        int H = bitmap.getHeight();
        // The long side is capped at 1920 and the short side at 1080, so the whole image fits the
        // box. For example, 3840x1600 gives wScale 1920/3840 = 0.5 and hScale 1080/1600 = 0.675. A
        // portrait 1000x3000 gives 1920/3000 = 0.64 and 1.0. A square image takes the portrait
        // branch.
        float wScale = W > H ? (W > 1920 ? 1920.0F / W : 1.0F) : (H > 1920 ? 1920.0F / H : 1.0F);
        float hScale = W > H ? (H > 1080 ? 1080.0F / H : 1.0F) : (W > 1080 ? 1080.0F / W : 1.0F);
        // The smaller factor wins so that both limits hold: 3840x1600 becomes 1920x800.
        float scale = Math.min(wScale, hScale);
        // Images are only ever reduced, never enlarged; a bitmap already within the box is saved
        // at its own size.
        if (scale < 1.0) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, W, H, matrix, true);
        }
        if (bitmap == null) {
            return null;
        } else {
            // Millisecond timestamps name the files; a save in the same millisecond as an earlier
            // one gets a numbered suffix instead of overwriting it.
            String sTime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
            // "<cache dir>/ADD_<time>.jpg"
            String fPath = FileUtils.uniqueFile(App.instance.getApplicationContext().getCacheDir(), "ADD_" + sTime, ".jpg").getPath();
            try {
                FileOutputStream fos = new FileOutputStream(fPath);
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos)) {
                    StreamUtils.closeQuietly(fos);
                    return null;
                } else {
                    // The stream is closed before ExifInterface opens the same path, so it reads
                    // the complete JPEG.
                    StreamUtils.closeQuietly(fos);
                    ExifInterface exif = new ExifInterface(fPath);
                    // The tags describe the pixels as written, with the scaled width and height
                    // and no rotation to apply.
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION,String.valueOf(ExifInterface.ORIENTATION_UNDEFINED));
                    exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH,String.valueOf(bitmap.getWidth()));
                    exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH,String.valueOf(bitmap.getHeight()));
                    // A failed EXIF save is only logged; the JPEG is already on disk, so the
                    // attachment is still returned.
                    try { exif.saveAttributes(); } catch (IOException e) { LogHelper.debug("d", e.getMessage()); }
                    return Feedback.attachment(fPath);
                }
            } catch (IOException e) { e.printStackTrace(); } catch (OutOfMemoryError e) { e.printStackTrace(); }
            return null;
        }
    }

	public static Feedback.Attachment saveImageFromUri(Uri uri) {
		if (uri == null) {
			return null;
		} else {
            try {
                // The full-size image is decoded into memory before any scaling takes place.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(App.instance.getApplicationContext().getContentResolver(), uri);
                if (bitmap == null) {
                    return null;
                } else {
                    return saveScaledImage(bitmap);
                }
            } catch (IOException e) { e.printStackTrace(); }
			return null;
		}
	}

}
