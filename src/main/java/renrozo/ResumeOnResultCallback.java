/*
 * Callback that takes an optional exception: a non-null one resumes the stored continuation with
 * that failure, while null leaves the continuation untouched.
 */
package renrozo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class ResumeOnResultCallback implements Function1 {
    public final Continuation continuation;

    public ResumeOnResultCallback(Continuation<? super Boolean> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object error) {
        Exception exc = (Exception) error;
        if (exc != null) {
            Continuation continuation = this.continuation;
            try {
                // Any Exception thrown by resumeWith is dropped, so the caller of this callback
                // never sees it.
                continuation.resumeWith(kotlin.ResultKt.createFailure(exc));
            } catch (Exception unused) {
            }
        }
        return Unit.INSTANCE;
    }
}
