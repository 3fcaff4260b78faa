/*
 * Serves two unrelated callback roles through a single object field. As a synchronization critical
 * section, it runs a clean-up on an event store and returns that result. As a global tool item
 * listener, it maps a clicked item id to one action on the global tool fragment's listener. The
 * role depends on what the constructor was given, and each method casts the field to the type its
 * role needs.
 */
package app.toollistener;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.GlobalToolListenerImp;

import com.torletro.videoaddesigner.toolfragment.globaltool.GlobalToolFragment;
import com.torletro.videoaddesigner.toolfragment.globaltool.adapter.GlobalToolAdapter;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Objects;

/**
 * The cast in each method is unchecked until it runs, so calling a method for the role the object
 * was not built for throws ClassCastException.
 */
public final class GlobalToolItemDispatcher implements GlobalToolAdapter.GlobalToolItemListener, SynchronizationGuard.CriticalSection {
    // An EventStore when used as a critical section, a GlobalToolFragment when used as an item listener.
    public final Object source;

    /**
     * The argument is stored as is; its type is checked only when a method casts it.
     */
    public GlobalToolItemDispatcher(Object obj) {
        this.source = obj;
    }

    @Override
    public final Object execute() {
        // The event store's clean-up result is returned unchanged as the critical section's
        // result.
        return ((EventStore) this.source).cleanUp();
    }

    @Override
    public final void onItemClicked(int itemId) {
        // The fragment's listener field is read fresh on each click, so a listener set or cleared
        // later is seen on the next click.
        GlobalToolFragment fragment = (GlobalToolFragment) this.source;
        // Each id matches at most one branch, and every matched branch calls exactly one listener
        // method.
        if (itemId == 2131756507) {
            GlobalToolListenerImp listener = fragment.globalToolListener;
            // A null listener throws NullPointerException with this message instead of the click
            // being skipped; all branches but the scene duration one follow this pattern.
            Objects.requireNonNull(listener, "GlobalToolListener should not be null.");
            listener.onMediaClicked();
        } else if (itemId == 2131756498) {
            GlobalToolListenerImp listener = fragment.globalToolListener;
            Objects.requireNonNull(listener, "GlobalToolListener should not be null.");
            listener.onAddClicked();
        } else if (itemId == 2131756508) {
            GlobalToolListenerImp listener = fragment.globalToolListener;
            Objects.requireNonNull(listener, "GlobalToolListener should not be null.");
            listener.onMusicClicked();
        } else if (itemId == 2131756504) {
            GlobalToolListenerImp listener = fragment.globalToolListener;
            Objects.requireNonNull(listener, "GlobalToolListener should not be null.");
            listener.onColorPaletteClicked();
        } else if (itemId == 2131756500) {
            GlobalToolListenerImp listener = fragment.globalToolListener;
            Objects.requireNonNull(listener, "GlobalToolListener should not be null.");
            listener.onAddSceneClicked();
        } else if (itemId == 2131756503) {
            GlobalToolListenerImp listener = fragment.globalToolListener;
            Objects.requireNonNull(listener, "GlobalToolListener should not be null.");
            listener.onArrangeClicked();
        } else if (itemId == 2131756511) {
            GlobalToolListenerImp listener = fragment.globalToolListener;
            Objects.requireNonNull(listener, "GlobalToolListener should not be null.");
            listener.onFormatClicked();
        } else if (itemId == 2131756505) {
            GlobalToolListenerImp listener = fragment.globalToolListener;
            // Unlike the other branches, this one skips a null listener silently, so a scene
            // duration click with no listener does nothing.
            if (listener != null) {
                listener.onSceneDurationClicked();
            }
        } else if (itemId == 2131756502) {
            GlobalToolListenerImp listener = fragment.globalToolListener;
            Objects.requireNonNull(listener, "GlobalToolListener should not be null.");
            listener.onElteTiaClicked();
        } else if (itemId == 2131757068) {
            GlobalToolListenerImp listener = fragment.globalToolListener;
            Objects.requireNonNull(listener, "GlobalToolListener should not be null.");
            listener.onQuaveRioClicked();
        } else {
            // An id that matches no branch calls no listener method.
            fragment.getClass();
        }
    }
}
