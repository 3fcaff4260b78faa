/*
 * Confirm handler for the wait dialog, installed by the purchase dialog. It logs the click with
 * the dialog's product id, then hands further work to a posted task.
 */
package com.torletro.videoaddesigner.ui.InAppPurchase;

import com.torletro.videoaddesigner.credit.CreditTaskRunnable;
import com.torletro.videoaddesigner.log.AppLogEvent;
import com.torletro.videoaddesigner.log.LogAgentUtils;
import com.torletro.videoaddesigner.log.LogKey;

import java.util.HashMap;

public class WaitDontLeaveListener implements IAPWaitDontLeaveDialogFragment.IAPWaitDontLeaveDialogListener {
  public final InAppPurchaseDialogFragment fragment;

  public WaitDontLeaveListener(InAppPurchaseDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onOk() {
    String productId = this.fragment.productId;
    HashMap map = new HashMap<>();
    // The product id goes in under the sku key; a null id is still put into the map.
    map.put(LogKey.sku, productId);
    map.put(LogKey.click, "subscribe");
    LogAgentUtils.logEvent(AppLogEvent.MonetizeDontLeaveClick, map);
    // Posting onto bodyLayout runs CreditTaskRunnable with code 9 on the UI thread after the
    // current work; this listener is passed along as its target.
    this.fragment.binding.bodyLayout.post(new CreditTaskRunnable(this, 9));
  }
}
