package telrodor;

/**
 * Owner of the Realm change flows that ObjectChangeListener and CollectionChangeListener feed:
 * shouldFreeze makes them send frozen snapshots, which stay readable off the Realm thread that
 * reported the change.
 */
public final class RealmFlowFactory {
    public final boolean shouldFreeze;

    public RealmFlowFactory(boolean shouldFreeze) {
        this.shouldFreeze = shouldFreeze;
    }
}
