/*
 * Shows a translucent dialog that holds a DontShowAgainPreferenceFragment bound to the key
 * key_dont_show_again_share_to_youtube. show reads the same key through PathUtils.getBoolean and
 * returns without showing when it is true. If the dialog is dismissed while isConfirmed is unset,
 * the ProducingHolder listener is sent back to the edit page.
 */
package com.torletro.videoaddesigner.shareTo

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.FragmentScrollBinding
import app.format.ShareToYoutubeClickListener
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.ProducingHolder
import com.torletro.videoaddesigner.ui.widget.BaseDismissableDialogFragment
import com.torletro.videoaddesigner.ui.widget.DontShowAgainPreferenceFragment
import util.PathUtils

class ShareToYoutubeDialogFragment : BaseDismissableDialogFragment() {
    companion object ShareToYoutubeDialogCompanion

    interface ShareToYoutubeListener {
        fun onOkButtonClicked()
        fun onBackToEditPage()
    }

    lateinit var binding: FragmentScrollBinding
    var listener: ProducingHolder? = null
    /**
     * Read only in onDismiss; while it is false, each dismissal calls onBackToEditPage.
     */
    var isConfirmed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentScrollBinding.inflate(inflater)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!isConfirmed)
            listener?.onBackToEditPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.actionButton.setOnClickListener(ShareToYoutubeClickListener(this, 0))
        binding.container.setOnClickListener(ShareToYoutubeClickListener(this, 1))

        childFragmentManager.run {
            beginTransaction().apply {
                // replace is used rather than add, so a recreated view does not stack a second
                // preference fragment in the container.
                replace(
                    binding.fragmentContainer.id,
                    DontShowAgainPreferenceFragment().apply {
                        // Must stay equal to the key read in show; the two are separate literals.
                        preferenceKey = "key_dont_show_again_share_to_youtube"
                        highlightColor =
                            App.instance.applicationContext.getColor(2131034289)
                    }, null
                )
                commit()
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (PathUtils.getBoolean(
                App.instance,
                "key_dont_show_again_share_to_youtube",
                false
            )
        ) {
            // Returning early skips super.show, so no dialog is created, and onDismiss, with its
            // onBackToEditPage, never runs for this call.
            return
        }
        super.show(manager, tag)
    }
}
