/*
 * Coroutine body that opens a project in the editor by passing the dialog, the activity and the
 * project id to MediaInfoDialog.openProjectEditor. create copies the three captured values into a
 * new instance per launch. invoke runs invokeSuspend on that instance at once with Unit. The
 * editor call therefore runs on the dispatcher the coroutine was launched with, and this body
 * never suspends.
 */
package app.launcher;

import androidx.fragment.app.FragmentActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ProjectRefreshCoroutine
extends SuspendLambda
implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MediaInfoDialog owner;
    public final FragmentActivity fragment;
    public final String projectId;

    public ProjectRefreshCoroutine(MediaInfoDialog host, FragmentActivity fragmentActivity, String projectId, Continuation<? super ProjectRefreshCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.owner = host;
        this.fragment = fragmentActivity;
        this.projectId = projectId;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        // Each launch gets a fresh instance, and only the dialog, activity and id are carried
        // over.
        return new ProjectRefreshCoroutine(this.owner, this.fragment, this.projectId, continuation);
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ProjectRefreshCoroutine)this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // Any failure carried in the resume value is rethrown before the editor is opened.
        ResultKt.throwOnFailure(object);
        MediaInfoDialog.openProjectEditor(this.owner, this.fragment, this.projectId);
        return Unit.INSTANCE;
    }
}
