/*
 * Base for CtdNet segmentation models: subclasses supply the input size and model path, initialize
 * builds the interpreter through createInterpreter with the chosen delegate mode, and close
 * releases it. The constructor reads inputWidth and inputHeight, which works only because
 * subclasses define them as constant getters rather than stored fields set after this constructor
 * runs.
 */
package segmentation

import android.content.Context
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal abstract class BaseCtdNetModel(context: Context) : BaseTfliteModel(context) {

    companion object {
        private const val NUM_CHANNELS = 3
    }

    init {
        // Init buffers for input image and output mask
        val floatInputBuffer =
            ByteBuffer.allocateDirect(inputWidth * inputHeight * Float.SIZE_BYTES)
        floatInputBuffer.order(ByteOrder.nativeOrder())

        val intOutputBuffer =
            ByteBuffer.allocateDirect(inputWidth * inputHeight * NUM_CHANNELS * Int.SIZE_BYTES)
        intOutputBuffer.order(ByteOrder.nativeOrder())

        val tempOutputMask =
            ByteBuffer.allocateDirect(inputWidth * inputHeight * Float.SIZE_BYTES)
        tempOutputMask.order(ByteOrder.LITTLE_ENDIAN)
    }

    /**
     * Passes the delegate mode straight to createInterpreter; final so subclasses cannot change
     * how the interpreter is built.
     */
    final override fun initialize(delegateMode: DelegateMode) {
        createInterpreter(delegateMode)
    }

    /**
     * Closes the interpreter before the GPU and NNAPI delegates it may use, and the ?. calls skip
     * any that were never created.
     */
    final override fun close() {
        faceParsingInterpreter?.close()
        gpuDelegate?.close()
        nnApiDelegate?.close()
    }
}
