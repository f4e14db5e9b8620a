/*
 * Builds an XMPP set request that reports a room key, whether the room is a group, and whether it
 * is now active, as children of a query element in its own namespace.
 */
package dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Tells the server which room the user is looking at now (active) or has left (inactive); the
 * server answers with a result.
 */
public class ActiveRoomIQ extends IQ {

    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "urn:xmpp:active-room";

    private String roomKey;
    private boolean group;
    private boolean active;

    public ActiveRoomIQ() {
        // Both constructors pass through here, so every instance is sent as a set unless its type
        // is changed later.
        setType(IQ.Type.SET);
    }

    public ActiveRoomIQ(String roomKey, boolean group, boolean active) {
        this();
        this.roomKey = roomKey;
        this.group = group;
        this.active = active;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String getChildElementXML() {
        // The key is escaped for XML; a null key becomes the text "null" through String.valueOf,
        // and the flags appear as "true" or "false".
        return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\">"
                + "<room-key>" + StringUtils.escapeForXML(String.valueOf(roomKey)) + "</room-key>"
                + "<group>" + group + "</group>"
                + "<active>" + active + "</active>"
                + "</" + ELEMENT + ">";
    }
}
