/*
 * Runs as a coroutine body that attaches a staggered grid layout and the given project adapter to
 * a RecyclerView for a CloudProjectFragment. create copies the three captured references into a
 * new instance for each launch. invoke builds that instance and runs invokeSuspend on it at once,
 * and invokeSuspend does all the work without suspending. If the fragment is no longer attached
 * when the body runs, the view is left untouched.
 */
package app.launcher;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ProjectGridAdapter;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class CloudProjectGridSetupCoroutine
extends SuspendLambda
implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final ProjectGridAdapter adapter;
    public final RecyclerView recyclerView;
    public final CloudProjectFragment owner;

    public CloudProjectGridSetupCoroutine(CloudProjectFragment cloudProjectFragment, RecyclerView recyclerView, ProjectGridAdapter projectGridAdapter, Continuation<? super CloudProjectGridSetupCoroutine> continuation) {
        // Arity 2 matches the (scope, continuation) pair that Function2 takes.
        super(2, (Continuation) continuation);
        this.owner = cloudProjectFragment;
        this.recyclerView = recyclerView;
        this.adapter = projectGridAdapter;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        // The scope argument is ignored; only the captured fragment, view and adapter carry over
        // to the new instance.
        return new CloudProjectGridSetupCoroutine(this.owner, this.recyclerView, this.adapter, continuation);
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((CloudProjectGridSetupCoroutine)this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // Rethrows a failure carried in the resume value before any view is touched.
        ResultKt.throwOnFailure(object);
        CloudProjectFragment cloudProjectFragment = this.owner;
        // A detached fragment has no context, so getResources would throw; returning early makes a
        // late run a no-op.
        if (!cloudProjectFragment.isAdded()) {
            return Unit.INSTANCE;
        }
        // The column count comes from an integer resource, so it can change with the device
        // configuration.
        int n = cloudProjectFragment.getResources().getInteger(2131296325);
        // Orientation 1 is StaggeredGridLayoutManager.VERTICAL, giving n columns that scroll
        // vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(n, 1);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager((RecyclerView.LayoutManager)staggeredGridLayoutManager);
        this.recyclerView.setAdapter((RecyclerView.Adapter)this.adapter);
        return Unit.INSTANCE;
    }
}
