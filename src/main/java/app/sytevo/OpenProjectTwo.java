/*
 * A two-argument suspend lambda that opens VADEditActivity on a path built from a captured project
 * path and project.json. invoke builds a fresh copy with create and runs its body with Unit. The
 * body passes the project path, File.separator and project.json to CommonUtils.appendThree, puts
 * the result into the project-path extra and starts the activity without suspending.
 */
package app.sytevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import sytevo.ui.CommonUtils;

import com.torletro.videoaddesigner.activity.VADEditActivity;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class OpenProjectTwo extends SuspendLambda implements Function2<Object, Object, Object> {
    public OpenProjectTwo(String path, Context ctx, Continuation<? super OpenProjectTwo> completion) {
        super(2, (Continuation) completion);
        this.projectPath = path;
        this.context = ctx;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        final OpenProjectTwo coroutine = this;
        return new OpenProjectTwo(coroutine.projectPath, coroutine.context, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((OpenProjectTwo) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure result before anything is started.
        ResultKt.throwOnFailure(result);
        final String projectFilePath = CommonUtils.appendThree(new StringBuilder(), projectPath, File.separator, "project.json");
        Intent opener = new Intent(context, VADEditActivity.class);
        opener.putExtra("com.torletro.vad.PROJECT_PATH", projectFilePath);
        // NEW_TASK with CLEAR_TOP starts the editor as a task entry of its own and finishes any
        // activities above an existing editor instance. The context is then cast to Activity, so
        // any other context throws ClassCastException.
        opener.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) context).startActivity(opener);
        return Unit.INSTANCE;
    }

    public final String projectPath;
    public final Context context;
}
