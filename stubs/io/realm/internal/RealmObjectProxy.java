// Stand-in for Realm Java 4.4 (io.realm.internal.RealmObjectProxy): the interface of generated
// proxies. The in-memory store keeps the model objects themselves, so no class implements it.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
