// Part of the stand-in for Realm Java 4.4 (io.realm): the process-wide in-memory store behind
// every Realm instance. It keeps the model objects themselves, one table per model class in the
// order they were created, hands out one reference-counted Realm per thread, and lets one thread
// at a time write. Stored fields are read by name through reflection.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static RealmStore current;

    /**
     * Held by the thread whose Realm is in a write transaction, so writers take turns.
     */
    final ReentrantLock writeLock = new ReentrantLock();

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private final Map<Thread, Realm> instances = new HashMap<>();

    /**
     * Starts a new, empty store, as a new process would have.
     */
    static synchronized void reset() {
        current = new RealmStore();
    }

    static synchronized RealmStore current() {
        if (current == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return current;
    }

    /**
     * Returns this thread's Realm, opening it when the thread has none open, and counts the
     * reference.
     */
    synchronized Realm open() {
        final Thread thread = Thread.currentThread();
        Realm realm = instances.get(thread);
        if (realm == null) {
            realm = new Realm(this);
            instances.put(thread, realm);
        }
        realm.references++;
        return realm;
    }

    /**
     * Drops one reference. The last one closes the instance and ends a write transaction it left
     * open.
     */
    synchronized void close(Realm realm) {
        if (realm.references == 0) {
            return;
        }
        realm.references--;
        if (realm.references == 0) {
            instances.values().remove(realm);
            if (realm.inTransaction) {
                realm.endTransaction();
            }
        }
    }

    synchronized boolean isClosed(Realm realm) {
        return realm.references == 0;
    }

    synchronized <E extends RealmObject> E add(E object) {
        final Field primaryKey = primaryKey(object.getClass());
        final List<RealmObject> table = table(object.getClass());
        if (primaryKey != null) {
            final Object key = value(primaryKey, object);
            for (RealmObject row : table) {
                if (same(value(primaryKey, row), key)) {
                    throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key);
                }
            }
        }
        table.add(object);
        object.store = this;
        return object;
    }

    synchronized void delete(RealmObject object) {
        checkInTransaction();
        if (!table(object.getClass()).removeIf(row -> row == object)) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
    }

    /**
     * A copy of the rows of one model class, in the order they were created.
     */
    synchronized <E extends RealmObject> List<E> rows(Class<E> clazz) {
        final List<E> rows = new ArrayList<>();
        for (RealmObject row : table(clazz)) {
            rows.add(clazz.cast(row));
        }
        return rows;
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    static Field field(Class<?> clazz, String fieldName) {
        try {
            final Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + clazz.getSimpleName());
        }
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }

    static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Equality of two stored values; numbers compare by value whatever their boxed type.
     */
    static boolean same(Object left, Object right) {
        if (left instanceof Number && right instanceof Number) {
            return compare(left, right) == 0;
        }
        return Objects.equals(left, right);
    }

    /**
     * Order of two stored values, null before any value.
     */
    @SuppressWarnings("unchecked")
    static int compare(Object left, Object right) {
        if (left == null || right == null) {
            return left == null ? (right == null ? 0 : -1) : 1;
        }
        if (left instanceof Number && right instanceof Number) {
            return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
        }
        return ((Comparable<Object>) left).compareTo(right);
    }
}
