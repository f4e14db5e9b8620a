/*
 * Holds one chat message decoded by Gson, each field taking the JSON key named in its
 * @SerializedName. The nested "file" object becomes a GFileDorleNex. Since the class has only
 * getters, Gson sets the fields by reflection. Keys missing from the JSON leave the strings and
 * the file null and isModified false.
 */
package dorlenex.htk.com.antbuddynhg.GsonObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A chat message as the history call returns it; copied into RChatMessage to be stored.
 */
public class GChatMassage {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("senderJid")
    @Expose
    private String senderJid;
    @SerializedName("senderId")
    @Expose
    private String senderId;
    @SerializedName("senderName")
    @Expose
    private String senderName;
    @SerializedName("senderKey")
    @Expose
    private String senderKey;
    @SerializedName("receiverJid")
    @Expose
    private String receiverJid;
    @SerializedName("receiverId")
    @Expose
    private String receiverId;
    @SerializedName("receiverName")
    @Expose
    private String receiverName;
    @SerializedName("receiverKey")
    @Expose
    private String receiverKey;
    @SerializedName("fromId")
    @Expose
    private String fromId;
    @SerializedName("fromKey")
    @Expose
    private String fromKey;
    @SerializedName("body")
    @Expose
    private String body;
    /**
     * A primitive boolean, so an absent or null "isModified" reads as false rather than unknown.
     */
    @SerializedName("isModified")
    @Expose
    private boolean isModified;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("subtype")
    @Expose
    private String subtype;
    /**
     * Kept as the raw JSON text; nothing here parses it as a date.
     */
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("expandBody")
    @Expose
    private String expandBody;
    @SerializedName("org")
    @Expose
    private String org;
    @SerializedName("bonusImg")
    @Expose
    private String bonusImg;
    @SerializedName("file")
    @Expose
    private GFileDorleNex fileDorleNex;

    public String getId() {
        return id;
    }

    public String getSenderJid() {
        return senderJid;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderKey() {
        return senderKey;
    }

    public String getReceiverJid() {
        return receiverJid;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverKey() {
        return receiverKey;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromKey() {
        return fromKey;
    }

    public String getBody() {
        return body;
    }

    /**
     * Named after the JSON key, without a get prefix.
     */
    public boolean isModified() {
        return isModified;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getTime() {
        return time;
    }

    public String getExpandBody() {
        return expandBody;
    }

    public String getOrg() {
        return org;
    }

    public String getBonusImg() {
        return bonusImg;
    }

    /**
     * Null when the message has no "file" object, so check it before reading the file's fields.
     */
    public GFileDorleNex getFileDorleNex() {
        return fileDorleNex;
    }
}
