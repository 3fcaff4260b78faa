/*
 * Holds the suspended state of a MyLibraryServerAPI.uploadSmallFile call. result keeps the last
 * value the coroutine was resumed with, and label records the step reached.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AuthorizeContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final MyLibraryServerAPI api;

   public AuthorizeContinuation(MyLibraryServerAPI api, Continuation<? super AuthorizeContinuation> continuation) {
      super((Continuation) continuation);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      // Re-enters uploadSmallFile with this object as its continuation and null for the other
      // three arguments.
      return this.api.uploadSmallFile(null, null, null, this);
   }
}
