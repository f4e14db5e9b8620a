/*
 * Parses an incoming event element into a KiteRoomCloseExt. It reads the to and type attributes
 * from the start tag, then walks the child elements and copies the text of the known ones into the
 * matching setters. The parser must be on the event start tag when this is called. Reading stops
 * once the matching end tag or the document end is reached.
 */
package dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils;

import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class KiteRoomCloseExtPro implements PacketExtensionProvider {

    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {

        KiteRoomCloseExt kiteRoomCloseExt = new KiteRoomCloseExt();

        String to = parser.getAttributeValue("", "to");
        String type = parser.getAttributeValue("", "type");

        LogHtk.i(LogHtk.Test3, "#" + "KiteRoomCloseExt");
        LogHtk.i(LogHtk.Test3, "#" + "to: " + to);
        LogHtk.i(LogHtk.Test3, "#" + "type: " + type);

        kiteRoomCloseExt.setTo(to);
        kiteRoomCloseExt.setType(type);


        // The start tag's depth is saved so the loop can tell the event's own end tag from the end
        // tags of its children, which sit one level deeper.
        int depth = parser.getDepth();
        int eventType = parser.next();

        // Reads child elements; stops at the event end tag
        while(eventType != XmlPullParser.END_DOCUMENT
                && !(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)){
            String name = parser.getName();
            switch (parser.getEventType()){
                case XmlPullParser.START_TAG:
                    if(name.equals("archive-link")){
                        // nextText reads the element's text and leaves the parser on that
                        // element's end tag, so the following next call moves past this child.
                        kiteRoomCloseExt.setArchiveLink(parser.nextText());
                    }
                    else if(name.equals("msg-id")){
                        kiteRoomCloseExt.setMsgId(parser.nextText());
                    }
                    else if(name.equals("msg-body")){
                        kiteRoomCloseExt.setMsgBody(parser.nextText());

                    }
                    else if(name.equals("room-key")){
                        kiteRoomCloseExt.setRoomKey(parser.nextText());
                    }
                    else if(name.equals("app-id")){
                        kiteRoomCloseExt.setAppId(parser.nextText());
                    }

                    break;
            }
            eventType = parser.next();
            // Unknown children, their content and whitespace are passed over until the event end
            // tag.
            if(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth){
                break;
            }
        }
        kiteRoomCloseExt.toXML();

        return kiteRoomCloseExt;
    }
}
