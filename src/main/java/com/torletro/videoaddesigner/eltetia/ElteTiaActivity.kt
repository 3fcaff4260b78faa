package com.torletro.videoaddesigner.eltetia

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.LoginCheckActivity
import com.torletro.videoaddesigner.databinding.ActivityElteTiaBinding
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment
import eltetia.model.DesignerDescriptionInfo
import org.apache.commons.lang3.concurrent.DeferredUiActionRunnable
import page.AIMagicPage

/**
 * The magic designer (ElteTia): hosts its describe page, which starts from the description the
 * editor hands in (ElteTiaLauncher, "com.torletro.aidesigner.descriptionInfo") or from an empty
 * one. The header's info icon opens the credit note under it (DeferredUiActionRunnable kind 8); a
 * tap closes it.
 */
class ElteTiaActivity : LoginCheckActivity() {

    companion object {
        const val EXTRA_DESCRIPTION_INFO = "com.torletro.aidesigner.descriptionInfo"
    }

    lateinit var binding: ActivityElteTiaBinding
    var descriptionInfo = DesignerDescriptionInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityElteTiaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(EXTRA_DESCRIPTION_INFO, DesignerDescriptionInfo::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(EXTRA_DESCRIPTION_INFO)
        }
        if (info != null) descriptionInfo = info

        binding.infoIcon.setOnClickListener { binding.root.post(DeferredUiActionRunnable(this, 8)) }
        binding.creditRow.setOnClickListener { it.visibility = View.GONE }

        if (savedInstanceState == null) {
            val fragment = ElteTiaDescribeFragment()
            fragment.arguments = bundleOf(EXTRA_DESCRIPTION_INFO to descriptionInfo)
            supportFragmentManager.beginTransaction()
                .replace(R.id.eltetia_fragment_container, fragment)
                .commit()
        }
    }

    /** The info icon and its credit note belong to the describe page only. */
    fun updateForPage(page: AIMagicPage) {
        binding.infoIcon.visibility = if (page == AIMagicPage.DESCRIPTION) View.VISIBLE else View.GONE
        binding.creditRow.visibility = View.GONE
    }
}
