/*
 * Holds the suspended state of a MyLibraryServerAPI.deleteResourceFolder call. The folder id is
 * kept across suspension with the resume result and step label.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NetworkFetchContinuation extends ContinuationImpl {
   public String folderId;
   public Object result;
   public int label;
   public final MyLibraryServerAPI api;

   public NetworkFetchContinuation(MyLibraryServerAPI api, Continuation<? super NetworkFetchContinuation> continuation) {
      super((Continuation) continuation);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      // Re-enters deleteResourceFolder with a null first argument and this object as the
      // continuation.
      return this.api.deleteResourceFolder(null, this);
   }
}
