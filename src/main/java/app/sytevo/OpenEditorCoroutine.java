/*
 * A two-argument suspend lambda that starts VADEditActivity with the absolute path of a captured
 * project file in the project-path extra. invoke builds a fresh copy through create and runs its
 * body with Unit. The body has no suspension point, so the activity start happens within that
 * single call.
 */
package app.sytevo;

import android.content.Context;
import android.content.Intent;

import com.torletro.videoaddesigner.activity.VADEditActivity;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/** Opens VADEditActivity with an existing project file. */
public final class OpenEditorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public OpenEditorCoroutine(Context ctx, File file, Continuation<? super OpenEditorCoroutine> completion) {
        super(2, (Continuation) completion);
        this.context = ctx;
        this.projectFile = file;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        final OpenEditorCoroutine coroutine = this;
        return new OpenEditorCoroutine(coroutine.context, coroutine.projectFile, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((OpenEditorCoroutine) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure if the coroutine was resumed with one, so no intent is built.
        ResultKt.throwOnFailure(result);
        Intent opener = new Intent(context, VADEditActivity.class);
        opener.putExtra("com.torletro.vad.PROJECT_PATH", projectFile.getAbsolutePath());
        // SINGLE_TOP reuses the editor when it already sits at the top of the back stack instead
        // of stacking a second instance.
        opener.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(opener);
        return Unit.INSTANCE;
    }

    public final Context context;
    public final File projectFile;
}
