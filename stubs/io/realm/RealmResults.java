/*
 * Stand-in for Realm (io.realm:realm-android-library), whose native library (librealm-jni.so) and
 * build plugin (annotation processor and bytecode transformer) cannot run in this Maven build:
 * the result of a query, a snapshot list of the matching objects.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    RealmResults(Collection<E> objects) {
        super(objects);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /** A detached copy of the results and of the objects in them. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> freeze() {
        return new RealmResults<>((Collection<E>) Realm.copyOf(new ArrayList<>(this), null));
    }
}
