/*
 * Holds the suspended state of a MyLibraryServerAPI.executeRequest call. Across suspension it
 * keeps the onSuccess and onError callbacks together with the resume result and the step label.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ConfigLoadContinuation extends ContinuationImpl {
   public Function0 onSuccess;
   public Function1 onError;
   public Object result;
   public int label;
   public final MyLibraryServerAPI api;

   public ConfigLoadContinuation(MyLibraryServerAPI api, Continuation<? super ConfigLoadContinuation> continuation) {
      super((Continuation) continuation);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      MyLibraryServerAPI instance = MyLibraryServerAPI.INSTANCE;
      // Re-enters executeRequest with this object as the continuation and null for its two other
      // arguments.
      return this.api.executeRequest(null, null, this);
   }
}
