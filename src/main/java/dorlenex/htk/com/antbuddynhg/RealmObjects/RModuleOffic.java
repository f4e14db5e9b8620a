/*
 * A Realm model holding a name, a URL string and an enabled flag, with plain accessors only.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RealmObject;

public class RModuleOffic extends RealmObject {
    String name;
    String officUrl;
    /**
     * A new instance is disabled until setEnabled(true) is called.
     */
    boolean isEnabled;

    public String getOfficUrl() {
        return officUrl;
    }

    public void setOfficUrl(String officUrl) {
        this.officUrl = officUrl;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
