package telrodor;

/**
 * Owner of the Realm change flows that ObjectChangeListener and CollectionChangeListener feed (the
 * name is the one those listeners give it): shouldFreeze makes them send frozen snapshots, which
 * stay readable off the Realm thread that reported the change.
 */
public final class CloudPreviewFragment {
    public final boolean shouldFreeze;

    public CloudPreviewFragment(boolean shouldFreeze) {
        this.shouldFreeze = shouldFreeze;
    }
}
