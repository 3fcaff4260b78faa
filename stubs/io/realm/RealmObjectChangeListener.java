/*
 * Stand-in for Realm (io.realm:realm-android-library), whose native library (librealm-jni.so) and
 * build plugin (annotation processor and bytecode transformer) cannot run in this Maven build:
 * the listener told when a stored object changes.
 */
package io.realm;

public interface RealmObjectChangeListener<T extends RealmModel> {

    void onChange(T t, ObjectChangeSet changeSet);
}
