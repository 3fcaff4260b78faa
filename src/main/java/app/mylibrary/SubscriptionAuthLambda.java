/*
 * Suspend lambda that runs a prepared OkHttp request synchronously on the client from
 * MyLibraryServerAPI.createHttpClient. It returns the response body as a string, or null when
 * there is no body. Any non-success status, 429 included, throws ApiException with
 * SUBSCRIPTION_AUTH_FAILED. The response is closed on every path after execute.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import util.LibraryFunctions;

public final class SubscriptionAuthLambda extends SuspendLambda implements Function2<Object, Object, Object> {
   public final okhttp3.Request requestFactory;

   public SubscriptionAuthLambda(okhttp3.Request requestFactory, Continuation<? super SubscriptionAuthLambda> continuation) {
      super(2, (Continuation) continuation);
      this.requestFactory = requestFactory;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      // Each coroutine start gets a fresh lambda bound to the same request; the value argument is
      // ignored.
      return new SubscriptionAuthLambda(this.requestFactory, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // Creates a new instance and runs it at once with Unit as the resume value, so each invoke
      // sends its own request.
      return ((SubscriptionAuthLambda) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      try {
         // Throws if the coroutine was resumed with a failure.
         ResultKt.throwOnFailure(result);
         // execute() blocks the current thread until the response arrives or the call fails with
         // an IOException.
         okhttp3.Response response = ((okhttp3.internal.connection.RealCall) MyLibraryServerAPI.INSTANCE.createHttpClient().newCall(this.requestFactory)).execute();
         String text;
         try {
            if (!response.isSuccessful()) {
               throw new ApiException(null, null, ErrorType.SUBSCRIPTION_AUTH_FAILED);
            }

            okhttp3.ResponseBody body = response.body();
            // string() reads the whole body into memory, so it has to run before closeFinally
            // closes the response.
            text = body != null ? body.string() : null;
         } catch (Throwable e) {
            try {
               throw e;
            } finally {
               // Closes the response with the failure attached; the original throwable then
               // propagates.
               LibraryFunctions.closeFinally(response, e);
            }
         }
         LibraryFunctions.closeFinally(response, null);
         return text;
      } catch (Throwable thrown) {
         // Lets checked exceptions such as IOException out unchanged, even though invokeSuspend
         // does not declare them.
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
