/*
 * Runs a MyLibraryServerAPI.PreprocessResult callback by blocking the calling thread in
 * runBlocking, then drops the key's entry from MyLibraryServerAPI.uploadTasks. Kind 0 wraps the
 * callback in LibraryCallbackWrapper, and any other kind wraps it in LibraryErrorCallback. The
 * removal sits in a finally block, so the entry goes away even when the wrapper throws or the wait
 * is interrupted.
 */
package app.mylibrary;

import com.torletro.videoaddesigner.util.mylibrary.LibraryCallbackWrapper;
import com.torletro.videoaddesigner.util.mylibrary.LibraryErrorCallback;
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI;

public final class CallbackRunnable implements Runnable {
   public final int kind;
   public final String key;
   public final MyLibraryServerAPI.PreprocessResult callback;

   public CallbackRunnable(String key, MyLibraryServerAPI.PreprocessResult callback, int kind) {
      this.kind = kind;
      this.key = key;
      this.callback = callback;
   }

   @Override
   public final void run() {
      // Only 0 is special: every other kind value takes the error-callback branch.
      switch (this.kind) {
         case 0:
            String key1 = this.key;
            MyLibraryServerAPI.PreprocessResult callback1 = this.callback;

            try {
               LibraryCallbackWrapper wrapper = new LibraryCallbackWrapper(callback1);
               // With EmptyCoroutineContext, runBlocking runs the wrapper in an event loop on the
               // current thread and returns only when it completes.
               kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, wrapper);
            } catch (InterruptedException e) {
               // runBlocking declares it for Java; the thread was interrupted while it waited.
               throw new IllegalStateException(e);
            } finally {
               // Runs whether the wrapper finished, threw or was interrupted.
               MyLibraryServerAPI.uploadTasks.remove(key1);
            }
            break;
         default:
            String key = this.key;
            MyLibraryServerAPI.PreprocessResult callback = this.callback;

            try {
               LibraryErrorCallback wrapper = new LibraryErrorCallback(callback);
               kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, wrapper);
            } catch (InterruptedException e) {
               // runBlocking declares it for Java; the thread was interrupted while it waited.
               throw new IllegalStateException(e);
            } finally {
               MyLibraryServerAPI.uploadTasks.remove(key);
            }
      }
   }
}
