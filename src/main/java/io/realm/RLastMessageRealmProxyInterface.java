/*
 * Accessors for the latest-message summary that a room links as rLastMessage and an open chat
 * links as lastMessage. It holds id, body, time and senderKey as strings, plus a file link.
 */
package io.realm;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RFileDorleNex;

public interface RLastMessageRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$body();
    public void realmSet$body(String value);
    /**
     * time is a string, so ordering by it compares text rather than time values.
     */
    public String realmGet$time();
    public void realmSet$time(String value);
    public String realmGet$senderKey();
    public void realmSet$senderKey(String value);
    /**
     * Typed RFileDorleNex despite its name; it reads null when unset.
     */
    public RFileDorleNex realmGet$rFile();
    public void realmSet$rFile(RFileDorleNex value);
}
