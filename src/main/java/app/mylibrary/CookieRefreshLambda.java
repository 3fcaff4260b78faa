/*
 * Suspend lambda that runs a prepared OkHttp request synchronously on the client from
 * MyLibraryServerAPI.createHttpClient and parses the JSON body into a MyLibrarySignCookieResponse.
 * On success it stores the cookie expiry under "cookie_expire" in
 * MyLibraryServerAPI.getPreferences, in milliseconds and one minute early. A 429, a missing body
 * or empty JSON yields null. Any other non-success status throws ApiException with
 * SIGN_COOKIE_FAILED. Every path after execute closes the response.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;
import com.google.gson.Gson;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import util.LibraryFunctions;

public final class CookieRefreshLambda extends SuspendLambda implements Function2<Object, Object, Object> {
   public final okhttp3.Request requestFactory;

   public CookieRefreshLambda(okhttp3.Request requestFactory, Continuation<? super CookieRefreshLambda> continuation) {
      super(2, (Continuation) continuation);
      this.requestFactory = requestFactory;
   }

   @Override
   public final Continuation create(Object request, Continuation continuation) {
      // Each coroutine start gets a fresh lambda bound to the same request; the first argument is
      // ignored.
      return new CookieRefreshLambda(this.requestFactory, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // Builds a new instance and runs it at once with Unit as the resume value, so each invoke
      // makes its own HTTP call.
      return ((CookieRefreshLambda) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      try {
         // Throws if the coroutine was resumed with a failure.
         ResultKt.throwOnFailure(result);
         // execute() blocks the current thread until the response arrives or the call fails with
         // an IOException.
         okhttp3.Response response = ((okhttp3.internal.connection.RealCall) MyLibraryServerAPI.INSTANCE.createHttpClient().newCall(this.requestFactory)).execute();
         MyLibrarySignCookieResponse cookieResponse;
         try {
            // A 429 (too many requests) yields no cookie instead of an error.
            if (response.code() != 429) {
               if (!response.isSuccessful()) {
                  throw new ApiException(null, null, ErrorType.SIGN_COOKIE_FAILED);
               }
               okhttp3.ResponseBody body = response.body();
               if (body != null) {
                  String text = body.string();
                  if (text != null) {
                     // Gson returns null for an empty string, which leaves cookieResponse null and
                     // skips the preference write.
                     cookieResponse = new Gson().fromJson(text, MyLibrarySignCookieResponse.class);
                     if (cookieResponse != null) {
                        // Expiry one minute early, in milliseconds.
                        long expireAt = (cookieResponse.getExpired() - 60) * 1000;
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background.
                        MyLibraryServerAPI.getPreferences().edit().putLong("cookie_expire", expireAt).apply();
                     } else {
                        cookieResponse = null;
                     }
                  } else {
                     cookieResponse = null;
                  }
               } else {
                  cookieResponse = null;
               }
            } else {
               cookieResponse = null;
            }
         } catch (Throwable e) {
            try {
               // Rethrows the original failure after the finally block closes the response with it
               // attached.
               throw e;
            } finally {
               LibraryFunctions.closeFinally(response, e);
            }
         }
         LibraryFunctions.closeFinally(response, null);
         return cookieResponse;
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
