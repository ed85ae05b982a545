// Stand-in for the interface Realm Java 4.4's annotation processor generates for
// com.milavia.models.Campaign: one realmGet$/realmSet$ pair per stored field.
package io.realm;

import java.util.Date;

public interface CampaignRealmProxyInterface {

    Date realmGet$accomplished();

    Date realmGet$created();

    Date realmGet$enddate();

    Double realmGet$goal();

    String realmGet$id();

    boolean realmGet$isTimeGoal();

    String realmGet$name();

    Double realmGet$progress();

    boolean realmGet$viewed();

    boolean realmGet$viewed100();

    boolean realmGet$viewed25();

    boolean realmGet$viewed50();

    boolean realmGet$viewed75();

    void realmSet$accomplished(Date accomplished);

    void realmSet$created(Date created);

    void realmSet$enddate(Date enddate);

    void realmSet$goal(Double goal);

    void realmSet$id(String id);

    void realmSet$isTimeGoal(boolean isTimeGoal);

    void realmSet$name(String name);

    void realmSet$progress(Double progress);

    void realmSet$viewed(boolean viewed);

    void realmSet$viewed100(boolean viewed100);

    void realmSet$viewed25(boolean viewed25);

    void realmSet$viewed50(boolean viewed50);

    void realmSet$viewed75(boolean viewed75);
}
