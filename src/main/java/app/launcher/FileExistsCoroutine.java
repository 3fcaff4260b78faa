/*
 * Coroutine body that reports whether a file is present for a CloudPreviewFragment by calling the
 * fragment's static isFileMissing helper and negating the result. create rebinds the same fragment
 * and file to a new instance per launch, and invoke runs invokeSuspend at once with Unit, so the
 * check completes without suspending.
 */
package app.launcher;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class FileExistsCoroutine
extends SuspendLambda
implements Function2<CoroutineScope, Continuation<? super Boolean>, Object> {
    public final File file;
    public final CloudPreviewFragment owner;

    public FileExistsCoroutine(CloudPreviewFragment cloudPreviewFragment, File file, Continuation<? super FileExistsCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.owner = cloudPreviewFragment;
        this.file = file;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new FileExistsCoroutine(this.owner, this.file, continuation);
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Boolean> continuation) {
        return ((FileExistsCoroutine)this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // A failure passed in as the resume value is rethrown here rather than turned into false.
        ResultKt.throwOnFailure(object);
        // The negation means true is returned when isFileMissing reports false; for example, a
        // missing file gives false.
        return !CloudPreviewFragment.isFileMissing(this.owner, this.file);
    }
}
