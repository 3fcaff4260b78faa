/*
 * Span lookup that gives every position one span, the same as the other single span lookup.
 */
package aiimage;

import androidx.recyclerview.widget.GridLayoutManager;

public final class SingleSpanSizeLookupForGrid extends GridLayoutManager.SpanSizeLookup {
    @Override
    public final int getSpanSize(int position) {
        return 1;
    }
}
