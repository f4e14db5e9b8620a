/*
 * Walks a roster query until its closing query tag or the end of the document, keeping the jid,
 * name and subscription attributes of item elements and the text of group elements, and returns
 * them together as one NewUserIQ. Each match overwrites the earlier value, so with several items
 * or groups the last one seen wins, and with none the fields stay null.
 */
package dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils;

import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Roster IQ provider; reads the item's attributes and group text into the NewUserIQ it returns.
 */
public class NewUserIQPro implements IQProvider{

    /**
     * ELEMENT is the tag whose end tag stops the walk below.
     */
    public static final String NAMESPACE = "jabber:iq:roster";
    public static final String ELEMENT = "query";
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        String jid = null;
        String nameUser = null;
        String subScription = null;
        String group = null;
        int eventType;
        LogHtk.i(LogHtk.KiteXMPP, "NEWUSER" +parser);
        // The walk continues past whitespace and nested end tags until the query element
        // closes.
        eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT
                && !(eventType == XmlPullParser.END_TAG && ELEMENT.equals(parser.getName()))){
            // getName is null for text events, but it is only used in the start-tag case, where it
            // is always set.
            String name =parser.getName();

            switch (parser.getEventType()){
                case XmlPullParser.START_TAG:{
                    if (name.equals("item")){
                        jid =parser.getAttributeValue("","jid");
                        nameUser =parser.getAttributeValue("","name");
                        subScription=parser.getAttributeValue("","subscription");
                    }
                    if (name.equals("group")){
                        group =parser.nextText();
                    }

                }
                break;
            }

            eventType=parser.next();
        }
        return new NewUserIQ(jid, nameUser, subScription, group);
    }
}
