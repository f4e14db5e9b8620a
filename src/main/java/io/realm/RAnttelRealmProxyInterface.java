/*
 * Declares the getter and setter pairs Realm uses for a telephony account: org and user ids, SIP
 * realm, active and dialOut flags, anttelStep, devices and extensions.
 */
package io.realm;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RDevice;
import dorlenex.htk.com.antbuddynhg.model.RealmString;

/**
 * Realm accessor contract for a telephony account: SIP realm, devices and extensions.
 */
public interface RAnttelRealmProxyInterface {
    public String realmGet$orgId();
    public void realmSet$orgId(String value);
    /**
     * active is a boxed Boolean and can be null, unlike the primitive dialOut.
     */
    public Boolean realmGet$active();
    public void realmSet$active(Boolean value);
    public String realmGet$realm();
    public void realmSet$realm(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public int realmGet$anttelStep();
    public void realmSet$anttelStep(int value);
    public RealmList<RDevice> realmGet$devices();
    public void realmSet$devices(RealmList<RDevice> value);
    public boolean realmGet$dialOut();
    public void realmSet$dialOut(boolean value);
    public RealmList<RealmString> realmGet$ext();
    public void realmSet$ext(RealmList<RealmString> value);
}
