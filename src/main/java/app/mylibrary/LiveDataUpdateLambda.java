/*
 * Suspend lambda that republishes the visible project list. It reads
 * MyLibraryRepository.getVisibleProjects and posts the result to the owner view model's
 * itemsLiveData. It never suspends and returns Unit.
 */
package app.mylibrary;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.library.MyLibraryRepository;
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel;

public final class LiveDataUpdateLambda extends SuspendLambda implements Function2<Object, Object, Object> {
   public final MyLibraryViewModel owner;

   public LiveDataUpdateLambda(MyLibraryViewModel owner, Continuation<? super LiveDataUpdateLambda> continuation) {
      super(2, (Continuation) continuation);
      this.owner = owner;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      // Each start gets a fresh lambda tied to the same view model; the value argument is ignored.
      return new LiveDataUpdateLambda(this.owner, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // Creates a new instance and runs it at once with Unit as the resume value.
      return ((LiveDataUpdateLambda) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Throws if the coroutine was resumed with a failure.
      ResultKt.throwOnFailure(result);
      androidx.lifecycle.MutableLiveData liveData = this.owner.itemsLiveData;
      MyLibraryRepository repository = MyLibraryRepository.INSTANCE;
      repository.getClass();
      // postValue may be called from any thread. Observers receive the value later on the main
      // thread, and if several posts arrive before then, only the last is delivered.
      liveData.postValue(MyLibraryRepository.getVisibleProjects());
      return Unit.INSTANCE;
   }
}
