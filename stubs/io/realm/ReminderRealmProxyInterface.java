// Stand-in for the interface Realm Java 4.4's annotation processor generates for
// com.milavia.models.Reminder: one realmGet$/realmSet$ pair per stored field.
package io.realm;

import java.util.Date;

public interface ReminderRealmProxyInterface {

    Date realmGet$created();

    int realmGet$hour();

    int realmGet$id();

    boolean realmGet$isEnabled();

    int realmGet$minute();

    String realmGet$notificationDays();

    String realmGet$notificationTypes();

    void realmSet$created(Date created);

    void realmSet$hour(int hour);

    void realmSet$id(int id);

    void realmSet$isEnabled(boolean isEnabled);

    void realmSet$minute(int minute);

    void realmSet$notificationDays(String notificationDays);

    void realmSet$notificationTypes(String notificationTypes);
}
