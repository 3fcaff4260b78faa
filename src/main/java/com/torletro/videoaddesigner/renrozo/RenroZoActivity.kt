/*
 * Hosts a two-page flow: a description form fragment and an inspiration fragment, both placed in
 * the linearLayout container, with the header views switched by showPage. onCreate inflates the
 * binding, reads the descriptionInfo and toInspiration extras, wires three click listeners and
 * opens the first page. showDescriptionFragment reuses an existing form fragment or creates one. A
 * shared-preference flag limits the inspiration hint to its first launcher visit. onDestroy
 * deletes a temporary cache directory.
 */
package com.torletro.videoaddesigner.renrozo

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.preference.PreferenceManager
import talvonix.BackStackListener
import app.binding.CreditLayoutBinding
import app.download.RenroZoClickListener
import app.download.RenroZoPage
import app.invitation.model.DescriptionInfo
import renrozo.EventDescriptionFragment
import renrozo.InspirationFragment
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.LoginCheckActivity
import com.torletro.videoaddesigner.credit.CreditTaskRunnable
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.log.LogKey
import app.background.FileUtils
import java.io.File

class RenroZoActivity : LoginCheckActivity() {

    /**
     * Set in onCreate; showPage and setInspirationHintVisible read it, so calling them before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var binding: CreditLayoutBinding
    /**
     * Stays at the default unless the intent carries a DescriptionInfo extra; it is handed to the
     * form fragment.
     */
    var descriptionInfo = DescriptionInfo()
    /**
     * Changed only by showPage.
     */
    var currentPage = RenroZoPage.UNKNOWN

    fun hideKeyboard() {
        val imm =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        var view = currentFocus
        // With nothing focused, a throwaway View stands in so clearFocus and the token lookup
        // still have a non-null view.
        if (view == null) {
            view = View(this@RenroZoActivity)
        }
        view.clearFocus()
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showDescriptionFragment() {
        val fragments = supportFragmentManager.fragments
        // Finds a form fragment that is already in the manager, such as one under the inspiration
        // page.
        val fragment = fragments.filterIsInstance<EventDescriptionFragment>().firstOrNull()
        // Reuse pushes the current descriptionInfo into the existing form instead of stacking a
        // second copy; queued transactions run before the header switches.
        if (fragment != null) {
            fragment.setInvitationInfo(descriptionInfo)
            supportFragmentManager.executePendingTransactions()
            showPage(RenroZoPage.DESCRIPTION)
            return
        }

        val eventDescriptionFragment = EventDescriptionFragment()
        // The new fragment gets descriptionInfo under the same key the intent extra uses.
        eventDescriptionFragment.arguments = Bundle().apply {
            putParcelable("com.torletro.renrozo.descriptionInfo", descriptionInfo)
        }

        val transaction = supportFragmentManager.beginTransaction()
        // With no fragments this is the first page, so it replaces without a back stack entry;
        // otherwise it takes the previous page's place and back returns to it.
        if (fragments.isEmpty()) {
            transaction.replace(R.id.linearLayout, eventDescriptionFragment)
        } else {
            transaction.replace(R.id.linearLayout, eventDescriptionFragment)
            transaction.addToBackStack(null)
        }
        transaction.commit()
        // These events are logged only when a new form is created, not on reuse.
        LogAgentUtils.logEvent(AppLogEvent.RenroZoAppear, hashMapOf(LogKey.from to "launcher"))
        LogAgentUtils.logEvent(
            AppLogEvent.PhotoEditFeatureAppear,
            hashMapOf(LogKey.feature to "home_event_invitation")
        )
    }

    fun setInspirationHintVisible(enabled: Boolean) {
        // True stores the flag so the hint appears once and posts the runnable to run after
        // pending layout; false hides the container while keeping its space.
        if(enabled)
        {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            sharedPreferences.edit().putBoolean("ai_magic_designer_inspiration_hint_has_shown",true).apply()
            binding.iconView.post(CreditTaskRunnable(this@RenroZoActivity, 0x1B))
        }
        else{
            binding.linearLayout.visibility = View.INVISIBLE
        }
    }

    fun showPage(page: RenroZoPage) {
        currentPage = page

        // Each page sets every header view: INSPIRATION shows the footer and titled header,
        // DESCRIPTION shows credit, icon and close, and any other page shows only the subtitle.
        binding.subtitleText.visibility =
            if (currentPage == RenroZoPage.INSPIRATION) View.GONE else View.VISIBLE
        binding.footerText.visibility =
            if (currentPage == RenroZoPage.INSPIRATION) View.VISIBLE else View.GONE
        binding.titleText.visibility =
            if (currentPage == RenroZoPage.INSPIRATION) View.VISIBLE else View.GONE
        binding.titleText.text =
            if (currentPage == RenroZoPage.INSPIRATION) getString(R.string.co_event_inspiration_title) else ""
        binding.creditView.visibility =
            if (currentPage == RenroZoPage.DESCRIPTION) View.VISIBLE else View.GONE
        binding.iconView.visibility =
            if (currentPage == RenroZoPage.DESCRIPTION) View.VISIBLE else View.GONE
        binding.closeImage.visibility =
            if (currentPage == RenroZoPage.DESCRIPTION) View.VISIBLE else View.GONE
        // The form's container, hidden while the inspiration page lies over it, shows with the form.
        if (currentPage == RenroZoPage.DESCRIPTION) binding.linearLayout.visibility = View.VISIBLE

        // Showing the hint sets the flag, so only the first launcher visit shows it.
        if (currentPage == RenroZoPage.LAUNCHER) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            val elteTiaInspirationHintHasShown = sharedPreferences.getBoolean("ai_magic_designer_inspiration_hint_has_shown", false)
            if(!elteTiaInspirationHintHasShown)
            {
                setInspirationHintVisible(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CreditLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val fragments = supportFragmentManager.fragments
        // Fragments present at creation mean restored state; they are removed synchronously and
        // the activity closes instead of rebuilding, and the return skips the setup below.
        if (fragments.isNotEmpty()) {
            for (fragment in fragments) {
                supportFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
            }
            finish()
            return
        }
        intent.getParcelableExtra<DescriptionInfo>("com.torletro.renrozo.descriptionInfo")
            ?.let {
                descriptionInfo = it
            }
        val toInspiration = intent.getBooleanExtra("com.torletro.renrozo.toInspiration", false)
        binding.imageView.setOnClickListener(RenroZoClickListener(this, 0))
        binding.iconView.setOnClickListener(RenroZoClickListener(this, 1))
        binding.closeImage.setOnClickListener(RenroZoClickListener(this, 2))
        // The inspiration start adds no form fragment, so a later showDescriptionFragment call
        // builds a new one.
        if (toInspiration) {
            showPage(RenroZoPage.INSPIRATION)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.linearLayout, InspirationFragment())
            transaction.commit()
        } else {
            showDescriptionFragment()
        }
        // Registered after the first page is committed.
        supportFragmentManager.addOnBackStackChangedListener(BackStackListener(this, 5))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The directory under the external cache is deleted on every destroy of this activity.
        val tempDirectory = File(App.instance.applicationContext.externalCacheDir, "ElteTiaTTI")
        FileUtils.delete(tempDirectory)
    }
}
