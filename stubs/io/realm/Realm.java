// Stand-in for Realm Java 3.x (io.realm.Realm), in-memory, for running the app on a desktop JVM.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A handle on the in-memory store of a configuration. As in Realm, getDefaultInstance() returns the
 * same instance again on the same thread and counts the opens; the instance is closed (and its
 * listeners dropped) when close() was called as many times. Every instance of a configuration
 * sees the same store.
 */
public class Realm {

    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> OPEN = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };

    final RealmStore store;
    private final RealmConfiguration configuration;
    private int openCount = 1;
    private boolean inTransaction;
    /**
     * On a looper thread, the store version its results show: it moves with this instance's own
     * transactions and, for other threads' commits, when the looper gets to them, just before the
     * listeners (as Realm's auto-refresh). -1 off a looper: results show the latest data.
     */
    volatile int readVersion = -1;
    private final Handler refreshHandler;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.forName(configuration.getRealmFileName());
        Looper looper = Looper.myLooper();
        refreshHandler = looper != null ? new Handler(looper) : null;
        if (looper != null) {
            synchronized (RealmStore.LOCK) {
                readVersion = store.version;
            }
            store.addInstance(this);
        }
    }

    /** Queued by a commit of any thread: this instance reads up to that version once its looper runs. */
    void refreshTo(final int version) {
        refreshHandler.post(() -> {
            if (version > readVersion) {
                readVersion = version;
            }
        });
    }

    private void readLatest() {
        if (refreshHandler != null) {
            synchronized (RealmStore.LOCK) {
                readVersion = store.version;
            }
        }
    }

    /** Work run inside a write transaction. */
    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    // ---------------------------------------------------------------- instances

    private static Context applicationContext;

    /**
     * Sets the default configuration. The stores live in memory, so the first init of another
     * application (a new app start, e.g. the next Robolectric test) starts with empty stores.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != applicationContext) {
            applicationContext = app;
            RealmStore.dropAll();
        }
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Map<String, Realm> open = OPEN.get();
        Realm realm = open.get(configuration.getRealmFileName());
        if (realm == null || realm.store != RealmStore.forName(configuration.getRealmFileName())) {
            realm = new Realm(configuration);
            open.put(configuration.getRealmFileName(), realm);
        } else {
            realm.openCount++;
        }
        return realm;
    }

    /** The store of the default configuration (for lists and results not tied to an instance). */
    static RealmStore defaultStore() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return RealmStore.forName(configuration.getRealmFileName());
    }

    /** This thread's open instance on the store, or null. */
    static Realm openOnThisThread(RealmStore store) {
        for (Realm realm : OPEN.get().values()) {
            if (realm.store == store) {
                return realm;
            }
        }
        return null;
    }

    public void close() {
        if (openCount == 0) {
            return;
        }
        openCount--;
        if (openCount == 0) {
            if (inTransaction) {
                cancelTransaction();
            }
            Map<String, Realm> open = OPEN.get();
            if (open.get(configuration.getRealmFileName()) == this) {
                open.remove(configuration.getRealmFileName());
            }
            store.removeListenersOf(this);
            store.removeInstance(this);
        }
    }

    public boolean isClosed() {
        return openCount == 0;
    }

    private void checkOpen() {
        // Only closing is checked. Realm also throws when an instance is used from a thread other
        // than the one that opened it; this stub never checks the thread.
        if (openCount == 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    // ---------------------------------------------------------------- transactions

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.writeLock.lock();
        inTransaction = true;
        readLatest();
    }

    /** Stores objects newly linked from stored ones, then wakes the listeners. */
    public void commitTransaction() {
        checkInTransaction();
        try {
            store.storeLinkedObjects();
            synchronized (RealmStore.LOCK) {
                store.version++;
            }
            readLatest();
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
        store.notifyListeners();
    }

    /**
     * Ends the write transaction without waking listeners. The store keeps no undo log, so changes
     * already made stay.
     */
    public void cancelTransaction() {
        checkInTransaction();
        // Realm discards the transaction's changes here. This stub leaves them in the store and
        // only releases the write lock.
        inTransaction = false;
        store.writeLock.unlock();
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (inTransaction) {
                cancelTransaction();
            }
            throw e;
        }
        if (inTransaction) {
            commitTransaction();
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * Runs the transaction at once on its own instance, then calls back on this thread's looper (or
     * the main looper). Without an error callback a failure is thrown to the caller.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Looper looper = Looper.myLooper();
        // Off a looper, the callbacks go to the main looper here. Realm refuses callbacks on a
        // thread without a looper.
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        // The work runs on the calling thread before this method returns. Realm runs it on a
        // background thread and returns a RealmAsyncTask that can cancel it.
        Realm background = new Realm(configuration);
        try {
            background.executeTransaction(transaction);
        } catch (RuntimeException | Error e) {
            if (onError == null) {
                throw e;
            }
            handler.post(() -> onError.onError(e));
            return;
        } finally {
            background.close();
        }
        if (onSuccess != null) {
            handler.post(onSuccess::onSuccess);
        }
    }

    // ---------------------------------------------------------------- data

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, () -> store.snapshot(clazz));
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkOpen();
        return store.createObject(clazz, false, null);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkOpen();
        return store.createObject(clazz, true, primaryKeyValue);
    }

    /** Stores the object (and what it links to); a stored object with the same primary key is updated. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (RealmStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return store.copy(object, true);
    }

    /** Stores new objects (and what they link to); a stored object with the same primary key is an error. */
    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        checkOpen();
        List<E> stored = new ArrayList<>();
        if (objects == null) {
            return stored;
        }
        for (E object : objects) {
            if (object == null) {
                throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
            }
            stored.add(store.copy(object, false));
        }
        return stored;
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        if (objects == null) {
            return stored;
        }
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    /** An unmanaged copy of a stored object, usable after this instance is closed. */
    public <E extends RealmModel> E copyFromRealm(E object) {
        checkOpen();
        synchronized (RealmStore.LOCK) {
            return RealmStore.copyOut(object, new java.util.IdentityHashMap<Object, RealmModel>());
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkOpen();
        store.deleteClass(clazz);
    }

    public void deleteAll() {
        checkOpen();
        store.deleteAll();
    }

    /**
     * Removes the listeners added to the Realm itself; none are (results and object listeners stay).
     */
    public void removeAllChangeListeners() {
        checkOpen();
    }
}
