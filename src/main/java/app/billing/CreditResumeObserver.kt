/*
 * On each resume, launches a coroutine querying subscriptions through the shared billing wrapper;
 * then, only with the new credit server, asks PcSubscriptionChecker to check the subscription,
 * reporting to a listener given the wrapper and its pending flag.
 */
package app.billing

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.subscription.PcSubscriptionChecker
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.credit.CreditManager
import coroutines.CoroutineLauncher

class CreditResumeObserver : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {

        val mBillingWrapper = GoogleBillingWrapper.getInstance(App.getInstance())

        CoroutineLauncher.launch { querySubsCoroutine(mBillingWrapper) }

        // The subscription is only re-checked while the new server is in use.
        if (!CreditManager.getInstance().isUseNewServer) {
            return
        }

        // A null pending value counts as not pending.
        val isPending = mBillingWrapper.pendingState.value == true

        PcSubscriptionChecker.checkSubscription(App.getInstance(),
                SubscriptionStateListener(mBillingWrapper, isPending))

    }
}
