/*
 * Gives the credit-purchase SKU ids for free users and for subscribers. Each list is read from a
 * remote config key as comma-separated text and cleaned, or taken from the built-in arrays when
 * that value is blank. Both getters run the same split, trim and drop-empty steps. Each call
 * returns a new ArrayList, so callers may change it without touching the defaults.
 */
package com.torletro.videoaddesigner.credit;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import app.feature.RemoteConfigHolder;

public final class CreditSkuLists {
    private CreditSkuLists() {}

    // The remote value is a comma-separated list; blank falls back to the built-in SKUs.
    @NonNull
    public static final ArrayList<String> getFreeUserSkuIds() {
        // The returned instance is not used; the value is read through the static getString2.
        RemoteConfigHolder.Companion.getInstance();
        String skuIdList = RemoteConfigHolder.getString2("iap_credit_free_user_sku_id_list");
        if (!StringsKt.isBlank(skuIdList)) {
            // Splits on every comma with no limit, so " a, ,b," becomes " a", " ", "b" and ""
            // before trimming.
            Iterable<String> iterable = (Iterable<String>) StringsKt.split(skuIdList, new String[]{","}, false, 0);
            // collectionSizeOrDefault uses 10 only for a non-Collection; the split result is a
            // List, so its size is used.
            ArrayList<String> trimmedIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (String skuId : iterable) {
                trimmedIds.add(StringsKt.trim((CharSequence) skuId).toString());
            }
            ArrayList<String> nonEmptyIds = new ArrayList<>();
            for (String skuId : trimmedIds) {
                // Drops entries that were whitespace only, so the example above yields ["a", "b"].
                // A value of only commas, such as ",,", is not blank and so returns an empty list
                // rather than the defaults.
                if (skuId.length() > 0) {
                    nonEmptyIds.add(skuId);
                }
            }
            return new ArrayList<>(nonEmptyIds);
        }
        // Reached for an empty or whitespace-only value. The array is copied into a new list, so
        // changes to the result do not reach the static defaults.
        return new ArrayList<>((Collection<? extends String>) ArraysKt.toList(freeUserSkus));
    }

    @NonNull
    public static final ArrayList<String> getSubscriberSkuIds() {
        RemoteConfigHolder.Companion.getInstance();
        String skuIdList = RemoteConfigHolder.getString2("iap_credit_subscriber_sku_id_list");
        if (!StringsKt.isBlank(skuIdList)) {
            Iterable<String> iterable = (Iterable<String>) StringsKt.split(skuIdList, new String[]{","}, false, 0);
            ArrayList<String> trimmedIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (String skuId : iterable) {
                trimmedIds.add(StringsKt.trim((CharSequence) skuId).toString());
            }
            ArrayList<String> nonEmptyIds = new ArrayList<>();
            for (String skuId : trimmedIds) {
                if (skuId.length() > 0) {
                    nonEmptyIds.add(skuId);
                }
            }
            return new ArrayList<>(nonEmptyIds);
        }
        return new ArrayList<>((Collection<? extends String>) ArraysKt.toList(subscriberSkus));
    }

    @NonNull
    public static final String[] freeUserSkus = new String[]{"promeo_50_credit_freeuser", "promeo_100_credit_freeuser", "promeo_200_credit_freeuser"};
    @NonNull
    public static final String[] subscriberSkus = new String[]{"promeo_50_credit_paiduser", "promeo_100_credit_paiduser", "promeo_200_credit_paiduser"};
}
