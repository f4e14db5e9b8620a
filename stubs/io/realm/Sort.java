// Stand-in for Realm Java 3.x (io.realm.Sort), in-memory, for running the app on a desktop JVM.
package io.realm;

/**
 * Lacks Realm's getValue(), which gives true for ASCENDING.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
