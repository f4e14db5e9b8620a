// Stand-in for Realm Java 3.x (io.realm.internal.RealmObjectProxy), in-memory, for running the app on a desktop JVM.
package io.realm.internal;

/**
 * Implemented by Realm's generated proxy classes. The in-memory store keeps the models' own
 * instances, so no class implements it here and the models' constructor check is never true.
 */
public interface RealmObjectProxy {
    /**
     * Realm's interface also declares realmGet$proxyState(), which this stub leaves out.
     */
    void realm$injectObjectContext();
}
