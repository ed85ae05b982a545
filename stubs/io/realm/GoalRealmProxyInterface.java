// Stand-in for the interface Realm Java 4.4's annotation processor generates for
// com.milavia.models.Goal: one realmGet$/realmSet$ pair per stored field.
package io.realm;

import java.util.Date;

public interface GoalRealmProxyInterface {

    Date realmGet$accomplished();

    Date realmGet$created();

    Date realmGet$dueDate();

    String realmGet$id();

    String realmGet$name();

    int realmGet$orderPosition();

    void realmSet$accomplished(Date accomplished);

    void realmSet$created(Date created);

    void realmSet$dueDate(Date dueDate);

    void realmSet$id(String id);

    void realmSet$name(String name);

    void realmSet$orderPosition(int orderPosition);
}
