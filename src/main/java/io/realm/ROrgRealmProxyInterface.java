/*
 * Accessors for an organisation entry: role, orgKey and _id strings, links to RAnttel and RBonus,
 * and a RealmList of the ROpeningChatRoom entries held for it.
 */
package io.realm;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RAnttel;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBonus;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROpeningChatRoom;

public interface ROrgRealmProxyInterface {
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
    /**
     * The list can hold many open chats. Calling the setter supplies a whole new list rather than
     * adding one entry.
     */
    public RealmList<ROpeningChatRoom> realmGet$openingChatrooms();
    public void realmSet$openingChatrooms(RealmList<ROpeningChatRoom> value);
}
