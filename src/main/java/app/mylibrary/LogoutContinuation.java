package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumption state for queryResourceFolder; it holds only the result and the label.
 */
public final class LogoutContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final MyLibraryServerAPI this$0;

   public LogoutContinuation(MyLibraryServerAPI api, Continuation<? super LogoutContinuation> continuation) {
      super((Continuation) continuation);
      this.this$0 = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      // The null argument is a placeholder; the resumed call continues from the saved label.
      return this.this$0.queryResourceFolder(null, this);
   }
}
