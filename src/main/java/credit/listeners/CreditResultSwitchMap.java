/*
 * Maps CreditManager.ClaimResult ordinals to case numbers, OK to 1 and NotYet to 2, and leaves
 * every other constant at 0. A constant missing at run time is skipped through its
 * NoSuchFieldError catch.
 */
package credit.listeners;

import com.torletro.videoaddesigner.credit.CreditManager;

/** Switch map over {@link CreditManager.ClaimResult} ordinals. */
public abstract class CreditResultSwitchMap {
    public static final int[] CLAIM_RESULT_CASES;

    static {
        int[] map = new int[CreditManager.ClaimResult.values().length];
        try {
            map[CreditManager.ClaimResult.OK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[CreditManager.ClaimResult.NotYet.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        CLAIM_RESULT_CASES = map;
    }
}
