package dorlenex.htk.com.antbuddynhg.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The SIP settings of a hosting server.
 */
public class Sip {
    @SerializedName("domain")
    @Expose
    private String domain;

    /**
     * Null when the server's settings carry no domain.
     */
    public String getDomain() {
        return domain;
    }
}
