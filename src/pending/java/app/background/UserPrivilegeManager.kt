package app.background

import app.billing.GoogleBillingWrapper
import com.torletro.videoaddesigner.App

/**
 * Whether the user holds the paid privilege: a Google Play subscription or an active PC
 * subscription, as GoogleBillingWrapper reports them. hasPrivilege/isAllowed answer that;
 * check/isRestricted answer its opposite (a user without it is restricted). Nothing here grants
 * the privilege: it is only what billing reports.
 */
class UserPrivilegeManager {
    companion object {
        @JvmField
        val instance = UserPrivilegeManager()
    }

    object PrivilegeCheck {
        @JvmStatic
        fun hasPrivilege(): Boolean = GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()

        @JvmStatic
        fun isAllowed(): Boolean = hasPrivilege()

        @JvmStatic
        fun isRestricted(): Boolean = !hasPrivilege()

        @JvmStatic
        fun check(): Boolean = isRestricted()
    }
}
