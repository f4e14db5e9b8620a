/*
 * Describes a hosting server as Gson-mapped fields: a web auth block, short and full names, a
 * domain, a sub-domain flag, and nested Sip and AbXMPP settings. Objects nest by declared type, so
 * the JSON under the sip and abXMPP keys fills Sip and AbXMPP through their own annotations.
 */
package dorlenex.htk.com.antbuddynhg.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrivateHostingServer {
	@SerializedName("webAuth")
    @Expose
    private WebAuth webAuth;
    /**
     * This is a primitive boolean, so a missing key leaves false, never null. Its accessors are
     * isSubDomain and setSubDomain, but Gson reads the field itself, so the JSON key stays
     * isSubDomain.
     */
    @SerializedName("isSubDomain")
    @Expose
    private boolean isSubDomain;
    @SerializedName("shortName")
    @Expose
    private String shortName;
    @SerializedName("fullName")
    @Expose
    private String fullName;
    @SerializedName("abDomain")
    @Expose
    private String abDomain;
    @SerializedName("sip")
    @Expose
    private Sip sip;
    /**
     * A missing abXMPP key leaves this null, so chained calls such as getAbXMPP().getChatHost()
     * need a null check first.
     */
    @SerializedName("abXMPP")
    @Expose
    private AbXMPP abXMPP;

    public WebAuth getWebAuth() {
        return webAuth;
    }

    public void setWebAuth(WebAuth webAuth) {
        this.webAuth = webAuth;
    }

    public boolean isSubDomain() {
        return isSubDomain;
    }

    public void setSubDomain(boolean isSubDomain) {
        this.isSubDomain = isSubDomain;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAbDomain() {
        return abDomain;
    }

    public void setAbDomain(String abDomain) {
        this.abDomain = abDomain;
    }

    public Sip getSip() {
        return sip;
    }

    public void setSip(Sip sip) {
        this.sip = sip;
    }

    public AbXMPP getAbXMPP() {
        return abXMPP;
    }

    public void setAbXMPP(AbXMPP abXMPP) {
        this.abXMPP = abXMPP;
    }

}
