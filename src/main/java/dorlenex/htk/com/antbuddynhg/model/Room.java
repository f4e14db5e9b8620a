/*
 * Gson maps a room object from the response onto these fields by the JSON names in
 * @SerializedName, and maps each element of the users array onto the nested UserInRoom class.
 * Values are only read through the getters, since there are no setters. The primitive fields
 * (countMessages, countFiles, role, active) fall back to 0 or false when their key is absent,
 * while isPublic is a Boolean, so an absent key leaves it null.
 */
package dorlenex.htk.com.antbuddynhg.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RCreatedBy;

import java.util.List;

/**
 * A room as the room calls return it; users are its members (stored as RUsersInRoom).
 */
public class Room {
    @SerializedName("_id")
    @Expose
    private String _id;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("topic")
    @Expose
    private String topic;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("org")
    @Expose
    private String org;
    @SerializedName("created")
    @Expose
    private String created;
    /**
     * Parsed as an RCreatedBy object; a response where createdBy is a plain key string is read
     * with RoomWithCreatedByIsString instead.
     */
    @SerializedName("createdBy")
    @Expose
    private RCreatedBy createdBy;
    /**
     * getIsPublic can return null, so a caller that unboxes it into a boolean needs the key to be
     * present.
     */
    @SerializedName("isPublic")
    @Expose
    private Boolean isPublic;
    @SerializedName("kiteApp")
    @Expose
    private String kiteApp;
    @SerializedName("pinMessage")
    @Expose
    private String pinMessage;
    @SerializedName("countMessages")
    @Expose
    private int countMessages;
    @SerializedName("countFiles")
    @Expose
    private int countFiles;
    /**
     * Stays null, not empty, when the response has no users key.
     */
    @SerializedName("users")
    @Expose
    private List<UserInRoom> users;

    public String get_id() {
        return _id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getTopic() {
        return topic;
    }

    public String getStatus() {
        return status;
    }

    public String getOrg() {
        return org;
    }

    public String getCreated() {
        return created;
    }

    public RCreatedBy getCreatedBy() {
        return createdBy;
    }

    public Boolean getIsPublic() {
        return isPublic;
    }

    public String getKiteApp() {
        return kiteApp;
    }

    public String getPinMessage() {
        return pinMessage;
    }

    public int getCountMessages() {
        return countMessages;
    }

    public int getCountFiles() {
        return countFiles;
    }

    public List<UserInRoom> getUsers() {
        return users;
    }

    /**
     * A member entry of a room.
     */
    public static class UserInRoom {
        @SerializedName("_id")
        @Expose
        private String _id;
        @SerializedName("user")
        @Expose
        private String user;
        /**
         * Kept as the raw number from the response; nothing here gives its values a meaning.
         */
        @SerializedName("role")
        @Expose
        private int role;
        @SerializedName("active")
        @Expose
        private boolean active;

        public String get_id() {
            return _id;
        }

        public String getUser() {
            return user;
        }

        public int getRole() {
            return role;
        }

        public boolean isActive() {
            return active;
        }
    }
}
