/*
 * Carries one device's ids, username and password for Gson to write as JSON under the keys named
 * in @SerializedName. It has setters but no getters, so its values are read by Gson's reflection
 * rather than by accessors.
 */
package dorlenex.htk.com.antbuddynhg.GsonObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson form of RDevice: the SIP credentials of one device of a telephony account.
 */
public class GDevice {
    @SerializedName("_id")
    @Expose
    private String _id;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("password")
    @Expose
    private String password;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
