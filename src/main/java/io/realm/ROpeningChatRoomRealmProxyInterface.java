/*
 * Accessors for one entry of an organisation's openingChatrooms list. It holds keys and statuses
 * as strings, three Boolean flags that can be null, an unread count and a last-message time. It
 * also links to an RUser, an RLastMessage and the RRoom the entry belongs to.
 */
package io.realm;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RLastMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;

public interface ROpeningChatRoomRealmProxyInterface {
    public String realmGet$_id();
    public void realmSet$_id(String value);
    public String realmGet$chatRoomKey();
    public void realmSet$chatRoomKey(String value);
    public String realmGet$xmppStatus();
    public void realmSet$xmppStatus(String value);
    /**
     * isUnread, isFavorite and isMuc are boxed Booleans and may be null. Unboxing a null one into
     * a boolean throws a NullPointerException.
     */
    public Boolean realmGet$isUnread();
    public void realmSet$isUnread(Boolean value);
    public Boolean realmGet$isFavorite();
    public void realmSet$isFavorite(Boolean value);
    public Boolean realmGet$isMuc();
    public void realmSet$isMuc(Boolean value);
    public int realmGet$numberOfUnreadMessages();
    public void realmSet$numberOfUnreadMessages(int value);
    public String realmGet$lastReadMessage();
    public void realmSet$lastReadMessage(String value);
    public String realmGet$headNavigatorStatus();
    public void realmSet$headNavigatorStatus(String value);
    /**
     * A long, unlike the string time fields elsewhere, so entries can be ordered numerically by
     * this value. It reads 0 until set.
     */
    public long realmGet$lastMessageTime();
    public void realmSet$lastMessageTime(long value);
    public RUser realmGet$rUser();
    public void realmSet$rUser(RUser value);
    public RLastMessage realmGet$lastMessage();
    public void realmSet$lastMessage(RLastMessage value);
    public RRoom realmGet$rRoom();
    public void realmSet$rRoom(RRoom value);
}
