/*
 * Runnable that calls MyLibraryViewModel.popDialogFragmentsIfIdle with the stored activity and
 * view model. ToastCollector and RetryToastCollector post it to the main looper with a 500 ms
 * delay, using kind 0 and kind 1. Every kind value leads to the same call.
 */
package app.mylibrary;

import android.app.Activity;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel;

public final class ActivityRunnable implements Runnable {
   public final int kind;
   public final MyLibraryViewModel viewModel;
   public final Activity activity;

   public ActivityRunnable(MyLibraryViewModel viewModel, Activity activity, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            MyLibraryViewModel.popDialogFragmentsIfIdle(this.activity, this.viewModel);
            break;
         default:
            MyLibraryViewModel viewModel = this.viewModel;
            Activity activity = this.activity;
            MyLibraryViewModel.popDialogFragmentsIfIdle(activity, viewModel);
      }
   }
}
