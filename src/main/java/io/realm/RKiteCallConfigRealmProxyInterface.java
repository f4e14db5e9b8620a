/*
 * Accessors for a configuration that holds an id, a username and a password, all stored as
 * strings.
 */
package io.realm;

public interface RKiteCallConfigRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
}
