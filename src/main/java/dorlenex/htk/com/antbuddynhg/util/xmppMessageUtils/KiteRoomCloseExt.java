/*
 * Holds the fields of an event packet extension in the muc#event namespace: the to and type
 * attributes, plus archive link, message id, message body, room key and app id as child elements.
 * The parsing provider or caller code fills the values through setters, and toXML joins them into
 * one escaped XML string.
 */
package dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class KiteRoomCloseExt implements PacketExtension{

    public static final String ELEMENT = "event";
    public static final String NAMESPACE = "http://jabber.org/protocol/muc#event";

    /**
     * These fields are package-private and have no defaults, so any field that is never set stays
     * null.
     */
    String to;
    String type;
    String archiveLink;
    String msgId;
    String msgBody;
    String roomKey;
    String appId;


    @Override
    public String getElementName() {
       return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        // Values pass through StringUtils.escapeForXML so that characters such as < or & in
        // attributes or text cannot break the markup. The namespace constant is written without
        // escaping.
        String st = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" to=\"" +
                StringUtils.escapeForXML(to) + "\" type=\"" + StringUtils.escapeForXML(type) + "\">";

        String arch = "<archive-link>" + StringUtils.escapeForXML(archiveLink) + "</archive-link>";

        String msgid = "<msg-id>" + StringUtils.escapeForXML(msgId) + "</msg-id>";

        String msgBod = "<msg-body>" + StringUtils.escapeForXML(msgBody) + "</msg-body>";

        String rKe = "<room-key>" + StringUtils.escapeForXML(roomKey) + "</room-key>";

        String appI = "<app-id>" + StringUtils.escapeForXML(appId) + "</app-id>";


        String ed = "</" + ELEMENT + ">";

        // Child order is fixed as archive-link, msg-id, msg-body, room-key, app-id, and every
        // child is written even when its value was never set.
        String s = st + arch + msgid + msgBod + rKe + appI + ed;

        return s;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getArchiveLink() {
        return archiveLink;
    }

    public void setArchiveLink(String archiveLink) {
        this.archiveLink = archiveLink;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
