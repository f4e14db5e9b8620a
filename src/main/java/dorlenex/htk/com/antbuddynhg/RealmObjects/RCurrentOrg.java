/*
 * Realm record of one organisation, holding its identifiers, branding, status strings and
 * self-registration flag. It also links to separate Realm objects for analytics, each module, the
 * telephony account and the bonus settings. Only key, name, analytics, anttel and moduleKite have
 * plain getters, each going through the matching realmGet$ accessor so a managed proxy reads the
 * stored row. Every other field is reachable only through the proxy interface methods.
 * RChatMessage copies key into a message's org when the sender has a current organisation.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RCurrentOrgRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * The organisation the session works in, with its modules, telephony account, bonus budget and analytics.
 */
public class RCurrentOrg extends RealmObject implements RCurrentOrgRealmProxyInterface {
    /**
     * Each of these six links points at a separate Realm object and is null when none was stored.
     * Reading one from a managed organisation gives a managed object of the same Realm.
     */
    private RAnalytics analytics;
    private RModulePBX modulePBX;
    private RModuleOffic moduleOffic;
    private RModuleKiteCall moduleKiteCall;
    private RModuleKite moduleKite;
    private RAnttel anttel;
    /**
     * Boxed Boolean, so null (no value stored) stays distinct from false; unboxing a null into a
     * boolean throws NullPointerException.
     */
    private Boolean allowSelfRegister;
    private String domain;
    /**
     * Kept as raw strings; nothing in this class parses them as dates.
     */
    private String modified;
    private String created;
    /**
     * A plain string, not a link to another Realm object.
     */
    private String createdBy;
    private String status;
    private String _id;
    private RBonus bonus;
    private String name;
    /**
     * Boxed and nullable, like allowSelfRegister.
     */
    private Boolean isDefaultLogo;
    private String logo;
    private String key;

    /**
     * Realm injects the object context here when it creates a managed proxy.
     */
    public RCurrentOrg() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * This is also the value that becomes a chat message's org.
     */
    public String getKey() {
        return realmGet$key();
    }

    public String getName() {
        return realmGet$name();
    }

    public RAnalytics getAnalytics() {
        return realmGet$analytics();
    }

    public RAnttel getAnttel() {
        return realmGet$anttel();
    }

    public RModuleKite getModuleKite() {
        return realmGet$moduleKite();
    }

    @Override
    public RAnalytics realmGet$analytics() {
        return analytics;
    }

    @Override
    public RModulePBX realmGet$modulePBX() {
        return modulePBX;
    }

    @Override
    public RModuleOffic realmGet$moduleOffic() {
        return moduleOffic;
    }

    @Override
    public RModuleKiteCall realmGet$moduleKiteCall() {
        return moduleKiteCall;
    }

    @Override
    public RModuleKite realmGet$moduleKite() {
        return moduleKite;
    }

    @Override
    public RAnttel realmGet$anttel() {
        return anttel;
    }

    /**
     * May return null, so check it before use in a boolean context.
     */
    @Override
    public Boolean realmGet$allowSelfRegister() {
        return allowSelfRegister;
    }

    @Override
    public String realmGet$domain() {
        return domain;
    }

    @Override
    public String realmGet$modified() {
        return modified;
    }

    @Override
    public String realmGet$created() {
        return created;
    }

    @Override
    public String realmGet$createdBy() {
        return createdBy;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public RBonus realmGet$bonus() {
        return bonus;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public Boolean realmGet$isDefaultLogo() {
        return isDefaultLogo;
    }

    @Override
    public String realmGet$logo() {
        return logo;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public void realmSet$analytics(RAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void realmSet$modulePBX(RModulePBX modulePBX) {
        this.modulePBX = modulePBX;
    }

    @Override
    public void realmSet$moduleOffic(RModuleOffic moduleOffic) {
        this.moduleOffic = moduleOffic;
    }

    @Override
    public void realmSet$moduleKiteCall(RModuleKiteCall moduleKiteCall) {
        this.moduleKiteCall = moduleKiteCall;
    }

    @Override
    public void realmSet$moduleKite(RModuleKite moduleKite) {
        this.moduleKite = moduleKite;
    }

    @Override
    public void realmSet$anttel(RAnttel anttel) {
        this.anttel = anttel;
    }

    @Override
    public void realmSet$allowSelfRegister(Boolean allowSelfRegister) {
        this.allowSelfRegister = allowSelfRegister;
    }

    @Override
    public void realmSet$domain(String domain) {
        this.domain = domain;
    }

    @Override
    public void realmSet$modified(String modified) {
        this.modified = modified;
    }

    @Override
    public void realmSet$created(String created) {
        this.created = created;
    }

    @Override
    public void realmSet$createdBy(String createdBy) {
        this.createdBy = createdBy;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    @Override
    public void realmSet$bonus(RBonus bonus) {
        this.bonus = bonus;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$isDefaultLogo(Boolean isDefaultLogo) {
        this.isDefaultLogo = isDefaultLogo;
    }

    @Override
    public void realmSet$logo(String logo) {
        this.logo = logo;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }
}
