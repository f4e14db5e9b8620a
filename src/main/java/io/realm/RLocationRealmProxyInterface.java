/*
 * Accessors for a location made of two strings, a country and a region.
 */
package io.realm;

public interface RLocationRealmProxyInterface {
    public String realmGet$country();
    public void realmSet$country(String value);
    public String realmGet$region();
    public void realmSet$region(String value);
}
