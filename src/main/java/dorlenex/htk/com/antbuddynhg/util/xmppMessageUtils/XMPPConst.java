/*
 * String constants shared by the XMPP code: conference call status texts, message kinds, and id
 * prefixes for IQ, message and presence stanzas.
 */
package dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils;

public class XMPPConst {
    public static final String LEAVING_CONFERNCE_CALL="Leaving conference";
    public static final String JOINING_CONFERNCE_CALL="Joining conference";
    public static final String MISS_CALL="Missing call";
    public static final String adduser = "adduser";
    public static final String groupchat = "groupchat";
    public static final String ACTIVATED_USER = "activated-user";
    public static final String DELETE_MESSAGE = "delete-message";
    /**
     * Every ID_IQ_* value starts with this text, just as ID_MESSAGE_* values start with AM and
     * ID_PRESENCE_* values start with AP.
     */
    public static final String ID_IQ = "AQ";
    public static final String ID_IQ_ACTIVE_ROOM="AQActiveR";
    public static final String ID_IQ_KITE="AQKite";

    public static final String ID_MESSAGE="AM";
    public static final String ID_MESSAGE_RR="AMRR";
    public static final String ID_MESSAGE_START_KITE="AMSKite";
    public static final String ID_MESSAGE_DISABLE_KITE="AMDKite";
    public static final String ID_MESSAGE_ENABLE_KITE="AMEKite";
    public static final String ID_MESSAGE_ARCHIVE="AMA";
    /**
     * AMR is also the start of AMRR, so a startsWith check for ID_MESSAGE_REMOVE matches
     * ID_MESSAGE_RR as well.
     */
    public static final String ID_MESSAGE_REMOVE="AMR";
    public static final String ID_MESSAGE_JOINING_CONFERENCECALL ="AMJC";

    public static final String ID_PRESENCE="AP";
    public static final String ID_PRESENCE_JOINROOM="APJ";
    public static final String ID_PRESENCE_DEFAULTROOM="APDR";
    public static final String ID_PRESENCE_JOINKITE="APJoinKite";
}
