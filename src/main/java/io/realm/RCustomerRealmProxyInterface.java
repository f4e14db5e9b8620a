/*
 * Accessors for a customer record. Identifiers and contact details are strings, browser and
 * location are links to separate RBrowser and RLocation objects, and xmppStatus is a string.
 */
package io.realm;

import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RBrowser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RLocation;

public interface RCustomerRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    /**
     * createdAt is stored as a string, so sorting on it compares text rather than time.
     */
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public RBrowser realmGet$browser();
    public void realmSet$browser(RBrowser value);
    public RLocation realmGet$location();
    public void realmSet$location(RLocation value);
    public String realmGet$xmppStatus();
    public void realmSet$xmppStatus(String value);
}
