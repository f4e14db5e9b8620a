/*
 * Accessors for an organisation record as Realm stores it. Seven fields are links to separate
 * Realm objects: analytics, modulePBX, moduleOffic, moduleKiteCall, moduleKite, anttel and bonus.
 * Each link is read and replaced as a whole through its pair. The remaining fields are strings and
 * two boxed Booleans. The modified and created timestamps are stored as strings, so ordering or
 * date arithmetic on them needs parsing first.
 */
package io.realm;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RAnalytics;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RAnttel;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBonus;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RModuleKite;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RModuleKiteCall;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RModuleOffic;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RModulePBX;

public interface RCurrentOrgRealmProxyInterface {
    public RAnalytics realmGet$analytics();
    public void realmSet$analytics(RAnalytics value);
    public RModulePBX realmGet$modulePBX();
    public void realmSet$modulePBX(RModulePBX value);
    public RModuleOffic realmGet$moduleOffic();
    public void realmSet$moduleOffic(RModuleOffic value);
    public RModuleKiteCall realmGet$moduleKiteCall();
    public void realmSet$moduleKiteCall(RModuleKiteCall value);
    public RModuleKite realmGet$moduleKite();
    public void realmSet$moduleKite(RModuleKite value);
    public RAnttel realmGet$anttel();
    public void realmSet$anttel(RAnttel value);
    /**
     * Boxed Boolean rather than boolean, so this field can be null as well as true or false.
     * Unboxing a null value into a boolean throws a NullPointerException.
     */
    public Boolean realmGet$allowSelfRegister();
    public void realmSet$allowSelfRegister(Boolean value);
    public String realmGet$domain();
    public void realmSet$domain(String value);
    public String realmGet$modified();
    public void realmSet$modified(String value);
    public String realmGet$created();
    public void realmSet$created(String value);
    /**
     * createdBy is a plain string here, while the room contract links createdBy to an RCreatedBy
     * object.
     */
    public String realmGet$createdBy();
    public void realmSet$createdBy(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$_id();
    public void realmSet$_id(String value);
    public RBonus realmGet$bonus();
    public void realmSet$bonus(RBonus value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public Boolean realmGet$isDefaultLogo();
    public void realmSet$isDefaultLogo(Boolean value);
    public String realmGet$logo();
    public void realmSet$logo(String value);
    public String realmGet$key();
    public void realmSet$key(String value);
}
