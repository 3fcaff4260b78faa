/*
 * Builds image-backed preview clips and copies bundled assets to disk. createImageClip wraps an
 * image file in a VideoClip with a fade transition and the template clip's timing. It computes a
 * crop region so the image fits the current MovieView aspect mode, with the edge offsets rounded
 * down to whole percents. copyAssetToFile extracts an asset into the CMS directory once and
 * returns the target File whether or not the copy succeeded.
 */
package app.editing.commands;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cesar.movie.Cut;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TransitionEffect;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.ui.widget.MovieView;

import app.background.MediaInfoRegistry;
import app.log.LogHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class PreviewImages
{

    public static MovieEffectClip createImageClip(final File fileImage, final MovieEffectClip clip)
    {
        // A missing file yields null instead of a clip, so callers must handle null.
        if (!fileImage.exists()) return null;
        final MovieEffectClip imageClip = new MovieEffectClip();
        final TransitionEffect transEff = new TransitionEffect(GLFXManager.getEffect(
                "Transition", "Fade"));
        final VideoClip videoClip = new VideoClip(fileImage.getPath(), transEff);
        // The template duration is used as in/out time, so a 5,000,000 duration gives 5,000,000.
        final long mt = clip.getDurationUs();
        final String filename = fileImage.getAbsolutePath();
        // Only the rotation from this lookup is used; it becomes the clip's orientation.
        final MediaInfoRegistry.MediaFileInfo dims = MediaInfoRegistry.getInfo(new File(filename), MediaInfoRegistry.MediaType.VIDEO);
        videoClip.setMimeType("image/jpg");
        videoClip.setOrientation(dims.rotation);
        videoClip.setInTimeUs(0L);
        // The out time and original duration both equal the template duration, starting from an in
        // time of zero.
        videoClip.setOutTimeUs(mt);
        videoClip.setOriginalDurationUs(mt);

        final BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decoded at full size in ARGB_8888 only to read its width and height for the crop math.
        final Bitmap image = BitmapFactory.decodeFile(fileImage.getAbsolutePath(), opt);
        // Crop mapping. Compute a crop for the image to fit the view mode's aspect ratio.
        float imageWidth = image.getWidth();
        float imageHeight = image.getHeight();
        final MovieView.Mode mode = MovieView.viewMode;
        final MovieView.Mode square = MovieView.Mode.SQUARE;
        float frameWidth;
        float cropWidth;
        float frameHeight;
        float cropHeight;
        if (mode == square)
        {
            // In square mode the crop is the shorter side squared inside a frame of the longer
            // side. An 800x600 image gives a 600x600 crop in an 800x800 frame.
            frameWidth = Math.max(imageWidth, imageHeight);
            cropWidth = Math.min(imageWidth, imageHeight);
            frameHeight = frameWidth;
            cropHeight = cropWidth;
        }
        else
        {
            final boolean isPort = MovieView.viewMode == MovieView.Mode.PORTRAIT;
            // The landscape defaults are 9:16 and 16:9. Portrait mode swaps them, so the crop
            // height follows the width and the crop width follows the height.
            float va = 0.5625f;
            float vr = 1.7777778f;
            if (isPort)
            {
                vr = 0.5625f;
                va = 1.7777778f;
            }
            else if (MovieView.viewMode == square)
            {
                va = 1;
                vr = 1;
            }
            cropHeight = imageWidth * va;
            cropWidth = imageHeight * vr;
            // An image taller than the computed crop height keeps its own height as the frame
            // height; otherwise it keeps its own width as the frame width.
            if (imageHeight > cropHeight)
            {
                frameHeight = imageHeight;
                frameWidth = cropWidth;
            }
            else
            {
                frameWidth = imageWidth;
                frameHeight = cropHeight;
            }
            // An image wider than tall keeps its full height when it is at least as wide as
            // cropWidth. An image taller than wide keeps its full height only when it is also
            // shorter than cropHeight. Every other case, including a square image, keeps the full
            // width.
            if (imageWidth > imageHeight ? imageWidth >= cropWidth : imageWidth < imageHeight && !(imageHeight >= cropHeight))
            {
                cropHeight = imageHeight;
            }
            else
            {
                cropWidth = imageWidth;
            }
        }
        // Calculate ROI for image crop
        float xOffset = ((frameWidth - imageWidth) / 2 + (imageWidth - cropWidth) / 2) / frameWidth;
        float yOffset = ((frameHeight - imageHeight) / 2 + (imageHeight - cropHeight) / 2) / frameHeight;
        // cut to integer percentage
        xOffset = (int) (xOffset * 100) / 100.f;
        yOffset = (int) (yOffset * 100) / 100.f;
        // Centered box described by left, top, right, and bottom fractions. The same ROI is used
        // for both ends of the effect.
        final Cut.ROIEffect.ROI roi = new Cut.ROIEffect.ROI(xOffset, yOffset, 1 - xOffset, 1 - yOffset);
        videoClip.setRoiEffect(new Cut.ROIEffect(0, roi, roi));

        imageClip.setTimelineClip(videoClip);
        // The new clip copies its begin and end times from the template, so it occupies the same
        // timeline span.
        imageClip.setBeginUs(clip.getBeginUs());
        imageClip.setEndUs(clip.getEndUs());
        return imageClip;
    }

    public static File copyAssetToFile(String assetsFilename)
    {
        // Keeps only the part after the last slash. A name without a slash is used whole, because
        // lastIndexOf returns -1 and adding 1 gives 0.
        final String filename = assetsFilename.substring(assetsFilename.lastIndexOf("/") + 1);
        final File targetFile = new File(App.getCmsMgtDir(), filename);
        final int BUF_SIZE = 1024 * 1024;
        try
        {
            try
            {
                // An existing target is reused as is, so a file with the same name is never
                // overwritten.
                if (!targetFile.exists())
                {
                    byte[] buffer = new byte[BUF_SIZE];
                    try (InputStream is = App.instance.getApplicationContext().getAssets()
                            .open(assetsFilename);
                         FileOutputStream fos = new FileOutputStream(targetFile);
                         BufferedOutputStream bos = new BufferedOutputStream(fos))
                    {
                        int len;
                        Arrays.fill(buffer, (byte) 0);
                        // Flushes after every chunk of up to 1 MB; the streams are closed whether
                        // or not an exception occurs.
                        while ((len = is.read(buffer)) != -1)
                        {
                            bos.write(buffer, 0, len);
                            bos.flush();
                        }
                    }
                }
            }
            catch (IOException e)
            {
                // The partial file is deleted so that a later call can retry the copy rather than
                // reuse a truncated file.
                LogHelper.error("TextBaseImp", "createPreviewBackgroundFile: exception: " + e);
                targetFile.delete();
            }
        }
        catch (Throwable ignored)
        {
        }
        // Returned even after a failure, so callers should check exists() before using it. Any
        // other Throwable is swallowed in the same way.
        return targetFile;
    }
}
