package com.torletro.cesar.glfx;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.torletro.cesar.glrenderer.RefInt;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.effect.ColorInfo;
import glfx.param.OesFrameListener;

/**
 * One decoder output as a GL texture: an external (OES) texture behind a SurfaceTexture that a
 * video decoder draws into, or, for decoders that give byte buffers, a 2D texture the buffers are
 * uploaded to. It knows the cuts that read from it, the media size, the color info of the stream,
 * and lets the decoder wait until a frame it sent has reached the texture. Made and used on the
 * GL thread, apart from the waiting and the frame callbacks.
 */
public class OESHandler {
    private static final String TAG = "OESHandler";

    /**
     * Told when the color info of the stream changes.
     */
    public interface ColorInfoListener {
        void onUpdatedColorInfo(ColorInfo colorInfo);
    }

    // GL_MAX_TEXTURE_SIZE, known once the first handler was made; waiters wait on the lock.
    public static int maxTextureSize = 0;
    public static final Object maxTextureSizeLock = new Object();

    // Cuts that read this handler's frames.
    public final ArrayList cuts = new ArrayList();

    // Sampler name of this handler in the effect's program.
    public String textureName = "u_texture0";

    public int mediaWidth = 0;
    public int mediaHeight = 0;
    public int displayWidth = -1;
    public int displayHeight = -1;
    // Part of the texture that holds the picture, in texture coordinates.
    public final RectF validRegion = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

    public ColorInfo colorInfo = null;
    public final ArrayList colorInfoListeners = new ArrayList();

    // Frame hand-over between the decoder thread and the GL thread.
    public volatile boolean waitForFrame = false;
    public final Object frameLock = new Object();
    public final AtomicBoolean surfaceUpdated = new AtomicBoolean(false);
    public final AtomicBoolean pendingFrame = new AtomicBoolean(false);

    // Render target told about new frames; read and written under listenerLock.
    public final Object listenerLock = new Object();
    public RefInt renderTarget = null;

    public final float[] transformMatrix = new float[16];

    private final int[] mTextureId = new int[]{0};
    private final int[] mBufferTextureId = new int[]{0};
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private volatile boolean mCancelled = false;
    private volatile boolean mBufferOutput = false;
    private int mColorFormat = 0;

    /**
     * Makes the external texture and the surface a decoder draws to; needs a current GL context.
     */
    public OESHandler() {
        synchronized (maxTextureSizeLock) {
            if (maxTextureSize <= 0) {
                int[] size = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
                maxTextureSize = size[0];
                maxTextureSizeLock.notifyAll();
            }
        }
        GLES20.glGenTextures(1, mTextureId, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        mSurfaceTexture = new SurfaceTexture(mTextureId[0]);
        mSurfaceTexture.setOnFrameAvailableListener(new OesFrameListener(this));
        mSurface = new Surface(mSurfaceTexture);
        android.opengl.Matrix.setIdentityM(transformMatrix, 0);
    }

    public void log(String format, Object... args) {
        Log.w(TAG, "[" + hashCode() + "] " + (args.length == 0 ? format : String.format(Locale.US, format, args)));
    }

    public Surface getSurface() {
        return mSurface;
    }

    /**
     * The texture the effects sample: the external texture, or the uploaded one in buffer mode.
     */
    public int getTextureId() {
        return mBufferOutput ? mBufferTextureId[0] : mTextureId[0];
    }

    /**
     * A cancelled stream's handler is flagged: its frames are not to be drawn.
     */
    public boolean isFlagged() {
        return mCancelled;
    }

    public void setCancelled(boolean cancelled) {
        mCancelled = cancelled;
    }

    /**
     * Makes the handler ready for one more cut: a handler cancelled for an earlier stream draws
     * again.
     */
    public void prepare() {
        mCancelled = false;
    }

    /**
     * True once the decoder gives byte buffers instead of drawing to the surface.
     */
    public boolean isBufferOutput() {
        return mBufferOutput;
    }

    public void setVideoSize(int width, int height, int displayWidth, int displayHeight, RectF validCoordinate) {
        this.mediaWidth = width;
        this.mediaHeight = height;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        if (validCoordinate != null) {
            this.validRegion.set(validCoordinate);
        }
    }

    /**
     * Layout of the byte buffers of a buffer decoder (size, display size, color format and the
     * valid part); switches the handler to buffer mode. Runs on the GL thread.
     */
    public void updateRegion(int width, int height, int displayWidth, int displayHeight, int colorFormat, RectF bounds) {
        setVideoSize(width, height, displayWidth, displayHeight, bounds);
        mColorFormat = colorFormat;
        if (mBufferTextureId[0] == 0) {
            GLES20.glGenTextures(1, mBufferTextureId, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBufferTextureId[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        mBufferOutput = true;
    }

    /**
     * Uploads one decoded YUV 4:2:0 buffer (luma plane then chroma, width x height * 3 / 2 bytes)
     * as a luminance texture. Runs on the GL thread.
     */
    public void updateBuffer(ByteBuffer buffer) {
        if (!mBufferOutput || buffer == null || mediaWidth <= 0 || mediaHeight <= 0) {
            return;
        }
        ((Buffer) buffer).position(0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBufferTextureId[0]);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mediaWidth, mediaHeight * 3 / 2, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer);
        synchronized (frameLock) {
            surfaceUpdated.set(true);
            frameLock.notifyAll();
        }
    }

    public void enableWaitForFrameAvailable(boolean enable) {
        waitForFrame = enable;
    }

    /**
     * Blocks the decoder until the frame it released reached the surface (at most one second);
     * returns at once when not waiting for frames.
     */
    public void awaitTextureUpdated() {
        if (!waitForFrame) {
            return;
        }
        long deadline = System.currentTimeMillis() + 1000L;
        synchronized (frameLock) {
            while (!surfaceUpdated.get() && !mCancelled) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    log("awaitTextureUpdated, timed out");
                    break;
                }
                try {
                    frameLock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    /**
     * Before drawing, on the GL thread: latches the newest frame into the texture.
     */
    public void onPredraw() {
        if (mBufferOutput || mSurfaceTexture == null) {
            return;
        }
        boolean updated;
        synchronized (frameLock) {
            updated = surfaceUpdated.getAndSet(false);
        }
        updated |= pendingFrame.getAndSet(false);
        if (updated) {
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(transformMatrix);
        }
    }

    /**
     * Frees the surface and the textures; runs on the GL thread.
     */
    public void release() {
        synchronized (listenerLock) {
            renderTarget = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mTextureId[0] != 0) {
            GLES20.glDeleteTextures(1, mTextureId, 0);
            mTextureId[0] = 0;
        }
        if (mBufferTextureId[0] != 0) {
            GLES20.glDeleteTextures(1, mBufferTextureId, 0);
            mBufferTextureId[0] = 0;
        }
        mBufferOutput = false;
        synchronized (frameLock) {
            frameLock.notifyAll();
        }
    }

    /**
     * Back to the state of a fresh handler, for reuse by another stream.
     */
    public void reset() {
        cuts.clear();
        colorInfoListeners.clear();
        colorInfo = null;
        mCancelled = false;
        waitForFrame = false;
        surfaceUpdated.set(false);
        pendingFrame.set(false);
        mediaWidth = 0;
        mediaHeight = 0;
        mBufferOutput = false;
    }
}
