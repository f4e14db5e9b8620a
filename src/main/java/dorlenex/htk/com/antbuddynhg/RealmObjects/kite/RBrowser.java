/*
 * Realm model holding three plain strings for a browser: build, name and os. RCustomer links to it
 * through its browser field, and no field here acts as a primary key.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects.kite;

import io.realm.RealmObject;

public class RBrowser extends RealmObject {
    String build;
    String name;
    String os;

    public RBrowser() {
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
