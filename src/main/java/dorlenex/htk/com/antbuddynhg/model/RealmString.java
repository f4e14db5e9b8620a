/*
 * Stores a string in Realm paired with a user key. There is no primary key, so duplicate pairs can
 * be stored.
 */
package dorlenex.htk.com.antbuddynhg.model;

import io.realm.RealmObject;

public class RealmString extends RealmObject {
    public String userKey;
    public String value;

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the field directly, just as getValue does.
     */
    public String realmGet$value() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
