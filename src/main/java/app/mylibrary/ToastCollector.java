/*
 * Flow collector that reacts to each emitted Unit. It shows a short toast with a string resource
 * from the stored activity, then after 500 ms runs an ActivityRunnable of kind 0 on the main
 * looper. That runnable pops the view model's dialog fragments if idle.
 */
package app.mylibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ToastCollector implements FlowCollector {
   public final Activity activity;
   public final MyLibraryViewModel viewModel;

   public ToastCollector(Activity activity, MyLibraryViewModel viewModel) {
      this.activity = activity;
      this.viewModel = viewModel;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      Unit unit = (Unit) value;
      Activity activity = this.activity;
      Toast.makeText(activity, activity.getString(2131756095), Toast.LENGTH_SHORT).show();
      // Posting through a main-looper Handler makes the delayed pop run on the UI thread,
      // whichever thread emit is called on.
      new Handler(Looper.getMainLooper()).postDelayed(new ActivityRunnable(this.viewModel, activity, 0), 500L);
      return Unit.INSTANCE;
   }
}
