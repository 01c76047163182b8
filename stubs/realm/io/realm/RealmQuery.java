// Stand-in for Realm's database engine, which can't run here (its native library is built for Android devices).
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Conditions on the model's fields (read by reflection; "a.b" follows links and lists), joined
 * by AND unless or() stands between them, with groups and not() as in Realm.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Deque<Group> groups = new ArrayDeque<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(new Group());
    }

    // ---- conditions

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> compare(v, value) == 0);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> compare(v, value) == 0);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> compare(v, value) == 0);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> compare(v, value) == 0);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return add(fieldName, v -> compare(v, value) == 0);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return add(fieldName, v -> compare(v, value) != 0);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        return add(fieldName, v -> {
            for (String value : values) {
                if (compare(v, value) == 0) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return add(fieldName, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return add(fieldName, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return add(fieldName, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        String needle = casing == Case.INSENSITIVE ? value.toLowerCase(Locale.ROOT) : value;
        return add(fieldName, v -> v instanceof String
                && (casing == Case.INSENSITIVE ? ((String) v).toLowerCase(Locale.ROOT) : (String) v).contains(needle));
    }

    // ---- grouping

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("Missing beginGroup() before endGroup()");
        }
        Predicate<Object> group = groups.pop().build();
        groups.peek().add(group);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().or();
        return this;
    }

    public RealmQuery<E> not() {
        groups.peek().negateNext = true;
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        String[] path = checkPath(fieldName);
        Comparator<Object> byField = (a, b) -> compare(first(a, path), first(b, path));
        if (sortOrder == Sort.DESCENDING) {
            byField = byField.reversed();
        }
        order = order == null ? byField : order.thenComparing(byField);
        return this;
    }

    // ---- results

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup()");
        }
        return new RealmResults<>(realm, clazz, groups.peek().build(), order);
    }

    /** Runs at once in the stand-in. */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        List<E> rows = findAll().snapshot();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Date maximumDate(String fieldName) {
        String[] path = checkPath(fieldName);
        Date max = null;
        for (E row : findAll().snapshot()) {
            Object value = first(row, path);
            if (value instanceof Date && (max == null || ((Date) value).after(max))) {
                max = (Date) value;
            }
        }
        return max;
    }

    // ---- evaluation

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        // checkPath only checks that each field exists, not its type, so a value of the wrong type
        // is compared through compare's fallbacks and contains on a non-String field matches
        // nothing, whereas Realm throws IllegalArgumentException on such a type mismatch.
        String[] path = checkPath(fieldName);
        groups.peek().add(row -> {
            for (Object value : values(row, path, 0)) {
                if (test.test(value)) {
                    return true;
                }
            }
            return false;
        });
        return this;
    }

    /** Throws as Realm does when a field of the path is not in the model. */
    private String[] checkPath(String fieldName) {
        String[] path = fieldName.split("\\.");
        Class<?> type = clazz;
        for (int i = 0; i < path.length; i++) {
            Field field = RealmStore.field(type, path[i]);
            if (field == null) {
                throw new IllegalArgumentException("Invalid query: field '" + path[i] + "' not found in class '"
                        + type.getSimpleName() + "'.");
            }
            type = RealmList.class.isAssignableFrom(field.getType())
                    ? (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]
                    : field.getType();
        }
        return path;
    }

    /** The values the path reaches: one for a plain field, one per element through a list. */
    private static List<Object> values(Object object, String[] path, int index) {
        if (index == path.length) {
            return Collections.singletonList(object);
        }
        if (object == null) {
            return Collections.singletonList(null);
        }
        Object value = RealmStore.read(RealmStore.field(object.getClass(), path[index]), object);
        if (value instanceof Collection && index + 1 < path.length) {
            List<Object> values = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                values.addAll(values(item, path, index + 1));
            }
            return values;
        }
        return values(value, path, index + 1);
    }

    private static Object first(Object row, String[] path) {
        List<Object> values = values(row, path, 0);
        return values.isEmpty() ? null : values.get(0);
    }

    /** Orders values of one field; null comes first. */
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if ((a instanceof Double || a instanceof Float) || (b instanceof Double || b instanceof Float)) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        return a.equals(b) ? 0 : a.toString().compareTo(b.toString());
    }

    /** AND binds closer than OR, as in Realm: a group is an OR of AND chains. */
    private static final class Group {
        private final List<Predicate<Object>> alternatives = new ArrayList<>();
        private Predicate<Object> chain;
        boolean negateNext;

        void add(Predicate<Object> condition) {
            if (negateNext) {
                condition = condition.negate();
                negateNext = false;
            }
            chain = chain == null ? condition : chain.and(condition);
        }

        void or() {
            if (chain == null) {
                throw new UnsupportedOperationException("Missing left-hand side of OR");
            }
            alternatives.add(chain);
            chain = null;
        }

        Predicate<Object> build() {
            Predicate<Object> all = chain == null ? row -> true : chain;
            for (Predicate<Object> alternative : alternatives) {
                all = alternative.or(all);
            }
            return all;
        }
    }
}
