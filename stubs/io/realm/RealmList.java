// Stand-in for Realm Java 3.x (io.realm.RealmList), in-memory, for running the app on a desktop JVM.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A list of models. Unmanaged it is a plain list. Managed (a list field of a stored object) an
 * unmanaged element added to it is stored first, and changes need a write transaction. On a looper
 * thread that is not writing, reads see the elements as of its Realm instance's read version, as
 * RealmResults do.
 */
public class RealmList<E extends RealmModel> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final ArrayList<E> items = new ArrayList<>();
    /** Set when the list belongs to a stored object. */
    transient RealmStore store;
    transient RealmModel owner;
    /** Per looper-thread Realm instance: the elements and validity it last read, and at which version. */
    private transient Map<Realm, View<E>> views;

    private static final class View<E> {
        final int version;
        final List<E> items;
        final boolean valid;

        View(int version, List<E> items, boolean valid) {
            this.version = version;
            this.items = items;
            this.valid = valid;
        }
    }

    public RealmList() {
    }

    @Override
    public E get(int location) {
        // No thread check: any thread can read here, unlike Realm, which throws
        // IllegalStateException off the instance's thread.
        synchronized (RealmStore.LOCK) {
            return items().get(location);
        }
    }

    @Override
    public int size() {
        synchronized (RealmStore.LOCK) {
            return items().size();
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
        // An unmanaged list gets a query over its plain elements, unlike Realm, which throws
        // UnsupportedOperationException.
        return new RealmQuery<>(store != null ? Realm.openOnThisThread(store) : null, () -> {
            synchronized (RealmStore.LOCK) {
                return new ArrayList<>(items());
            }
        });
    }

    @Override
    public boolean isValid() {
        synchronized (RealmStore.LOCK) {
            View<E> view = view();
            return store == null || (view != null ? view.valid : RealmStore.isValid(owner));
        }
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

    /** The elements this thread reads; called holding the lock. */
    private List<E> items() {
        View<E> view = view();
        return view != null ? view.items : items;
    }

    /** This looper thread's view, taken again when its instance's read version moved; null: read the latest. */
    private View<E> view() {
        if (store == null || store.writeLock.isHeldByCurrentThread()) {
            return null;
        }
        Realm realm = Realm.openOnThisThread(store);
        if (realm == null || realm.readVersion < 0) {
            return null;
        }
        if (views == null) {
            views = new WeakHashMap<>();
        }
        View<E> view = views.get(realm);
        if (view == null || view.version != realm.readVersion) {
            view = new View<>(realm.readVersion, new ArrayList<>(items), RealmStore.isValid(owner));
            views.put(realm, view);
        }
        return view;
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
