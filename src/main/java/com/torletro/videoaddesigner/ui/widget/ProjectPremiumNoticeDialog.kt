/*
 * Full-screen translucent dialog fragment built on a three-text layout. onCreate sets the no-title
 * style and onCreateDialog clears the window background. onCreateView then inflates the binding,
 * and onViewCreated fills it with a trial or support message and a credit count formatted into a
 * template. Clicks on the second and first text go to ProjectPremiumNoticeClickListener with
 * actions 0 and 1.
 */
package com.torletro.videoaddesigner.ui.widget

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.background.CampaignEventUtil
import app.binding.ThreeTextBinding2
import com.torletro.videoaddesigner.R
import app.launcher.PremiumNoticeListener
import sytevo.ui.CommonUtils

class ProjectPremiumNoticeDialog(
    private val hasFreeTrial: Boolean = false,
) : BaseDismissableDialogFragment() {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ThreeTextBinding2
    /**
     * A public JVM field, so Java code can read and set it directly. It is null until a host sets
     * it.
     */
    @JvmField var listener: PremiumNoticeListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.thirdText.setText(
            if (hasFreeTrial) {
                getString(R.string.premium_notice_click_here_to_try_free)
            } else {
                getString(R.string.premium_notice_support_function)
            }
        )

        // Show remaining free credits, 64 when none are set
        val credits = CampaignEventUtil.remainingFreeCredits
            .takeIf { it > 0 }
            ?: 64
        val template = resources.getString(R.string.premium_notice_pro_can_have_more)
        // The template is read from resources, so the count appears in the current locale's
        // wording.
        CommonUtils.formatIntoView(arrayOf(credits), 1, template, "format(...)", binding.secondText)

        binding.secondText.setOnClickListener(ProjectPremiumNoticeClickListener(this, 0))
        binding.firstText.setOnClickListener(ProjectPremiumNoticeClickListener(this, 1))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ThreeTextBinding2.inflate(inflater)
        return binding.root
    }

    interface Listener {
        fun onDismiss()
        fun onOpen()
    }
}
