/*
 * Holds a start position together with a weak reference to a position provider.
 */
package app.thumbnail;

import com.torletro.videoaddesigner.ScenePlayer.PositionProvider;

import java.lang.ref.WeakReference;

public class PositionProviderRef {
    public final long startPosition;
    /**
     * The provider can be garbage-collected while this holder lives, so get() may return null.
     */
    public final WeakReference<PositionProvider> providerRef;

    public PositionProviderRef(long duration, long startPosition, PositionProvider provider){
        this.startPosition = startPosition;
        this.providerRef = new WeakReference<>(provider);
    }
}
