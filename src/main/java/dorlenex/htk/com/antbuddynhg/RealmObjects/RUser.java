package dorlenex.htk.com.antbuddynhg.RealmObjects;

import dorlenex.htk.com.antbuddynhg.util.StringUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * A user of the organisation as returned by the users call. xmppStatus holds one of the XMPPStatus names,
 * check is the selection mark of the pickers, and the lower-case copies of the name serve the searches.
 */
public class RUser extends RealmObject {
    /**
     * key is the primary key; storing a user with a known key through copyToRealmOrUpdate replaces
     * the stored user, every field included.
     */
    @PrimaryKey
    private String key;
    private String name;
    private String nameLowerCase;
    private String nameLowerCaseEng;
    private String username;
    private String email;
    private String phone;
    private String bio;
    private String avatar;
    private String role;
    private boolean active;
    private RAnttel anttel;
    private String xmppStatus;
    private boolean check;
    private int sortActive;

    /**
     * Gson uses this no-arg constructor too, so a parsed user whose answer has no xmppStatus is
     * coffline.
     */
    public RUser() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // A new user starts offline until a presence says otherwise.
        xmppStatus = XMPPStatus.coffline.toString();
    }

    /**
     * Presence states; the letter prefixes make the names sort from online to offline.
     */
    public enum XMPPStatus {
        /**
         * toString gives the constant name, and ascending order is aonline, baway, bdnd, coffline,
         * so away sorts just before do-not-disturb.
         */
        aonline, baway, bdnd, coffline
    }

    /**
     * Keeps both search copies in step with the name.
     */
    public void setName(String name) {
        // name must not be null; it is lower-cased for the search copies.
        this.name = name;
        this.nameLowerCase = name.toLowerCase();
        this.nameLowerCaseEng = StringUtils.deAccent(name.toLowerCase());
    }

    public String getKey() {
        return this.key;
    }

    public String getName() {
        return this.name;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getEmail() {
        return this.email;
    }

    /** False while the user is suspended. */
    public boolean isActive() {
        return this.active;
    }

    public String getBio() {
        return this.bio;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRole() {
        return this.role;
    }

    public RAnttel getAnttel() {
        return this.anttel;
    }

    public String getXmppStatus() {
        return this.xmppStatus;
    }

    public void setXmppStatus(String xmppStatus) {
        this.xmppStatus = xmppStatus;
    }

    public boolean isCheck() {
        return this.check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
