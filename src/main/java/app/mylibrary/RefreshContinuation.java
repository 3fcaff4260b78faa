/*
 * Holds the suspended state of a MyLibraryServerAPI.initMultipartUpload call. It carries only the
 * resume result and the step label.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final MyLibraryServerAPI api;

   public RefreshContinuation(MyLibraryServerAPI api, Continuation<? super RefreshContinuation> continuation) {
      super((Continuation) continuation);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      // Re-enters initMultipartUpload with null for two arguments, 0 for the int and this object
      // as the continuation.
      return this.api.initMultipartUpload(null, null, 0, this);
   }
}
