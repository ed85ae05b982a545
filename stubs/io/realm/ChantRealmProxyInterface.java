// Stand-in for the interface Realm Java 4.4's annotation processor generates for
// com.milavia.models.Chant: one realmGet$/realmSet$ pair per stored field.
package io.realm;

import java.util.Date;

public interface ChantRealmProxyInterface {

    Double realmGet$count();

    Date realmGet$date();

    void realmSet$count(Double count);

    void realmSet$date(Date date);
}
