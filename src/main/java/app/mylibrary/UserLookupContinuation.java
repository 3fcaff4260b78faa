/*
 * Holds the suspended state of a MyLibraryServerAPI.fetchCookies call. Besides the resume result
 * and step label, it keeps a cookie string across suspension.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UserLookupContinuation extends ContinuationImpl {
   public String cookie;
   public Object result;
   public int label;
   public final MyLibraryServerAPI api;

   public UserLookupContinuation(MyLibraryServerAPI api, Continuation<? super UserLookupContinuation> continuation) {
      super((Continuation) continuation);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      MyLibraryServerAPI instance = MyLibraryServerAPI.INSTANCE;
      // Re-enters fetchCookies, passing this object as its only argument.
      return this.api.fetchCookies(this);
   }
}
