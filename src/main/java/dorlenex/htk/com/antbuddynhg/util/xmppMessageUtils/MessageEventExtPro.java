/*
 * Turns an incoming custom event extension element into a MessageEventExt. parseExtension reads
 * the element's type attribute and passes the parser, still on that start tag, to the one private
 * method for that type. Most of those methods first copy the from, sender or to attributes, then
 * step to the first child and loop while the current event is a start tag, storing each known
 * child's text through nextText and a setter. The parser is shared state: each nextText leaves it
 * on the child's end tag, so the next step reaches the sibling, and the loop ends at the first
 * event that is not a start tag.
 */
package dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils;

import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no fields, so all state for one parse lives in the parser passed in and in the extension
 * object built from it.
 */
public class MessageEventExtPro implements PacketExtensionProvider {

    /**
     * Called with the parser on the extension's start tag; returns the built extension, or null
     * when no type matches.
     */
    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        // The element must carry a type attribute; its value is compared in turn with the toString
        // text of each MessageEventExt.Type constant, and the first equal one picks the parser.
        String type = parser.getAttributeValue("", "type");

        if (type.equals(MessageEventExt.Type.KiteRequest.toString())) {
            // KiteRequest events are read by the customer request parser.
            return parseToCustomerRequestExt(parser, type);

        } else if (type.equals(MessageEventExt.Type.KiteStart.toString())) {
            return parseToKiteStartExt(parser, type);

        } else if (type.equals(MessageEventExt.Type.KiteAccept.toString())) {
            return parseToKiteAcceptExt(parser, type);

        } else if (type.equals(MessageEventExt.Type.KiteClose.toString())) {
            return parseToKiteCloseExt(parser, type);

        } else if (type.equals(MessageEventExt.Type.DisableKite.toString()) || type.equals(MessageEventExt.Type.EnableKite.toString())) {
            return parseToDisableOrEnableExt(parser, type);

        } else if (type.equals(MessageEventExt.Type.ArchiveRoom.toString())) {
            return parseToArchiveRoomExt(parser, type);

        } else if (type.equals(MessageEventExt.Type.ReActiveRoom.toString())) {
            return parseToReActiveRoomExt(parser, type);

        } else if (type.equals(MessageEventExt.Type.ArchiveRoom.toString())) {
            return parseToArchiveRoomExt(parser, type);

        } else if (type.equals(MessageEventExt.Type.ReActiveRoom.toString())) {
            return parseToReActiveRoomExt(parser, type);

        } else if (type.equals(MessageEventExt.Type.PromoteToAdmin.toString())) {
            return parseToPromoteToAdminExt(parser, type);

        } else if (type.equals(MessageEventExt.Type.RemoveAdminPermission.toString())) {
            return parseToRemoveAdminPermissionExt(parser, type);

        } else if (type.equals(MessageEventExt.Type.ChangeGroupName.toString())) {
            return parseToChangeGroupNameExt(parser, type);

        } else if (type.equals(MessageEventExt.Type.ChangeGroupType.toString())) {
            return parseToChangeGroupTypeExt(parser, type);

        }else if (type.equals(MessageEventExt.Type.ChangeTopicName.toString())) {
            return parseToChangeNameTopicExt(parser, type);

        }else if (type.equals(MessageEventExt.Type.DeleteGroup.toString())){
            return parseToDeleteGroupExt(parser,type);

        }else if(type.equals(MessageEventExt.Type.KiteAssignSupporter.toString())){
            return parseToKiteAssignSupporterExt(parser,type);
        }else if(type.equals(MessageEventExt.Type.KiteLeaveConversation.toString())){
            return parseToKiteLeaveConversationExt(parser,type);
        }else if(type.equals(MessageEventExt.Type.KiteTransferSupport.toString())){
            return parseToKiteTransferSupportExt(parser,type);
        } else if(type.equals(MessageEventExt.Type.SendBonus.toString())){
            return parseToSendBonusExt(parser,type);

        } else if(type.equals(MessageEventExt.Type.UpdateRedeem.toString())){
            return parseUpdateRedeemExt(parser,type);
        } else if(type.equals(MessageEventExt.Type.UpdateProfile.toString())){
            return parseUpdateProfileExt(parser,type);
        } else if(type.equals(MessageEventExt.Type.BuzzMessage.toString())){
            return parseBuzzMessageExt(parser,type);
        }
        // Type text that matches no branch yields null, and the parser is left on the extension's
        // start tag.
        return null;
    }

    /**
     * Reads only the from and sender attributes and the text right after the start tag; there is
     * no child loop here.
     */
    private PacketExtension parseBuzzMessageExt(XmlPullParser parser, String type) throws IOException, XmlPullParserException {
        MessageEventExt buzzMessageExt =new MessageEventExt(type);
        String from = parser.getAttributeValue("", "from");
        String sender = parser.getAttributeValue("","sender");
        // One step forward lands on the body text; for an empty element it lands on the end tag,
        // where getText gives null, so the body is then null.
        parser.next();
        String buzzBody =parser.getText();
        buzzMessageExt.setMsgBody(buzzBody);
        buzzMessageExt.setFrom(from);
        buzzMessageExt.setSender(sender);
        return buzzMessageExt;
    }

    /**
     * Profile change: from and sender attributes plus any of the username, fullname, avatar,
     * nonce, bio, email and phone children; fields whose child does not appear stay unset.
     */
    private PacketExtension parseUpdateProfileExt(XmlPullParser parser, String type) throws IOException, XmlPullParserException {
        MessageEventExt updateProfile =new MessageEventExt(type);
        String from = parser.getAttributeValue("", "from");

        String sender = parser.getAttributeValue("","sender");
        updateProfile.setFrom(from);
        updateProfile.setSender(sender);
        int event = parser.next();
        // Children must follow one another with no text between them; whitespace, or an unknown
        // child whose content is not consumed, makes next return something other than a start tag
        // and ends the loop.
        while (event == XmlPullParser.START_TAG){
            String name = parser.getName();

            // The loop guard already ensures a start tag, so this case is the one always taken.
            switch (parser.getEventType()){
                case XmlPullParser.START_TAG:{
                    if (name.equals("username")){
                        // nextText returns the child's text and leaves the parser on the child's
                        // end tag, so the next call below moves to the following sibling.
                        updateProfile.setUserNameUpdate(parser.nextText());
                    }
                    if (name.equals("fullname")){
                        updateProfile.setFullNameUpdate(parser.nextText());
                    }
                    if (name.equals("avatar")){
                        updateProfile.setAvatarUpdate(parser.nextText());
                    }
                    if (name.equals("nonce")){
                        updateProfile.setNonceUpdate(parser.nextText());
                    }
                    if (name.equals("bio")){
                        updateProfile.setBioUpdate(parser.nextText());
                    }
                    if (name.equals("email")){
                        updateProfile.setEmailUpdate(parser.nextText());
                    }
                    if (name.equals("phone")){
                        updateProfile.setPhoneUpdate(parser.nextText());
                    }

                }
                break;
            }

            // Steps past the child's end tag; reaching the outer end tag stops the loop.
            event = parser.next();
        }
        return updateProfile;
    }
    /**
     * Redeem update: from, sender and to attributes, then the id, point and status children, all
     * kept as strings with no number parsing.
     */
    private PacketExtension parseUpdateRedeemExt(XmlPullParser parser, String type) throws IOException, XmlPullParserException {
        MessageEventExt updateRedeemExt=new MessageEventExt(type);
        String from = parser.getAttributeValue("","from");

        String sender = parser.getAttributeValue("", "sender");

        String to = parser.getAttributeValue("", "to");
        updateRedeemExt.setFrom(from);
        updateRedeemExt.setSender(sender);
        updateRedeemExt.setTo(to);
        int event = parser.next();
        while (event ==XmlPullParser.START_TAG){
            String name = parser.getName();

            switch (parser.getEventType()){
                case XmlPullParser.START_TAG:{
                    if (name.equals("id")){
                        updateRedeemExt.setIdRedeem(parser.nextText());
                    }
                    if (name.equals("point")){
                        updateRedeemExt.setPointRedeem(parser.nextText());
                    }
                    if (name.equals("status")){
                        updateRedeemExt.setStatusRedeem(parser.nextText());
                    }

                }
                break;
            }


                event = parser.next();
        }
        return updateRedeemExt;
    }
    /**
     * Bonus: from, sender and to attributes, then the image child stored as the image path, plus
     * point, message and createdAt; point and createdAt stay raw text.
     */
    private PacketExtension parseToSendBonusExt(XmlPullParser parser, String type)
        throws IOException, XmlPullParserException{
        MessageEventExt sendBonusExt = new MessageEventExt(type);

        String from =parser.getAttributeValue("","from");
        String sender = parser.getAttributeValue("", "sender");
        String to = parser.getAttributeValue("", "to");
        sendBonusExt.setFrom(from);
        sendBonusExt.setSender(sender);
        sendBonusExt.setTo(to);
        int event = parser.next();
        // Example with type omitted: for <point>5</point><message>hi</message> inside the element,
        // next reaches the point start tag, nextText gives 5 and stops on its end tag, next
        // reaches the message start tag, nextText gives hi, and next then reaches the outer end
        // tag, which ends the loop.
        while (event == XmlPullParser.START_TAG) {
            String name = parser.getName();

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG: {
                    if (name.equals("image")) {
                        sendBonusExt.setImgPath(parser.nextText());
                    }
                    if (name.equals("point")) {
                        sendBonusExt.setBonusPoint(parser.nextText());
                    }
                    if (name.equals("message")) {
                        sendBonusExt.setBonusMessage(parser.nextText());
                    }
                    if (name.equals("createdAt")) {
                        sendBonusExt.setCreatedAt(parser.nextText());
                    }
                } break;
            }
         event = parser.next();
        }
        return sendBonusExt;
    }

    /**
     * Support transfer: no attributes are read; room-key, from and to are child elements here,
     * stored as the room key and the transfer's source and target keys.
     */
    private PacketExtension parseToKiteTransferSupportExt(XmlPullParser parser,String type) throws IOException, XmlPullParserException{
        MessageEventExt parserKiteTransferSupportExt=new MessageEventExt(type);
        int event =parser.next();
        while (event==XmlPullParser.START_TAG){
            String name = parser.getName();

            switch (parser.getEventType()){
                case XmlPullParser.START_TAG:{
                    if(name.equals("room-key")){
                        parserKiteTransferSupportExt.setRoomKey(parser.nextText());
                    }
                    if(name.equals("from")){
                        parserKiteTransferSupportExt.setKeyTransferFrom(parser.nextText());
                    }
                    if(name.equals("to")){
                        parserKiteTransferSupportExt.setKeyTransferTo(parser.nextText());
                    }
                }
                break;
            }

            event = parser.next();
        }
        return parserKiteTransferSupportExt;
    }

    /**
     * Supporter assignment: no attributes; the room-key, co-supporter and assigner children fill
     * the room key, supporter key and assigner key.
     */
    private PacketExtension parseToKiteAssignSupporterExt(XmlPullParser parser, String type) throws IOException, XmlPullParserException{
        MessageEventExt parseKiteAssignSupporterExt = new MessageEventExt(type);
        int event = parser.next();
        while (event ==XmlPullParser.START_TAG){
            String name =parser.getName();
            switch (parser.getEventType()){
                case XmlPullParser.START_TAG:{
                    if (name.equals("room-key")){
                        parseKiteAssignSupporterExt.setRoomKey(parser.nextText());
                    }
                    if (name.equals("co-supporter")){
                        parseKiteAssignSupporterExt.setKeySupporter(parser.nextText());
                    }
                    if (name.equals("assigner")){
                        parseKiteAssignSupporterExt.setKeyAssigner(parser.nextText());
                    }
                }
                break;
            }
            event = parser.next();
        }
        return parseKiteAssignSupporterExt;
    }

    /**
     * Leaving a conversation: no attributes; the room-key and leaver children give the room key
     * and the leaver key.
     */
    private PacketExtension parseToKiteLeaveConversationExt(XmlPullParser parser, String type) throws IOException,XmlPullParserException{
        MessageEventExt parseKiteLeaveConversationExt = new MessageEventExt(type);
        int event = parser.next();
        while (event ==XmlPullParser.START_TAG){
            String name =parser.getName();
            switch (parser.getEventType()){
                case XmlPullParser.START_TAG:{
                    if (name.equals("room-key")){
                        parseKiteLeaveConversationExt.setRoomKey(parser.nextText());
                    }
                    if (name.equals("leaver")){
                        parseKiteLeaveConversationExt.setKeyLeaver(parser.nextText());
                    }
                }
                break;
            }
            event = parser.next();
        }
        return parseKiteLeaveConversationExt;
    }

    /**
     * Group deletion keeps only from and sender; the switch has no cases, so no child text is
     * read, and a child start tag only makes the next step enter its content and end the loop.
     */
    private MessageEventExt parseToDeleteGroupExt(XmlPullParser parser, String type) throws Exception{
        int eventType;
        MessageEventExt packet=new MessageEventExt(type);
        String from = parser.getAttributeValue("", "from");
        String sender = parser.getAttributeValue("", "sender");
        packet.setFrom(from);
        packet.setSender(sender);
        eventType = parser.next();
        while (eventType == XmlPullParser.START_TAG) {
            String name = parser.getName();
            switch (parser.getEventType()) {
            }
            eventType = parser.next();
        }
        return packet;
    }


    /**
     * Customer request: the to attribute plus room-key, name, email, phone and req-msg-id
     * children; req-msg-id goes through setMsgId here, while the accept parser stores the same
     * child with setReqMsgId.
     */
    private MessageEventExt parseToCustomerRequestExt(XmlPullParser parser, String type) throws Exception {
        int eventType;

        MessageEventExt packet = new MessageEventExt(type);
        String to = parser.getAttributeValue("", "to");
        // Debug logging of the to attribute and type before any child is read.
        LogHtk.i(LogHtk.Test3, "#CustomerRequestExt");
        LogHtk.i(LogHtk.Test3, "#to: " + to);
        LogHtk.i(LogHtk.Test3, "#type: " + type);

        packet.setTo(to);

        eventType = parser.next();
        // Example: for <room-key>r1</room-key><extra>q</extra><name>n</name>, room-key is stored
        // as r1, next then reaches the extra start tag, no branch matches, next moves to its text
        // q and the loop ends, so name is never read.
        while (eventType == XmlPullParser.START_TAG) {
            String name = parser.getName();

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG: {
                    if (name.equals("room-key"))
                        packet.setRoomKey(parser.nextText());
                    if (name.equals("name"))
                        packet.setName(parser.nextText());
                    if (name.equals("email"))
                        packet.setEmail(parser.nextText());
                    if (name.equals("phone"))
                        packet.setPhone(parser.nextText());
                    if (name.equals("req-msg-id"))
                        packet.setMsgId(parser.nextText());
                    break;
                }
                default:
                    break;
            }
            eventType = parser.next();
        }
        packet.toXML();
        return packet;
    }

    /**
     * Kite start: no attributes; the supporter children are stored through setters named for other
     * fields, supporterNode in the question, supporterName in the room key and supporterAvatar in
     * the name, so code reading the result must look in those fields.
     */
    private MessageEventExt parseToKiteStartExt(XmlPullParser parser, String type) throws Exception {
        int eventType;
        MessageEventExt packet = new MessageEventExt(type);

        eventType = parser.next();
        while (eventType == XmlPullParser.START_TAG) {
            String name = parser.getName();

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG: {
                    if (name.equals("supporterNode"))
                        packet.setQuestion(parser.nextText());
                    if (name.equals("supporterName"))
                        packet.setRoomKey(parser.nextText());
                    if (name.equals("supporterAvatar"))
                        packet.setName(parser.nextText());
                    break;
                }
                default:
                    break;
            }
            eventType = parser.next();
        }
        return packet;
    }

    /**
     * Archive keeps only from and sender; the start-tag case is empty, so child elements add
     * nothing to the result.
     */
    private MessageEventExt parseToArchiveRoomExt(XmlPullParser parser, String type) throws Exception {
        int eventType;
        MessageEventExt packet = new MessageEventExt(type);
        String from = parser.getAttributeValue("", "from");
        String sender = parser.getAttributeValue("", "sender");
        packet.setFrom(from);
        packet.setSender(sender);

        eventType = parser.next();
        while (eventType == XmlPullParser.START_TAG) {
            String name = parser.getName();

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG: {
                }
                break;
            }
            eventType = parser.next();
        }
        return packet;
    }


    /**
     * Reactivation works like archiving: from and sender only, with child content ignored.
     */
    private MessageEventExt parseToReActiveRoomExt(XmlPullParser parser, String type) throws Exception {
        int eventType;
        MessageEventExt packet = new MessageEventExt(type);
        String from = parser.getAttributeValue("", "from");
        String sender = parser.getAttributeValue("", "sender");
        packet.setFrom(from);
        packet.setSender(sender);

        eventType = parser.next();
        while (eventType == XmlPullParser.START_TAG) {
            String name = parser.getName();

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG: {
                }
                break;
            }
            eventType = parser.next();
        }
        return packet;
    }

    /**
     * Promotion to admin: from, sender and to attributes; children are not read into the result.
     */
    private MessageEventExt parseToPromoteToAdminExt(XmlPullParser parser, String type) throws Exception {
        int eventType;
        MessageEventExt packet = new MessageEventExt(type);
        String from = parser.getAttributeValue("", "from");
        String sender = parser.getAttributeValue("", "sender");
        String to = parser.getAttributeValue("", "to");
        packet.setFrom(from);
        packet.setSender(sender);
        packet.setTo(to);

        eventType = parser.next();
        while (eventType == XmlPullParser.START_TAG) {
            String name = parser.getName();

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG: {

                }
                break;
            }
            eventType = parser.next();
        }
        return packet;
    }

    /**
     * Removal of admin rights keeps the same attribute set as promotion, from, sender and to, with
     * no child data.
     */
    private MessageEventExt parseToRemoveAdminPermissionExt(XmlPullParser parser, String type) throws Exception {
        int eventType;

        MessageEventExt packet = new MessageEventExt(type);
        String from = parser.getAttributeValue("", "from");
        String sender = parser.getAttributeValue("", "sender");
        String to = parser.getAttributeValue("", "to");
        packet.setFrom(from);
        packet.setSender(sender);
        packet.setTo(to);

        eventType = parser.next();
        while (eventType == XmlPullParser.START_TAG) {
            String name = parser.getName();

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG: {

                }
                break;
            }
            eventType = parser.next();
        }
        return packet;

    }

    /**
     * Group rename: from and sender attributes and the name child as the new group name.
     */
    private MessageEventExt parseToChangeGroupNameExt(XmlPullParser parser, String type) throws Exception {
        int eventType;
        MessageEventExt packet = new MessageEventExt(type);
        String from = parser.getAttributeValue("", "from");
        String sender = parser.getAttributeValue("", "sender");
        packet.setFrom(from);
        packet.setSender(sender);

        eventType = parser.next();
        while (eventType == XmlPullParser.START_TAG) {
            String name = parser.getName();

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG: {
                    if (name.equals("name"))
                        packet.setNewGroupName(parser.nextText());
                }
                break;
            }
            eventType = parser.next();
        }
        return packet;
    }

    /**
     * Topic rename: from and sender attributes and the topic child as the new topic name.
     */
    private MessageEventExt parseToChangeNameTopicExt(XmlPullParser parser, String type) throws Exception{
        int eventType;
        MessageEventExt packet = new MessageEventExt(type);
        String from = parser.getAttributeValue("", "from");
        String sender = parser.getAttributeValue("", "sender");
        packet.setFrom(from);
        packet.setSender(sender);

        eventType = parser.next();
        while (eventType == XmlPullParser.START_TAG) {
            String name = parser.getName();
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG: {
                    if (name.equals("topic"))
                        packet.setTopicName(parser.nextText());
                }
                break;
            }
            eventType = parser.next();
        }
        return packet;
    }

    /**
     * Group type change: from and sender attributes and the type child, kept as text in the new
     * group type.
     */
    private MessageEventExt parseToChangeGroupTypeExt(XmlPullParser parser, String type) throws Exception {
        int eventType;

        MessageEventExt packet = new MessageEventExt(type);
        String from = parser.getAttributeValue("", "from");
        String sender = parser.getAttributeValue("", "sender");
        packet.setFrom(from);
        packet.setSender(sender);

        eventType = parser.next();
        while (eventType == XmlPullParser.START_TAG) {
            String name = parser.getName();

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG: {
                    if (name.equals("type")) {
                        packet.setNewGroupType(parser.nextText());
                    }
                }
                break;
            }
            eventType = parser.next();
        }
        return packet;
    }

    /**
     * Accept: the to attribute plus the room-key, supporter and req-msg-id children.
     */
    private MessageEventExt parseToKiteAcceptExt(XmlPullParser parser, String type) throws Exception {
        int eventType;
        MessageEventExt packet = new MessageEventExt(type);
        String to = parser.getAttributeValue("", "to");

        packet.setTo(to);

        eventType = parser.next();
        while (eventType == XmlPullParser.START_TAG) {
            String name = parser.getName();

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG: {
                    if (name.equals("room-key"))
                        packet.setRoomKey(parser.nextText());
                    if (name.equals("supporter"))
                        packet.setSupporter(parser.nextText());
                    if (name.equals("req-msg-id"))
                        packet.setReqMsgId(parser.nextText());
                }
                break;
            }
            eventType = parser.next();
        }
        return packet;
    }

    /**
     * Close: the to attribute plus the archive-link, msg-id, msg-body, room-key and app-id
     * children.
     */
    private MessageEventExt parseToKiteCloseExt(XmlPullParser parser, String type) throws Exception {
        int eventType;

        MessageEventExt kiteRoomCloseExt = new MessageEventExt(type);
        String to = parser.getAttributeValue("", "to");
        kiteRoomCloseExt.setTo(to);

        eventType = parser.next();
        while (eventType == XmlPullParser.START_TAG) {
            String name = parser.getName();

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG: {
                    // An else-if chain, so at most one setter runs per child; since the names all
                    // differ, the result matches separate if checks.
                    if (name.equals("archive-link"))
                        kiteRoomCloseExt.setArchiveLink(parser.nextText());
                    else if (name.equals("msg-id"))
                        kiteRoomCloseExt.setMsgId(parser.nextText());
                    else if (name.equals("msg-body"))
                        kiteRoomCloseExt.setMsgBody(parser.nextText());
                    else if (name.equals("room-key"))
                        kiteRoomCloseExt.setRoomKey(parser.nextText());
                    else if (name.equals("app-id"))
                        kiteRoomCloseExt.setAppId(parser.nextText());
                }
                break;
            }
            eventType = parser.next();
        }
        return kiteRoomCloseExt;
    }

    /**
     * Serves both disable and enable events: from and sender attributes and the kiteApp child,
     * with the type given to the constructor telling the two apart.
     */
    private MessageEventExt parseToDisableOrEnableExt(XmlPullParser parser, String type) throws Exception {
        int eventType;
        String from = parser.getAttributeValue("", "from");
        String sender = parser.getAttributeValue("", "sender");
        MessageEventExt disableKiteExt = new MessageEventExt(type);
        disableKiteExt.setFrom(from);
        disableKiteExt.setSender(sender);

        // Logs the parser's own string form before the walk, then each child name and the stored
        // kiteApp value as it is read.
        LogHtk.i(LogHtk.XMPPMessage, "Kite:... " + parser.toString());

        eventType = parser.next();
        while (eventType == XmlPullParser.START_TAG) {
            String name = parser.getName();
            LogHtk.i(LogHtk.XMPPMessage, "1 " + parser.getName());

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG: {
                    if (name.equals("kiteApp")) {
                        disableKiteExt.setKiteApp(parser.nextText());
                        LogHtk.i(LogHtk.XMPPMessage, "2: " + disableKiteExt.getKiteApp());
                    }
                }
                break;

                default:
                    break;
            }
            eventType = parser.next();
        }
        return disableKiteExt;
    }
}
