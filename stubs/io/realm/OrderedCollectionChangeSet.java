/*
 * Stand-in for Realm (io.realm:realm-android-library), whose native library (librealm-jni.so) and
 * build plugin (annotation processor and bytecode transformer) cannot run in this Maven build:
 * the description of a change to a collection that change listeners receive.
 */
package io.realm;

public interface OrderedCollectionChangeSet {
}
