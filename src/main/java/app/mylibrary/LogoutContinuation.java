/*
 * Holds the suspended state of a MyLibraryServerAPI.queryResourceFolder call. It carries only the
 * resume result and the step label.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LogoutContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final MyLibraryServerAPI api;

   public LogoutContinuation(MyLibraryServerAPI api, Continuation<? super LogoutContinuation> continuation) {
      super((Continuation) continuation);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      // Re-enters queryResourceFolder with a null first argument and this object as the
      // continuation.
      return this.api.queryResourceFolder(null, this);
   }
}
