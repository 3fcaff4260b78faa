/*
 * Realm listener that sends each change of one watched object into a coroutine producer channel as
 * an ObjectChange. When the owner's shouldFreeze flag is set, the object is frozen first. Code 0
 * and every other code behave the same.
 */
package telrodor;

import io.realm.ObjectChangeSet;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmObjectChangeListener;
import io.realm.rx.ObjectChange;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.channels.ProducerScope;

public final class ObjectChangeListener implements RealmObjectChangeListener {
    public final int which;
    public final ProducerScope scope;
    public final RealmFlowFactory owner;

    public ObjectChangeListener(ProducerScope scope2, RealmFlowFactory owner2, int which) {
        this.which = which;
        this.scope = scope2;
        this.owner = owner2;
    }

    @Override
    public final void onChange(RealmModel model, ObjectChangeSet changeSet) {
        switch (which) {
            case 0: {
                ProducerScope scope2 = this.scope;
                // If the scope is no longer active the change is ignored; offer does not suspend,
                // so a change the channel cannot take is dropped.
                if (CoroutineScopeKt.isActive(scope2)) {
                    if (this.owner.shouldFreeze) {
                        // Freezing gives an immutable copy that consumers on other threads can
                        // read.
                        scope2.offer(new ObjectChange(RealmObject.freeze(model), changeSet));
                    } else {
                        scope2.offer(new ObjectChange(model, changeSet));
                    }
                }
                return;
            }
            default: {
                ProducerScope scope2 = this.scope;
                if (CoroutineScopeKt.isActive(scope2)) {
                    if (this.owner.shouldFreeze) {
                        scope2.offer(new ObjectChange(RealmObject.freeze(model), changeSet));
                    } else {
                        scope2.offer(new ObjectChange(model, changeSet));
                    }
                }
                return;
            }
        }
    }
}
