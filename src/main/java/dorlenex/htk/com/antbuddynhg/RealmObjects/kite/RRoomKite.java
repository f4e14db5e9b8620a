/*
 * Realm model for a kite room, keyed by key. It links to one RSupporter, a list of co-supporter
 * RSupporter rows and a list of RCustomer users. The other fields are plain strings, including
 * creation and request times kept as text, current and previous view names, a pin and a status. No
 * parsing or validation happens here; every setter stores its argument as given.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects.kite;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RRoomKite extends RealmObject {
    private String abRequestMsgId;
    /**
     * Null on a new unmanaged room until setCoSupporters supplies a list.
     */
    private RealmList<RSupporter> coSupporters;
    private RSupporter supporter;
    private RealmList<RCustomer> users;
    private String appId;
    /**
     * Held as text; no date format is checked or parsed in this class.
     */
    private String createdAt;
    private String currentView;
    private String jid;
    /**
     * Primary key, so two rooms with the same key cannot both be stored.
     */
    @PrimaryKey
    private String key;
    private String latestRequestTime;
    private String name;
    private String pin;
    private String previousView;
    private String status;

    public RRoomKite() {
    }

    public String getAbRequestMsgId() {
        return abRequestMsgId;
    }

    public void setAbRequestMsgId(String abRequestMsgId) {
        this.abRequestMsgId = abRequestMsgId;
    }

    public RealmList<RSupporter> getCoSupporters() {
        return coSupporters;
    }

    /**
     * Replaces the whole list reference rather than adding to the current list.
     */
    public void setCoSupporters(RealmList<RSupporter> coSupporters) {
        this.coSupporters = coSupporters;
    }

    public RSupporter getSupporter() {
        return supporter;
    }

    public void setSupporter(RSupporter supporter) {
        this.supporter = supporter;
    }

    public RealmList<RCustomer> getUsers() {
        return users;
    }

    /**
     * Replaces the whole user list reference; null is accepted as given.
     */
    public void setUsers(RealmList<RCustomer> users) {
        this.users = users;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCurrentView() {
        return currentView;
    }

    public void setCurrentView(String currentView) {
        this.currentView = currentView;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLatestRequestTime() {
        return latestRequestTime;
    }

    public void setLatestRequestTime(String latestRequestTime) {
        this.latestRequestTime = latestRequestTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPreviousView() {
        return previousView;
    }

    public void setPreviousView(String previousView) {
        this.previousView = previousView;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
