package com.torletro.videoaddesigner.ui.InAppPurchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.widget.BaseDismissableDialogFragment

/**
 * Asks a user who leaves the paywall to stay: OK tells the listener (which subscribes through the
 * paywall's own buy button) and closes; the close button only closes.
 */
class IAPWaitDontLeaveDialogFragment : BaseDismissableDialogFragment() {

    interface IAPWaitDontLeaveDialogListener {
        fun onOk()
    }

    @JvmField
    var listener: IAPWaitDontLeaveDialogListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_iap_wait_dont_leave, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.wait_dont_leave_ok).setOnClickListener(WaitDialogClickListener(this, 0))
        view.findViewById<View>(R.id.wait_dont_leave_close).setOnClickListener(WaitDialogClickListener(this, 1))
    }
}
