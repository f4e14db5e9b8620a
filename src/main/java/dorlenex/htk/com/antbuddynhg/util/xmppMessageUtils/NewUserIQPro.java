package dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils;

import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Roster IQ provider; stores item attributes and group text in fields but returns a fresh
 * NewUserIQ that does not receive them.
 */
public class NewUserIQPro implements IQProvider{

    public static final String NAMESPACE = "jabber:iq:roster";
    public static final String ELEMENT = "query";
    private String jid;
    private String nameUser;
    private String subScription;
    private String group;
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        int eventType;
        LogHtk.i(LogHtk.KiteXMPP, "NEWUSER" +parser);
        // The walk continues past whitespace and nested end tags until the query element
        // closes.
        eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT
                && !(eventType == XmlPullParser.END_TAG && ELEMENT.equals(parser.getName()))){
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
        return new NewUserIQ();
    }
}
