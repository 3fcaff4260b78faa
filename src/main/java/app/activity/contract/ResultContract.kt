package app.activity.contract

import android.content.Context
import android.content.Intent

/**
 * Contract that turns an input into an [Intent] to launch and parses the result of the
 * launched activity into an output.
 *
 * @param I the type of input required for launching the operation
 * @param O the parsed result type that is returned as a result of the operation
 */
abstract class ResultContract<I, O> {
    /**
     * Creates the [android.content.Intent] to launch for the given input.
     *
     * @param context Context to be used to start Activity
     * @param input input of the operation
     * @return new [android.content.Intent] to be used to launch an Activity
     */
    abstract fun createIntent(
        context: Context,
        input: I
    ): Intent

    /**
     * Converts the result code and data of the launched activity to [O].
     *
     * @param resultCode result code of the launched activity
     * @param intent data returned by the launched activity
     * @return parsed output
     */
    abstract fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): O

    /**
     * Returns a result that can be determined without launching anything, or null when the
     * operation has to be launched. The default implementation returns null.
     *
     * @param context Context to be used if needed for returning a synchronous result
     * @param input input of the operation
     * @return a SynchronousResult with the output, or null
     */
    open fun getSynchronousResult(
        context: Context,
        input: I
    ): SynchronousResult<O>? {
        // Returning null means the caller always launches the intent; subclasses override this to
        // skip the launch when the answer is already known.
        return null
    }

    /**
     * Wrapper around an output that was determined synchronously.
     */
    class SynchronousResult<T>(val value: T)
}
