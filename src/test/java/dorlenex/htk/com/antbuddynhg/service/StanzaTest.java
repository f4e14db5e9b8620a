/*
 * Round-trips this client's custom XMPP stanzas. Each MessageEventExt or AntBuddyFile is built,
 * written with toXML, wrapped in a message element before a body, and parsed back by its provider.
 * The helper at gives the provider a parser positioned on the extension's start tag. IQ replies go
 * through PacketParserUtils.parseIQ after the room-type and mute providers are registered with
 * ProviderManager, while NewUserIQPro is called directly. Values containing &, < and > check that
 * escaping on write and unescaping on read cancel out.
 */
package dorlenex.htk.com.antbuddynhg.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExt;
import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExtPro;
import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.NewUserIQPro;
import java.io.StringReader;
import org.jivesoftware.smack.packet.AntBuddyFile;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.packet.PublicCallMuteResponse;
import org.jivesoftware.smackx.packet.SetRoomTypeIQ;
import org.jivesoftware.smackx.provider.PublicCallMuteProvider;
import org.jivesoftware.smackx.provider.SetRoomTypeProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/** The custom stanzas as another client writes them and this one reads them back. */
@RunWith(RobolectricTestRunner.class)
public class StanzaTest {

    /** A parser standing on the first start tag of the element, as Smack hands it to a provider. */
    private static XmlPullParser at(String xml, String element) throws Exception {
        // Namespace processing is switched on, so getName gives the local name to compare against
        // the element.
        XmlPullParser parser = new MXParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        // The loop condition does all the work and stops at the first start tag with that name. If
        // the same name is nested, the outer element wins.
        while (parser.next() != XmlPullParser.START_TAG || !element.equals(parser.getName())) {
            // skip to the element
        }
        return parser;
    }

    private static MessageEventExt readBack(MessageEventExt written) throws Exception {
        // The extension is followed by a body element, the same layout a real message has.
        String xml = "<message>" + written.toXML() + "<body>after</body></message>";
        // The provider's result is cast as it is, so a null result, like the one for the
        // conference invitation, passes through readBack unchanged.
        return (MessageEventExt) new MessageEventExtPro().parseExtension(at(xml, MessageEventExt.ELEMENT));
    }

    @Test
    public void kiteEventsReadBackAsWritten() throws Exception {
        MessageEventExt request = new MessageEventExt(MessageEventExt.Type.KiteRequest);
        request.setTo("r2");
        request.setRoomKey("k7");
        // Angle brackets and an ampersand in the name would break the XML if toXML did not escape
        // them.
        request.setName("Vera <V&V>");
        request.setEmail("vera@visitor.example");
        request.setPhone("+84 90");
        request.setMsgId("req1");
        MessageEventExt read = readBack(request);
        assertEquals(MessageEventExt.Type.KiteRequest, read.getType());
        assertEquals("r2", read.getTo());
        assertEquals("k7", read.getRoomKey());
        assertEquals("Vera <V&V>", read.getName());
        assertEquals("vera@visitor.example", read.getEmail());
        assertEquals("+84 90", read.getPhone());
        assertEquals("req1", read.getMsgId());

        // The event is built from the wire name "kite-taken-request" and reads back as
        // Type.KiteAccept, so that name is the one mapped to that type.
        MessageEventExt taken = new MessageEventExt("kite-taken-request");
        taken.setTo("r2");
        taken.setRoomKey("k7");
        taken.setSupporter("Carol");
        taken.setReqMsgId("req1");
        read = readBack(taken);
        assertEquals(MessageEventExt.Type.KiteAccept, read.getType());
        assertEquals("Carol", read.getSupporter());
        assertEquals("req1", read.getReqMsgId());

        MessageEventExt enable = new MessageEventExt(MessageEventExt.Type.EnableKite);
        // The enable notice is addressed with from and sender rather than to and room key.
        enable.setFrom("r2");
        enable.setSender("u3");
        enable.setKiteApp("app1");
        read = readBack(enable);
        assertEquals(MessageEventExt.Type.EnableKite, read.getType());
        assertEquals("r2", read.getFrom());
        assertEquals("app1", read.getKiteApp());
        // Without an app the enable notice is not written at all.
        enable.setKiteApp("");
        assertEquals("", enable.toXML());
    }

    @Test
    public void roomAndProfileEventsReadBackAsWritten() throws Exception {
        MessageEventExt rename = new MessageEventExt(MessageEventExt.Type.ChangeGroupName);
        rename.setFrom("r1");
        rename.setSender("u1");
        // The group name carries &, < and >, so escaping is checked here too.
        rename.setNewGroupName("R&D <core>");
        MessageEventExt read = readBack(rename);
        assertEquals(MessageEventExt.Type.ChangeGroupName, read.getType());
        assertEquals("r1", read.getFrom());
        assertEquals("u1", read.getSender());
        assertEquals("R&D <core>", read.getNewGroupName());

        MessageEventExt archive = new MessageEventExt(MessageEventExt.Type.ArchiveRoom);
        archive.setFrom("r1");
        archive.setSender("u1");
        read = readBack(archive);
        assertEquals(MessageEventExt.Type.ArchiveRoom, read.getType());
        assertEquals("r1", read.getFrom());

        MessageEventExt profile = new MessageEventExt(MessageEventExt.Type.UpdateProfile);
        profile.setFrom("o1");
        profile.setSender("u2");
        profile.setUserNameUpdate("bob");
        profile.setFullNameUpdate("Bob B.");
        profile.setAvatarUpdate("https://a.example/b.png");
        profile.setNonceUpdate("n1");
        profile.setBioUpdate("Builds & ships");
        profile.setEmailUpdate("bob@acme.example");
        profile.setPhoneUpdate("0901000002");
        // Only the profile fields and the sender are checked here, not the type or the from value.
        read = readBack(profile);
        assertEquals("u2", read.getSender());
        assertEquals("bob", read.getUserNameUpdate());
        assertEquals("Bob B.", read.getFullNameUpdate());
        assertEquals("https://a.example/b.png", read.getAvatarUpdate());
        assertEquals("n1", read.getNonceUpdate());
        assertEquals("Builds & ships", read.getBioUpdate());
        assertEquals("bob@acme.example", read.getEmailUpdate());
        assertEquals("0901000002", read.getPhoneUpdate());

        MessageEventExt buzz = new MessageEventExt(MessageEventExt.Type.BuzzMessage);
        buzz.setFrom("r1");
        buzz.setSender("u2");
        // The buzz body is read back with its ampersand intact.
        buzz.setMsgBody("Bob & Co");
        assertEquals("Bob & Co", readBack(buzz).getMsgBody());

        // The conference invitation is not one this client reads.
        MessageEventExt invite = new MessageEventExt(MessageEventExt.Type.InviteCallConference);
        invite.setFrom("r1");
        assertNull(readBack(invite));
    }

    @Test
    public void fileReadBackAsWritten() throws Exception {
        // The name and URL contain "&", and the thumbnail URL is null. A null thumbnail must read
        // back as null rather than as an empty string.
        AntBuddyFile written = new AntBuddyFile("plan & budget.pdf", 2048, "https://files.example/p?a=1&b=2",
                "application/pdf", null);
        String xml = "<message>" + written.toXML() + "<body>after</body></message>";
        XmlPullParser parser = at(xml, AntBuddyFile.ELEMENT);
        AntBuddyFile read = (AntBuddyFile) new AntBuddyFile.Provider().parseExtension(parser);
        assertEquals("plan & budget.pdf", read.getName());
        assertEquals(2048, read.getSize());
        assertEquals("https://files.example/p?a=1&b=2", read.getFileUrl());
        assertEquals("application/pdf", read.getMimeType());
        assertNull(read.getThumbnailUrl());
        // The provider stops on the file's end tag, so the message reads on.
        assertEquals(XmlPullParser.END_TAG, parser.getEventType());
        assertEquals(AntBuddyFile.ELEMENT, parser.getName());
    }

    private static IQ parseIQ(String xml) throws Exception {
        // The providers are registered before parsing because PacketParserUtils looks up a
        // provider by element and namespace to build the specific IQ type.
        ProviderManager.getInstance().addIQProvider(SetRoomTypeIQ.ELEMENT, SetRoomTypeIQ.NAMESPACE, new SetRoomTypeProvider());
        ProviderManager.getInstance().addIQProvider(PublicCallMuteResponse.ELEMENT, PublicCallMuteResponse.NAMESPACE,
                new PublicCallMuteProvider());
        // The parser stands on the iq start tag, and no connection is passed.
        return PacketParserUtils.parseIQ(at(xml, "iq"), null);
    }

    @Test
    public void roomTypeAndMuteRepliesAreReadByTheirProviders() throws Exception {
        // Only the id and type are checked for the room-type reply, together with the class the
        // provider produced.
        IQ roomType = parseIQ("<iq type='result' id='AQ1'><query xmlns='" + SetRoomTypeIQ.NAMESPACE
                + "'><type>private</type></query></iq>");
        assertTrue(roomType instanceof SetRoomTypeIQ);
        assertEquals("AQ1", roomType.getPacketID());
        assertEquals(IQ.Type.RESULT, roomType.getType());

        PublicCallMuteResponse failed = new PublicCallMuteResponse();
        // An empty failed element reads back as "" while the absent success element stays null.
        // Present-but-empty and absent are kept apart this way.
        failed.failedStr = "";
        failed.descStr = "not <owner>";
        PublicCallMuteResponse read = (PublicCallMuteResponse) parseIQ(
                "<iq type='result' id='AQ2'>" + failed.getChildElementXML() + "</iq>");
        assertEquals("AQ2", read.getPacketID());
        assertEquals("", read.failedStr);
        assertEquals("not <owner>", read.descStr);
        assertNull(read.successStr);

        read = (PublicCallMuteResponse) parseIQ("<iq type='result' id='AQ3'><query xmlns='"
                + PublicCallMuteResponse.NAMESPACE + "'><mute ts='1700000000'/></query></iq>");
        assertEquals("", read.muteStr);
        assertEquals("1700000000", read.tsStr);
        assertNull(read.failedStr);
        read = (PublicCallMuteResponse) parseIQ("<iq type='result' id='AQ4'><query xmlns='"
                + PublicCallMuteResponse.NAMESPACE + "'><success/></query></iq>");
        assertEquals("", read.successStr);
    }

    @Test
    public void rosterPushKeepsItsItem() throws Exception {
        String item = "<item jid=\"u5@messenger.example\" name=\"Eve\" subscription=\"both\"><group>Staff</group></item>";
        // This parser is called directly, without ProviderManager, on a parser positioned at
        // NewUserIQPro.ELEMENT inside the set IQ.
        IQ push = new NewUserIQPro().parseIQ(at("<iq type='set'><query xmlns='" + NewUserIQPro.NAMESPACE + "'>"
                + item + "</query></iq>", NewUserIQPro.ELEMENT));
        // The item's XML must appear word for word in the child element XML. The assertion message
        // prints that XML if it does not.
        assertTrue(push.getChildElementXML(), push.getChildElementXML().contains(item));
    }
}
