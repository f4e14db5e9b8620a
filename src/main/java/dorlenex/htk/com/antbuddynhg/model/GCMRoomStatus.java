package dorlenex.htk.com.antbuddynhg.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The push settings of this device: the keys of the rooms whose push is switched off.
 */
public class GCMRoomStatus {
    @SerializedName("nonePushRooms")
    @Expose
    private List<String> nonePushRooms;

    /**
     * Null, not an empty list, when the response has no nonePushRooms key.
     */
    public List<String> getNonePushRooms() {
        return nonePushRooms;
    }
}
