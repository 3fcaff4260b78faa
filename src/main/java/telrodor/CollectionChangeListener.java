/*
 * Realm listener that pushes each change of a watched collection into a coroutine producer channel
 * as a CollectionChange. Codes 0 and 1 treat the value as query results, and code 2 and any higher
 * code treat it as a list. The owner's shouldFreeze flag decides whether a frozen snapshot or the
 * live collection is sent. Nothing is sent once the producer scope is no longer active.
 */
package telrodor;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.rx.CollectionChange;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.channels.ProducerScope;

public final class CollectionChangeListener implements OrderedRealmCollectionChangeListener {
  public final int which;
  public final ProducerScope scope;
  public final RealmFlowFactory owner;

  public CollectionChangeListener(ProducerScope scope2, RealmFlowFactory owner2, int which) {
    this.which = which;
    this.scope = scope2;
    this.owner = owner2;
  }

  @Override
  public final void onChange(Object value, OrderedCollectionChangeSet changeSet) {
    // The value is cast according to the code, so a listener built with the wrong code for its
    // collection type fails with ClassCastException on the first change.
    switch (which) {
      case 0: {
        RealmResults result = (RealmResults) value;
        ProducerScope scope = this.scope;
        if (CoroutineScopeKt.isActive(scope)) {
          // A frozen copy is immutable and can be read on other threads, while the live results
          // stay bound to their Realm thread.
          if (this.owner.shouldFreeze) {
            // offer does not suspend; if the channel cannot accept the change it is dropped.
            scope.offer(new CollectionChange(result.freeze(), changeSet));
          } else {
            scope.offer(new CollectionChange(result, changeSet));
          }
        }
        return;
      }
      case 1: {
        RealmResults result = (RealmResults) value;
        ProducerScope scope = this.scope;
        if (CoroutineScopeKt.isActive(scope)) {
          if (this.owner.shouldFreeze) {
            scope.offer(new CollectionChange(result.freeze(), changeSet));
          } else {
            scope.offer(new CollectionChange(result, changeSet));
          }
        }
        return;
      }
      case 2: {
        RealmList list = (RealmList) value;
        ProducerScope scope = this.scope;
        if (CoroutineScopeKt.isActive(scope)) {
          // An invalidated list ends the flow
          if (!list.isValid()) {
            // Closing with null ends the channel normally rather than with an error, so collectors
            // finish without an exception.
            scope.close(null);
          } else if (this.owner.shouldFreeze) {
            scope.offer(new CollectionChange(list.freeze(), changeSet));
          } else {
            scope.offer(new CollectionChange(list, changeSet));
          }
        }
        return;
      }
      default: {
        RealmList list = (RealmList) value;
        ProducerScope scope = this.scope;
        if (CoroutineScopeKt.isActive(scope)) {
          if (!list.isValid()) {
            scope.close(null);
          } else if (this.owner.shouldFreeze) {
            scope.offer(new CollectionChange(list.freeze(), changeSet));
          } else {
            scope.offer(new CollectionChange(list, changeSet));
          }
        }
        return;
      }
    }
  }
}
