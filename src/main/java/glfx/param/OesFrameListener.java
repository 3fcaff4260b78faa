/*
 * Reacts to each new SurfaceTexture frame. When the handler waits for frames, it sets
 * surfaceUpdated and wakes every thread waiting on frameLock; otherwise it only sets pendingFrame.
 * Either way, it then asks the render target, read under listenerLock, to render.
 */
package glfx.param;

import android.graphics.SurfaceTexture;

import com.torletro.cesar.glfx.OESHandler;
import com.torletro.cesar.glrenderer.RefInt;

public class OesFrameListener implements SurfaceTexture.OnFrameAvailableListener
{
    public OesFrameListener(OESHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture st)
    {
        if (this.handler.waitForFrame)
        {
            synchronized(this.handler.frameLock)
            {
                // A flag that is still true means the previous frame was not yet consumed; this is
                // logged and the flag is set again.
                if(this.handler.surfaceUpdated.get())
                {
                    this.handler.log("doOnFrameAvailable, surfaceUpdated already set, frame could be dropped");
                }
                this.handler.surfaceUpdated.set(true);
                this.handler.frameLock.notifyAll();
            }
        }
        else
        {
            this.handler.pendingFrame.set(true);
        }

        synchronized (this.handler.listenerLock)
        {
            RefInt renderTarget = this.handler.renderTarget;
            if (renderTarget != null)
            {
                renderTarget.requestRender();
            }
        }
    }

    public final OESHandler handler;
}
