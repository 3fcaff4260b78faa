/*
 * Base for audio processors that share a ReentrantLock. The constructor takes a type but does not
 * store it. The ducking detection subclass passes type 1, fixes sensitivity at 70 and starts with
 * duckingInfo set to null.
 */
package app.audio;

import com.torletro.audio.AudioDucking;

import java.util.concurrent.locks.ReentrantLock;

public abstract class AudioProcessorBase {
    public final ReentrantLock lock = new ReentrantLock();

    public AudioProcessorBase(int type) {}

    public static class AudioDuckingDetection extends AudioProcessorBase {
        public final int sensitivity;
        public AudioDucking.DuckingInfo duckingInfo;

        public AudioDuckingDetection() {
            super(1);
            this.sensitivity = 70;
            this.duckingInfo = null;
        }
        
        @Override
        public final String toString() {
            // Only sensitivity is printed; duckingInfo is not part of the text.
            return String.format("[AudioDuckingDetection %d, Sensitivity %s]", new Object[]{Integer.valueOf(hashCode()), Integer.valueOf(this.sensitivity)});
        }
    }
}
