// Stand-in for Realm's database engine, which can't run here (its native library is built for Android devices).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The result of a query. Like Realm's, it is live: each read runs the query again on the current
 * data, while an iterator walks a snapshot taken when it is made.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Predicate<Object> condition;
    private final Comparator<Object> order;

    RealmResults(Realm realm, Class<E> clazz, Predicate<Object> condition, Comparator<Object> order) {
        this.realm = realm;
        this.clazz = clazz;
        this.condition = condition;
        this.order = order;
    }

    @SuppressWarnings("unchecked")
    List<E> snapshot() {
        realm.checkIfValid();
        List<E> matches = new ArrayList<>();
        for (RealmObject row : realm.store.rows(clazz)) {
            if (condition.test(row)) {
                matches.add((E) row);
            }
        }
        if (order != null) {
            matches.sort(order);
        }
        return matches;
    }

    @Override
    public E get(int location) {
        return snapshot().get(location);
    }

    @Override
    public int size() {
        return snapshot().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(snapshot()).iterator();
    }

    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        realm.store.checkInTransaction();
        List<E> rows = snapshot();
        for (E row : rows) {
            row.deleteFromRealm();
        }
        return !rows.isEmpty();
    }
}
