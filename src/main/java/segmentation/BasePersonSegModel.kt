/*
 * Base for person-segmentation models: subclasses give the input width, height and model path,
 * initialize creates the interpreter for the requested delegate mode, and close frees it. Input
 * sizes are read during construction, so subclasses must return them from getters with fixed
 * values, not from fields assigned later.
 */
package segmentation

import android.content.Context
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal abstract class BasePersonSegModel(context: Context) : BaseTfliteModel(context) {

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
     * Final, so every person-segmentation model builds its interpreter the same way from the
     * delegate mode.
     */
    final override fun initialize(delegateMode: DelegateMode) {
        createInterpreter(delegateMode)
    }

    /**
     * The interpreter goes first, then the GPU and NNAPI delegates; null ones are skipped by the
     * ?. calls.
     */
    final override fun close() {
        faceParsingInterpreter?.close()
        gpuDelegate?.close()
        nnApiDelegate?.close()
    }
}
