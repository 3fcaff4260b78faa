/*
 * Wraps one of several unrelated actions as a Callable so it can go to an executor. The id chosen
 * at construction picks the action, and the target is cast to the type that action needs, so a
 * mismatched id and target throws ClassCastException in call. AsyncInitializer submits id 0 with
 * itself as target.
 */
package app.startup;

import app.background.ItemList;


import app.log.LogHelper;

import com.torletro.cheetah.movie.ColorPattern2;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.toolfragment.colorboardtool.ColorboardToolFragment;
import com.google.firebase.remoteconfig.RemoteConfigComponent;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;


public final class DispatchCallable implements Callable {
    public final int $$dispatch$$id;
    public final Object target;

    public DispatchCallable(Object target, int dispatchId) {
        this.$$dispatch$$id = dispatchId;
        this.target = target;
    }

    @Override
    public final Object call() throws IOException {
        Object target = this.target;
        // Ids 0, 2, 3 and 4 pick a case; any other id gives null.
        switch (this.$$dispatch$$id) {
            case 0: {
                ExecutorService executorService = AsyncInitializer.executor;
                AsyncInitializer asyncInitializer = (AsyncInitializer) target;
                asyncInitializer.getClass();
                Boolean initialized;
                try {
                    // Success gives TRUE. Any Exception is logged and gives FALSE, so a Future
                    // holding this result reports failure without throwing; Errors still
                    // propagate.
                    new ItemList();
                    initialized = Boolean.TRUE;
                } catch (Exception e) {
                    LogHelper.errorWithThrowable("b", "Cannot initialize", e);
                    asyncInitializer.getClass();
                    initialized = Boolean.FALSE;
                }
                return initialized;
            }
            case 2:
                return ((RemoteConfigComponent) target).getDefault();
            case 3:
                return ((ConfigStorageClient) target).read();
            case 4: {
                ColorboardToolFragment colorboardToolFragment = (ColorboardToolFragment) target;
                // The selection is refreshed first, and with no selected clip nothing changes. A
                // clip without a color pattern gets ColorPattern2(-1), and the listener, if set,
                // is told the same -1. A clip that already has a pattern is left alone. The cast
                // needs a VideoClip timeline clip.
                colorboardToolFragment.updateSelectedClip();
                MovieEffectClip movieEffectClip = colorboardToolFragment.selectedClip;
                if (movieEffectClip == null) {
                    return null;
                }
                TimelinePiPClip videoClip = (VideoClip) movieEffectClip.getTimelineClip();
                if (videoClip.getColorPattern() == null) {
                    videoClip.setColorPattern(new ColorPattern2(-1));
                    ColorboardToolFragment.ColorboardToolListener colorboardToolListenerImpl = colorboardToolFragment.colorListener;
                    if (colorboardToolListenerImpl != null) {
                        colorboardToolListenerImpl.onColorClicked(-1);
                    }
                }
                return null;
            }
            default:
                return null;
        }
    }
}
