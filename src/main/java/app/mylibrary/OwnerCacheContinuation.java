/*
 * Holds the suspended state of a MyLibraryViewModel.loadCache call. It keeps the owning view
 * model, the resume result and the step label.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OwnerCacheContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final MyLibraryViewModel owner;

   public OwnerCacheContinuation(MyLibraryViewModel owner, Continuation<? super OwnerCacheContinuation> continuation) {
      super((Continuation) continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      // Re-enters loadCache on the owning view model with a null first argument and this object as
      // the continuation.
      return this.owner.loadCache(null, this);
   }
}
