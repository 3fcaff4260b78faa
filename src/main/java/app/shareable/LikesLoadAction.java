/*
 * Coroutine step that publishes one category's templates. It looks up the list stored for the
 * category id in the view model's templatesByCategory map and posts the pair (id, list) to
 * templatesLiveData. create builds a fresh instance with the same view model and id, bound to a
 * new continuation. invoke runs that instance straight through, since invokeSuspend never
 * suspends.
 */
package app.shareable;

import com.torletro.videoaddesigner.shareable.ShareableTemplateViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class LikesLoadAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ShareableTemplateViewModel viewModel;

    public final long id;

    public LikesLoadAction(ShareableTemplateViewModel shareableTemplateViewModel, long id, Continuation<? super LikesLoadAction> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = shareableTemplateViewModel;
        this.id = id;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LikesLoadAction) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LikesLoadAction(this.viewModel, this.id, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows when the resumed result carries a failure.
        ResultKt.throwOnFailure(result);
        ShareableTemplateViewModel shareableTemplateViewModel = this.viewModel;
        long id = this.id;
        List list = (List) shareableTemplateViewModel.getTemplatesByCategory().get(new Long(id));
        // A category with no entry posts an empty list rather than null, so observers always
        // receive a list.
        if (list == null) {
            list = new ArrayList();
        }
        // postValue may be called from any thread, and observers receive the pair on the main
        // thread.
        shareableTemplateViewModel.getTemplatesLiveData().postValue(new Pair(new Long(id), list));
        return Unit.INSTANCE;
    }
}
