/*
 * Keeps the suspended state of QuaveRioActivity.checkImageNsfw. The session, checker response and
 * label fields survive suspension, and invokeSuspend stores the result and then calls
 * checkImageNsfw again with this object to resume.
 */
package app.quaverio;

import com.torletro.videoaddesigner.quaverio.QuaveRioActivity;

import ai.effect.ImgNsfwCheckerServerResponse;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class QuaveRioContinuation extends ContinuationImpl {
    public long session;
    public ImgNsfwCheckerServerResponse project;
    public Object result;
    public int label;
    public final QuaveRioActivity activity;

    public QuaveRioContinuation(final QuaveRioActivity activity, final Continuation<? super QuaveRioContinuation> continuation) {
        super((Continuation) continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks a resumption, so checkImageNsfw picks up this continuation.
        this.label |= Integer.MIN_VALUE;
        return activity.checkImageNsfw(null, this);
    }
}
