/*
 * A Realm model that links a name and an integer value to one RKiteCallConfig object. It has plain
 * accessors only.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RealmObject;

public class RModuleKiteCall extends RealmObject {

    /**
     * A link to another Realm object; it reads as null until set.
     */
    private RKiteCallConfig kiteCallConfig;
    /**
     * Defaults to 0 when never set.
     */
    private int kiteCallValue;
    private String name;

    public RKiteCallConfig getKiteCallConfig() {
        return kiteCallConfig;
    }

    public void setKiteCallConfig(RKiteCallConfig kiteCallConfig) {
        this.kiteCallConfig = kiteCallConfig;
    }

    public int getKiteCallValue() {
        return kiteCallValue;
    }

    public void setKiteCallValue(int kiteCallValue) {
        this.kiteCallValue = kiteCallValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
