/*
 * Accessors for a device record that holds a device id, a username, a password and an _id, all
 * stored as strings.
 */
package io.realm;

public interface RDeviceRealmProxyInterface {
    public String realmGet$deviceId();
    public void realmSet$deviceId(String value);
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
    public String realmGet$_id();
    public void realmSet$_id(String value);
}
