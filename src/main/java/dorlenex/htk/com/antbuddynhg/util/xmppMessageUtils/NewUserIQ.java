package dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils;

import org.jivesoftware.smack.packet.IQ;

/**
 * Roster push (a user was added or changed); it carries no payload of its own.
 */
public class NewUserIQ extends IQ {

    public NewUserIQ() {
    }

    @Override
    public String getChildElementXML() {
        // Uses NewUserIQPro's element and namespace so the two classes stay in step.
        return "<" + NewUserIQPro.ELEMENT + " xmlns=\"" + NewUserIQPro.NAMESPACE + "\"/>";
    }
}
