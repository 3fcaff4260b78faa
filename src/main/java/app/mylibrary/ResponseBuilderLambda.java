/*
 * One-argument suspend lambda that builds a GET okhttp3.Request for the URL held in text. It never
 * suspends and returns the built request.
 */
package app.mylibrary;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class ResponseBuilderLambda extends SuspendLambda implements Function1<Object, Object> {
   public final String text;

   public ResponseBuilderLambda(String text, Continuation<? super ResponseBuilderLambda> continuation) {
      super(1, (Continuation) continuation);
      this.text = text;
   }

   @Override
   public final Continuation create(Continuation continuation) {
      // Each start gets a fresh lambda bound to the same URL text.
      return new ResponseBuilderLambda(this.text, continuation);
   }

   @Override
   public final Object invoke(Object continuation) {
      // Creates a new instance and runs it at once with Unit as the resume value.
      return ((ResponseBuilderLambda) this.create((Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Throws if the coroutine was resumed with a failure.
      ResultKt.throwOnFailure(result);
      okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
      // url() throws IllegalArgumentException when text is not a valid http or https URL, so the
      // failure surfaces here, before any request exists.
      builder.url(this.text);
      builder.get();
      return builder.build();
   }
}
