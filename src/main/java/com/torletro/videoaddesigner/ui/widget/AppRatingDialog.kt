package com.torletro.videoaddesigner.ui.widget

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.torletro.videoaddesigner.databinding.FragmentRatingDialogBinding

/**
 * Asks the user to rate the app. The rate button starts Play's in-app review when remote config
 * allows it, otherwise [ratingCallback] shows the app's own rating popup; the later button only
 * closes the dialog.
 */
class AppRatingDialog : BaseDismissableDialogFragment() {
    /** Shows the app's own rating popup, the fallback when the in-app review is off or fails. */
    interface RatingCallback {
        fun popupRating()
    }

    lateinit var binding: FragmentRatingDialogBinding
    var ratingCallback: RatingCallback? = null

    /** Whether the rating goes through Play's in-app review; cleared when the popup is used. */
    var usingInAppReview = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        return super.onCreateDialog(bundle).apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRatingDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rateButton.setOnClickListener(RatingClickListener(this, 0))
        binding.laterButton.setOnClickListener(RatingClickListener(this, 1))
    }
}
