/*
 * Holds the suspended state of a MyLibraryServerAPI.downloadProject call. Alongside the resume
 * result and step label, it keeps the project id, a file, a MyLibraryProjectItem and two untyped
 * source and target objects across suspension.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import java.io.File;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DownloadContinuation extends ContinuationImpl {
   public String projectId;
   public File file;
   public Object source;
   public Object target;
   public MyLibraryProjectItem item;
   public Object result;
   public int label;
   public final MyLibraryServerAPI api;

   public DownloadContinuation(MyLibraryServerAPI api, Continuation<? super DownloadContinuation> continuation) {
      super((Continuation) continuation);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      // Re-enters downloadProject with this object as the continuation, null as the first argument
      // and false as the flag.
      return this.api.downloadProject(null, false, this);
   }
}
