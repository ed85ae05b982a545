// Stand-in for Realm Java 4.4 (io.realm.RealmQuery): conditions on the models' stored fields,
// named as in the model classes. Conditions are joined by AND; or() starts another alternative,
// so AND binds tighter than OR. sort orders nulls first when ascending.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/**
 * Builds filters and an ordering that findAll turns into results, which are read again from the
 * store on every access.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    /**
     * Alternatives joined by or(); each holds conditions that must all match.
     */
    private final List<List<Predicate<E>>> alternatives = new ArrayList<>();
    private Comparator<E> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        alternatives.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return matching(fieldName, stored -> RealmStore.same(stored, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return matching(fieldName, stored -> RealmStore.same(stored, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return matching(fieldName, stored -> RealmStore.same(stored, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return matching(fieldName, stored -> RealmStore.same(stored, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Date value) {
        return matching(fieldName, stored -> !RealmStore.same(stored, value));
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return matching(fieldName, stored -> stored != null && RealmStore.compare(stored, value) > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return matching(fieldName, stored -> stored != null && RealmStore.compare(stored, value) >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return matching(fieldName, stored -> stored != null && RealmStore.compare(stored, value) < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return matching(fieldName, stored -> stored != null && RealmStore.compare(stored, value) <= 0);
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> or() {
        alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        final Field field = RealmStore.field(clazz, fieldName);
        final Comparator<E> ascending = (left, right) ->
                RealmStore.compare(RealmStore.value(field, left), RealmStore.value(field, right));
        order = sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        final List<List<Predicate<E>>> conditions = new ArrayList<>();
        for (List<Predicate<E>> alternative : alternatives) {
            conditions.add(new ArrayList<>(alternative));
        }
        final Predicate<E> condition = row -> conditions.stream()
                .anyMatch(alternative -> alternative.stream().allMatch(test -> test.test(row)));
        return new RealmResults<>(realm, clazz, condition, order);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return sort(fieldName, sortOrder).findAll();
    }

    public E findFirst() {
        final List<E> rows = findAll().rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Number max(String fieldName) {
        return findAll().max(fieldName);
    }

    /**
     * The test gets whatever value is stored, so a value of a different type from the field simply
     * never matches, whereas Realm throws IllegalArgumentException on such a type mismatch.
     */
    private RealmQuery<E> matching(String fieldName, Predicate<Object> test) {
        final Field field = RealmStore.field(clazz, fieldName);
        alternatives.get(alternatives.size() - 1).add(row -> test.test(RealmStore.value(field, row)));
        return this;
    }
}
