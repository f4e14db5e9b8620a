/*
 * Accessors for the call setting that a room links through kiteCall. It holds a key, record and
 * ext strings, and id and name pairs for a media item and a ring-back item, plus a dialplan id.
 * All are stored as strings.
 */
package io.realm;

public interface RKiteCallRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$record();
    public void realmSet$record(String value);
    public String realmGet$ext();
    public void realmSet$ext(String value);
    public String realmGet$mediaId();
    public void realmSet$mediaId(String value);
    public String realmGet$mediaName();
    public void realmSet$mediaName(String value);
    public String realmGet$ringBackId();
    public void realmSet$ringBackId(String value);
    public String realmGet$ringBackName();
    public void realmSet$ringBackName(String value);
    public String realmGet$dialplanId();
    public void realmSet$dialplanId(String value);
}
