/*
 * Holds the name, build and operating system of a visitor's browser as Gson reads them from JSON;
 * each value stays a string.
 */
package dorlenex.htk.com.antbuddynhg.GsonObjects.kite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The browser of a kite visitor.
 */
public class GBrowser {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("build")
    @Expose
    private String build;
    @SerializedName("os")
    @Expose
    private String os;

    public String getName() {
        return name;
    }

    public String getBuild() {
        return build;
    }

    public String getOs() {
        return os;
    }
}
