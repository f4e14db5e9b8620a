/*
 * Realm model holding a country and a region string, linked from RCustomer's location field.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects.kite;

import io.realm.RealmObject;

public class RLocation extends RealmObject {
    String country;
    String region;

    public RLocation() {
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
