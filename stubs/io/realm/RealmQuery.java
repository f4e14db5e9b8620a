// Stand-in for Realm Java 3.x (io.realm.RealmQuery), in-memory, for running the app on a desktop JVM.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A query over a table, a list or results. Conditions read the model fields by name (dotted names
 * follow links; a list link matches when any element matches). Conditions are joined by AND;
 * or() splits the current group into alternatives; beginGroup()/endGroup() nest.
 */
public class RealmQuery<E extends RealmModel> {

    /**
     * Conditions are collected as predicates in a stack of groups. findAll, findAllSorted or
     * findFirst compiles them into one predicate and filters the source list in memory, re-running
     * it whenever results are read again.
     */
    private final Realm realm;
    private final Supplier<List<E>> source;
    /** Open groups; each group is a list of OR-alternatives, each a list of AND-conditions. */
    private final ArrayDeque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();

    RealmQuery(Realm realm, Supplier<List<E>> source) {
        this.realm = realm;
        this.source = source;
        groups.push(newGroup());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<Predicate<Object>>());
        return group;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    /** A condition on the value(s) at a field path. */
    private RealmQuery<E> where(String fieldName, Predicate<Object> test) {
        // Field names are looked up only when this predicate runs. A wrong name therefore throws
        // IllegalArgumentException during evaluation, and never when the source is empty, unlike
        // Realm, which rejects an unknown field as soon as the condition is added.
        return add(object -> {
            for (Object value : RealmStore.values(object, fieldName)) {
                if (test.test(value)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static Predicate<Object> compile(List<List<Predicate<Object>>> group) {
        List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        for (List<Predicate<Object>> and : group) {
            if (!and.isEmpty()) {
                alternatives.add(and);
            }
        }
        return object -> {
            if (alternatives.isEmpty()) {
                return true;
            }
            for (List<Predicate<Object>> and : alternatives) {
                boolean all = true;
                for (Predicate<Object> p : and) {
                    if (!p.test(object)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        };
    }

    private static boolean equal(Object value, Object expected) {
        if (value == null || expected == null) {
            return value == expected;
        }
        return RealmStore.sameValue(value, expected);
    }

    // ---------------------------------------------------------------- conditions

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return where(fieldName, v -> equal(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return where(fieldName, v -> equal(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return where(fieldName, v -> equal(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return where(fieldName, v -> equal(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return where(fieldName, v -> !equal(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return where(fieldName, v -> !equal(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return where(fieldName, v -> !equal(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return where(fieldName, v -> !equal(v, value));
    }

    /** Case-sensitive substring match. */
    public RealmQuery<E> contains(String fieldName, String value) {
        return where(fieldName, v -> v instanceof String && value != null && ((String) v).contains(value));
    }

    public RealmQuery<E> isNull(String fieldName) {
        return where(fieldName, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return where(fieldName, v -> v != null);
    }

    /** An empty string, list or byte array (null is not empty). */
    public RealmQuery<E> isEmpty(String fieldName) {
        return where(fieldName, v -> (v instanceof String && ((String) v).isEmpty())
                || (v instanceof List && ((List<?>) v).isEmpty())
                || (v instanceof byte[] && ((byte[]) v).length == 0));
    }

    /** A non-empty string, list or byte array. */
    public RealmQuery<E> isNotEmpty(String fieldName) {
        return where(fieldName, v -> (v instanceof String && !((String) v).isEmpty())
                || (v instanceof List && !((List<?>) v).isEmpty())
                || (v instanceof byte[] && ((byte[]) v).length > 0));
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<Predicate<Object>>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("Unbalanced endGroup()");
        }
        return add(compile(groups.pop()));
    }

    // ---------------------------------------------------------------- results

    /** The current matches, filtered and sorted (used by live results on each refresh). */
    List<E> evaluate(Predicate<Object> condition, String[] fieldNames, Sort[] sortOrders) {
        List<E> result = new ArrayList<>();
        synchronized (RealmStore.LOCK) {
            for (E object : source.get()) {
                if (RealmStore.isValid(object) && condition.test(object)) {
                    result.add(object);
                }
            }
            if (fieldNames != null) {
                result.sort(RealmResults.comparator(fieldNames, sortOrders));
            }
        }
        return result;
    }

    private Predicate<Object> condition() {
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup()");
        }
        return compile(groups.peek());
    }

    public RealmResults<E> findAll() {
        checkRealm();
        return new RealmResults<>(realm, this, condition(), null, null);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        checkRealm();
        return new RealmResults<>(realm, this, condition(), new String[]{fieldName}, new Sort[]{sortOrder});
    }

    /** The first match in table (or list) order, or null. */
    public E findFirst() {
        checkRealm();
        List<E> all = evaluate(condition(), null, null);
        return all.isEmpty() ? null : all.get(0);
    }

    private void checkRealm() {
        // Only a closed instance is checked here. Realm throws IllegalStateException when a query
        // is used from a thread other than its Realm's, but this stub checks no thread.
        if (realm != null && realm.isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }
}
