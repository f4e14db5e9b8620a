/*
 * Realm model for Anttel settings: orgId, realm, userId, a step number, a dial-out flag, linked
 * RDevice entries and a list of RealmString ext values. The public getters and setters route
 * through the realmGet$/realmSet$ pairs, so a RealmObjectProxy subclass can override those pairs
 * for managed objects while a plain instance uses its own fields. GAnttel is built from this type.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import dorlenex.htk.com.antbuddynhg.model.RealmString;

import io.realm.RAnttelRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class RAnttel extends RealmObject implements RAnttelRealmProxyInterface {
    String orgId;
    /**
     * This flag is boxed, unlike dialOut. isActive unboxes it, so on a plain instance calling
     * isActive before any value is set throws NullPointerException. setActive autoboxes its
     * argument, so it never stores null.
     */
    Boolean active;
    String realm;
    String userId;
    int anttelStep;
    /**
     * These are links to RDevice objects. The list is null on a new plain instance until
     * setDevices is called, and GAnttel's copying constructor iterates it without a null check.
     */
    RealmList<RDevice> devices;
    boolean dialOut;
    /**
     * Null on a new plain instance until setExt is called; GAnttel does not carry this list.
     */
    RealmList<RealmString> ext;

    public RealmList<RealmString> getExt() {
        return realmGet$ext();
    }

    public void setExt(RealmList<RealmString> ext) {
        realmSet$ext(ext);
    }

    /**
     * The context is injected only when this instance is a proxy, and before any field is touched;
     * a plain instance starts with every field at its Java default.
     */
    public RAnttel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getOrgId() {
        return realmGet$orgId();
    }

    public void setOrgId(String orgId) {
        realmSet$orgId(orgId);
    }

    public boolean isActive() {
        return realmGet$active();
    }

    public void setActive(boolean active) {
        realmSet$active(active);
    }

    public String getRealm() {
        return realmGet$realm();
    }

    public void setRealm(String realm) {
        realmSet$realm(realm);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public int getAnttelStep() {
        return realmGet$anttelStep();
    }

    public void setAnttelStep(int anttelStep) {
        realmSet$anttelStep(anttelStep);
    }

    public RealmList<RDevice> getDevices() {
        return realmGet$devices();
    }

    public void setDevices(RealmList<RDevice> devices) {
        realmSet$devices(devices);
    }

    public boolean isDialOut() {
        return realmGet$dialOut();
    }

    public void setDialOut(boolean dialOut) {
        realmSet$dialOut(dialOut);
    }

    @Override
    public Boolean realmGet$active() {
        return active;
    }

    @Override
    public int realmGet$anttelStep() {
        return anttelStep;
    }

    @Override
    public RealmList<RDevice> realmGet$devices() {
        return devices;
    }

    @Override
    public boolean realmGet$dialOut() {
        return dialOut;
    }

    @Override
    public RealmList<RealmString> realmGet$ext() {
        return ext;
    }

    @Override
    public String realmGet$orgId() {
        return orgId;
    }

    @Override
    public String realmGet$realm() {
        return realm;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$active(Boolean active) {
        this.active = active;
    }

    @Override
    public void realmSet$anttelStep(int anttelStep) {
        this.anttelStep = anttelStep;
    }

    @Override
    public void realmSet$devices(RealmList<RDevice> devices) {
        this.devices = devices;
    }

    @Override
    public void realmSet$dialOut(boolean dialOut) {
        this.dialOut = dialOut;
    }

    @Override
    public void realmSet$ext(RealmList<RealmString> ext) {
        this.ext = ext;
    }

    @Override
    public void realmSet$orgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public void realmSet$realm(String realm) {
        this.realm = realm;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
