package dorlenex.htk.com.antbuddynhg.GsonObjects.kite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the kite calls that wrap the conversation in "room".
 */
public class GRoomKiteRes {
    /**
     * Null when the response has no "room" object.
     */
    @SerializedName("room")
    @Expose
    private GRoomKite room;

    public GRoomKite getRoom() {
        return room;
    }
}
