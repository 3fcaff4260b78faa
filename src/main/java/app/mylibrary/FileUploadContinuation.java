/*
 * Holds the suspended state of a MyLibraryServerAPI.downloadFile call. The file field is kept
 * across suspension along with the resume result and step label.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import java.io.File;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FileUploadContinuation extends ContinuationImpl {
   public File file;
   public Object result;
   public int label;
   public final MyLibraryServerAPI api;

   public FileUploadContinuation(MyLibraryServerAPI api, Continuation<? super FileUploadContinuation> continuation) {
      super((Continuation) continuation);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      // Re-enters downloadFile with this object as the continuation and null for the three other
      // arguments.
      return this.api.downloadFile(null, null, null, this);
   }
}
