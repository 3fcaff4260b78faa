/*
 * Holds the suspended state of a MyLibraryServerAPI.refreshStorageInfo call. It carries only the
 * resume result and the step label.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReportContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final MyLibraryServerAPI api;

   public ReportContinuation(MyLibraryServerAPI api, Continuation<? super ReportContinuation> continuation) {
      super((Continuation) continuation);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      // Re-enters refreshStorageInfo, passing this object as its only argument.
      return this.api.refreshStorageInfo(this);
   }
}
