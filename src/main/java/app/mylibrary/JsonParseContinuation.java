/*
 * Holds the suspended state of a MyLibraryServerAPI.authorizeSubscription call. It carries only
 * the resume result and the step label.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class JsonParseContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final MyLibraryServerAPI api;

   public JsonParseContinuation(MyLibraryServerAPI api, Continuation<? super JsonParseContinuation> continuation) {
      super((Continuation) continuation);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      // Re-enters authorizeSubscription, passing this object as its only argument.
      return this.api.authorizeSubscription(this);
   }
}
