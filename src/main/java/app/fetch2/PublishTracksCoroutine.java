/*
 * Coroutine body that hands a list of MixTapeCategory items to a MixTapeViewModel. create copies
 * the captured view model and list into a fresh instance, and invoke runs it at once.
 * invokeSuspend rethrows any failed result, then sets the list on the view model's themes
 * LiveData, which requires the main thread.
 */
package app.fetch2;

import app.mixtape.MixTapeCategory;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class PublishTracksCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object>{
    public final MixTapeViewModel viewModel;
    public final List tracks;
    public PublishTracksCoroutine(MixTapeViewModel viewModel, List<MixTapeCategory> tracks, Continuation<? super PublishTracksCoroutine> continuation){
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
        this.tracks = tracks;
    }
    @Override
    public final Continuation create(Object scope, Continuation continuation){
        return (Continuation)(new PublishTracksCoroutine(viewModel, tracks, continuation));
    }
    @Override
    public final Object invoke(Object scope, Object continuation){
        return ((PublishTracksCoroutine)this.create((CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }
    @Override
    public final Object invokeSuspend(Object result){
        kotlin.ResultKt.throwOnFailure(result);
        this.viewModel.getThemes().setValue(this.tracks);
        return Unit.INSTANCE;
    }
}
