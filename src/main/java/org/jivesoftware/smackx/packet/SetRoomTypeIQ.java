package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * Reply to a set-room-type request; it carries no payload.
 */
public class SetRoomTypeIQ extends IQ {

    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "urn:xmpp:room-type";

    public SetRoomTypeIQ() {
    }

    @Override
    public String getChildElementXML() {
        // Null means no child element, as the reply has nothing to send back.
        return null;
    }
}
