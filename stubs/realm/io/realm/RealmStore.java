// Stand-in for Realm's database engine, which can't run here (its native library is built for Android devices).
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The data of one Realm file, kept in memory: the managed objects of each model class. Every
 * Realm instance opened with the same file name shares it.
 */
final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();

    final String name;
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private Map<Class<?>, List<RealmObject>> beforeTransaction;
    private final ReentrantLock writeLock = new ReentrantLock();
    private long schemaVersion = -1;
    private int openInstances;

    private RealmStore(String name) {
        this.name = name;
    }

    static synchronized RealmStore forName(String name) {
        RealmStore store = STORES.get(name);
        if (store == null) {
            store = new RealmStore(name);
            STORES.put(name, store);
        }
        return store;
    }

    // ---- opening, closing, deleting the file

    synchronized void open(RealmConfiguration configuration) {
        if (schemaVersion < 0) {
            if (configuration.compactOnLaunch != null) {
                // Given fixed zeros for the total and used sizes, and its answer is ignored, while
                // Realm passes the file's real sizes and compacts it when the callback returns
                // true.
                configuration.compactOnLaunch.shouldCompact(0, 0);
            }
            schemaVersion = configuration.schemaVersion;
        } else if (configuration.schemaVersion > schemaVersion) {
            if (configuration.migration == null) {
                throw new RealmMigrationNeededException(name, "Migration is required due to schema version change from "
                        + schemaVersion + " to " + configuration.schemaVersion);
            }
            configuration.migration.migrate(new DynamicRealm(), schemaVersion, configuration.schemaVersion);
            schemaVersion = configuration.schemaVersion;
        } else if (configuration.schemaVersion < schemaVersion) {
            throw new IllegalArgumentException("Provided schema version " + configuration.schemaVersion
                    + " is less than last set version " + schemaVersion + ".");
        }
        openInstances++;
    }

    synchronized void close() {
        openInstances--;
    }

    synchronized void delete() {
        if (openInstances > 0) {
            throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. "
                    + "Remember to close() all the instances of the Realm before deleting its file: " + name);
        }
        tables.clear();
        schemaVersion = -1;
    }

    // ---- transactions

    void beginTransaction() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + name);
        }
        writeLock.lock();
        synchronized (this) {
            beforeTransaction = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                beforeTransaction.put(table.getKey(), new ArrayList<>(table.getValue()));
            }
        }
    }

    void commitTransaction() {
        checkInTransaction();
        synchronized (this) {
            beforeTransaction = null;
        }
        writeLock.unlock();
    }

    /** Takes back the objects added and deleted in the transaction (not field changes made in place). */
    void cancelTransaction() {
        checkInTransaction();
        synchronized (this) {
            for (List<RealmObject> rows : tables.values()) {
                for (RealmObject row : rows) {
                    row.store = null;
                }
            }
            tables.clear();
            tables.putAll(beforeTransaction);
            for (List<RealmObject> rows : tables.values()) {
                for (RealmObject row : rows) {
                    row.store = this;
                }
            }
            beforeTransaction = null;
        }
        writeLock.unlock();
    }

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    // ---- rows

    /** A snapshot of the managed objects of one class, in insertion order. */
    synchronized List<RealmObject> rows(Class<?> clazz) {
        List<RealmObject> rows = tables.get(clazz);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }

    synchronized void remove(RealmObject object) {
        checkInTransaction();
        List<RealmObject> rows = tables.get(object.getClass());
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) == object) {
                    // Removal keeps the other rows in insertion order, so unsorted results here
                    // always come in that order; Realm does not promise any order for unsorted
                    // results.
                    rows.remove(i);
                    break;
                }
            }
        }
        object.store = null;
    }

    synchronized void deleteAll() {
        checkInTransaction();
        for (List<RealmObject> rows : tables.values()) {
            for (RealmObject row : rows) {
                row.store = null;
            }
        }
        tables.clear();
    }

    /**
     * Makes a managed copy of an unmanaged object (or of an object of another file), with its
     * linked objects and lists. With update, an object with the same primary key is overwritten in
     * place; without it, a clash throws. Classes without a primary key are always added.
     */
    synchronized <E extends RealmObject> E copy(E object, boolean update) {
        checkInTransaction();
        return copy(object, update, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copy(E object, boolean update, Map<RealmObject, RealmObject> done) {
        if (object.store == this) {
            return object;
        }
        RealmObject copied = done.get(object);
        if (copied != null) {
            return (E) copied;
        }
        Class<?> clazz = object.getClass();
        E target = null;
        Field primaryKey = primaryKey(clazz);
        if (primaryKey != null) {
            Object key = read(primaryKey, object);
            target = (E) findByPrimaryKey(clazz, primaryKey, key);
            if (target != null && !update) {
                throw new RealmException("Primary key value already exists: " + key + " in " + clazz.getSimpleName());
            }
        }
        boolean isNew = target == null;
        if (isNew) {
            target = (E) newInstance(clazz);
        }
        done.put(object, target);
        for (Field field : persistedFields(clazz)) {
            Object value = read(field, object);
            if (value instanceof RealmObject) {
                value = copy((RealmObject) value, update, done);
            } else if (RealmList.class.isAssignableFrom(field.getType())) {
                RealmList<Object> list = new RealmList<>();
                if (value != null) {
                    for (Object item : (RealmList<?>) value) {
                        list.items.add(item instanceof RealmObject ? copy((RealmObject) item, update, done) : item);
                    }
                }
                list.store = this;
                value = list;
            }
            write(field, target, value);
        }
        if (isNew) {
            target.store = this;
            List<RealmObject> rows = tables.get(clazz);
            if (rows == null) {
                rows = new ArrayList<>();
                tables.put(clazz, rows);
            }
            rows.add(target);
        }
        return target;
    }

    private RealmObject findByPrimaryKey(Class<?> clazz, Field primaryKey, Object key) {
        List<RealmObject> rows = tables.get(clazz);
        if (rows != null) {
            for (RealmObject row : rows) {
                if (Objects.equals(read(primaryKey, row), key)) {
                    return row;
                }
            }
        }
        return null;
    }

    // ---- reflection on model classes

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && isPersisted(field)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : persistedFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (isPersisted(field)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static boolean isPersisted(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                && !field.isAnnotationPresent(Ignore.class);
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot read " + field + ": " + e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot write " + field + ": " + e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("A model class needs a constructor without arguments: " + clazz.getName() + ": " + e);
        }
    }
}
