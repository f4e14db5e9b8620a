/*
 * Realm model for a customer: id and key strings, contact fields, a creation time kept as text,
 * and links to one RBrowser and one RLocation row. It also carries an XMPP status string. No field
 * is annotated @PrimaryKey, so id and key are ordinary columns and Realm enforces no uniqueness on
 * them.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects.kite;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;

import io.realm.RealmObject;

public class RCustomer extends RealmObject {
    private String id;
    String key;
    /**
     * Link to a single RBrowser row; null until setBrowser is called.
     */
    RBrowser browser;
    String createdAt;
    String email;
    RLocation location;
    String name;
    String phone;
    /**
     * Stored as free text; setXmppStatus accepts any string, not only RUser.XMPPStatus names.
     */
    private String xmppStatus;

    /**
     * A new customer reads as the string form of RUser.XMPPStatus.coffline rather than null until
     * a status is set.
     */
    public RCustomer() {
        xmppStatus = RUser.XMPPStatus.coffline.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getXmppStatus() {
        return xmppStatus;
    }

    public void setXmppStatus(String xmppStatus) {
        this.xmppStatus = xmppStatus;
    }

    public RBrowser getBrowser() {
        return browser;
    }

    public void setBrowser(RBrowser browser) {
        this.browser = browser;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public RLocation getLocation() {
        return location;
    }

    public void setLocation(RLocation location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
