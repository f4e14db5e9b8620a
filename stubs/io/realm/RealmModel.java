// Stand-in for Realm Java 3.x (io.realm.RealmModel), in-memory, for running the app on a desktop JVM.
package io.realm;

/**
 * Marker for classes that can be stored in a {@link Realm}.
 */
public interface RealmModel {
}
