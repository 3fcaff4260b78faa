/*
 * Coroutine step that turns an HTTP response into keyword suggestions on the view model. The body
 * is read as text, parsed by Gson into SuggestedKeywordResponse, and the keywords of the first
 * item are posted to the suggestions LiveData. A null body posts nothing. A 401 status first posts
 * an empty list, and any exception while reading or parsing is sent to CrashReporter and answered
 * with an empty list. invoke runs a fresh copy straight through, since invokeSuspend never
 * suspends.
 */
package app.shareable;

import app.background.CrashReporter;

import com.google.gson.Gson;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class TemplateLoadAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Response response;

    public final SuggestedKeywordViewModel viewModel;

    public TemplateLoadAction(Response httpResponse, SuggestedKeywordViewModel suggestedKeywordViewModel, Continuation<? super TemplateLoadAction> continuation) {
        super(2, (Continuation) continuation);
        this.response = httpResponse;
        this.viewModel = suggestedKeywordViewModel;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((TemplateLoadAction) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new TemplateLoadAction(this.response, this.viewModel, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Response httpResponse = this.response;
        int i = httpResponse.code();
        SuggestedKeywordViewModel suggestedKeywordViewModel = this.viewModel;
        // After posting the empty list on a 401, parsing still continues below, so a readable body
        // can post a second value.
        if (i == 401) {
            suggestedKeywordViewModel.getSuggestions().postValue(new ArrayList());
        }
        try {
            ResponseBody responseBody = httpResponse.body();
            // string() reads the whole body in one go, and the body cannot be read again
            // afterwards.
            String readText = responseBody != null ? responseBody.string() : null;
            if (readText != null) {
                SuggestedKeywordResponse suggestedKeywordResponse = new Gson().fromJson(readText, SuggestedKeywordResponse.class);
                androidx.lifecycle.MutableLiveData suggestions = suggestedKeywordViewModel.getSuggestions();
                List<SuggestedItem> items = suggestedKeywordResponse.getItem();
                // A null item list posts null. An empty list makes get(0) throw, and the catch
                // then posts an empty list.
                SuggestedItem suggestedItem = items != null ? items.get(0) : null;
                suggestions.postValue(suggestedItem != null ? suggestedItem.getKeywords() : null);
            }
        } catch (Exception e) {
            // Reading and parsing errors are recorded, not rethrown, so the coroutine always
            // completes with Unit.
            CrashReporter.recordException(e);
            suggestedKeywordViewModel.getSuggestions().postValue(new ArrayList());
        }
        return Unit.INSTANCE;
    }
}
