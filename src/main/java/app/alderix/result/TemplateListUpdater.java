/*
 * Reacts to the current image's aspect ratio as a one-shot coroutine body. It reads the ratio from
 * the AldeRixManager singleton and compares it with the ratio the fragment last used. If the two
 * differ, it maps the ratio to a one-element list of template ratios and hands that list to the
 * fragment's template view model. If they match, it launches MarkLoadedCoroutine instead. Like its
 * sibling, the body never suspends, so it completes within one invokeSuspend call.
 */
package app.alderix.result;

import com.torletro.videoaddesigner.alderix.AldeRixResultFragment;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;

import app.background.AldeRixManager;

import coroutines.CoroutineLauncher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import viewmodel.TemplateListViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import util.LibraryFunctions;

/**
 * One field holds the fragment whose ratio and view model are read; it is the only state carried
 * into each run.
 */
public final class TemplateListUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AldeRixResultFragment fragment;

    public TemplateListUpdater(AldeRixResultFragment aldeRixResultFragment, Continuation<? super TemplateListUpdater> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = aldeRixResultFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // A new instance per launch keeps runs independent while sharing the same fragment.
        return new TemplateListUpdater(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((TemplateListUpdater) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        List listOf;
        // A failure passed in on resume is rethrown before the manager or the fragment is read.
        ResultKt.throwOnFailure(result);
        AldeRixManager aldeRixManager = AldeRixManager.INSTANCE;
        aldeRixManager.getClass();
        // The ratio comes from the manager's current image, not from the fragment, so it can
        // differ from the fragment's stored ratio.
        AspectRatio aspectRatio = AldeRixManager.INSTANCE.getCurrentImage().getAspectRatio();
        AldeRixResultFragment aldeRixResultFragment = this.fragment;
        // A changed ratio reloads the templates; otherwise the result is handled on the main dispatcher.
        if (aspectRatio != aldeRixResultFragment.getCurrentRatio()) {
            // Each known ratio yields exactly one template ratio. For example, PORTRAIT gives a
            // list holding TAR_9_16. Any other value yields an empty list, which is still passed
            // on to the view model.
            switch (aspectRatio) {
                case SQUARE:
                    listOf = CollectionsKt.listOf(APPTemplateParser.AspectRatio.TAR_1_1);
                    break;
                case PORTRAIT:
                    listOf = CollectionsKt.listOf(APPTemplateParser.AspectRatio.TAR_9_16);
                    break;
                case LANDSCAPE:
                    listOf = CollectionsKt.listOf(APPTemplateParser.AspectRatio.TAR_16_9);
                    break;
                default:
                    listOf = CollectionsKt.emptyList();
                    break;
            }
            // Only this branch changes the view model; the fragment's stored ratio is not updated
            // here.
            aldeRixResultFragment.getTemplateViewModel().updateAspectRatios(listOf);
        } else {
            androidx.lifecycle.LifecycleCoroutineScope lifecycleScope = LibraryFunctions.lifecycleScope(aldeRixResultFragment);
            CoroutineDispatcher dispatcherBase = Dispatchers.getDefault();
            // MarkLoadedCoroutine runs in the fragment's lifecycle scope, so it is tied to the
            // fragment's lifecycle rather than running on this coroutine's thread.
            CoroutineLauncher.launch(lifecycleScope, Dispatchers.getMain(), null, new MarkLoadedCoroutine(aldeRixResultFragment, null), 2);
        }
        // Both branches return Unit without suspending; the launched coroutine runs on its own
        // after this returns.
        return Unit.INSTANCE;
    }
}
