/*
 * Builds the child XML of a Smack IQ packet that carries one roster item. The constructor fixes
 * four strings, and getChildElementXML turns them into a root element whose name and namespace
 * come from NewUserIQPro, holding an item with jid, name and subscription attributes and a group
 * child. Every value is XML-escaped before it is appended.
 */
package dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Roster push (a user was added or changed), with the item it carries.
 */
public class NewUserIQ extends IQ {

    private final String jid;
    private final String nameUser;
    private final String subScription;
    private final String group;

    public NewUserIQ(String jid, String nameUser, String subScription, String group) {
        this.jid = jid;
        this.nameUser = nameUser;
        this.subScription = subScription;
        this.group = group;
    }

    @Override
    public String getChildElementXML() {
        StringBuilder xml = new StringBuilder("<" + NewUserIQPro.ELEMENT + " xmlns=\"" + NewUserIQPro.NAMESPACE + "\">");
        // The item exists only when jid is set, so a null jid yields an empty root element. Each
        // null attribute or group is left out rather than written empty.
        if (jid != null) {
            xml.append("<item jid=\"").append(StringUtils.escapeForXML(jid)).append("\"");
            if (nameUser != null) {
                xml.append(" name=\"").append(StringUtils.escapeForXML(nameUser)).append("\"");
            }
            if (subScription != null) {
                xml.append(" subscription=\"").append(StringUtils.escapeForXML(subScription)).append("\"");
            }
            xml.append(">");
            if (group != null) {
                xml.append("<group>").append(StringUtils.escapeForXML(group)).append("</group>");
            }
            xml.append("</item>");
        }
        return xml.append("</").append(NewUserIQPro.ELEMENT).append(">").toString();
    }
}
