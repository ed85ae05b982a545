// Stand-in for Realm Java 4.4 (io.realm.RealmResults): the live result of a query. Each read
// runs the query again on the store, so a result kept aside sees later writes; iteration walks a
// snapshot taken when it starts. The list cannot be changed through its List methods.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public class RealmResults<E extends RealmObject> extends java.util.AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Predicate<E> condition;
    private final Comparator<E> order;

    RealmResults(Realm realm, Class<E> clazz, Predicate<E> condition, Comparator<E> order) {
        this.realm = realm;
        this.clazz = clazz;
        this.condition = condition;
        this.order = order;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(rows()).iterator();
    }

    /**
     * The sum over the rows; a Double for decimal fields, a Long for whole-number ones. Null
     * values are skipped.
     */
    public Number sum(String fieldName) {
        final Field field = RealmStore.field(clazz, fieldName);
        final boolean decimal = isDecimal(field);
        double decimalSum = 0;
        long sum = 0;
        for (Object value : values(field)) {
            decimalSum += ((Number) value).doubleValue();
            sum += ((Number) value).longValue();
        }
        return decimal ? (Number) decimalSum : (Number) sum;
    }

    /**
     * The largest value over the rows, typed as in sum, or null when no row has a value.
     */
    Number max(String fieldName) {
        final Field field = RealmStore.field(clazz, fieldName);
        Number max = null;
        for (Object value : values(field)) {
            if (max == null || RealmStore.compare(value, max) > 0) {
                max = (Number) value;
            }
        }
        if (max == null) {
            return null;
        }
        return isDecimal(field) ? (Number) max.doubleValue() : (Number) max.longValue();
    }

    List<E> rows() {
        realm.checkIfValid();
        final List<E> rows = new ArrayList<>();
        for (E row : realm.store.rows(clazz)) {
            if (condition.test(row)) {
                rows.add(row);
            }
        }
        if (order != null) {
            rows.sort(order);
        }
        return rows;
    }

    private List<Object> values(Field field) {
        final Class<?> type = field.getType();
        if (!isDecimal(field) && type != int.class && type != Integer.class && type != long.class
                && type != Long.class && type != short.class && type != Short.class
                && type != byte.class && type != Byte.class) {
            throw new IllegalArgumentException("Field '" + field.getName() + "' is not a number.");
        }
        final List<Object> values = new ArrayList<>();
        for (E row : rows()) {
            final Object value = RealmStore.value(field, row);
            if (value != null) {
                values.add(value);
            }
        }
        return values;
    }

    private static boolean isDecimal(Field field) {
        final Class<?> type = field.getType();
        return type == double.class || type == Double.class || type == float.class || type == Float.class;
    }
}
