/*
 * Holds a user's preferences as Gson-mapped fields: a language string, a head navigator status
 * string, and a set of Boolean switches for notifications, time format, room join and leave
 * messages, and an exit warning. Each field binds to the JSON key of the same name through
 * SerializedName. The getters and setters only pass values through, with no defaults and no
 * validation, so whatever the JSON holds, including nothing, is what callers get back.
 */
package dorlenex.htk.com.antbuddynhg.model.NewModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Settings {

    /**
     * This is kept as free text, and nothing here limits which values are accepted.
     */
    @SerializedName("language")
    @Expose
    private String language;
    /**
     * This is a String, not a Boolean, unlike every switch below it, so its possible values are
     * not fixed by this class.
     */
    @SerializedName("headNavigatorStatus")
    @Expose
    private String headNavigatorStatus;
    /**
     * The three sendNotify flags are separate fields from the notify flags further down. Each is
     * stored and read independently, and nothing in this class keeps the two sets consistent.
     */
    @SerializedName("sendNotifyWhenInviteToRoom")
    @Expose
    private Boolean sendNotifyWhenInviteToRoom;
    @SerializedName("sendNotifyWhenReceivePrivateMessage")
    @Expose
    private Boolean sendNotifyWhenReceivePrivateMessage;
    @SerializedName("sendNotifyWhenMentionedInRoom")
    @Expose
    private Boolean sendNotifyWhenMentionedInRoom;
    /**
     * Every switch uses the Boolean wrapper. A key absent from the JSON leaves null, and unboxing
     * such a getter result into a boolean throws NullPointerException. Compare with
     * Boolean.TRUE.equals where a missing value should count as off.
     */
    @SerializedName("warnBeforeExitApp")
    @Expose
    private Boolean warnBeforeExitApp;
    /**
     * A null here is neither the 24-hour format nor the other one, so the reading side must pick a
     * default itself.
     */
    @SerializedName("displayTime24hFormat")
    @Expose
    private Boolean displayTime24hFormat;
    @SerializedName("showRoomJoinAndLeaveMessage")
    @Expose
    private Boolean showRoomJoinAndLeaveMessage;
    /**
     * The notifyBy flags and the notifyWhen flags are independent fields. A null in any of them
     * needs its own default wherever it is read.
     */
    @SerializedName("notifyByShowingPopup")
    @Expose
    private Boolean notifyByShowingPopup;
    @SerializedName("notifyByPlayingSound")
    @Expose
    private Boolean notifyByPlayingSound;
    /**
     * The names differ only slightly from the sendNotify fields above, so setting one flag never
     * changes its look-alike, and each JSON key fills only its own field.
     */
    @SerializedName("notifyWhenReceivePrivateMessage")
    @Expose
    private Boolean notifyWhenReceivePrivateMessage;
    @SerializedName("notifyWhenMentionInRoom")
    @Expose
    private Boolean notifyWhenMentionInRoom;
    @SerializedName("notifyWhenInPrivateRoom")
    @Expose
    private Boolean notifyWhenInPrivateRoom;
    @SerializedName("notifyWhenInOpenRoom")
    @Expose
    private Boolean notifyWhenInOpenRoom;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getHeadNavigatorStatus() {
        return headNavigatorStatus;
    }

    public void setHeadNavigatorStatus(String headNavigatorStatus) {
        this.headNavigatorStatus = headNavigatorStatus;
    }

    public Boolean getSendNotifyWhenInviteToRoom() {
        return sendNotifyWhenInviteToRoom;
    }

    public void setSendNotifyWhenInviteToRoom(Boolean sendNotifyWhenInviteToRoom) {
        this.sendNotifyWhenInviteToRoom = sendNotifyWhenInviteToRoom;
    }

    public Boolean getSendNotifyWhenReceivePrivateMessage() {
        return sendNotifyWhenReceivePrivateMessage;
    }

    public void setSendNotifyWhenReceivePrivateMessage(Boolean sendNotifyWhenReceivePrivateMessage) {
        this.sendNotifyWhenReceivePrivateMessage = sendNotifyWhenReceivePrivateMessage;
    }

    public Boolean getSendNotifyWhenMentionedInRoom() {
        return sendNotifyWhenMentionedInRoom;
    }

    public void setSendNotifyWhenMentionedInRoom(Boolean sendNotifyWhenMentionedInRoom) {
        this.sendNotifyWhenMentionedInRoom = sendNotifyWhenMentionedInRoom;
    }

    public Boolean getWarnBeforeExitApp() {
        return warnBeforeExitApp;
    }

    public void setWarnBeforeExitApp(Boolean warnBeforeExitApp) {
        this.warnBeforeExitApp = warnBeforeExitApp;
    }

    public Boolean getDisplayTime24hFormat() {
        return displayTime24hFormat;
    }

    public void setDisplayTime24hFormat(Boolean displayTime24hFormat) {
        this.displayTime24hFormat = displayTime24hFormat;
    }

    public Boolean getShowRoomJoinAndLeaveMessage() {
        return showRoomJoinAndLeaveMessage;
    }

    public void setShowRoomJoinAndLeaveMessage(Boolean showRoomJoinAndLeaveMessage) {
        this.showRoomJoinAndLeaveMessage = showRoomJoinAndLeaveMessage;
    }

    public Boolean getNotifyByShowingPopup() {
        return notifyByShowingPopup;
    }

    public void setNotifyByShowingPopup(Boolean notifyByShowingPopup) {
        this.notifyByShowingPopup = notifyByShowingPopup;
    }

    public Boolean getNotifyByPlayingSound() {
        return notifyByPlayingSound;
    }

    public void setNotifyByPlayingSound(Boolean notifyByPlayingSound) {
        this.notifyByPlayingSound = notifyByPlayingSound;
    }

    public Boolean getNotifyWhenReceivePrivateMessage() {
        return notifyWhenReceivePrivateMessage;
    }

    public void setNotifyWhenReceivePrivateMessage(Boolean notifyWhenReceivePrivateMessage) {
        this.notifyWhenReceivePrivateMessage = notifyWhenReceivePrivateMessage;
    }

    public Boolean getNotifyWhenMentionInRoom() {
        return notifyWhenMentionInRoom;
    }

    public void setNotifyWhenMentionInRoom(Boolean notifyWhenMentionInRoom) {
        this.notifyWhenMentionInRoom = notifyWhenMentionInRoom;
    }

    public Boolean getNotifyWhenInPrivateRoom() {
        return notifyWhenInPrivateRoom;
    }

    public void setNotifyWhenInPrivateRoom(Boolean notifyWhenInPrivateRoom) {
        this.notifyWhenInPrivateRoom = notifyWhenInPrivateRoom;
    }

    public Boolean getNotifyWhenInOpenRoom() {
        return notifyWhenInOpenRoom;
    }

    public void setNotifyWhenInOpenRoom(Boolean notifyWhenInOpenRoom) {
        this.notifyWhenInOpenRoom = notifyWhenInOpenRoom;
    }

}
