/*
 * Compares samples by where each sample's index in adapter.samples appears within
 * adapter.positions, reading both lists afresh on every call. A sample absent from either list
 * yields -1, which ClipOrder.compareValues then weighs against the other position.
 */
package app.adapters;

import com.torletro.videoaddesigner.aiImage.adapter.AIImageSampleAdapter;

import java.util.Comparator;

import ai.style.AIImageSample;
import ordering.ClipOrder;

public final class SampleOrderComparator implements Comparator {
    public final AIImageSampleAdapter adapter;

    public SampleOrderComparator(final AIImageSampleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final int compare(final Object lhs, final Object rhs) {
        final AIImageSample item1 = (AIImageSample) lhs;
        final AIImageSampleAdapter adapter = this.adapter;
        final int position1 = adapter.positions.indexOf(adapter.samples.indexOf(item1));
        final AIImageSample item2 = (AIImageSample) rhs;
        return ClipOrder.compareValues(position1, adapter.positions.indexOf(adapter.samples.indexOf(item2)));
    }
}
