package segmentation

import android.content.Context
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.gpu.GpuDelegate
import org.tensorflow.lite.nnapi.NnApiDelegate
import java.io.FileInputStream
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

/**
 * Base of the on-device segmentation models: a TFLite model read from the app's assets
 * (modelPath), with its input size, run by an interpreter on the CPU or through the GPU or NNAPI
 * delegate.
 */
abstract class BaseTfliteModel(protected val context: Context) {

    enum class ModelType {
        SODV3_160Model,
        SOD_256Model,
        PerSeg_384Model
    }

    enum class Device {
        CPU,
        GPU,
        NNAPI
    }

    abstract val inputWidth: Int
    abstract val inputHeight: Int

    // Asset path of the .tflite file.
    abstract val modelPath: String

    protected var faceParsingInterpreter: Interpreter? = null
    protected var gpuDelegate: GpuDelegate? = null
    protected var nnApiDelegate: NnApiDelegate? = null

    abstract fun initialize(delegateMode: DelegateMode)

    abstract fun close()

    /**
     * Maps the model from the assets and makes the interpreter, with the delegate the mode names.
     */
    protected fun createInterpreter(delegateMode: DelegateMode) {
        val options = Interpreter.Options()
        when (delegateMode) {
            DelegateMode.GPU -> {
                val delegate = GpuDelegate()
                gpuDelegate = delegate
                options.addDelegate(delegate)
            }
            DelegateMode.NNAPI -> {
                val delegate = NnApiDelegate()
                nnApiDelegate = delegate
                options.addDelegate(delegate)
            }
            DelegateMode.CPU -> options.setNumThreads(Runtime.getRuntime().availableProcessors())
        }
        faceParsingInterpreter = Interpreter(loadModelFile(), options)
    }

    private fun loadModelFile(): MappedByteBuffer {
        context.assets.openFd(modelPath).use { fd ->
            FileInputStream(fd.fileDescriptor).use { input ->
                return input.channel.map(FileChannel.MapMode.READ_ONLY, fd.startOffset, fd.declaredLength)
            }
        }
    }
}
