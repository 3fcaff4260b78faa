/*
 * Coroutine body that hands one file to BackgroundManager.checkFile and returns that call's result
 * as the coroutine's value, which the Function2 signature types as Boolean. invoke creates a fresh
 * instance bound to the same file and runs invokeSuspend on it directly, so the check runs on
 * whichever dispatcher launched the coroutine.
 */
package app.launcher;

import java.io.File;

import app.background.BackgroundManager;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class FileCheckCoroutine
extends SuspendLambda
implements Function2<CoroutineScope, Continuation<? super Boolean>, Object> {
    public final File file;

    public FileCheckCoroutine(File file, Continuation<? super FileCheckCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.file = file;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each launch gets its own instance that shares only the file reference.
        return new FileCheckCoroutine(this.file, continuation);
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Boolean> continuation) {
        return ((FileCheckCoroutine)this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // There is no suspension point, so any exception from checkFile goes straight to whoever
        // awaits this coroutine.
        return BackgroundManager.checkFile(this.file);
    }
}
