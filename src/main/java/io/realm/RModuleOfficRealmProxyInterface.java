/*
 * Accessors for a module with an isEnabled flag, a name and an officUrl. The flag is a primitive
 * boolean that reads false until set.
 */
package io.realm;

public interface RModuleOfficRealmProxyInterface {
    public boolean realmGet$isEnabled();
    public void realmSet$isEnabled(boolean value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$officUrl();
    public void realmSet$officUrl(String value);
}
