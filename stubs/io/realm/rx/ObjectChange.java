/*
 * Stand-in for Realm (io.realm:realm-android-library), whose native library (librealm-jni.so) and
 * build plugin (annotation processor and bytecode transformer) cannot run in this Maven build:
 * one object together with the change that was made to it.
 */
package io.realm.rx;

import io.realm.ObjectChangeSet;
import io.realm.RealmModel;

public class ObjectChange<E extends RealmModel> {
    private final E object;
    private final ObjectChangeSet changeset;

    public ObjectChange(E object, ObjectChangeSet changeset) {
        this.object = object;
        this.changeset = changeset;
    }

    public E getObject() {
        return object;
    }

    public ObjectChangeSet getChangeset() {
        return changeset;
    }
}
