/*
 * Stand-in for the maker's native key holder (a JNI library that is not in the tree). It holds no
 * key: both calls fail as a missing native library does, so the account-hold server check cannot
 * sign its request. AccountHoldUtil reaches it only for a stored subscription, which the billing
 * stand-in never gives.
 */
package com.torletro.videoaddesigner.billing.accounthold;

public final class AccountHoldInterface {
    public static String getEgg(String s) {
        throw new UnsatisfiedLinkError("AccountHoldInterface: native library not available");
    }

    public static String getMoney(String s) {
        throw new UnsatisfiedLinkError("AccountHoldInterface: native library not available");
    }
}
