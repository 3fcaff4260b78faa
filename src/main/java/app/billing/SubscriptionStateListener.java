/*
 * Receives a subscription state as a Boolean and always posts it to the owner's pending-state
 * LiveData. Unless ignoreTransition is set, a true value also logs the change and asks
 * CreditManager to refresh the remaining credit.
 */
package app.billing;

import app.log.LogHelper;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.videoaddesigner.credit.CreditManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SubscriptionStateListener implements Function1<Boolean, Unit> {
    public final GoogleBillingWrapper owner;
    public final boolean ignoreTransition;
    public SubscriptionStateListener(GoogleBillingWrapper owner,boolean ignoreTransition){
        this.owner = owner;
        this.ignoreTransition = ignoreTransition;
    }
    @Override
    public final Unit invoke(Boolean o){
        boolean booleanValue = o.booleanValue();
        // postValue hands the value to the main thread later, so observers may not see it yet when
        // invoke returns.
        owner.getPendingState().postValue(booleanValue);
        if(ignoreTransition) return Unit.INSTANCE;
        if(booleanValue){
            LogHelper.info("GoogleSubLifecycleChecker", "PC subscription transitioned false→true, refresh credit");
            GlfxUtils.requestRemainCredit(CreditManager.Companion, null, false, false);
        }
        return Unit.INSTANCE;
    }
}
