/*
 * Resume state for openNewProjectWithImage: it holds the service, the resumed result and the
 * label, and re-enters that method with itself.
 */
package app.sytevo;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation of {@code SyteVoHelper.openNewProjectWithImage}.
 */
public final class OpenNewProjectWithImageContinuation extends ContinuationImpl {
    public OpenNewProjectWithImageContinuation(SyteVoHelper svc, Continuation<? super OpenNewProjectWithImageContinuation> completion) {
        super((Continuation) completion);
        this.service = svc;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and keeps its low bits. On re-entry, both data arguments are
        // passed as null.
        label |= Integer.MIN_VALUE;
        return service.openNewProjectWithImage(null, null, this);
    }

    public Object result;
    public int label;
    public final SyteVoHelper service;
}
