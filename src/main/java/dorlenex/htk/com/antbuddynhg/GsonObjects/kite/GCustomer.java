/*
 * Holds one visitor as Gson decodes it: plain string fields plus nested browser and location
 * objects, which become GBrowser and GLocation and stay null when absent from the JSON.
 */
package dorlenex.htk.com.antbuddynhg.GsonObjects.kite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A visitor of a kite conversation.
 */
public class GCustomer {
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * Kept as the raw string; nothing here parses it as a time.
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("browser")
    @Expose
    private GBrowser browser;
    /**
     * Null when the JSON has no location, so check it before reading the country or region.
     */
    @SerializedName("location")
    @Expose
    private GLocation location;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public GBrowser getBrowser() {
        return browser;
    }

    public GLocation getLocation() {
        return location;
    }
}
