// Stand-in for Realm Java 4.4 (io.realm.Realm): a thread's handle on the process-wide in-memory
// store (RealmStore). getDefaultInstance returns the thread's open instance and counts it, close
// gives one back; writes happen between beginTransaction and commitTransaction, one thread at a
// time. Realm.init starts a fresh, empty store.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Gives each thread a counted handle on an in-memory store, where Realm keeps its data in a file.
 */
public class Realm {

    final RealmStore store;
    /**
     * Open references from getDefaultInstance, guarded by the store.
     */
    int references;
    boolean inTransaction;

    Realm(RealmStore store) {
        this.store = store;
    }

    /**
     * Ignores the context and empties the store, while Realm's init keeps the data already stored.
     */
    public static void init(Context context) {
        RealmStore.reset();
    }

    public static Realm getDefaultInstance() {
        return RealmStore.current().open();
    }

    public void close() {
        store.close(this);
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.writeLock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changes cannot be committed because the Realm is not in a write transaction.");
        }
        endTransaction();
    }

    void endTransaction() {
        inTransaction = false;
        store.writeLock.unlock();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        store.checkInTransaction();
        if (RealmStore.primaryKey(clazz) != null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        // Returns the plain object, so its setters work outside a transaction, unlike a
        // Realm-managed object, which throws.
        return store.add(newObject(clazz));
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        store.checkInTransaction();
        final Field primaryKey = RealmStore.primaryKey(clazz);
        if (primaryKey == null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has no primary key defined.");
        }
        final E object = newObject(clazz);
        RealmStore.set(primaryKey, object, primaryKeyValue);
        return store.add(object);
    }

    void checkIfValid() {
        if (store.isClosed(this)) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private static <E extends RealmObject> E newObject(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz.getSimpleName(), e);
        }
    }
}
