package com.torletro.cesar.glrenderer

import android.opengl.GLES20
import android.util.Log
import segmentation.BaseTfliteModel
import java.util.Locale

/**
 * The renderer's segmentation state: the model (loaded in the background) and the GL program and
 * matrices that draw the input for it. The GL part is set up once, under lock, on the GL thread.
 */
class SegmentationExecutor {

    /**
     * The model and the device it runs on.
     */
    class ModelExecutorWrapper {
        @Volatile
        var model: BaseTfliteModel? = null
        var device: BaseTfliteModel.Device = BaseTfliteModel.Device.CPU
        @Volatile
        var loaded: Boolean = false
    }

    val modelExecutorWrapper: ModelExecutorWrapper? = ModelExecutorWrapper()
    val lock = Any()
    var initialized = false
    var program = -1
    val modelMatrix = FloatArray(16)
    val viewMatrix = FloatArray(16)
    val projectionMatrix = FloatArray(16)

    fun log(format: String, vararg args: Any?) {
        Log.w(TAG, if (args.isEmpty()) format else String.format(Locale.US, format, *args))
    }

    /**
     * Compiles a shader; 0 when it fails.
     */
    fun loadShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        if (shader == 0) {
            log("glCreateShader %d failed", type)
            return 0
        }
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val compiled = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
        if (compiled[0] == 0) {
            log("Could not compile shader %d: %s", type, GLES20.glGetShaderInfoLog(shader))
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }

    companion object {
        private const val TAG = "SegmentationExecutor"
    }
}
