// Stand-in for Realm Java 4.4 (io.realm.exceptions.RealmPrimaryKeyConstraintException): thrown
// when an object is created with a primary key value that a stored object already has.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {

    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
