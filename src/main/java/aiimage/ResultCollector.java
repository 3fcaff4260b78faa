/*
 * Flow collector for AI image generation results. Each emitted result is routed by whether it
 * carries log data: with a log, the fragment's showGenerateResult gets that log and -1; without
 * one, the stored onResult callback gets the whole result.
 */
package aiimage;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowCollector;

import aiprompt.AiImageResultDataSource;
import com.torletro.videoaddesigner.aiImage.fragment.AIImageFragment;

public final class ResultCollector implements FlowCollector {

    public final Function1 onResult;
    /**
     * Stored alongside the fragment and the callback.
     */
    public final CoroutineScope scope;
    public final AIImageFragment fragment;


    public ResultCollector(CoroutineScope coroutineScope, AIImageFragment aIImageFragment, Function1<? super AiImageResultDataSource.Result, Unit> function1) {
        this.scope = coroutineScope;
        this.fragment = aIImageFragment;
        this.onResult = function1;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation continuation) {
        // A value that is not a Result throws ClassCastException here.
        AiImageResultDataSource.Result result = (AiImageResultDataSource.Result) value;
        AiImageResultDataSource.LogData log = result.getLog();
        if (log != null) {
            this.fragment.showGenerateResult(log, -1);
        } else {
            // Only results without log data reach the callback.
            this.onResult.invoke(result);
        }
        // Returns Unit without suspending, so the emitter continues at once.
        return Unit.INSTANCE;
    }
}
