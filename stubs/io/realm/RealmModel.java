/*
 * Stand-in for Realm (io.realm:realm-android-library), whose native library (librealm-jni.so) and
 * build plugin (annotation processor and bytecode transformer) cannot run in this Maven build:
 * the marker interface of objects that a Realm stores.
 */
package io.realm;

public interface RealmModel {
}
