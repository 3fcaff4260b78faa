/*
 * Holds the suspended state of a MyLibraryServerAPI.uploadMultipartFile call. Besides result and
 * label, it keeps the name, path, file and key, a header map and a part list, an OkHttpClient and
 * a byte buffer. It also keeps an open FileInputStream with a Closeable, plus the current part
 * index and the part count, all carried across each suspension.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UploadContinuation extends ContinuationImpl {
   public int label;
   public String name;
   public String path;
   public File file;
   public String key;
   public Map headers;
   public List parts;
   public okhttp3.OkHttpClient requestPart;
   public byte[] buffer;
   /**
    * Kept alongside inputStream so the stream can still be closed after a resume.
    */
   public Closeable closeable;
   public FileInputStream inputStream;
   public int partIndex;
   public int partCount;
   public Object result;
   public final MyLibraryServerAPI api;

   public UploadContinuation(MyLibraryServerAPI api, Continuation<? super UploadContinuation> continuation) {
      super((Continuation) continuation);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the state machine as resumed and re-enters the suspending call.
      this.label |= Integer.MIN_VALUE;
      MyLibraryServerAPI instance = MyLibraryServerAPI.INSTANCE;
      // Re-enters uploadMultipartFile with this object as the continuation and null for its three
      // other arguments.
      return this.api.uploadMultipartFile(null, null, null, this);
   }
}
