/*
 * Maps the wrapper's device to a delegate mode and initializes the model on it. The wrapper is
 * marked loaded only if initialize returns without throwing.
 */
package com.torletro.cesar.glrenderer

import android.util.Log
import segmentation.BaseTfliteModel
import segmentation.DelegateMode

/**
 * Loads the wrapper's model in the background, on the delegate of the wrapper's device.
 */
class ModelLoaderTask(private val wrapper: SegmentationExecutor.ModelExecutorWrapper) : Runnable {
    override fun run() {
        // With no model set there is nothing to load, and loaded stays false.
        val model = wrapper.model ?: return
        val mode = when (wrapper.device) {
            BaseTfliteModel.Device.GPU -> DelegateMode.GPU
            BaseTfliteModel.Device.NNAPI -> DelegateMode.NNAPI
            BaseTfliteModel.Device.CPU -> DelegateMode.CPU
        }
        try {
            model.initialize(mode)
            wrapper.loaded = true
        } catch (e: Exception) {
            Log.e("ModelLoaderTask", "initialize " + model.modelPath + " failed", e)
        }
    }
}
