/*
 * Stand-in for Realm (io.realm:realm-android-library), whose native library (librealm-jni.so) and
 * build plugin (annotation processor and bytecode transformer) cannot run in this Maven build:
 * a list field of a stored model, here a plain ArrayList (so Gson fills and writes it as one).
 */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    /** A list held in memory is never invalidated. */
    @Override
    public boolean isValid() {
        return true;
    }

    /** A detached copy of the list and of the objects in it. */
    @SuppressWarnings("unchecked")
    public RealmList<E> freeze() {
        return Realm.copyOf(this, null);
    }
}
