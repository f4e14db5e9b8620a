// Stand-in for Realm Java 3.x (io.realm.OrderedRealmCollection), in-memory, for running the app on a desktop JVM.
package io.realm;

import java.util.List;

/**
 * The ordered collections of the store: {@link RealmResults} and {@link RealmList}.
 */
public interface OrderedRealmCollection<E extends RealmModel> extends List<E> {

    /** False once the Realm it came from is closed (or, for a managed list, its owner is deleted). */
    boolean isValid();
}
