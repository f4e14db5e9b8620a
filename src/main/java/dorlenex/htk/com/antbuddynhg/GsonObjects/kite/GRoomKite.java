/*
 * Decodes one conversation from JSON with Gson. Scalar keys become strings, "supporter" becomes a
 * GSupporter, "coSupporters" a list of GSupporter, and "users" a list of GCustomer. The getters
 * read the fields, and times such as createdAt and latestRequestTime stay as unparsed strings.
 */
package dorlenex.htk.com.antbuddynhg.GsonObjects.kite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A kite conversation (visitor chat) as the kite calls return it; stored as RRoomKite.
 */
public class GRoomKite {
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("jid")
    @Expose
    private String jid;
    @SerializedName("appId")
    @Expose
    private String appId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("pin")
    @Expose
    private String pin;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("currentView")
    @Expose
    private String currentView;
    @SerializedName("previousView")
    @Expose
    private String previousView;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("latestRequestTime")
    @Expose
    private String latestRequestTime;
    @SerializedName("abRequestMsgId")
    @Expose
    private String abRequestMsgId;
    /**
     * The single main supporter; null when the key is absent.
     */
    @SerializedName("supporter")
    @Expose
    private GSupporter supporter;
    /**
     * Gson builds an ArrayList for a JSON array, but an absent key leaves the field null rather
     * than an empty list, so check it for null before looping.
     */
    @SerializedName("coSupporters")
    @Expose
    private List<GSupporter> coSupporters;
    @SerializedName("users")
    @Expose
    private List<GCustomer> users;

    public String getKey() {
        return key;
    }

    public String getJid() {
        return jid;
    }

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public String getPin() {
        return pin;
    }

    public String getStatus() {
        return status;
    }

    public String getCurrentView() {
        return currentView;
    }

    public String getPreviousView() {
        return previousView;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getLatestRequestTime() {
        return latestRequestTime;
    }

    public String getAbRequestMsgId() {
        return abRequestMsgId;
    }

    public GSupporter getSupporter() {
        return supporter;
    }

    /**
     * Returns the field itself, not a copy, so a caller that changes the list changes this object.
     */
    public List<GSupporter> getCoSupporters() {
        return coSupporters;
    }

    public List<GCustomer> getUsers() {
        return users;
    }
}
