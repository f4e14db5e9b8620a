package dorlenex.htk.com.antbuddynhg.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The room as the member calls return it, where createdBy is the creator's key instead of an object.
 */
public class RoomWithCreatedByIsString {
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * A plain key string here, unlike Room's RCreatedBy; Gson cannot read this form into Room.
     */
    @SerializedName("createdBy")
    @Expose
    private String createdBy;
    @SerializedName("users")
    @Expose
    private List<Room.UserInRoom> users;

    /**
     * Null when the response has no users key.
     */
    public List<Room.UserInRoom> getUsers() {
        return users;
    }
}
