package dorlenex.htk.com.antbuddynhg.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The web log-in settings of a hosting server: whether it is used and its address.
 */
public class WebAuth {
    /**
     * False when the key is missing, since the field is a primitive boolean; url may then be null.
     */
    @SerializedName("enable")
    @Expose
    private boolean enable;
    @SerializedName("url")
    @Expose
    private String url;

    public boolean isEnable() {
        return enable;
    }

    public String getUrl() {
        return url;
    }
}
