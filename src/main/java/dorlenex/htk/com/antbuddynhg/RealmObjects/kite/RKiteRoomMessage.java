/*
 * Realm model for one message in a kite room, keyed by id. It holds body, time, nick, room jid,
 * subtype, an unread counter, a progress int and an optional RFileDorleNex attachment. The
 * attachment is never assigned from outside directly. Two setrFileDorleNex overloads each build a
 * fresh RFileDorleNex by copying fields from either a FileDorleNex or an AntBuddyFile, and store
 * it here.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects.kite;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RFileDorleNex;
import dorlenex.htk.com.antbuddynhg.model.FileDorleNex;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.jivesoftware.smack.packet.AntBuddyFile;

public class RKiteRoomMessage extends RealmObject {
    /**
     * Primary key: one stored message per id.
     */
    @PrimaryKey
    private String id;
    private String body;
    private String time;
    private String nick;
    private String kiteRoomJid;
    /**
     * Starts at 0 from the constructor; no bounds are applied by the setter.
     */
    private int countUnreadMessage;
    private RFileDorleNex rFileDorleNex;
    /**
     * Plain int with no range check here; whatever setProgress receives is stored.
     */
    private int progress;
    private String subType;

    public RKiteRoomMessage() {
        countUnreadMessage = 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getKiteRoomJid() {
        return kiteRoomJid;
    }

    public void setKiteRoomJid(String kiteRoomJid) {
        this.kiteRoomJid = kiteRoomJid;
    }

    public int getCountUnreadMessage() {
        return countUnreadMessage;
    }

    public void setCountUnreadMessage(int countUnreadMessage) {
        this.countUnreadMessage = countUnreadMessage;
    }

    public RFileDorleNex getrFileDorleNex() {
        return rFileDorleNex;
    }

    /**
     * Copies thumbnail height and width, file and thumbnail URLs, MIME type, name and size into a
     * new RFileDorleNex. It then points this message at that new object. Any earlier attachment
     * object is replaced, not edited.
     */
    public void setrFileDorleNex(FileDorleNex fileDorleNex) {
        RFileDorleNex rFileDorleNexTemp = new RFileDorleNex();
        rFileDorleNexTemp.setThumbnailHeight(fileDorleNex.getThumbnailHeight());
        rFileDorleNexTemp.setThumbnailWidth(fileDorleNex.getThumbnailWidth());
        rFileDorleNexTemp.setFileUrl(fileDorleNex.getFileUrl());
        rFileDorleNexTemp.setThumbnailUrl(fileDorleNex.getThumbnailUrl());
        rFileDorleNexTemp.setMimeType(fileDorleNex.getMimeType());
        rFileDorleNexTemp.setName(fileDorleNex.getName());
        rFileDorleNexTemp.setSize(fileDorleNex.getSize());
        this.rFileDorleNex = rFileDorleNexTemp;
    }

    /**
     * Copies the same fields as the FileDorleNex overload except thumbnail height and width, which
     * are left unset on the new RFileDorleNex.
     */
    public void setrFileDorleNex(AntBuddyFile fileMessage) {
        RFileDorleNex rFileDorleNexTemp = new RFileDorleNex();
        rFileDorleNexTemp.setFileUrl(fileMessage.getFileUrl());
        rFileDorleNexTemp.setThumbnailUrl(fileMessage.getThumbnailUrl());
        rFileDorleNexTemp.setMimeType(fileMessage.getMimeType());
        rFileDorleNexTemp.setName(fileMessage.getName());
        rFileDorleNexTemp.setSize(fileMessage.getSize());
        this.rFileDorleNex = rFileDorleNexTemp;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
