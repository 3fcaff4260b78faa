/*
 * Holds the suspended state of a MyLibraryServerAPI.preprocessProject call. Besides result and
 * label, it keeps a file, folder id, name, path, key and ResourceMetadata across suspension.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import java.io.File;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExportContinuation extends ContinuationImpl {
   public File file;
   public String folderId;
   public String name;
   public String path;
   public String key;
   public ResourceMetadata metadata;
   public Object result;
   public int label;
   public final MyLibraryServerAPI api;

   public ExportContinuation(MyLibraryServerAPI api, Continuation<? super ExportContinuation> continuation) {
      super((Continuation) continuation);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      // Re-enters preprocessProject with this object as the continuation and null for each of the
      // four other arguments.
      return this.api.preprocessProject(null, null, null, null, this);
   }
}
