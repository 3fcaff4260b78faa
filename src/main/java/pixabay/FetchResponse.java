package pixabay;

import java.util.List;

/**
 * One page of a Pixabay search: the number of hits the search can page through and the page's
 * hits.
 */
public class FetchResponse {

    public int totalHits;
    public List<ItemInfo> hits;

    public int totalCount() {
        return totalHits;
    }
}
