/*
 * Built in code through setters and written as JSON by Gson under the keys name, topic and
 * isPublic.
 */
package dorlenex.htk.com.antbuddynhg.GsonObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of the new-group call.
 */
public class GNewGroup {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("topic")
    @Expose
    private String topic;
    /**
     * A primitive, so Gson always writes it, and it is false unless setPublic(true) ran.
     */
    @SerializedName("isPublic")
    @Expose
    private boolean isPublic;

    public void setName(String name) {
        this.name = name;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }
}
