/*
 * Holds a supporter's key and name as strings decoded by Gson. GRoomKite uses it both for the main
 * supporter and in the co-supporter list.
 */
package dorlenex.htk.com.antbuddynhg.GsonObjects.kite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A supporter (user) answering a kite conversation.
 */
public class GSupporter {
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("name")
    @Expose
    private String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
