/*
 * Holds the suspended state of a MyLibraryServerAPI.deleteLocalFolders call. Besides result and
 * label, it keeps an iterator, a folder name and path, and a success flag across suspension.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PagedFetchContinuation extends ContinuationImpl {
   public boolean success;
   public Iterator iterator;
   public String folderName;
   public String folderPath;
   public Object result;
   public int label;
   public final MyLibraryServerAPI api;

   public PagedFetchContinuation(MyLibraryServerAPI api, Continuation<? super PagedFetchContinuation> continuation) {
      super((Continuation) continuation);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      // Re-enters deleteLocalFolders with a null first argument, false for the flag and this
      // object as the continuation.
      return this.api.deleteLocalFolders(null, false, this);
   }
}
