// Stand-in for Realm Java 4.4 (io.realm.Sort): the order of a sorted query.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
