/*
 * Coroutine body that publishes three loaded collections (AI models, inspirations and localized
 * names) to the view model's LiveData holders and then posts a reason when one of them is empty.
 * The coroutine runtime calls invoke, which builds a fresh copy through create and runs
 * invokeSuspend with Unit. The step never suspends and returns Unit. Because LiveData.setValue is
 * used, it must run on the main thread.
 */
package com.torletro.videoaddesigner.quaverio;

import androidx.lifecycle.MutableLiveData;
import app.data.QuaveRioInspirationAdapterItemData;
import app.data.QuaveRioAIModelAdapterItemData;

import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ListsLoaderCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final QuaveRioViewModel viewModel;
   public final List aiModels;
   public final List inspirations;
   public final HashMap translations;

   public ListsLoaderCoroutine(QuaveRioViewModel viewModel, List<QuaveRioAIModelAdapterItemData> aiModels,
         List<QuaveRioInspirationAdapterItemData> inspirations, HashMap<String, String> translations,
         Continuation<? super ListsLoaderCoroutine> completion) {
      // The arity 2 matches the Function2 (scope, continuation) shape that invoke implements.
      super(2, (Continuation) completion);
      this.viewModel = viewModel;
      this.aiModels = aiModels;
      this.inspirations = inspirations;
      this.translations = translations;
   }

   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      // The lists are set before emptyState, so an observer reacting to the reason already sees
      // the lists.
      this.viewModel.aiModelList.setValue(this.aiModels);
      this.viewModel.inspirationList.setValue(this.inspirations);
      this.viewModel.localizedNames.setValue(this.translations);
      MutableLiveData emptyState = this.viewModel.emptyState;
      QuaveRioViewModel.EmptyListReason reason;
      // The first empty collection decides the reason. If both inspirations and translations are
      // empty but models are not, the result is INSPIRATION_LIST_EMPTY. A null reason means all
      // three have content.
      if (this.aiModels.isEmpty()) {
         reason = QuaveRioViewModel.EmptyListReason.AI_MODEL_LIST_EMPTY;
      } else if (this.inspirations.isEmpty()) {
         reason = QuaveRioViewModel.EmptyListReason.INSPIRATION_LIST_EMPTY;
      } else if (this.translations.isEmpty()) {
         reason = QuaveRioViewModel.EmptyListReason.UI_TRANSLATION_LIST_EMPTY;
      } else {
         reason = null;
      }

      emptyState.setValue(reason);
      return Unit.INSTANCE;
   }

   /**
    * The captured collections are copied into a new instance bound to the given completion; the
    * value argument is ignored.
    */
   public final Continuation create(Object value, Continuation completion) {
      return (Continuation)(new ListsLoaderCoroutine(this.viewModel, this.aiModels, this.inspirations, this.translations, completion));
   }

   public final Object invoke(Object scope, Object continuation) {
      return ((ListsLoaderCoroutine)this.create(scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }
}
