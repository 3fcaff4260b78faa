package com.torletro.videoaddesigner.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torletro.videoaddesigner.databinding.FragmentCustomInputAspectRatioBinding

/**
 * Asks for a custom aspect ratio as a width and a height in pixels, each from [minSize] to
 * [maxSize]; [listener] hears the size once both are valid.
 */
class CustomInputAspectRatioDialogFragment : BaseDismissableDialogFragment() {

    interface CustomInputAspectRatioDialogListener {
        fun onCreate(width: Int, height: Int)
        fun onCancel()
    }

    val TAG = "CustomInputAspectRatioDialogFragment"
    val minSize = 100
    val maxSize = 4096
    var listener: CustomInputAspectRatioDialogListener? = null
    lateinit var binding: FragmentCustomInputAspectRatioBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCustomInputAspectRatioBinding.inflate(inflater, container, false)
        binding.okButton.setOnClickListener(AspectRatioClickListener(this, 0))
        binding.cancelButton.setOnClickListener(AspectRatioClickListener(this, 1))
        return binding.root
    }

    override fun onCancel(dialog: android.content.DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancel()
    }
}
