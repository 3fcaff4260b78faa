package glfx.param;

import com.torletro.cesar.glfx.OESHandler;

// Releases the handler and then wakes up every thread waiting on the lock.
public class OesReleaseTask implements Runnable
{
    public OesReleaseTask(OESHandler handler, Object lock)
    {
        this.oesHandler = handler;
        this.lock = lock;
    }

    @Override
    public final void run()
    {
        this.oesHandler.release();

        synchronized (this.lock)
        {
            this.lock.notifyAll();
        }
    }

    public final Object lock;
    public final OESHandler oesHandler;
}
