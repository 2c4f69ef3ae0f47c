// Stands in for the Realm library: ANDed conditions over the stored objects of one class.
package io.realm;

import io.realm.internal.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private int groups;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.getTable(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> compare(v, value) == 0);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return add(fieldName, v -> compare(v, value) != 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return add(fieldName, v -> v != null && compare(v, value) >= 0);
    }

    /**
     * An empty array simply matches nothing here, whereas Realm throws IllegalArgumentException
     * for it.
     */
    public RealmQuery<E> in(String fieldName, Long[] values) {
        return add(fieldName, v -> {
            for (Long value : values) {
                if (compare(v, value) == 0) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Groups only nest ANDed conditions, so they change no result; they must be balanced. */
    public RealmQuery<E> beginGroup() {
        groups++;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups == 0) {
            throw new IllegalStateException("endGroup() without beginGroup()");
        }
        groups--;
        return this;
    }

    /**
     * Returns a snapshot copied under the store lock, while Realm's findAll gives live results
     * that follow later writes.
     */
    public RealmResults<E> findAll() {
        if (groups != 0) {
            throw new IllegalStateException("beginGroup() without endGroup()");
        }
        RealmResults<E> results = new RealmResults<>();
        realm.sharedRealm.lock.lock();
        try {
            for (RealmModel object : table.rows) {
                if (conditions.stream().allMatch(condition -> condition.test(object))) {
                    results.add(clazz.cast(object));
                }
            }
        } finally {
            realm.sharedRealm.lock.unlock();
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        table.field(fieldName);
        return sort(findAll(), fieldName, sortOrder);
    }

    public long count() {
        return findAll().size();
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        // Only checks that the field exists, while Realm also rejects a value whose type does not
        // match the field.
        Field field = table.field(fieldName);
        conditions.add(object -> test.test(Table.get(field, object)));
        return this;
    }

    /** A stable sort by a field; nulls come first when ascending, last when descending. */
    static <E extends RealmModel> RealmResults<E> sort(Collection<E> objects, String fieldName, Sort sortOrder) {
        RealmResults<E> results = new RealmResults<>(objects);
        Comparator<E> comparator = (a, b) -> compare(Table.value(a, fieldName), Table.value(b, fieldName));
        results.sort(sortOrder == Sort.ASCENDING ? comparator : comparator.reversed());
        return results;
    }

    /** Nulls first; numbers (int, long, boxed) by value; other values by their natural order. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
