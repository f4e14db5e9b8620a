package dorlenex.htk.com.antbuddynhg.model.NewModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The SIP account of a module (newer user-me form); mirrors RKiteCallConfig.
 */
public class Config {
    /**
     * Gson sets these private fields by reflection, so they need no setters.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("password")
    @Expose
    private String password;
}
