/*
 * Stand-in for Realm (io.realm:realm-android-library), whose native library (librealm-jni.so) and
 * build plugin (annotation processor and bytecode transformer) cannot run in this Maven build:
 * a query over the stored objects of one class, matching fields by their names.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return addEqualTo(fieldName, value);
    }

    private RealmQuery<E> addEqualTo(String fieldName, Object value) {
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    private List<E> find() {
        List<E> found = new ArrayList<>();
        for (Object object : realm.objects(clazz)) {
            if (matches(object)) {
                found.add(clazz.cast(object));
            }
        }
        return found;
    }

    private boolean matches(Object object) {
        try {
            for (int i = 0; i < fields.size(); i++) {
                Object fieldValue = fields.get(i).get(object);
                // Numbers compare by value, so a query by Long also finds an Integer field
                Object value = values.get(i);
                if (fieldValue instanceof Number && value instanceof Number) {
                    if (((Number) fieldValue).longValue() != ((Number) value).longValue()) {
                        return false;
                    }
                } else if (!Objects.equals(fieldValue, value)) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
