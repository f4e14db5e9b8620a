/*
 * Holds the points and budget for the room named by roomKey, read through Gson.
 */
package dorlenex.htk.com.antbuddynhg.model.NewModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bonus {

    @SerializedName("roomKey")
    @Expose
    private String roomKey;
    /**
     * Both numbers are Integer wrappers, so a missing key leaves null rather than zero, and
     * arithmetic on them must check for null first.
     */
    @SerializedName("points")
    @Expose
    private Integer points;
    @SerializedName("budget")
    @Expose
    private Integer budget;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public Integer getBudget() {
        return budget;
    }

    public void setBudget(Integer budget) {
        this.budget = budget;
    }

}
