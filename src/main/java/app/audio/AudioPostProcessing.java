/*
 * Settings for one audio post-processing step: a type fixed at construction plus integer strength
 * and compensation. getParams returns a fresh snapshot array read under the lock. copy duplicates
 * type, strength and compensation. The dewind subclass adds a third parameter that is always 0.
 */
package app.audio;

import java.util.concurrent.locks.ReentrantLock;

public class AudioPostProcessing {
    
	public int strength;
    public final ReentrantLock lock;
    public final int type;
    public int compensation;
    public String label;
    
    public AudioPostProcessing(int type) {
        lock = new ReentrantLock();
        this.type = type;
    }

    /**
     * Reads the fields without taking the lock, and label is not copied.
     */
    public AudioPostProcessing copy() {
        AudioPostProcessing audioPostProcessing = new AudioPostProcessing(this.type);
        audioPostProcessing.strength = this.strength;
        audioPostProcessing.compensation = this.compensation;
        return audioPostProcessing;
    }

    /**
     * Returns a new array on each call, so changing it does not alter the fields.
     */
    public int[] getParams() {
        this.lock.lock();
        try {
            return new int[]{this.strength, this.compensation};
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public String toString() {
        return String.format("[AudioPostProcessing %d, type %d, strength %s, compensation %s]", new Object[]{Integer.valueOf(hashCode()), Integer.valueOf(this.type), Integer.valueOf(this.strength), Integer.valueOf(this.compensation)});
    }

    /**
     * Same settings as the base class, but getParams returns three entries instead of two.
     */
    public static class DewindProcessing extends AudioPostProcessing {

        public DewindProcessing(int i) {
            super(i);
        }

        @Override // app.audio.AudioPostProcessing
        public final int[] getParams() {
            this.lock.lock();
            try {
                // the last entry is the frequency limit
                return new int[]{this.strength, this.compensation, 0};
            } finally {
                this.lock.unlock();
            }
        }

        @Override // app.audio.AudioPostProcessing
        public final String toString() {
            return String.format("[DewindAudioPostProcess %d, type %d, strength %s, compensation %s, FreqLimit %s]", Integer.valueOf(hashCode()), Integer.valueOf(this.type), Integer.valueOf(this.strength), Integer.valueOf(this.compensation), Integer.valueOf(0));
        }

        @Override // app.audio.AudioPostProcessing
        public final AudioPostProcessing copy() {
            // Overridden so that the copy stays a DewindProcessing and keeps the three-entry
            // getParams.
            AudioPostProcessing dewindPostProcess2 = new DewindProcessing(this.type);
            dewindPostProcess2.strength = this.strength;
            dewindPostProcess2.compensation = this.compensation;
            return dewindPostProcess2;
        }
    }
}
