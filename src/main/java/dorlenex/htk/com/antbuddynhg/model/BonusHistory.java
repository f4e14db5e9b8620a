/*
 * Gson fills these classes from a bonus history response. The top-level object holds the bonus's
 * id, message and creation time as strings, plus the card and the two users as nested objects. The
 * names in @SerializedName must match the JSON keys exactly, and there are no setters, so values
 * are only read through the getters.
 */
package dorlenex.htk.com.antbuddynhg.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A bonus sent or received, as the bonus history calls return it; stored as RBonusHistory.
 */
public class BonusHistory {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Kept as the raw string from the response; nothing here parses it into a time.
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("bonusCard")
    @Expose
    private BonusCard bonusCard;
    /**
     * fromUser and toUser share the UserBonus shape; either stays null when its key is missing
     * from the response.
     */
    @SerializedName("fromUser")
    @Expose
    private UserBonus fromUser;
    @SerializedName("toUser")
    @Expose
    private UserBonus toUser;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public BonusCard getBonusCard() {
        return bonusCard;
    }

    public UserBonus getFromUser() {
        return fromUser;
    }

    public UserBonus getToUser() {
        return toUser;
    }

    /**
     * The card sent with the bonus.
     */
    public static class BonusCard {
        @SerializedName("image")
        @Expose
        private String image;
        /**
         * A missing point key leaves the int at 0, so a zero here cannot be told apart from an
         * absent value.
         */
        @SerializedName("point")
        @Expose
        private int point;
        @SerializedName("title")
        @Expose
        private String title;

        public String getImage() {
            return image;
        }

        public int getPoint() {
            return point;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * The sender or receiver of the bonus.
     */
    public static class UserBonus {
        @SerializedName("key")
        @Expose
        private String key;
        @SerializedName("username")
        @Expose
        private String username;

        public String getKey() {
            return key;
        }

        public String getUsername() {
            return username;
        }
    }
}
