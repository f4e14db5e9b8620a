/*
 * Builds an XMPP IQ of type get that asks for a page of archived messages, placing a result-set
 * size limit and an optional before marker inside a query element in the urn:xmpp:mam:tmp
 * namespace.
 */
package dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class KiteMessagesIQ extends IQ {

    public static final  String ELEMENT = "query";
    public static final String NAMESPACE =  "urn:xmpp:mam:tmp";


    private String time;
    private String max;

    public KiteMessagesIQ() {

    }

    public KiteMessagesIQ(String max) {
        this.max = max;

        setType(IQ.Type.GET);
    }

    public KiteMessagesIQ(String max, String time) {
        this.max = max;
        this.time = time;

        setType(IQ.Type.GET);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }



    @Override
    public String getChildElementXML() {

        StringBuilder query = new StringBuilder();

        // The %s placeholders are filled by String.format below, and the number of placeholders
        // must match the arguments passed, so both branches test time in the same way.
        query.append("<query xmlns=\"urn:xmpp:mam:tmp\"><set xmlns=\"http://jabber.org/protocol/rsm\"><max>%s</max>");

        if (this.time != null) {
            query.append("<before>%s</before>");
        } else {
            query.append("<before/>");
        }
        query.append("</set></query>");

        // For max 20 and time abc the result has <max>20</max><before>abc</before>; with time null
        // it has <max>20</max><before/>.
        if(this.time != null) {
            return String.format(query.toString(), StringUtils.escapeForXML(this.max), StringUtils.escapeForXML(this.time));
        } else {
            return String.format(query.toString(), StringUtils.escapeForXML(this.max));
        }

    }

}
