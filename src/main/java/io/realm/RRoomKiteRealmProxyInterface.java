/*
 * Accessors for a Kite room. It holds identifying strings (key, jid, appId, name, pin), status and
 * view strings, and a creation time. It links one RSupporter and holds RealmLists of RCustomer
 * users and of co-supporter RSupporter entries. createdAt and latestRequestTime are stored as
 * strings, not date types.
 */
package io.realm;

import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RCustomer;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RSupporter;

public interface RRoomKiteRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$jid();
    public void realmSet$jid(String value);
    public String realmGet$appId();
    public void realmSet$appId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$pin();
    public void realmSet$pin(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$currentView();
    public void realmSet$currentView(String value);
    public String realmGet$previousView();
    public void realmSet$previousView(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    /**
     * supporter links one RSupporter and coSupporters holds any number more. This contract does
     * not stop the same supporter from appearing in both.
     */
    public RSupporter realmGet$supporter();
    public void realmSet$supporter(RSupporter value);
    public RealmList<RCustomer> realmGet$users();
    public void realmSet$users(RealmList<RCustomer> value);
    public String realmGet$abRequestMsgId();
    public void realmSet$abRequestMsgId(String value);
    public RealmList<RSupporter> realmGet$coSupporters();
    public void realmSet$coSupporters(RealmList<RSupporter> value);
    public String realmGet$latestRequestTime();
    public void realmSet$latestRequestTime(String value);
}
