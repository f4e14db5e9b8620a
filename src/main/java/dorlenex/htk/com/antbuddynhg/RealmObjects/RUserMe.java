package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * The signed-in user as returned by the user-me call. currentOrg is the organisation the session works in, orgs the user's
 * membership in each organisation and userOrg the membership with its opening chat rooms (the newer user-me form).
 */
public class RUserMe extends RealmObject {
    /**
     * key is the primary key, so a newer user-me answer stored through copyToRealmOrUpdate
     * replaces the stored one.
     */
    @PrimaryKey
    private String key;
    private String name;
    private String username;
    private String email;
    private String phone;
    private String bio;
    private String avatar;
    private String role;
    private String nonce;
    private RCurrentOrg currentOrg;
    /**
     * Null when the answer had no orgs; findCurrentOrg allows for that.
     */
    private RealmList<ROrgWithoutOpenningChatRooms> orgs;
    private ROrg userOrg;

    public RUserMe() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The membership entry of the given organisation, or null when the user has none there.
     */
    public ROrgWithoutOpenningChatRooms findCurrentOrg(String orgKey) {
        if (orgs == null) {
            return null;
        }
        for (ROrgWithoutOpenningChatRooms org : orgs) {
            // Entries without an orgKey are skipped and a null orgKey argument matches nothing.
            // With duplicate keys the first entry wins.
            if (org.getOrgKey() != null && org.getOrgKey().equals(orgKey)) {
                return org;
            }
        }
        return null;
    }

    public String getKey() {
        return this.key;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return this.username;
    }

    public String getEmail() {
        return this.email;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBio() {
        return this.bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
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

    public String getNonce() {
        return this.nonce;
    }

    public RCurrentOrg getCurrentOrg() {
        return this.currentOrg;
    }

    public ROrg getUserOrg() {
        return this.userOrg;
    }
}
