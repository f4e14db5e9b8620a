/*
 * Stores who sent or received a bonus as a key and a user name. The key can be written but has no
 * getter here; the user name has both a getter and a setter.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * The sender or receiver of a bonus.
 */
public class RUserBonus extends RealmObject {
    private String key;
    private String username;

    public RUserBonus() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
