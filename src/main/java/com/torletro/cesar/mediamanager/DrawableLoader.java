package com.torletro.cesar.mediamanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Callable;

/**
 * Slot of a drawable cut, such as a vector sticker: the drawable (an app drawable resource,
 * drawable://name, or a file path) is drawn once into a bitmap whose longer side is at most
 * maxSize and handed to the sink.
 */
public class DrawableLoader implements MediaSlot {
    public final Context context;
    public final String path;
    public final int maxSize;
    public ImageSink sink;
    public Bitmap bitmap;

    public DrawableLoader(Context context, String path, int maxSize) {
        this.context = context;
        this.path = path;
        this.maxSize = maxSize;
    }

    public void addSink(ImageSink imageSink) {
        sink = imageSink;
    }

    @Override
    public Callable<Boolean> getNextSampleCallable() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return nextSample();
            }
        };
    }

    @Override
    public boolean nextSample() {
        if (bitmap == null) {
            Drawable drawable = loadDrawable();
            if (drawable == null) {
                return false;
            }
            // An intrinsic size of zero or less, which a drawable without a natural size reports,
            // falls back to maxSize for that side.
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : maxSize;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : maxSize;
            // Scales up or down so the longer side equals maxSize, keeping the ratio: 48x24 with
            // maxSize 96 gives scale 2 and 96x48, while 200x100 gives 0.48 and 96x48; maxSize of
            // zero or less skips this step, and each side stays at least 1 pixel.
            if (maxSize > 0 && Math.max(width, height) != maxSize) {
                float scale = (float) maxSize / Math.max(width, height);
                width = Math.max(1, Math.round(width * scale));
                height = Math.max(1, Math.round(height * scale));
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        // Every call resends the cached bitmap, and the call reports true even when no sink is
        // attached.
        if (sink != null) {
            sink.onSampleRead(bitmap, bitmap.getWidth(), bitmap.getHeight());
        }
        return true;
    }

    private Drawable loadDrawable() {
        // getIdentifier returns 0 when no drawable resource has that name, which sends the lookup
        // to the file path.
        int id = context.getResources().getIdentifier(path.replace("drawable://", ""), "drawable", context.getPackageName());
        if (id != 0) {
            return ContextCompat.getDrawable(context, id);
        }
        return Drawable.createFromPath(path);
    }

    @Override
    public void release() {
        sink = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void stop() {
    }
}
