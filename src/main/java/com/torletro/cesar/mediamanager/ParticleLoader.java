package com.torletro.cesar.mediamanager;

import app.particle.ResourceLoader;

import com.torletro.cesar.movie.MediaParticle;

import java.util.concurrent.Callable;

/**
 * Slot of a particle cut: loader reads the cut's particle template and runs its emitters, whose
 * state MediaSlotManager advances on each frame request. durationUs is the cut's length; scale
 * sizes the particles to the output.
 */
public class ParticleLoader implements MediaSlot {
    public final ResourceLoader loader;
    public final long durationUs;
    public final float scale;

    public ParticleLoader(MediaParticle particle, long durationUs, float scale) {
        this.durationUs = durationUs;
        this.scale = scale;
        this.loader = new ResourceLoader();
        // The emitters run in milliseconds.
        loader.cacheTime = durationUs / 1000L;
        loader.templateParser.parseTemplate(particle.getPath());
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

    /**
     * The particles have no samples of their own; they are advanced on each frame request.
     */
    @Override
    public boolean nextSample() {
        return true;
    }

    @Override
    public void release() {
        stop();
    }

    /**
     * Ends the texture loading thread that prepareParticles started.
     */
    @Override
    public void stop() {
        loader.stopped = true;
        Thread thread = loader.loaderThread;
        if (thread != null) {
            thread.interrupt();
            loader.loaderThread = null;
        }
    }
}
