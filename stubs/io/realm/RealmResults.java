// Stand-in for Realm Java 3.x (io.realm.RealmResults), in-memory, for running the app on a desktop JVM.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Live query results: the query runs again when the store changed since the last access (and on
 * every access while its Realm is in a write transaction), so results see later commits; on a
 * looper thread, other threads' commits once the looper got to them.
 * Iterators work on a snapshot. Listeners are called after commits that changed the results.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private final Predicate<Object> condition;
    private final String[] sortFields;
    private final Sort[] sortOrders;
    private List<E> rows;
    private int rowsVersion;

    RealmResults(Realm realm, RealmQuery<E> query, Predicate<Object> condition, String[] sortFields, Sort[] sortOrders) {
        this.realm = realm;
        this.query = query;
        this.condition = condition;
        this.sortFields = sortFields;
        this.sortOrders = sortOrders;
    }

    RealmStore store() {
        return realm != null ? realm.store : Realm.defaultStore();
    }

    Realm realm() {
        return realm;
    }

    /**
     * No thread check: any thread can read here, unlike Realm, which throws IllegalStateException
     * off the instance's thread.
     */
    List<E> rows() {
        synchronized (RealmStore.LOCK) {
            RealmStore store = store();
            // on a looper thread, as of the version its instance reads (see Realm.readVersion)
            int seen = realm != null && realm.readVersion >= 0 ? realm.readVersion : store.version;
            if (rows == null || rowsVersion != seen || (realm != null && realm.isInTransaction())) {
                rows = query.evaluate(condition, sortFields, sortOrders);
                rowsVersion = seen;
            }
            return rows;
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Iterates over the results as they are now; changes during the loop do not move it. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(rows())).iterator();
    }

    /** False once the Realm that made these results is closed. */
    @Override
    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }

    public E first() {
        List<E> now = rows();
        if (now.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return now.get(0);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, this::rows);
    }

    /** New results with the same query, sorted; these results keep their own order. */
    public RealmResults<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    private RealmResults<E> sort(String[] fields, Sort[] orders) {
        return new RealmResults<>(realm, query, condition, fields, orders);
    }

    /** Deletes every object of the results from the store; true if there was any. */
    public boolean deleteAllFromRealm() {
        List<E> now = new ArrayList<>(rows());
        store().delete(now);
        return !now.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        store().addListener(realm, this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        store().removeListeners(this, listener);
    }

    public void removeAllChangeListeners() {
        store().removeListeners(this, null);
    }

    // ---------------------------------------------------------------- sorting

    /** Sort order by the fields in turn; null first when ascending. */
    static Comparator<Object> comparator(String[] fields, Sort[] orders) {
        return (a, b) -> {
            for (int i = 0; i < fields.length; i++) {
                int c = compare(first(a, fields[i]), first(b, fields[i]));
                if (c != 0) {
                    return orders[i] == Sort.DESCENDING ? -c : c;
                }
            }
            return 0;
        };
    }

    private static Object first(Object object, String path) {
        List<Object> values = RealmStore.values(object, path);
        return values.isEmpty() ? null : values.get(0);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String && b instanceof String) {
            // Letters in alphabetical order, upper case before lower case of the same letter.
            int c = ((String) a).compareToIgnoreCase((String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        if (a instanceof Number && b instanceof Number) {
            // Longs above 2^53 can compare equal after the double conversion, unlike Realm, which
            // orders integer fields exactly.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return 0;
    }
}
