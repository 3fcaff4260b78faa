/*
 * Holds the suspended state of a MyLibraryServerAPI.completeMultipartUpload call. It carries only
 * the resume result and the step label.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SignInContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final MyLibraryServerAPI api;

   public SignInContinuation(MyLibraryServerAPI api, Continuation<? super SignInContinuation> continuation) {
      super((Continuation) continuation);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      // Re-enters completeMultipartUpload with this object as the continuation and null for each
      // of the four other arguments.
      return this.api.completeMultipartUpload(null, null, null, null, this);
   }
}
