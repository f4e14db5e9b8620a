// Stand-in for realm-android-adapters 2.x (listener plumbing shared by the adapters), for a desktop JVM.
package io.realm;

/**
 * Adds or removes an adapter's change listener on whichever collection backs it.
 */
final class RealmAdapters {

    private RealmAdapters() {
    }

    static void addListener(OrderedRealmCollection<?> data, RealmChangeListener<Object> listener) {
        if (data instanceof RealmResults && data.isValid()) {
            RealmResults<?> results = (RealmResults<?>) data;
            results.store().addListener(results.realm(), results, listener);
        } else if (data instanceof RealmList && ((RealmList<?>) data).store != null && data.isValid()) {
            RealmList<?> list = (RealmList<?>) data;
            list.store.addListener(Realm.openOnThisThread(list.store), list.owner, listener);
        }
    }

    static void removeListener(OrderedRealmCollection<?> data, RealmChangeListener<Object> listener) {
        if (data instanceof RealmResults) {
            ((RealmResults<?>) data).store().removeListeners(data, listener);
        } else if (data instanceof RealmList && ((RealmList<?>) data).store != null) {
            ((RealmList<?>) data).store.removeListeners(((RealmList<?>) data).owner, listener);
        }
    }
}
