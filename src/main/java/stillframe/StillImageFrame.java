package stillframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import animframe.AnimationFrame;

import apngio.ApngOutput;
import apngio.ApngReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The only frame of a PNG that is not animated: the whole file is the image.
 */
public class StillImageFrame extends AnimationFrame {
    public StillImageFrame(ApngReader reader) {
        super(reader);
    }

    @Override
    public Bitmap decode(ApngOutput output, BitmapFactory.Options options) throws IOException {
        reader.reset();
        InputStream in = reader.stream.toInputStream();
        return BitmapFactory.decodeStream(in, null, options);
    }
}
