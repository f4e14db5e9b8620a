package dorlenex.htk.com.antbuddynhg.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An item that can be redeemed for bonus points; image is an absolute address or one relative to the
 * organisation's site.
 */
public class RedeemItem {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * A primitive int, so an item without point reads as 0.
     */
    @SerializedName("point")
    @Expose
    private int point;

    public String getId() {
        return id;
    }

    /**
     * May be relative; resolve it against the organisation's site before loading it.
     */
    public String getImage() {
        return image;
    }

    public int getPoint() {
        return point;
    }
}
