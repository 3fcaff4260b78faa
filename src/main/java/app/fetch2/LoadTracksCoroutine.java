/*
 * Publishes a MixTapeResponse's content list to a MixTapeViewModel from inside a coroutine. create
 * builds a fresh instance with the same response and view model, and invoke runs it at once.
 * invokeSuspend copies the list into a mutable list, stores it as the view model's mix tapes and
 * pushes it through its LiveData.
 */
package app.fetch2;

import androidx.lifecycle.MutableLiveData;
import app.mixtape.MixTapeResponse;

import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class LoadTracksCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object>{
    public final MixTapeResponse source;
    public final MixTapeViewModel viewModel;
    public LoadTracksCoroutine(MixTapeResponse source, MixTapeViewModel viewModel, Continuation<? super LoadTracksCoroutine> continuation){
        super(2, (Continuation) continuation);
        this.source = source;
        this.viewModel = viewModel;
    }
    @Override
    public final Continuation create(Object scope, Continuation continuation){
        return (Continuation)(new LoadTracksCoroutine(source, viewModel, continuation));
    }
    @Override
    public final Object invoke(Object scope, Object continuation){
        return ((LoadTracksCoroutine)this.create((CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }
    @Override
    public final Object invokeSuspend(Object result){
        // Rethrows the error if the coroutine is resumed with a failed result.
        kotlin.ResultKt.throwOnFailure(result);
        MixTapeResponse response = this.source;
        List list = response.getContentList();
        Unit unit = null;
        // With a null content list the view model is left as it was and null is returned instead
        // of Unit.
        if(list != null){
            this.viewModel.setAllMixTapes(CollectionsKt.toMutableList((Collection)list));
            MutableLiveData tracksLive = this.viewModel.getMixTapeDataLive();
            Object object = this.viewModel.getAllMixTapes();
            // setValue has to run on the main thread, so this coroutine needs a main-thread
            // dispatcher.
            tracksLive.setValue(object);
            unit = Unit.INSTANCE;
        }
        return unit;
    }
}
