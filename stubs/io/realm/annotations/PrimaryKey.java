// Stand-in for Realm Java 3.x (io.realm.annotations.PrimaryKey), in-memory, for running the app on a desktop JVM.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field that keys copyToRealmOrUpdate and createObject(Class, Object). Kept at run time,
 * because the in-memory store finds it by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
