// Stand-in for Realm Java 3.x (io.realm.RealmList), in-memory, for running the app on a desktop JVM.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of models. Unmanaged it is a plain list. Managed (a list field of a stored object) an
 * unmanaged element added to it is stored first, and changes need a write transaction.
 */
public class RealmList<E extends RealmModel> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final ArrayList<E> items = new ArrayList<>();
    /** Set when the list belongs to a stored object. */
    transient RealmStore store;
    transient RealmModel owner;

    public RealmList() {
    }

    @Override
    public E get(int location) {
        synchronized (RealmStore.LOCK) {
            return items.get(location);
        }
    }

    @Override
    public int size() {
        synchronized (RealmStore.LOCK) {
            return items.size();
        }
    }

    @Override
    public void add(int location, E object) {
        if (object == null) {
            throw new IllegalArgumentException("RealmList does not accept null values");
        }
        E element = stored(object);
        synchronized (RealmStore.LOCK) {
            items.add(location, element);
            modCount++;
            touch();
        }
    }

    @Override
    public E set(int location, E object) {
        if (object == null) {
            throw new IllegalArgumentException("RealmList does not accept null values");
        }
        E element = stored(object);
        synchronized (RealmStore.LOCK) {
            E old = items.set(location, element);
            touch();
            return old;
        }
    }

    /** Removes the element from the list only; a stored object stays in the store. */
    @Override
    public E remove(int location) {
        if (store != null) {
            store.checkInTransaction();
        }
        synchronized (RealmStore.LOCK) {
            E old = items.remove(location);
            modCount++;
            touch();
            return old;
        }
    }

    @Override
    public void clear() {
        if (store != null) {
            store.checkInTransaction();
        }
        synchronized (RealmStore.LOCK) {
            items.clear();
            modCount++;
            touch();
        }
    }

    /** A query over the list's current elements. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(store != null ? Realm.openOnThisThread(store) : null, () -> {
            synchronized (RealmStore.LOCK) {
                return new ArrayList<>(items);
            }
        });
    }

    @Override
    public boolean isValid() {
        return store == null || RealmStore.isValid(owner);
    }

    public boolean isManaged() {
        return store != null;
    }

    @SuppressWarnings("unchecked")
    private E stored(E object) {
        if (store == null) {
            return object;
        }
        store.checkInTransaction();
        return (E) store.adopt(object);
    }

    private void touch() {
        if (store != null) {
            store.version++;
        }
    }

    // Used by the store, which already holds the lock and checked the transaction.
    void addRaw(E object) {
        items.add(object);
    }

    void setRaw(int location, E object) {
        items.set(location, object);
    }

    void clearRaw() {
        items.clear();
    }

    Iterator<E> rawIterator() {
        return items.iterator();
    }
}
