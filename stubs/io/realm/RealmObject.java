/*
 * Stand-in for Realm (io.realm:realm-android-library), whose native library (librealm-jni.so) and
 * build plugin (annotation processor and bytecode transformer) cannot run in this Maven build:
 * the base class of stored models. Objects stay plain Java objects kept in memory.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** A frozen object is a detached copy that stays readable after its Realm is closed. */
    public static <E extends RealmModel> E freeze(E object) {
        return Realm.copyOf(object, null);
    }
}
