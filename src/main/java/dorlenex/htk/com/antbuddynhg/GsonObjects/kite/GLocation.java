/*
 * Holds a visitor's country and region as plain strings decoded by Gson; each is null when its key
 * is missing.
 */
package dorlenex.htk.com.antbuddynhg.GsonObjects.kite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where a kite visitor is.
 */
public class GLocation {
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("region")
    @Expose
    private String region;

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }
}
