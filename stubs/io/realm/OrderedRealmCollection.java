/*
 * Stand-in for Realm (io.realm:realm-android-library), whose native library (librealm-jni.so) and
 * build plugin (annotation processor and bytecode transformer) cannot run in this Maven build:
 * the ordered collections a Realm hands out (RealmList, RealmResults).
 */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {

    boolean isValid();
}
