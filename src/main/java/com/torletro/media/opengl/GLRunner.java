package com.torletro.media.opengl;

import android.opengl.GLSurfaceView;

import java.util.ArrayDeque;
import java.util.concurrent.FutureTask;

/**
 * A thread that owns one EGL context: start builds the EGLCore on it, then calls the renderer as
 * GLSurfaceView would (created, changed, then a frame and a buffer swap on each requestRender).
 * executeNow runs a task on that thread and waits for it.
 */
public final class GLRunner {
    private final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
    private Thread mThread;
    private EGLCore mCore;
    private GLSurfaceView.Renderer mRenderer;
    private boolean mRenderRequested;
    private boolean mQuit;

    public synchronized void start(final EGLCore.Builder builder, final GLSurfaceView.Renderer renderer) {
        if (mThread != null)
            throw new IllegalStateException("GLRunner already started");
        mRenderer = renderer;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop(builder);
            }
        }, "GLRunner");
        mThread.start();
    }

    private void loop(EGLCore.Builder builder) {
        final EGLCore core = builder.build();
        synchronized (this) {
            mCore = core;
        }
        mRenderer.onSurfaceCreated(null, null);
        mRenderer.onSurfaceChanged(null, core.getWidth(), core.getHeight());
        try {
            while (true) {
                Runnable task;
                boolean render;
                synchronized (this) {
                    while (!mQuit && mTasks.isEmpty() && !mRenderRequested)
                        wait();
                    if (mQuit && mTasks.isEmpty())
                        break;
                    task = mTasks.poll();
                    render = task == null && mRenderRequested;
                    if (render)
                        mRenderRequested = false;
                }
                if (task != null)
                    task.run();
                if (render) {
                    mRenderer.onDrawFrame(null);
                    core.swapBuffers();
                }
            }
        } catch (InterruptedException e) {
            // Released while waiting: fall through and free the context.
        } finally {
            core.release();
            synchronized (this) {
                mCore = null;
            }
        }
    }

    /** Asks for one more frame on the GL thread. */
    public synchronized void requestRender() {
        mRenderRequested = true;
        notifyAll();
    }

    /** Runs task on the GL thread and waits for it; runs it here when called on that thread. */
    public void executeNow(Runnable task) {
        if (Thread.currentThread() == mThread) {
            task.run();
            return;
        }
        final FutureTask<Void> future = new FutureTask<Void>(task, null);
        synchronized (this) {
            if (mThread == null || mQuit)
                return;
            mTasks.add(future);
            notifyAll();
        }
        try {
            future.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized EGLCore getEGLCore() {
        return mCore;
    }

    /** Ends the GL thread after the queued tasks; the context is released on it. */
    public void release() {
        final Thread thread;
        synchronized (this) {
            mQuit = true;
            notifyAll();
            thread = mThread;
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
