/*
 * Stand-in for Realm (io.realm:realm-android-library), whose native library (librealm-jni.so) and
 * build plugin (annotation processor and bytecode transformer) cannot run in this Maven build:
 * a Realm here is a view on a store kept in memory, one store per configuration path and shared by
 * every Realm opened on it. Stored objects are deep copies of what was inserted, kept in a list
 * per class (objects linked from an inserted object are stored in their own class's list too).
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Map<Class<?>, List<Object>>> STORES = new HashMap<>();
    private static Context applicationContext;

    private final RealmConfiguration configuration;
    private final Map<Class<?>, List<Object>> store;
    private boolean closed;

    private Realm(RealmConfiguration configuration, Map<Class<?>, List<Object>> store) {
        this.configuration = configuration;
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The default folder of a configuration, as in Realm: the app's files folder. */
    static synchronized File filesDir() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return applicationContext.getFilesDir();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Map<Class<?>, List<Object>> store = STORES.get(configuration.getPath());
            if (store == null) {
                store = new HashMap<>();
                STORES.put(configuration.getPath(), store);
            }
            return new Realm(configuration, store);
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** Stores a copy of the object, so later changes to the object do not reach the store. */
    public void insert(RealmModel object) {
        checkOpen();
        if (configuration.isReadOnly()) {
            throw new IllegalStateException("Write transactions cannot be used when a Realm is marked as read-only.");
        }
        synchronized (store) {
            copyOf(object, store);
        }
    }

    /** A detached copy that stays usable after the Realm is closed; changing it changes nothing stored. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkOpen();
        synchronized (store) {
            return copyOf(realmObject, null);
        }
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            transaction.execute(this);
        }
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /** The stored objects of one class, as a snapshot. */
    List<Object> objects(Class<?> clazz) {
        checkOpen();
        synchronized (store) {
            List<Object> objects = store.get(clazz);
            return objects != null ? new ArrayList<>(objects) : new ArrayList<>();
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // looked up in the superclass next
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    /**
     * Deep copy of a model, list or value: models and lists are copied field by field, other values
     * are shared. Each model copy is added to store's list for its class when store is given.
     */
    @SuppressWarnings("unchecked")
    static <T> T copyOf(T value, Map<Class<?>, List<Object>> store) {
        try {
            if (value instanceof RealmModel) {
                Class<?> clazz = value.getClass();
                Object copy = clazz.getDeclaredConstructor().newInstance();
                for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers())) {
                            continue;
                        }
                        field.setAccessible(true);
                        field.set(copy, copyOf(field.get(value), store));
                    }
                }
                if (store != null) {
                    List<Object> objects = store.get(clazz);
                    if (objects == null) {
                        objects = new ArrayList<>();
                        store.put(clazz, objects);
                    }
                    objects.add(copy);
                }
                return (T) copy;
            }
            if (value instanceof ArrayList) {
                List<Object> copy = value instanceof RealmList ? new RealmList<>() : new ArrayList<>();
                for (Object element : (Collection<Object>) value) {
                    copy.add(copyOf(element, store));
                }
                return (T) copy;
            }
            return value;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
