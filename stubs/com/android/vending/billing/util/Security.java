package com.android.vending.billing.util;

/**
 * Stand-in for the Play Billing sample's Security helper (com.android.vending.billing.util, not
 * served by Maven Central), which checks a purchase's signature against the app's public key.
 * Here no purchase is verified: every purchase answers unpaid.
 */
public final class Security {
    private Security() {}

    /** Always false: the stand-in verifies no purchase. */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        return false;
    }
}
