/*
 * Realm model pairing a resource string with a status string.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmResource extends RealmObject {
    /**
     * Primary key, so at most one stored row exists for each resource value.
     */
    @PrimaryKey
    private String resource;
    private String status;

    public RealmResource() {
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
