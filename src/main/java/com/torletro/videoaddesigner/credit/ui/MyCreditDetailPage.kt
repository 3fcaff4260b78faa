/*
 * Shows the member's credit details: a member header or a registration prompt, a list of expiring
 * credits, and a list of credit usage. onCreate binds views, click handlers and both
 * RecyclerViews, and onResume refreshes the header from CreditManager and starts two unique-id
 * requests, one wired to the expire callback and one to the usage callback. Both callbacks receive
 * one AtomicInteger set to 2, and checkLoadState counts it down and hides the loading overlay when
 * it reaches zero. Views are held in nullable fields, so each access goes through a null check.
 */
package com.torletro.videoaddesigner.credit.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.LoginCheckActivity
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.ExpireDetailCallbackAdapter
import com.torletro.videoaddesigner.credit.RemainCreditUniqueIdCallback
import com.torletro.videoaddesigner.credit.UniqueIdForwarder
import credit.listeners.ExpireDetailCallback
import credit.listeners.MyCreditDetailClickListener
import credit.listeners.UsageDetailCallback
import java.util.concurrent.atomic.AtomicInteger

class MyCreditDetailPage : LoginCheckActivity() {

    /**
     * Read in onResume for subscriber state and profile fields.
     */
    private val creditManager = CreditManager.getInstance()

    private var loadingView: View? = null
    private var loginPrompt: View? = null
    private var backButton: ImageView? = null
    private var refreshButton: View? = null

    private var creditTitle: TextView? = null
    private var memberPanel: View? = null
    private var avatarImage: ImageView? = null
    private var creditValue: TextView? = null

    private var registerButton: TextView? = null
    private var usageHint: TextView? = null
    private var emptyView: View? = null

    /**
     * The expiring credits, with their header's arrow and title and the collapsed summary
     * (ExpireCreditExpandHandler switches them).
     */
    @JvmField var detailList: RecyclerView? = null
    @JvmField var arrowIcon: ImageView? = null
    @JvmField var titleText: TextView? = null
    @JvmField var collapsedView: View? = null
    private var usageList: RecyclerView? = null
    private var avatarView: ImageView? = null
    /**
     * Public, unlike the list views, so code outside the class can reach it.
     */
    var usageAdapter: CreditUsageGroupAdapter? = null
    @JvmField var expireAdapter: ExpireCreditAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_credit_detail_page)

        // The back button is looked up inside the header view, so a missing header leaves it null.
        backButton = findViewById<View?>(R.id.view_header)?.findViewById<ImageView?>(R.id.iv_back)
        memberPanel = findViewById(R.id.cl_member_credit)
        creditTitle = findViewById(R.id.tv_credit_title)
        creditValue = findViewById(R.id.tv_credit_value)
        avatarView = findViewById(R.id.iv_credit_icon)
        loginPrompt = findViewById(R.id.rl_register)
        registerButton = findViewById(R.id.tv_register)
        refreshButton = findViewById(R.id.cl_refresh)
        avatarImage = findViewById(R.id.iv_no_data)
        usageHint = findViewById(R.id.tv_no_data_desc)
        detailList = findViewById(R.id.rv_expire_list)
        arrowIcon = findViewById(R.id.arrow_icon)
        titleText = findViewById(R.id.tv_expire_title)
        collapsedView = findViewById(R.id.ll_expire_collapsed)
        emptyView = findViewById(R.id.ll_no_data)
        usageList = findViewById(R.id.rv_details)
        loadingView = findViewById(R.id.fl_loading)

        // One listener class serves four views, told apart by an integer code: 0 register, 1 back,
        // 2 refresh, 3 info.
        registerButton?.setOnClickListener(MyCreditDetailClickListener(this, 0))
        backButton?.setOnClickListener(MyCreditDetailClickListener(this, 1))
        refreshButton?.setOnClickListener(MyCreditDetailClickListener(this, 2))

        val icInfo = findViewById<ImageView?>(R.id.ic_info)
        icInfo?.setOnClickListener(MyCreditDetailClickListener(this, 3))

        // Each list is set up in its own try, so a failure in one still leaves the other set up;
        // the failure is only logged.
        try {
            val adapter = ExpireCreditAdapter()
            adapter.setListener(ExpireCreditExpandHandler(this@MyCreditDetailPage))
            expireAdapter = adapter

            val expireListView = detailList
            if (expireListView != null) {
                expireListView.layoutManager = LinearLayoutManager(
                    App.instance.applicationContext, RecyclerView.VERTICAL, false
                )
                // The cast on the next line throws ClassCastException if the installed animator is
                // not a SimpleItemAnimator, and the catch logs it; turning off change animations
                // removes the cross-fade on item changes.
                expireListView.adapter = expireAdapter
                (expireListView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            }
        } catch (e: Exception) {

            // e.message may be null; toString turns it into the text "null" rather than failing.
            GlfxUtils.logWithTag(
                "init ExpireList failed: ",
                e.message.toString(),
                "MyCreditDetailPage"
            )
        }

        //usage list
        try {
            // Created before the null check, so usageAdapter exists even when rv_details is
            // missing.
            usageAdapter = CreditUsageGroupAdapter()

            val usageListView = usageList
            if (usageListView != null) {
                usageListView.layoutManager = LinearLayoutManager(
                    App.instance.applicationContext, RecyclerView.VERTICAL, false
                )
                usageListView.adapter = usageAdapter
                (usageListView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            }
        }  catch (e: Exception) {

            GlfxUtils.logWithTag(
                "init UsageList failed: ",
                e.message.toString(),
                "MyCreditDetailPage"
            )
        }
    }


    @Suppress("UNCHECKED_CAST")
    override fun onResume() {
        super.onResume()
        val creditManager = creditManager

        //member info
        if (creditManager.isPcSubscriber()) {
            memberPanel?.visibility = View.VISIBLE
            loginPrompt?.visibility = View.GONE

            creditTitle?.text = creditManager.userName
            creditValue?.text = creditManager.userEmail

            // The avatar loads only when CreditManager has one; otherwise the current image stays.
            creditManager.userAvatar?.let {
                val currentAvatarView = avatarView

                if (currentAvatarView != null) {
                    // 30000 ms timeout for the avatar request.
                    val options =
                        com.bumptech.glide.request.RequestOptions().timeout(30000) as com.bumptech.glide.request.RequestOptions

                    // The application context keeps the request off this activity's lifecycle; the
                    // view's current drawable is the placeholder, so the old avatar stays visible
                    // until the new one arrives, and dontAnimate skips the fade.
                    Glide.with(App.instance.applicationContext).load(it).dontAnimate()
                        .apply(options)
                        .placeholder(currentAvatarView.drawable).into(
                            currentAvatarView
                        )
                }
            }
        } else {
            memberPanel?.visibility = View.GONE
            loginPrompt?.visibility = View.VISIBLE
        }

        //loading and data
        loadingView?.visibility = View.VISIBLE
        // A new counter on each resume, one count per request: 2 becomes 1 after the first
        // checkLoadState call and 0 after the second, which hides the overlay.
        val needLoadSize = AtomicInteger(2)
        // The expire callback is wrapped in ExpireDetailCallbackAdapter and then in
        // RemainCreditUniqueIdCallback before it is handed to requestUniqueId.
        val expireAdapterCallback = ExpireDetailCallback(this@MyCreditDetailPage, needLoadSize).let {
                ExpireDetailCallbackAdapter(it)
            }

        creditManager.requestUniqueId(
            RemainCreditUniqueIdCallback(creditManager, expireAdapterCallback)
        )

        // The second request goes through UniqueIdForwarder to UsageDetailCallback, which shares
        // the same counter.
        creditManager.requestUniqueId(
            UniqueIdForwarder(
                creditManager, UsageDetailCallback(this@MyCreditDetailPage, needLoadSize)
            )
        )
    }

    companion object {
        private val DEFAULT_VALUE: Int = 0
        /** The static the page's click listener reads before each action. */
        const val pageId = 0

        /**
         * Decrements the shared counter and hides the loading overlay at zero or below, so extra
         * calls leave it hidden; e.g. a counter of 2 needs two calls. It takes the page as a
         * parameter because it sits in the companion object, which can still reach the private
         * loadingView.
         */
        fun checkLoadState(instance: MyCreditDetailPage, needLoadSize: AtomicInteger) {
            if (needLoadSize.decrementAndGet() <= DEFAULT_VALUE) {
                instance.loadingView?.visibility = View.GONE
            }
        }

    }
}
