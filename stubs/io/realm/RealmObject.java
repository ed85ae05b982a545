// Stand-in for Realm Java 4.4 (io.realm.RealmObject): the base class of the models. An object
// made by Realm.createObject is kept in the in-memory store until deleteFromRealm removes it.
package io.realm;

public abstract class RealmObject {

    /**
     * The store holding this object, or null while it is unmanaged.
     */
    transient RealmStore store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalArgumentException("This object was not added to a Realm.");
        }
        store.delete(this);
    }
}
