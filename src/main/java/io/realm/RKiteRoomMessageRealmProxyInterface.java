/*
 * Accessors for a message in a Kite room: time, body, nick, subType, the room's kiteRoomJid and an
 * id as strings, two int counters, and a link to an RFileDorleNex for an attached file.
 */
package io.realm;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RFileDorleNex;

public interface RKiteRoomMessageRealmProxyInterface {
    public String realmGet$time();
    public void realmSet$time(String value);
    public String realmGet$body();
    public void realmSet$body(String value);
    public String realmGet$nick();
    public void realmSet$nick(String value);
    public String realmGet$subType();
    public void realmSet$subType(String value);
    public String realmGet$kiteRoomJid();
    public void realmSet$kiteRoomJid(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * countUnreadMessage and progress are ints that read 0 until set. This contract sets no bounds
     * on either value.
     */
    public int realmGet$countUnreadMessage();
    public void realmSet$countUnreadMessage(int value);
    public int realmGet$progress();
    public void realmSet$progress(int value);
    /**
     * Named rFileDorleNex here, and fileDorleNex in the chat message contract.
     */
    public RFileDorleNex realmGet$rFileDorleNex();
    public void realmSet$rFileDorleNex(RFileDorleNex value);
}
