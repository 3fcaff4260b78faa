/*
 * Holds the suspended state of PreviewStateCollector.updatePreview. The owner, project and label
 * fields keep its locals across suspension, and invokeSuspend re-enters updatePreview with this
 * object so the call can resume.
 */
package app.quaverio;

import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity;

import app.data.SessionApplyResult;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ActivityStateContinuation extends ContinuationImpl {
    public SessionApplyResult owner;
    public QuaveRioArtworkPreviewActivity project;
    public Object result;
    public int label;
    public final PreviewStateCollector collector;

    public ActivityStateContinuation(final PreviewStateCollector collector, final Continuation<? super ActivityStateContinuation> continuation) {
        super((Continuation) continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks the call as a resumption, so updatePreview reuses this
        // continuation instead of starting fresh.
        label |= Integer.MIN_VALUE;
        return collector.updatePreview(null, this);
    }
}
