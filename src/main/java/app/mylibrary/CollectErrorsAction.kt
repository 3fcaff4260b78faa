/*
 * Collects the view model's error flow without end, showing one dialog per error; the Nothing
 * return means it stops only by cancellation or an exception.
 */
package app.mylibrary

import android.app.Activity
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel

class CollectErrorsAction(private val viewModel: MyLibraryViewModel, private val activity: Activity) {
    suspend operator fun invoke(): Nothing = viewModel.errorFlow.let { errorEventsFlow ->
        errorEventsFlow.collect(
            ErrorDialogCollector(
                activity,
            )
        )
    }
}
