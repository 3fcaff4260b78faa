/*
 * Callback that TimelineUnitDeserializer hands to its cleanup calls; each run sends one fixed
 * warning to that deserializer's listener, or nothing when the listener is null.
 */
package app.effect2;

import com.torletro.cheetah.movie.MovieEdit;

public class InvalidKeyframeWarning implements Runnable {
    public final TimelineUnitDeserializer owner;
    public InvalidKeyframeWarning(TimelineUnitDeserializer owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        MovieEdit.OnDeserializeTimelineMovieListener listener = owner.listener;
        if (listener != null) {
            listener.onWarning("Got invalid KF in TimelineUnitDeserializer.");
        }
    }
}
