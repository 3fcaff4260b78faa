package glfx.param;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.torletro.cesar.glfx.OESHandler;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * The frame of a still source (an image, a GIF or APNG frame, a colour pattern, a title bitmap)
 * as a plain 2D texture. The sink thread leaves the decoded bitmap in pendingBitmap, or an RGBA
 * buffer through updateContent, and the GL thread uploads it before the next draw.
 */
public class FrameBufferTexture extends OESHandler {
    // Size of the texture's picture, set by setTextureSize before content arrives.
    public int width = 0;
    public int height = 0;
    public volatile Bitmap pendingBitmap = null;
    public volatile boolean bitmapUpdated = false;

    private ByteBuffer pendingBuffer = null;
    private final int[] mFrameTextureId = new int[]{0};

    public void setTextureSize(int width, int height, int displayWidth, int displayHeight, RectF validCoordinate) {
        this.width = width;
        this.height = height;
        setVideoSize(width, height, displayWidth, displayHeight, validCoordinate);
    }

    /**
     * Keeps a width x height RGBA buffer for the next upload.
     */
    public void updateContent(ByteBuffer buffer) {
        synchronized (frameLock) {
            pendingBuffer = buffer;
            pendingBitmap = null;
            bitmapUpdated = true;
        }
    }

    @Override
    public int getTextureId() {
        return mFrameTextureId[0];
    }

    @Override
    public boolean isBufferOutput() {
        return true;
    }

    /**
     * On the GL thread: uploads the content that arrived since the last draw.
     */
    @Override
    public void onPredraw() {
        Bitmap bitmap;
        ByteBuffer buffer;
        synchronized (frameLock) {
            if (!bitmapUpdated) {
                return;
            }
            bitmapUpdated = false;
            bitmap = pendingBitmap;
            buffer = pendingBuffer;
            pendingBuffer = null;
        }
        if (mFrameTextureId[0] == 0) {
            GLES20.glGenTextures(1, mFrameTextureId, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameTextureId[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameTextureId[0]);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else if (buffer != null && width > 0 && height > 0) {
            ((Buffer) buffer).position(0);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        }
        synchronized (frameLock) {
            surfaceUpdated.set(true);
            frameLock.notifyAll();
        }
    }

    @Override
    public void release() {
        if (mFrameTextureId[0] != 0) {
            GLES20.glDeleteTextures(1, mFrameTextureId, 0);
            mFrameTextureId[0] = 0;
        }
        pendingBitmap = null;
        pendingBuffer = null;
        super.release();
    }
}
