/*
 * Runs the decode loop on the calling thread. It clears the cancel flag and stopped so a
 * previously stopped loader can restart, then blocks in runLoadLoop until stopped is set.
 */
package app.particle;

import java.io.IOException;

public class ResourceLoaderTask implements Runnable {
    public final ResourceLoader loader;

    public ResourceLoaderTask(ResourceLoader resourceLoader) {
        loader = resourceLoader;
    }

    @Override
    public final void run() {
        ResourceLoader resourceLoader = loader;
        resourceLoader.decodeOptions.mCancel = false;
        resourceLoader.stopped = false;
        try {
            if (false) {
                throw (IOException) null;
            }
            ResourceLoader.runLoadLoop(loader);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
