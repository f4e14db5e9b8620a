// Stand-in for Realm Java 3.x (the storage under io.realm.Realm): in-memory, for running the app on a desktop JVM.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;

/**
 * One in-memory database: a table (list of stored instances) per model class. Stored ("managed")
 * objects are the model instances themselves, so a setter on an object returned by a query
 * changes the store. All data access goes through the global {@link #LOCK}; write transactions
 * also hold {@link #writeLock}, so one thread writes at a time.
 */
final class RealmStore {

    /**
     * Keeps each named store's tables, managed lists and listener registrations in plain Java
     * collections guarded by one global monitor. A version counter lets live results and
     * looper-thread instances tell when to read again, and notifyListeners posts every
     * registration to its handler, which compares a fingerprint of the watched data.
     */
    static final Object LOCK = new Object();
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static final Map<Class<?>, Field> PRIMARY_KEYS = new HashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, ArrayList<RealmModel>> tables = new HashMap<>();
    /** The managed list of each stored object's list field: a setter's new list refills it, as in Realm. */
    private final Map<RealmModel, Map<Field, RealmList<RealmModel>>> lists = new IdentityHashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    /** Open instances on looper threads, which see other threads' commits when their looper runs. */
    private final List<Realm> instances = new ArrayList<>();
    /** Bumped by every insert, delete and commit; live results re-run their query when it moves. */
    int version;

    static RealmStore forName(String name) {
        synchronized (LOCK) {
            RealmStore store = STORES.get(name);
            if (store == null) {
                store = new RealmStore();
                STORES.put(name, store);
            }
            return store;
        }
    }

    /** Forgets every store: the next instances start empty, as a new process would. */
    static void dropAll() {
        synchronized (LOCK) {
            STORES.clear();
        }
    }

    // ---------------------------------------------------------------- reflection

    /** The persisted fields of a model: declared fields up to RealmObject, minus static, transient and final ones. */
    static List<Field> fields(Class<?> clazz) {
        synchronized (LOCK) {
            List<Field> result = FIELDS.get(clazz);
            if (result == null) {
                result = new ArrayList<>();
                for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        int m = f.getModifiers();
                        if (Modifier.isStatic(m) || Modifier.isTransient(m) || Modifier.isFinal(m) || f.isSynthetic()) {
                            continue;
                        }
                        f.setAccessible(true);
                        result.add(f);
                    }
                }
                FIELDS.put(clazz, result);
            }
            return result;
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Field primaryKey(Class<?> clazz) {
        synchronized (LOCK) {
            if (!PRIMARY_KEYS.containsKey(clazz)) {
                Field pk = null;
                for (Field f : fields(clazz)) {
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        pk = f;
                    }
                }
                PRIMARY_KEYS.put(clazz, pk);
            }
            return PRIMARY_KEYS.get(clazz);
        }
    }

    static Object get(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object object, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The values at a field path such as "key" or "rUser.key". A list link on the way gives one value
     * per element; a null link gives a single null.
     */
    static List<Object> values(Object object, String path) {
        String[] names = path.split("\\.");
        List<Object> current = Collections.singletonList(object);
        for (int i = 0; i < names.length; i++) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                if (o == null) {
                    next.add(null);
                    continue;
                }
                Object v = get(field(o.getClass(), names[i]), o);
                if (v instanceof RealmList && i < names.length - 1) {
                    next.addAll((RealmList<?>) v);
                } else {
                    next.add(v);
                }
            }
            current = next;
        }
        return current;
    }

    static boolean isManaged(Object object) {
        return object instanceof RealmObject && ((RealmObject) object).realm$store != null;
    }

    static boolean isValid(Object object) {
        return !(object instanceof RealmObject) || !((RealmObject) object).realm$deleted;
    }

    // ---------------------------------------------------------------- reading

    /** A copy of the table of a class, in table order. */
    <E extends RealmModel> List<E> snapshot(Class<E> clazz) {
        synchronized (LOCK) {
            ArrayList<RealmModel> table = tables.get(clazz);
            List<E> copy = new ArrayList<>();
            if (table != null) {
                for (RealmModel m : table) {
                    copy.add(clazz.cast(m));
                }
            }
            return copy;
        }
    }

    private RealmModel findByPrimaryKey(Class<?> clazz, Field pk, Object key) {
        ArrayList<RealmModel> table = tables.get(clazz);
        if (table != null) {
            for (RealmModel m : table) {
                Object v = get(pk, m);
                if (v == null ? key == null : (key != null && sameValue(v, key))) {
                    return m;
                }
            }
        }
        return null;
    }

    static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a.equals(b);
    }

    // ---------------------------------------------------------------- writing

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private ArrayList<RealmModel> table(Class<?> clazz) {
        ArrayList<RealmModel> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    private void add(RealmModel object) {
        table(object.getClass()).add(object);
        if (object instanceof RealmObject) {
            ((RealmObject) object).realm$store = this;
            ((RealmObject) object).realm$deleted = false;
        }
        version++;
    }

    static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an instance of " + clazz.getName(), e);
        }
    }

    <E extends RealmModel> E createObject(Class<E> clazz, boolean withKey, Object key) {
        checkInTransaction();
        synchronized (LOCK) {
            Field pk = primaryKey(clazz);
            if (!withKey && pk != null) {
                throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
            }
            if (withKey && pk == null) {
                throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has no primary key defined.");
            }
            if (withKey && findByPrimaryKey(clazz, pk, key) != null) {
                throw new IllegalArgumentException("Primary key value already exists: " + key + " .");
            }
            E object = newInstance(clazz);
            if (withKey) {
                set(pk, object, key);
            }
            for (Field f : fields(clazz)) {
                if (f.getType() == RealmList.class) {
                    set(f, object, managedList(object, f));
                }
            }
            add(object);
            return object;
        }
    }

    /** The field's managed list, emptied. */
    private RealmList<RealmModel> managedList(RealmModel owner, Field field) {
        Map<Field, RealmList<RealmModel>> byField = lists.computeIfAbsent(owner, o -> new HashMap<>());
        RealmList<RealmModel> list = byField.get(field);
        if (list == null) {
            list = new RealmList<>();
            list.store = this;
            list.owner = owner;
            byField.put(field, list);
        }
        list.clearRaw();
        return list;
    }

    /**
     * copyToRealm / copyToRealmOrUpdate: stores a copy of an unmanaged object graph. Objects with a
     * primary key already stored are updated in place when {@code update}, else the key clash
     * throws. A managed object is returned as it is.
     */
    @SuppressWarnings("unchecked")
    <E extends RealmModel> E copy(E object, boolean update) {
        checkInTransaction();
        synchronized (LOCK) {
            return (E) copy(object, update, new IdentityHashMap<Object, RealmModel>());
        }
    }

    @SuppressWarnings("unchecked")
    private RealmModel copy(RealmModel object, boolean update, IdentityHashMap<Object, RealmModel> done) {
        if (object == null) {
            return null;
        }
        if (isManaged(object) && isValid(object)) {
            return object;
        }
        RealmModel target = done.get(object);
        if (target != null) {
            return target;
        }
        Class<? extends RealmModel> clazz = object.getClass();
        Field pk = primaryKey(clazz);
        if (pk != null) {
            target = findByPrimaryKey(clazz, pk, get(pk, object));
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + get(pk, object) + " .");
            }
        }
        boolean isNew = target == null;
        if (isNew) {
            target = newInstance(clazz);
            add(target);
        }
        done.put(object, target);
        for (Field f : fields(clazz)) {
            Object v = get(f, object);
            if (v instanceof RealmModel) {
                v = copy((RealmModel) v, update, done);
            } else if (v instanceof RealmList) {
                List<RealmModel> copies = new ArrayList<>();
                for (Object element : (RealmList<?>) v) {
                    copies.add(copy((RealmModel) element, update, done));
                }
                RealmList<RealmModel> list = managedList(target, f);
                for (RealmModel c : copies) {
                    list.addRaw(c);
                }
                v = list;
            } else if (v == null && f.getType() == RealmList.class) {
                v = managedList(target, f);
            }
            set(f, target, v);
        }
        if (!isNew) {
            version++;
        }
        return target;
    }

    /** copyFromRealm: an unmanaged copy of a stored object and of all it links to. */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E copyOut(E object, IdentityHashMap<Object, RealmModel> done) {
        if (object == null || done.containsKey(object)) {
            return (E) done.get(object);
        }
        E target = (E) newInstance(object.getClass());
        done.put(object, target);
        for (Field f : fields(object.getClass())) {
            Object v = get(f, object);
            if (v instanceof RealmModel) {
                v = copyOut((RealmModel) v, done);
            } else if (v instanceof RealmList) {
                RealmList<RealmModel> list = new RealmList<>();
                for (Object element : (RealmList<?>) v) {
                    list.add(copyOut((RealmModel) element, done));
                }
                v = list;
            }
            set(f, target, v);
        }
        return target;
    }

    /** An element added to a managed list is stored first, like a link set on a stored object. */
    RealmModel adopt(RealmModel element) {
        checkInTransaction();
        synchronized (LOCK) {
            return copy(element, primaryKey(element.getClass()) != null, new IdentityHashMap<Object, RealmModel>());
        }
    }

    /**
     * Run at commit: an unmanaged object or list that a setter linked to a stored object is stored
     * (objects with a primary key update the stored one), as the generated proxies do at set time.
     */
    @SuppressWarnings("unchecked")
    void storeLinkedObjects() {
        synchronized (LOCK) {
            IdentityHashMap<Object, RealmModel> done = new IdentityHashMap<>();
            List<RealmModel> all = new ArrayList<>();
            for (ArrayList<RealmModel> table : tables.values()) {
                all.addAll(table);
            }
            for (RealmModel object : all) {
                for (Field f : fields(object.getClass())) {
                    Object v = get(f, object);
                    if (v instanceof RealmModel && !isManaged(v)) {
                        set(f, object, copy((RealmModel) v, primaryKey(v.getClass()) != null, done));
                    } else if (v instanceof RealmList) {
                        RealmList<?> list = (RealmList<?>) v;
                        RealmList<RealmModel> target = list.store == this ? null : managedList(object, f);
                        for (int i = 0; i < list.size(); i++) {
                            RealmModel e = (RealmModel) list.get(i);
                            RealmModel stored = e == null || isManaged(e) ? e : copy(e, primaryKey(e.getClass()) != null, done);
                            if (target != null) {
                                target.addRaw(stored);
                            } else if (stored != e) {
                                ((RealmList<RealmModel>) list).setRaw(i, stored);
                            }
                        }
                        if (target != null) {
                            set(f, object, target);
                        }
                    }
                }
            }
        }
    }

    /** Deletes objects, then clears the links and list entries that pointed at them. */
    void delete(Collection<? extends RealmModel> objects) {
        checkInTransaction();
        synchronized (LOCK) {
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
            for (RealmModel object : objects) {
                if (!isManaged(object) || !isValid(object)) {
                    continue;
                }
                ArrayList<RealmModel> table = tables.get(object.getClass());
                int index = indexOf(table, object);
                if (index < 0) {
                    continue;
                }
                // Realm core removes a row by moving the last row into its place.
                int last = table.size() - 1;
                table.set(index, table.get(last));
                table.remove(last);
                ((RealmObject) object).realm$deleted = true;
                lists.remove(object);
                gone.add(object);
            }
            if (gone.isEmpty()) {
                return;
            }
            for (ArrayList<RealmModel> table : tables.values()) {
                for (RealmModel object : table) {
                    for (Field f : fields(object.getClass())) {
                        Object v = get(f, object);
                        if (v != null && gone.contains(v)) {
                            set(f, object, null);
                        } else if (v instanceof RealmList) {
                            Iterator<?> it = ((RealmList<?>) v).rawIterator();
                            while (it.hasNext()) {
                                if (gone.contains(it.next())) {
                                    it.remove();
                                }
                            }
                        }
                    }
                }
            }
            version++;
        }
    }

    private static int indexOf(List<RealmModel> table, Object object) {
        if (table != null) {
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    return i;
                }
            }
        }
        return -1;
    }

    void deleteClass(Class<?> clazz) {
        List<RealmModel> objects;
        synchronized (LOCK) {
            objects = new ArrayList<>(table(clazz));
        }
        delete(objects);
    }

    void deleteAll() {
        checkInTransaction();
        synchronized (LOCK) {
            for (ArrayList<RealmModel> table : tables.values()) {
                for (RealmModel object : table) {
                    if (object instanceof RealmObject) {
                        ((RealmObject) object).realm$deleted = true;
                    }
                }
            }
            tables.clear();
            lists.clear();
            version++;
        }
    }

    // ---------------------------------------------------------------- change listeners

    /** A listener on results or an object, called on its looper when the watched data changed. */
    private final class Registration implements Runnable {
        final Realm owner;
        final Object target;
        final RealmChangeListener<Object> listener;
        final Handler handler;
        long fingerprint;
        boolean removed;

        Registration(Realm owner, Object target, RealmChangeListener<Object> listener) {
            this.owner = owner;
            this.target = target;
            this.listener = listener;
            Looper looper = Looper.myLooper();
            // A thread without a looper gets its listener called on the main looper. Realm instead
            // throws IllegalStateException when a listener is registered from a non-looper thread.
            this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
            this.fingerprint = fingerprint(target);
        }

        @Override
        public void run() {
            long now;
            synchronized (LOCK) {
                if (removed) {
                    return;
                }
                now = fingerprint(target);
                if (now == fingerprint) {
                    return;
                }
                fingerprint = now;
            }
            listener.onChange(target);
        }
    }

    @SuppressWarnings("unchecked")
    void addListener(Realm owner, Object target, RealmChangeListener<?> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        synchronized (LOCK) {
            registrations.add(new Registration(owner, target, (RealmChangeListener<Object>) listener));
        }
    }

    /** Removes the target's registrations of one listener, or of every listener when it is null. */
    void removeListeners(Object target, RealmChangeListener<?> listener) {
        synchronized (LOCK) {
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                Registration r = it.next();
                if (r.target == target && (listener == null || r.listener == listener)) {
                    r.removed = true;
                    it.remove();
                }
            }
        }
    }

    void removeListenersOf(Realm owner) {
        synchronized (LOCK) {
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                Registration r = it.next();
                if (r.owner == owner) {
                    r.removed = true;
                    it.remove();
                }
            }
        }
    }

    void addInstance(Realm realm) {
        synchronized (LOCK) {
            instances.add(realm);
        }
    }

    void removeInstance(Realm realm) {
        synchronized (LOCK) {
            instances.remove(realm);
        }
    }

    /**
     * After a commit: the looper threads' instances move to the new version, then each listener
     * runs on its looper if its results or object now differ.
     */
    void notifyListeners() {
        List<Registration> copy;
        List<Realm> readers;
        int now;
        synchronized (LOCK) {
            copy = new ArrayList<>(registrations);
            readers = new ArrayList<>(instances);
            now = version;
        }
        for (Realm realm : readers) {
            realm.refreshTo(now);
        }
        for (Registration r : copy) {
            r.handler.post(r);
        }
    }

    private static long fingerprint(Object target) {
        if (target instanceof RealmResults) {
            long h = 1;
            for (Object o : ((RealmResults<?>) target).rows()) {
                h = h * 31 + hash(o, 2);
            }
            return h;
        }
        if (!isValid(target)) {
            return Long.MIN_VALUE;
        }
        return hash(target, 2);
    }

    /** Identity and values of an object, following links {@code depth} levels deep. */
    private static long hash(Object value, int depth) {
        if (value == null) {
            return 0;
        }
        if (value instanceof RealmModel) {
            long h = System.identityHashCode(value);
            if (depth > 0) {
                for (Field f : fields(value.getClass())) {
                    h = h * 31 + hash(get(f, value), depth - 1);
                }
            }
            return h;
        }
        if (value instanceof List) {
            long h = 7;
            for (Object o : (List<?>) value) {
                h = h * 31 + hash(o, depth);
            }
            return h;
        }
        if (value instanceof byte[]) {
            return java.util.Arrays.hashCode((byte[]) value);
        }
        return value.hashCode();
    }
}
