package com.torletro.cesar.glrenderer;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import com.torletro.cesar.glfx.OESHandler;

import glfx.param.HandlerPool;

/**
 * Base of the renderers: a GL thread that owns the EGL context and surface, runs the tasks queued
 * to it (init, render, destroy of render objects...) in order, and, when a frame is requested
 * (or continuously), draws it and swaps buffers. Subclasses make the EGL context and surface; the
 * static helpers are used by every effect on the GL thread.
 */
public abstract class GLRendererBase implements Runnable {
    private static final String TAG = "GLRendererBase";

    /**
     * View matrix of a camera at z = 1 looking at the origin: with the 90 degree projection the
     * effects use, the unit quad at z = 0 fills the view.
     */
    public static final float[] DEFAULT_VIEW_MATRIX = new float[16];

    /**
     * The 90 degree projection of that camera.
     */
    public static final float[] DEFAULT_PROJECTION_MATRIX = new float[16];

    static {
        Matrix.setLookAtM(DEFAULT_VIEW_MATRIX, 0, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.perspectiveM(DEFAULT_PROJECTION_MATRIX, 0, 90.0f, 1.0f, 0.1f, 10.0f);
    }

    // Next free texture unit of the draw in progress; only touched on the GL thread.
    private static int sTextureIndex = 0;

    public enum RenderMode {
        CONTINUOUSLY,
        ON_DEMAND
    }

    /**
     * Handed to the render objects of this renderer.
     */
    public interface GLRendererCallback {
    }

    /**
     * Told about the renderer's progress.
     */
    public interface GLRendererListener {
        void onInitDone();

        void onRenderDone(long contentTime);

        void onSwapBuffers(int width, int height, long timeUs);

        void onSnapshotDone();

        void onCutSnapshotDone();

        void onSnapshotGroupRepresentationDone();

        void onGLRendererError(String errorType, String message);
    }

    // Guards renderMode and renderRequested; notified when either changes.
    public final Object renderLock = new Object();
    // Held by callers that queue several tasks that must stay together.
    public final Object taskLock = new Object();
    // Guards renderObjs.
    public final Object renderObjLock = new Object();

    public RenderMode renderMode = RenderMode.CONTINUOUSLY;
    public boolean renderRequested = false;
    public GLRendererListener listener = null;

    public final List<GLRendererObj> renderObjs = new ArrayList<>();
    public final GLResourceManager resourceManager = new GLResourceManager();

    // The handler pool while its resources are held; ReleaseResourceTask releases it.
    public HandlerPool resource;
    public SegmentationExecutor segmentationExecutor = null;
    public volatile boolean segmentationEnabled = false;

    // Size of offscreen (pbuffer) rendering; fixed before the renderer starts.
    public int renderWidth = 0;
    public int renderHeight = 0;

    protected final HandlerPool handlerPool;
    protected final String tag;

    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private final LinkedList<Runnable> mTasks = new LinkedList<>();
    private Thread mThread = null;
    private boolean mSurfaceUpdateRequested = false;

    public GLRendererBase(HandlerPool handlerPool, String tag) {
        this.handlerPool = handlerPool;
        this.resource = handlerPool;
        this.tag = tag;
    }

    // ------------------------------------------------------------------ static helpers

    /**
     * Logs every pending GL error, tagged with the formatted operation.
     */
    public static void checkGlError(String format, Object... args) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String op = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
            Log.e(TAG, op + ": glError " + error);
        }
    }

    public static int getTextureIndex() {
        return sTextureIndex;
    }

    /**
     * Sets the next free texture unit; draws reset it to 0 before binding their inputs.
     */
    public static void setTextureIndex(int index) {
        sTextureIndex = index;
    }

    /**
     * Uploads the bitmap to the texture bound on the given texture unit.
     */
    public static void onDrawBitmap(Bitmap bitmap, int textureIndex, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureIndex);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        checkGlError("onDrawBitmap: texImage2D");
        if (recycle) {
            bitmap.recycle();
        }
    }

    // ------------------------------------------------------------------ subclass hooks

    protected abstract void initEGL();

    protected abstract void initSurface();

    protected abstract void destroySurface();

    protected abstract void destroyEGL();

    protected abstract void swapBuffer();

    protected abstract void doSaveFrame(Bitmap.CompressFormat format, String savePath) throws IOException;

    public abstract void setSurface(SurfaceTexture surfaceTexture);

    /**
     * Binds the framebuffer that the frame is drawn into; the screen by default.
     */
    public void bindFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
    }

    /**
     * Draws the render object trees of the current segment before the buffers are swapped.
     */
    public void drawFrame() {
        synchronized (renderObjLock) {
            for (GLRendererObj obj : renderObjs) {
                drawRenderObjTree(obj);
            }
        }
    }

    /**
     * Draws an object after the objects drawn into it: the sub objects render into their own
     * framebuffers, whose textures (named by each sub object's textureName) are this object's 2D
     * inputs beside the OES textures of its decoders; the parent objects then draw into the
     * framebuffer this object drew to. Objects outside their time range (not enabled) are skipped.
     */
    private void drawRenderObjTree(GLRendererObj obj) {
        List<GLRendererObj> inputs = new ArrayList<>();
        for (Object item : obj.subRenderObjs) {
            GLRendererObj sub = (GLRendererObj) item;
            drawRenderObjTree(sub);
            if (sub.enabled && sub.getOutFBTexID() != null && sub.getOutFBTexID() > 0) {
                inputs.add(sub);
            }
        }
        if (obj.enabled && obj.initialized && obj.prepared) {
            obj.predrawRenderObj(mViewWidth, mViewHeight);
            List oesHandlers = obj.filterOesHandlers(true, false);
            String[] oesNames = new String[oesHandlers.size()];
            int[] oesTexIds = new int[oesHandlers.size()];
            float[] oesAspectRatios = new float[oesHandlers.size()];
            for (int i = 0; i < oesHandlers.size(); i++) {
                OESHandler handler = (OESHandler) oesHandlers.get(i);
                oesNames[i] = handler.textureName;
                oesTexIds[i] = handler.getTextureId();
                oesAspectRatios[i] = handler.mediaHeight > 0 ? (float) handler.mediaWidth / handler.mediaHeight : 1.0f;
            }
            float viewAspectRatio = mViewHeight > 0 ? (float) mViewWidth / mViewHeight : 1.0f;
            String[] fboNames = new String[inputs.size()];
            int[] fboTexIds = new int[inputs.size()];
            float[] fboAspectRatios = new float[inputs.size()];
            for (int i = 0; i < inputs.size(); i++) {
                fboNames[i] = inputs.get(i).textureName;
                fboTexIds[i] = inputs.get(i).getOutFBTexID();
                fboAspectRatios[i] = viewAspectRatio;
            }
            obj.drawRenderObj(obj.renderMode == GLRendererObj.RenderMode.RENDER_TO_FBO, oesNames, oesTexIds, oesAspectRatios,
                    fboNames, fboTexIds, fboAspectRatios, DEFAULT_PROJECTION_MATRIX, DEFAULT_VIEW_MATRIX);
        }
        for (Object item : obj.parentRenderObjs) {
            GLRendererObj parent = (GLRendererObj) item;
            parent.keepParentFramebuffer();
            drawRenderObjTree(parent);
        }
    }

    /** Set once the renderer is released (a renderer is not used again): its GL thread then ends. */
    private volatile boolean released = false;

    /**
     * Frees the render objects; runs on the GL thread, which draws no frame after it.
     */
    public void release() {
        synchronized (renderObjLock) {
            resourceManager.clear();
            renderObjs.clear();
        }
        released = true;
    }

    // ------------------------------------------------------------------ state

    public void log(String format, Object... args) {
        Log.w(tag, args == null || args.length == 0 ? format : String.format(Locale.US, format, args));
    }

    public void debugLog(String format, Object... args) {
    }

    public synchronized boolean isStarted() {
        return mThread != null;
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public int getRenderWidth() {
        return renderWidth;
    }

    public int getRenderHeight() {
        return renderHeight;
    }

    public void setViewSize(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }

    /**
     * The objects drawn from now on; null clears them.
     */
    public void setRenderObjects(List renderObjects) {
        synchronized (renderObjLock) {
            renderObjs.clear();
            if (renderObjects != null) {
                renderObjs.addAll((List<GLRendererObj>) renderObjects);
            }
        }
    }

    /**
     * Queues a task for the GL thread, ahead of the others when urgent; starts the thread on the
     * first task.
     */
    /**
     * With segmentation on, the model is loaded and its GL program made on the GL thread before
     * the next frames; off, the executor is dropped there.
     */
    public void setSegmentationEnabled(boolean enabled) {
        segmentationEnabled = enabled;
        if (enabled) {
            queueTask(new SegmentationPrepareTask(this), false);
        } else {
            queueTask(new Runnable() {
                @Override
                public void run() {
                    segmentationExecutor = null;
                }
            }, false);
        }
    }

    public void queueTask(Runnable task, boolean urgent) {
        start();
        synchronized (renderLock) {
            if (urgent) {
                mTasks.addFirst(task);
            } else {
                mTasks.addLast(task);
            }
            renderLock.notifyAll();
        }
    }

    /**
     * Asks the GL thread to make its surface again, for a new SurfaceTexture.
     */
    protected void updateSurfaceRequest() {
        start();
        synchronized (renderLock) {
            mSurfaceUpdateRequested = true;
            renderLock.notifyAll();
        }
    }

    private synchronized void start() {
        if (mThread == null) {
            mThread = new Thread(this, tag);
            mThread.setDaemon(true);
            mThread.start();
        }
    }

    // ------------------------------------------------------------------ GL thread

    @Override
    public void run() {
        try {
            initEGL();
        } catch (RuntimeException e) {
            Log.e(tag, "initEGL failed", e);
            GLRendererListener l = listener;
            if (l != null) {
                l.onGLRendererError("initEGL", String.valueOf(e.getMessage()));
            }
            return;
        }
        // The decoders' OES handlers need the context, so the pool is filled here.
        if (resource != null) {
            resource.init();
        }
        GLRendererListener initListener = listener;
        if (initListener != null) {
            initListener.onInitDone();
        }
        while (true) {
            Runnable task = null;
            boolean updateSurface;
            boolean drawNow = false;
            synchronized (renderLock) {
                while (mTasks.isEmpty() && !mSurfaceUpdateRequested
                        && !renderRequested && renderMode != RenderMode.CONTINUOUSLY) {
                    try {
                        renderLock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        destroyEGL();
                        return;
                    }
                }
                updateSurface = mSurfaceUpdateRequested;
                mSurfaceUpdateRequested = false;
                if (!mTasks.isEmpty()) {
                    task = mTasks.removeFirst();
                } else if (renderRequested || renderMode == RenderMode.CONTINUOUSLY) {
                    renderRequested = false;
                    drawNow = true;
                }
            }
            if (updateSurface) {
                destroySurface();
                initSurface();
            }
            if (task != null) {
                bindFramebuffer();
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.e(tag, "task " + task + " failed", e);
                    GLRendererListener l = listener;
                    if (l != null) {
                        l.onGLRendererError(task.getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }
                }
                if (released) {
                    destroyEGL();
                    return;
                }
            }
            if (drawNow) {
                long timeUs = System.nanoTime() / 1000L;
                drawFrame();
                swapBuffer();
                GLRendererListener l = listener;
                if (l != null) {
                    l.onSwapBuffers(mViewWidth, mViewHeight, timeUs);
                    l.onRenderDone(timeUs);
                }
            }
        }
    }
}
