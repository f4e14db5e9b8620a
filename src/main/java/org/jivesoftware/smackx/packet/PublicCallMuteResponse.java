package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Reply to a public-call mute request: success, or failed with a description, or the mute time
 * stamp. A field stays null when its element was not in the reply.
 */
public class PublicCallMuteResponse extends IQ {

    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "urn:xmpp:public-call:mute";

    public String successStr;
    public String failedStr;
    public String descStr;
    public String muteStr;
    public String tsStr;

    public PublicCallMuteResponse() {
    }

    @Override
    public String getChildElementXML() {
        StringBuilder xml = new StringBuilder();
        xml.append("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\">");
        // Only presence counts: any non-null successStr writes an empty success element.
        if (successStr != null) {
            xml.append("<success/>");
        }
        if (failedStr != null) {
            // failedStr only decides whether the element is written. The desc value comes from
            // descStr, and a null descStr is written as the text null.
            xml.append("<failed desc=\"").append(StringUtils.escapeForXML(String.valueOf(descStr))).append("\"/>");
        }
        if (muteStr != null) {
            xml.append("<mute ts=\"").append(StringUtils.escapeForXML(String.valueOf(tsStr))).append("\"/>");
        }
        xml.append("</").append(ELEMENT).append(">");
        return xml.toString();
    }
}
