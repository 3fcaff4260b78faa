/*
 * Holds the suspended state of a MyLibraryServerAPI.fetchToken call. Besides result and label, it
 * keeps a key and a TokenInfo across suspension.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TokenFetchContinuation extends ContinuationImpl {
   public String key;
   public TokenInfo tokenInfo;
   public Object result;
   public int label;
   public final MyLibraryServerAPI api;

   public TokenFetchContinuation(MyLibraryServerAPI api, Continuation<? super TokenFetchContinuation> continuation) {
      super((Continuation) continuation);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      // Re-enters fetchToken with a null first argument and this object as the continuation.
      return this.api.fetchToken(null, this);
   }
}
