/*
 * Orders fonts by display name using the ICU collator passed in, so the order follows that
 * collator's locale rules rather than raw character codes.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import android.icu.text.Collator;

import java.util.Comparator;

public class FontNameComparator implements Comparator<FontItem> {
    public final Collator collator;

    @Override
    public final int compare(FontItem obj, FontItem fontItem) {
        return this.collator.compare(obj.displayName, fontItem.displayName);
    }

    public FontNameComparator(FontViewModel fontViewModel, Collator collator) {
        this.collator = collator;
    }
}
