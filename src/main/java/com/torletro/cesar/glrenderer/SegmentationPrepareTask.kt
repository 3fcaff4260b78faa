/*
 * Sets up segmentation for a renderer that has no SegmentationExecutor yet. It creates one, gives
 * its wrapper a TFLite model and starts loading that model on a separate thread. Then, under the
 * executor's lock, it builds a GL program and camera matrices. Later runs do nothing, because the
 * executor field is already set by then. The GLES calls need a current GL context on the calling
 * thread. The executor's initialized flag, guarded by its lock, marks that the program and
 * matrices are ready.
 */
package com.torletro.cesar.glrenderer

import android.opengl.GLES20
import android.opengl.Matrix
import android.util.Size
import com.torletro.cesar.editingmanager.EditingManager
import segmentation.Android256Model
import segmentation.BaseTfliteModel
import segmentation.CtdNetModel
import segmentation.PersonSegModel

class SegmentationPrepareTask(val renderer: GLRendererBase) : Runnable {

    override fun run() {
        if (null == renderer.segmentationExecutor) {
            renderer.segmentationExecutor = SegmentationExecutor()
            val segmentationExecutor = renderer.segmentationExecutor
            if (segmentationExecutor != null) {
                if (segmentationExecutor.modelExecutorWrapper == null) {
                    segmentationExecutor.log("init, no ModelExecutorWrapper")
                }
                val wrapper = segmentationExecutor.modelExecutorWrapper!!
                // A model is built only when the wrapper has none, and the device is set to CPU
                // before it is built.
                if (wrapper.model == null) {
                    // With this type the when below builds an Android256Model; a type with no
                    // branch leaves the model null, and nothing is loaded.
                    val modelType = BaseTfliteModel.ModelType.SOD_256Model
                    wrapper.device = BaseTfliteModel.Device.CPU
                    val context = EditingManager.appContext
                    val model: BaseTfliteModel? = when (modelType) {
                        BaseTfliteModel.ModelType.SODV3_160Model -> CtdNetModel(context)
                        BaseTfliteModel.ModelType.SOD_256Model -> Android256Model(context)
                        BaseTfliteModel.ModelType.PerSeg_384Model -> PersonSegModel(context)
                        else -> null
                    }
                    // The model is stored before the loader thread starts, so the size lookup
                    // below can read its input dimensions right away.
                    wrapper.model = model
                    if (model != null) {
                        // Load the model in the background
                        Thread(ModelLoaderTask(wrapper)).start()
                    }
                }
                // The lock and the initialized flag make the GL setup run once, even if several
                // tasks reach this point.
                synchronized(segmentationExecutor.lock) {
                    if (!segmentationExecutor.initialized) {
                        val currentWrapper = segmentationExecutor.modelExecutorWrapper!!
                        val currentModel = currentWrapper.model
                        val size = if (currentModel != null) {
                            Size(currentModel.inputWidth, currentModel.inputHeight)
                        } else {
                            Size(0, 0)
                        }
                        size.width
                        size.height
                        var vertexShader = 0
                        var fragmentShader = 0
                        try {
                            // Both shaders draw a textured quad; the fragment shader samples the
                            // external OES texture when u_useOES is positive and the 2D texture
                            // otherwise.
                            vertexShader = segmentationExecutor.loadShader(
                                GLES20.GL_VERTEX_SHADER,
                                "attribute vec4 a_position;\nattribute vec2 a_texCoords;\nuniform mat4 u_MMatrix;\nuniform mat4 u_VMatrix;\nuniform mat4 u_PMatrix;\nvarying vec2 v_texCoords;\n\nvoid main() {\n    gl_Position = u_PMatrix * u_VMatrix * u_MMatrix * vec4(a_position.xy, 0.0, 1.0);\n    v_texCoords = a_texCoords;\n}"
                            )
                            fragmentShader = segmentationExecutor.loadShader(
                                GLES20.GL_FRAGMENT_SHADER,
                                "#extension GL_OES_EGL_image_external : require\nuniform samplerExternalOES u_textureOES;\nuniform sampler2D u_texture0;\n\nuniform int u_useOES;\n\nprecision mediump float;\nvarying vec2 v_texCoords;\n\nvoid main() {\n    vec2 v1 = v_texCoords;\n    if (u_useOES>0) {\n        gl_FragColor = texture2D(u_textureOES, v1);\n    } else {\n        gl_FragColor = texture2D(u_texture0, v1);\n    }\n}"
                            )
                            val linkStatus = IntArray(1)
                            val program = GLES20.glCreateProgram()
                            segmentationExecutor.program = program
                            // glCreateProgram returns 0 on failure; returning here skips the
                            // matrix setup and leaves initialized false, while the finally block
                            // still deletes the shaders.
                            if (program == 0) {
                                return
                            }
                            GLES20.glAttachShader(program, vertexShader)
                            GLES20.glAttachShader(segmentationExecutor.program, fragmentShader)
                            GLES20.glLinkProgram(segmentationExecutor.program)
                            GLES20.glGetProgramiv(segmentationExecutor.program, GLES20.GL_LINK_STATUS, linkStatus, 0)
                            // On a link failure the info log is written out, the program is
                            // deleted, and -1 is stored as the program.
                            if (linkStatus[0] == 0) {
                                segmentationExecutor.log(
                                    "Error linking program: \"%s\"",
                                    GLES20.glGetProgramInfoLog(segmentationExecutor.program)
                                )
                                GLES20.glDeleteProgram(segmentationExecutor.program)
                                segmentationExecutor.program = -1
                            }
                        } finally {
                            // Deleting a shader after linking only flags it while it is attached;
                            // the program keeps working until it is deleted itself.
                            if (vertexShader >= 0) {
                                GLES20.glDeleteShader(vertexShader)
                            }
                            if (fragmentShader >= 0) {
                                GLES20.glDeleteShader(fragmentShader)
                            }
                        }
                        Matrix.setIdentityM(segmentationExecutor.modelMatrix, 0)
                        // Flip the Y axis
                        segmentationExecutor.modelMatrix[5] = -1.0f
                        // The camera sits at z = 1, looks at the origin and has +y up.
                        Matrix.setLookAtM(segmentationExecutor.viewMatrix, 0, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
                        // A 90 degree field of view at distance 1 spans y from -1 to 1, which
                        // matches a unit quad at z = 0; near 0.9 and far 1.1 bracket that plane.
                        Matrix.perspectiveM(segmentationExecutor.projectionMatrix, 0, 90.0f, 1.0f, 0.9f, 1.1f)
                        // This checks whichever framebuffer is bound on the current context; an
                        // incomplete one is only logged, and setup still completes.
                        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                            segmentationExecutor.log("glCheckFramebufferStatus: fail")
                        }
                        segmentationExecutor.initialized = true
                    }
                }
            } else {
                renderer.log("prepareSegmentationEffect(), unexpected null SegmentationExecutor")
            }
        }
    }
}
