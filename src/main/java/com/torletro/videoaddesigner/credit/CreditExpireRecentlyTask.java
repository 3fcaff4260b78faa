/*
 * Runnable that gives a callback the manager's count of soon-expiring credit, either straight from
 * the stored value or after a fresh remaining-credit fetch whose result goes through an
 * ExpireRecentlyCreditCallback.
 */
package com.torletro.videoaddesigner.credit;

public final class CreditExpireRecentlyTask implements Runnable {
    public final CreditManager manager;
    public final CreditExpireRecentlyCallback callback;

    /**
     * Passing the callback first and the manager second selects the stored-value mode. The other
     * constructor swaps the order to select the fetching mode.
     */
    public CreditExpireRecentlyTask(CreditExpireRecentlyCallback callback, CreditManager manager) {
        this.taskType = 0;
        this.callback = callback;
        this.manager = manager;
    }

    // 0: report the cached value, 1: request the latest remaining credit first.
    public final int taskType;

    public CreditExpireRecentlyTask(CreditManager manager, CreditExpireRecentlyCallback callback) {
        this.taskType = 1;
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("IfCanBeConditional")
    public void run() {
        if(this.taskType == 0) {
            callback.onComplete(manager.expiringCreditCount.get());
        } else {
            // The callback is wrapped rather than called here, so it is only notified once the
            // fetch reports back.
            manager.fetchRemainCredit(new ExpireRecentlyCreditCallback(callback, manager));
        }
    }
}
