package app.adapters;

import com.torletro.videoaddesigner.aiImage.adapter.AIImageResultAdapter;

import java.util.Comparator;

import ai.style.AIImageResultData;
import ordering.ClipOrder;

/**
 * Orders results by where their index in adapter.dataList appears within adapter.positions. An item
 * that is missing gives -1 and sorts first.
 */
public final class ResultOrderComparator implements Comparator {
    public final AIImageResultAdapter adapter;

    public ResultOrderComparator(final AIImageResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        final AIImageResultData item1 = (AIImageResultData) o1;
        final AIImageResultAdapter adapter = this.adapter;
        final int position1 = adapter.positions.indexOf(adapter.dataList.indexOf(item1));
        final AIImageResultData item2 = (AIImageResultData) o2;
        return ClipOrder.compareValues(position1, adapter.positions.indexOf(adapter.dataList.indexOf(item2)));
    }
}
