/*
 * Coroutine body that publishes a map from prompt style key to prompt item lists into the view
 * model's promptStyleMap. When invoke is called, it creates a fresh instance holding the same
 * owner and map through create and runs invokeSuspend once with Unit.
 */
package app.quaverio;

import java.util.List;
import java.util.Map;

import app.data.QuaveRioPromptItem;
import app.data.PromptStyleKey;

import com.torletro.videoaddesigner.quaverio.QuaveRioViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SubmitMappingCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final QuaveRioViewModel owner;
    /**
     * The field holds the reference passed to the constructor, and that reference is what gets
     * handed to setValue.
     */
    public final Map<PromptStyleKey, ? extends List<QuaveRioPromptItem>> mapping;

    public SubmitMappingCoroutine(final QuaveRioViewModel owner, final Map<PromptStyleKey, ? extends List<QuaveRioPromptItem>> mapping, final Continuation<? super SubmitMappingCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.owner = owner;
        this.mapping = mapping;
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        return new SubmitMappingCoroutine(owner, mapping, continuation);
    }

    @Override
    public final Object invoke(final Object scope, final Object continuation) {
        return ((SubmitMappingCoroutine) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // A failed resume is rethrown, so the map is published only on normal resumption.
        kotlin.ResultKt.throwOnFailure(result);
        // The raw Map cast lets the wildcard-typed map be passed to setValue.
        owner.promptStyleMap.setValue((Map) mapping);
        return Unit.INSTANCE;
    }
}
