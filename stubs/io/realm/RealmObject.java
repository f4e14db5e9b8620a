// Stand-in for Realm Java 3.x (io.realm.RealmObject), in-memory, for running the app on a desktop JVM.
package io.realm;

/**
 * Base class of the models. An instance is "managed" once it is in the store (returned by a
 * query, createObject or copyToRealm); until then it is a plain object.
 */
public abstract class RealmObject implements RealmModel {

    /** The store holding this object, or null while unmanaged. Transient, so Gson skips it. */
    transient RealmStore realm$store;
    transient boolean realm$deleted;

    /** False once the object was deleted from the store; an unmanaged object is always valid. */
    public final boolean isValid() {
        return !realm$deleted;
    }

    public final boolean isManaged() {
        return realm$store != null;
    }

    /** Deletes the object from the store; links to it become null and lists drop it. */
    public final void deleteFromRealm() {
        if (realm$store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (realm$deleted) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm$store.delete(java.util.Collections.singletonList(this));
    }

    /** The listener gets this object after each commit that changed it or deleted it. */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (realm$store == null) {
            throw new IllegalArgumentException("Only RealmObjects managed by Realm can be observed.");
        }
        // On a thread without a looper this registers on the main looper, unlike Realm, which
        // throws IllegalStateException.
        realm$store.addListener(Realm.openOnThisThread(realm$store), this, listener);
    }

    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (realm$store != null) {
            realm$store.removeListeners(this, listener);
        }
    }

    public final void removeAllChangeListeners() {
        if (realm$store != null) {
            realm$store.removeListeners(this, null);
        }
    }
}
