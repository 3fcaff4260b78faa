/*
 * Routes clicks from the premium-unlock dialog by action code. Code 0 replaces it with the credit
 * intro dialog, 1 opens the login screen, and any other code opens a features web page chosen by
 * the device locale. Every path dismisses the dialog.
 */
package com.torletro.videoaddesigner.ui.widget

import android.content.Intent
import android.net.Uri
import android.view.View
import com.torletro.videoaddesigner.activity.LoginActivity
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import java.util.Locale

class DialogClickListener(
        private val fragment: UnlockPremiumDialogFragment,
        private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                fragment.dismiss()
                CreditIntroDialogFragment.show(fragment.parentFragmentManager)
            }
            1 -> {
                (fragment.requireActivity() as? ProjectSelectionActivity)?.loginRequested = true
                fragment.startActivity(Intent(fragment.requireContext(), LoginActivity::class.java))
                fragment.dismiss()
            }
            else -> {
                val langSet = setOf(
                    "zh_TW",
                    "zh_CN",
                    "de_DE",
                    "en_US",
                    "es_ES",
                    "fr_FR",
                    "it_IT",
                    "ja_JP",
                    "ko_KR"
                )
                val locale = Locale.getDefault()
                // A de-DE locale gives "de_DE", which is kept. A de-AT locale, or one with no
                // country (which gives "de_"), is not in the set and falls back to en_US.
                val lang = "${locale.language}_${locale.country}".takeIf { langSet.contains(it) }
                    ?: "en_US"
                fragment.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.vendor.example/products/editor/features_${lang}.html")
                    )
                )
                fragment.dismiss()
            }
        }
    }
}
