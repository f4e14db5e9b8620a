// Stand-in for Realm Java 3.x (io.realm.RealmChangeListener), in-memory, for running the app on a desktop JVM.
package io.realm;

/**
 * Called on the registering thread's looper after a commit changed the watched results or object.
 */
public interface RealmChangeListener<T> {
    void onChange(T element);
}
