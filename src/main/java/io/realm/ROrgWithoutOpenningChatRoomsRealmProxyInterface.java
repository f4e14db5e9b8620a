/*
 * Has the same role, orgKey, anttel, bonus and _id accessors as ROrgRealmProxyInterface but no
 * openingChatrooms list. A record of this kind therefore carries the organisation data without its
 * open chats.
 */
package io.realm;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RAnttel;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBonus;

public interface ROrgWithoutOpenningChatRoomsRealmProxyInterface {
    public String realmGet$role();
    public void realmSet$role(String value);
    public String realmGet$orgKey();
    public void realmSet$orgKey(String value);
    public RAnttel realmGet$anttel();
    public void realmSet$anttel(RAnttel value);
    public RBonus realmGet$bonus();
    public void realmSet$bonus(RBonus value);
    public String realmGet$_id();
    public void realmSet$_id(String value);
}
