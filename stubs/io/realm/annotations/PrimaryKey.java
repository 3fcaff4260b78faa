/*
 * Stand-in for Realm (io.realm:realm-android-library), whose native library (librealm-jni.so) and
 * build plugin (annotation processor and bytecode transformer) cannot run in this Maven build:
 * marks the field that identifies a stored object.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
