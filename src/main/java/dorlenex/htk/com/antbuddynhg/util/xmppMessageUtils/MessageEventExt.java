/*
 * Builds the XML payload of a custom XMPP packet extension that carries group-chat and
 * support-session events, for the Smack library to place inside an outgoing stanza. A caller
 * creates it with an event kind, either as a Type constant or as that constant's wire string, and
 * fills in through the setters only the fields that kind reads. Smack then calls toXML. toXML
 * dispatches on the single type field to one private builder per kind. Each builder reads its own
 * subset of fields, runs every free-text value through escape, and joins the element together by
 * string concatenation. The instance is plain mutable state with no synchronization, so all fields
 * must be set before toXML runs.
 */
package dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Meets Smack's PacketExtension contract: getElementName and getNamespace name the element, and
 * toXML returns its full text. Every field starts as null, and no builder checks for null except
 * the one for EnableKite.
 */
public class MessageEventExt implements PacketExtension {
    /**
     * Written as the to attribute by the request, accept, close, assign, leave, transfer, redeem,
     * bonus and role builders; the transfer payload's child to element comes from keyTransferTo
     * instead.
     */
    private String to;
    private String from;
    /**
     * Sent as the room-key child by the request, accept, close, assign, leave and transfer
     * builders.
     */
    private String roomKey;
    private String question;
    private String name;
    private String email;
    private String phone;
    /**
     * Precondition for enableKiteXML, which emits nothing when this is null or empty.
     */
    private String kiteApp;
    private String archiveLink;
    /**
     * Read by three builders: as req-msg-id in the request and close payloads, and as the id
     * attribute of the edit payload.
     */
    private String msgId;
    /**
     * Becomes the bare text content of the buzz element rather than a child element.
     */
    private String msgBody;
    private String appId;
    /**
     * Written as the sender attribute by the builders that also write from, plus the role, redeem
     * and bonus ones.
     */
    private String sender;
    private String supporterNode;
    private String supporterName;
    private String supporterAvatar;
    /**
     * Read only by kiteAcceptXML; the request and close builders take their req-msg-id from msgId
     * instead.
     */
    private String reqMsgId;
    private String supporter;
    private String topicName;
    private String newGroupName;
    private String newGroupType;
    private String imgPath;
    private String bonusPoint;
    private String createdAt;
    private String bonusMessage;
    /**
     * The keyTransfer pair and the next three key fields fill the child elements of the transfer,
     * leave and assign payloads.
     */
    private String keyTransferFrom;
    private String keyTransferTo;
    private String keyLeaver;
    private String keySupporter;
    private String keyAssigner;
    /**
     * The three redeem fields fill the id, point and status children of updateRedeemXML, in that
     * order.
     */
    private String statusRedeem;
    private String pointRedeem;
    private String idRedeem;
    /**
     * The seven profile fields are all written by updateProfileXML, each to its own child element.
     */
    private String userNameUpdate;
    private String fullNameUpdate;
    private String avatarUpdate;
    private String nonceUpdate;
    private String bioUpdate;
    private String emailUpdate;
    private String phoneUpdate;

    public String getUserNameUpdate() {
        return userNameUpdate;
    }

    public void setUserNameUpdate(String userNameUpdate) {
        this.userNameUpdate = userNameUpdate;
    }

    public String getFullNameUpdate() {
        return fullNameUpdate;
    }

    public void setFullNameUpdate(String fullNameUpdate) {
        this.fullNameUpdate = fullNameUpdate;
    }

    public String getAvatarUpdate() {
        return avatarUpdate;
    }

    public void setAvatarUpdate(String avatarUpdate) {
        this.avatarUpdate = avatarUpdate;
    }

    public String getNonceUpdate() {
        return nonceUpdate;
    }

    public void setNonceUpdate(String nonceUpdate) {
        this.nonceUpdate = nonceUpdate;
    }

    public String getBioUpdate() {
        return bioUpdate;
    }

    public void setBioUpdate(String bioUpdate) {
        this.bioUpdate = bioUpdate;
    }

    public String getEmailUpdate() {
        return emailUpdate;
    }

    public void setEmailUpdate(String emailUpdate) {
        this.emailUpdate = emailUpdate;
    }

    public String getPhoneUpdate() {
        return phoneUpdate;
    }

    public void setPhoneUpdate(String phoneUpdate) {
        this.phoneUpdate = phoneUpdate;
    }

    public String getPointRedeem() {
        return pointRedeem;
    }

    public void setPointRedeem(String pointRedeem) {
        this.pointRedeem = pointRedeem;
    }

    public String getStatusRedeem() {
        return statusRedeem;
    }

    public void setStatusRedeem(String statusRedeem) {
        this.statusRedeem = statusRedeem;
    }

    public String getIdRedeem() {
        return idRedeem;
    }

    public void setIdRedeem(String idRedeem) {
        this.idRedeem = idRedeem;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getBonusPoint() {
        return bonusPoint;
    }

    public void setBonusPoint(String bonusPoint) {
        this.bonusPoint = bonusPoint;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getBonusMessage() {
        return bonusMessage;
    }

    public void setBonusMessage(String bonusMessage) {
        this.bonusMessage = bonusMessage;
    }

    public String getKeyTransferFrom() {
        return keyTransferFrom;
    }

    public void setKeyTransferFrom(String keyTransferFrom) {
        this.keyTransferFrom = keyTransferFrom;
    }

    public String getKeyTransferTo() {
        return keyTransferTo;
    }

    public void setKeyTransferTo(String keyTransferTo) {
        this.keyTransferTo = keyTransferTo;
    }

    public String getKeyLeaver() {
        return keyLeaver;
    }

    public void setKeyLeaver(String keyLeaver) {
        this.keyLeaver = keyLeaver;
    }

    public String getKeySupporter() {
        return keySupporter;
    }

    public void setKeySupporter(String keySupporter) {
        this.keySupporter = keySupporter;
    }

    public String getKeyAssigner() {
        return keyAssigner;
    }

    public void setKeyAssigner(String keyAssigner) {
        this.keyAssigner = keyAssigner;
    }


    /**
     * Returned by getElementName and getNamespace and put into every builder except
     * editMessageXML, which writes its own element and namespace.
     */
    public static final String ELEMENT = "event";
    public static final String NAMESPACE = "http://jabber.org/protocol/muc#event";

    /**
     * Chooses the builder in toXML. It stays null when the string constructor finds no match or
     * when null is passed to the other constructor.
     */
    private Type type;

    /**
     * Compares the argument with each constant's toString wire name, not its Java name. So
     * "kite-request" gives KiteRequest, while "KiteRequest" matches nothing and leaves type null.
     * Matching is case-sensitive, and a null argument throws NullPointerException at the first
     * equals call. The wire names are all distinct, so at most one branch assigns and the order of
     * the checks does not matter. A new constant needs a branch here and one in toXML.
     */
    public MessageEventExt(String kiteType){
        if(kiteType.equals(Type.KiteAccept.toString())){
            type = Type.KiteAccept;
        }
        if(kiteType.equals(Type.KiteClose.toString())){
            type = Type.KiteClose;
        }
        if(kiteType.equals(Type.KiteRequest.toString())){
            type = Type.KiteRequest;
        }
        if(kiteType.equals(Type.KiteStart.toString())){
            type = Type.KiteStart;
        }
        if(kiteType.equals(Type.EnableKite.toString())){
            type = Type.EnableKite;
        }
        if(kiteType.equals(Type.DisableKite.toString())){
            type = Type.DisableKite;
        }
        if(kiteType.equals(Type.ArchiveRoom.toString())){
            type = Type.ArchiveRoom;
        }
        if(kiteType.equals(Type.ReActiveRoom.toString())){
            type = Type.ReActiveRoom;
        }
        if(kiteType.equals(Type.PromoteToAdmin.toString())){
            type = Type.PromoteToAdmin;
        }
        if(kiteType.equals(Type.RemoveAdminPermission.toString())){
            type = Type.RemoveAdminPermission;
        }
        if(kiteType.equals(Type.ChangeGroupType.toString())){
            type = Type.ChangeGroupType;
        }
        if(kiteType.equals(Type.ChangeTopicName.toString())){
            type = Type.ChangeTopicName;
        }
        if(kiteType.equals(Type.ChangeGroupName.toString())){
            type = Type.ChangeGroupName;
        }
        if(kiteType.equals(Type.DeleteGroup.toString())){
            type = Type.DeleteGroup;
        }
        if(kiteType.equals(Type.KiteAssignSupporter.toString())){
            type = Type.KiteAssignSupporter;
        }
        if(kiteType.equals(Type.KiteLeaveConversation.toString())){
            type = Type.KiteLeaveConversation;
        }
        if(kiteType.equals(Type.KiteTransferSupport.toString())){
            type = Type.KiteTransferSupport;
        }
        if(kiteType.equals(Type.BuzzMessage.toString())){
            type = Type.BuzzMessage;
        }
        if(kiteType.equals(Type.SendBonus.toString())){
            type = Type.SendBonus;
        }
        if(kiteType.equals(Type.UpdateRedeem.toString())){
            type = Type.UpdateRedeem;
        }
        if(kiteType.equals(Type.EditMessage.toString())){
            type = Type.EditMessage;
        }
        if(kiteType.equals(Type.UpdateProfile.toString())){
            type = Type.UpdateProfile;
        }
        if(kiteType.equals(Type.InviteCallConference.toString())){
            type = Type.InviteCallConference;
        }
    }

    /**
     * Skips the string lookup. A null argument is accepted and gives the same fallback output as
     * an unmatched string.
     */
    public MessageEventExt(Type kiteType){
        this.type = kiteType;
    }
    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        // Tests the enum by identity. Every one of the 23 constants has its own branch, so the
        // final else is reached only when type is null.
        if(type == Type.KiteRequest){
            return customerRequestXML();
        }else if(type == Type.KiteStart){
            return startKiteXML();
        }else if(type == Type.KiteAccept){
            return kiteAcceptXML();
        }else if(type == Type.KiteClose){
            return kiteRoomCloseXML();
        }else if(type == Type.DisableKite){
            return disableKiteXML();
        }else if(type == Type.EnableKite){
            return enableKiteXML();
        }else if(type == Type.ArchiveRoom){
            return archiveRoomXML();
        }else if(type == Type.ReActiveRoom){
            return reActiveRoomXML();
        }else if(type == Type.PromoteToAdmin){
            return promoteToAdminXML();
        }else if(type == Type.RemoveAdminPermission){
            return removeAdminPermissionXML();
        }else if(type == Type.ChangeGroupType){
            return changeTypeGroupXML();
        }else if(type == Type.ChangeTopicName){
            return changeTopicNameXML();
        }else if(type == Type.ChangeGroupName){
            return changeGroupNameXML();
        }else if(type == Type.DeleteGroup){
            return deleteGroupXML();
        }else if(type == Type.KiteAssignSupporter){
            return assignSupporterXML();
        }else if(type == Type.KiteLeaveConversation){
            return leaveConversationXML();
        }else if(type == Type.KiteTransferSupport){
            return transferSupportXML();
        }else if(type == Type.BuzzMessage){
            return buzzMessageXML();
        }else if(type == Type.SendBonus){
            return sendBonusXML();
        }else if(type == Type.UpdateRedeem){
            return updateRedeemXML();
        }else if(type == Type.EditMessage){
            return editMessageXML();
        }else if(type == Type.UpdateProfile){
            return updateProfileXML();
        }else if(type == Type.InviteCallConference){
            return InviteCallConferenceXML();
        }else {
            // Returned as bare text, not as an element, when no event kind was set.
            return "EXTENSION_IS_EMPTY";
        }
    }
    /**
     * Escapes the five XML special characters so a field value can sit inside an attribute
     * (double-quoted here) or in element text without breaking the markup. For example, a<b & 'c'
     * becomes a&lt;b &amp; &apos;c&apos;. Because String.valueOf is used, a null field is written
     * as the four-letter text "null" rather than omitted, so every builder below emits every
     * element even when the field was never set.
     */
    private static String escape(String value) {
        String s = String.valueOf(value);
        // The input length is only the starting capacity; the builder grows when an entity such as
        // &amp; makes the output longer.
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Each character is handled once and replacement text is never scanned again, so the &
            // inside an entity that was just written is not escaped a second time.
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
    /**
     * Has no child content: only the from, type and sender attributes and an empty body.
     */
    private String InviteCallConferenceXML(){
        // type goes in without escape because every wire name is made only of lowercase letters
        // and hyphens.
        String xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" from=\""+escape(from)+"\" type=\""+ type +"\" sender=\""+escape(sender)+"\">";
        xml += "</" + ELEMENT + ">";
        return xml;
    }
    /**
     * Always writes all seven children in a fixed order. For example, setting only fullNameUpdate
     * to Ann gives <fullname>Ann</fullname> alongside six elements that each hold null.
     */
    private String updateProfileXML(){
        String xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" from=\""+escape(from)+"\" type=\""+ type +"\" sender=\""+escape(sender)+"\">";
        String userNameup = "<username>"+escape(userNameUpdate)+"</username>";
        String fullNameup = "<fullname>"+escape(fullNameUpdate)+"</fullname>";
        String avatarup = "<avatar>"+escape(avatarUpdate)+"</avatar>";
        String nonceup = "<nonce>"+escape(nonceUpdate)+"</nonce>";
        String bioup = "<bio>"+escape(bioUpdate)+"</bio>";
        String emailup = "<email>"+escape(emailUpdate)+"</email>";
        String phoneup = "<phone>"+escape(phoneUpdate)+"</phone>";
        xml += userNameup + fullNameup + avatarup + nonceup + bioup + emailup + phoneup;
        xml += "</" + ELEMENT + ">";
        return xml;
    }
    private String editMessageXML(){
        // Writes a self-closing replace element in the message-correction namespace instead of the
        // event element. Only msgId is read, and the type field does not appear in the output.
        String xml = "<replace id=\""+escape(msgId)+"\" xmlns=\"urn:xmpp:message-correct:0\"/>";
        return xml;
    }
    /**
     * Carries both to and sender attributes, plus children taken from the three redeem fields.
     */
    private String updateRedeemXML(){
        String xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" from=\""+escape(from)+"\" type=\""+ type +"\" to=\""+escape(to)+"\" sender=\""+escape(sender)+"\">";
        String idre = "<id>"+escape(idRedeem)+"</id>";
        String point= "<point>"+escape(pointRedeem)+"</point>";
        String statusre= "<status>"+escape(statusRedeem)+"</status>";
        xml += idre + point + statusre;
        xml += "</" + ELEMENT + ">";
        return xml;
    }
    /**
     * point comes from bonusPoint here, not from pointRedeem. The children are image, point,
     * createdAt and message, in that order.
     */
    private String sendBonusXML(){
        String xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" from=\""+escape(from)+"\" type=\""+ type +"\" to=\""+escape(to)+"\" sender=\""+escape(sender)+"\">";
        String image = "<image>"+escape(imgPath)+"</image>";
        String point= "<point>"+escape(bonusPoint)+"</point>";
        String cre = "<createdAt>"+escape(createdAt)+"</createdAt>";
        String bonusre= "<message>"+escape(bonusMessage)+"</message>";
        xml += image + point + cre + bonusre;
        xml += "</" + ELEMENT + ">";
        return xml;
    }

    /**
     * msgBody sits directly inside the element, so escaping keeps it from breaking the markup. For
     * example, a<b is written as a&lt;b.
     */
    private String buzzMessageXML(){
        String xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" from=\""+escape(from)+"\" type=\""+ type +"\" sender=\""+escape(sender)+"\">";
        xml += escape(msgBody) +"</" + ELEMENT + ">";
        return xml;
    }
    /**
     * Has only the to and type attributes, with no from or sender. The room-key, from and to
     * children come from roomKey and the two keyTransfer fields.
     */
    private String transferSupportXML(){
        String xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" to=\"" + escape(to) + "\"" + " type=\"" + type +"\">";
        String keyRN = "<room-key>" +escape(roomKey)+"</room-key>";
        String keyTR = "<from>" +escape(keyTransferFrom)+"</from>";
        String keyTT = "<to>" +escape(keyTransferTo)+"</to>";
        xml += keyRN + keyTR + keyTT;
        xml += "</" + ELEMENT + ">";
        return xml;
    }
    /**
     * Same attribute layout as the transfer payload, with room-key and leaver children.
     */
    private String leaveConversationXML(){
        String xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" to=\"" + escape(to) + "\"" + " type=\"" + type +"\">";
        String keyRL = "<room-key>" +escape(roomKey)+"</room-key>";
        String keyLe = "<leaver>" +escape(keyLeaver)+"</leaver>";
        xml += keyRL + keyLe;
        xml += "</" + ELEMENT + ">";
        return xml;
    }
    private String assignSupporterXML(){
        // "kite-assign-cosupporter"
        String xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" to=\"" + escape(to) + "\"" + " type=\"" + type +"\">";
        // The co-supporter child reads keySupporter, not the supporter field that the accept
        // payload uses.
        String keyRS = "<room-key>" +escape(roomKey)+"</room-key>";
        String keyTS = "<co-supporter>" +escape(keySupporter)+"</co-supporter>";
        String keyAS = "<assigner>" +escape(keyAssigner)+"</assigner>";
        xml += keyRS + keyTS + keyAS;
        xml += "</" + ELEMENT + ">";

        return xml;
    }

    /**
     * The child title holds fixed text, so no field besides sender and from is read. XML ignores
     * attribute order, so the differing order across builders has no effect.
     */
    private String deleteGroupXML(){
        String xml = "<" + ELEMENT + " sender=\"" + escape(sender) + "\""+ " type=\"" + type +"\""+ " from=\"" + escape(from) + "\"" + " xmlns=\"" + NAMESPACE +"\">";
        String title = "<title>Remove room</title>";
        xml += title + "</" + ELEMENT + ">";
        return xml;
    }

    /**
     * req-msg-id is taken from msgId, while the accept builder uses reqMsgId for the same child
     * element.
     */
    private String customerRequestXML(){
        String xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" to=\"" + escape(to) + "\"" + " type=\"" + type +"\">";
        String kiteR = "<room-key>" +escape(roomKey)+"</room-key>";
        String kiteN = "<name>"+escape(name)+"</name>";
        String kiteE = "<email>"+escape(email)+"</email>";
        String kiteP = "<phone>"+escape(phone)+"</phone>";
        String reqM = "<req-msg-id>"+escape(msgId)+"</req-msg-id>";
        xml += kiteR + kiteN + kiteE + kiteP + reqM;
        xml += "</" + ELEMENT + ">";
        return xml;
    }

    /**
     * The only attribute is type, with no addressing. The three supporter fields fill the
     * children.
     */
    private String startKiteXML(){
        String xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" type=\"" + type +"\">";
        String snode = "<supporterNode>"+escape(supporterNode)+"</supporterNode>";
        String sname = "<supporterName>"+escape(supporterName)+"</supporterName>";
        String savatar = "<supporterAvatar>"+escape(supporterAvatar)+"</supporterAvatar>";
        xml += snode + sname + savatar;
        xml += "</" + ELEMENT + ">";
        return xml;
    }

    private String kiteAcceptXML() {
        // Writes type before to, the reverse of the other support builders; attribute order has no
        // meaning in XML.
        String xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" type=\"" + type + "\"" + " to=\""+escape(to)+"\">";
        String kiteR = "<room-key>" +escape(roomKey)+"</room-key>";
        String kiteS = "<supporter>"+escape(supporter)+"</supporter>";
        String kiteReq = "<req-msg-id>"+escape(reqMsgId)+"</req-msg-id>";
        xml += kiteR + kiteS + kiteReq;
        xml += "</" + ELEMENT + ">";
        return xml;
    }

    /**
     * Children go in this order: archive-link, req-msg-id from msgId, then room-key.
     */
    private String kiteRoomCloseXML() {
        String xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" to=\"" + escape(to) + "\"" + " type=\"" + type +"\">";
        String alink = "<archive-link>" + escape(archiveLink) + "</archive-link>";
        String mid = "<req-msg-id>" + escape(msgId) + "</req-msg-id>";
        String rkey = "<room-key>" + escape(roomKey) + "</room-key>";
        xml += alink + mid + rkey;
        xml += "</" + ELEMENT + ">";
        return xml;
    }

    /**
     * Has the same attributes as the archive and reactive builders but an empty body.
     */
    private String disableKiteXML(){
        String xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\"" +  " from=\"" + escape(from) + "\" type=\"" + type + "\" sender=\"" + escape(sender) +"\">";
        xml += "</" + ELEMENT + ">";
        return xml;
    }

    private String enableKiteXML(){
        String xml = "";
        // A missing kiteApp prints the stack trace of an exception that is created but never
        // thrown, and returns an empty string. The caller therefore sees no error and gets no
        // markup.
        if(kiteApp == null || kiteApp.length() == 0){
            new Exception("KiteApp is null").printStackTrace();
            return xml;
        }
        xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\"" + " from=\"" + escape(from) +"\" type=\""+ type +"\" sender=\""+escape(sender) +"\">";
        String kApp = "<kiteApp>"+escape(kiteApp)+"</kiteApp>";
        xml += kApp;
        xml += "</" + ELEMENT + ">";
        return xml;
    }

    /**
     * Its only content is the fixed word archived; no payload field is read.
     */
    private String archiveRoomXML(){
        String xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\"" +  " from=\"" + escape(from) + "\" type=\"" + type + "\" sender=\"" + escape(sender) +"\">";
        xml += "archived";
        xml += "</" + ELEMENT + ">";
        return xml;
    }

    /**
     * Same as archiveRoomXML except that the fixed body text is active.
     */
    private String reActiveRoomXML(){
        String xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\"" +  " from=\"" + escape(from) + "\" type=\"" + type + "\" sender=\"" + escape(sender) +"\">";
        xml += "active";
        xml += "</" + ELEMENT + ">";
        return xml;
    }

    /**
     * Writes to, sender, type and from attributes around the fixed body text member|manager.
     */
    private String promoteToAdminXML() {
        String xml = "<" + ELEMENT + " to=\"" + escape(to) + "\" sender=\""+escape(sender)+ "\" type=\"" + type+ "\" from=\"" + escape(from) + "\"" + " xmlns=\"" + NAMESPACE +"\">";
        xml += "member|manager";
        xml += "</" + ELEMENT + ">";
        return xml;
    }

    /**
     * Same layout as promoteToAdminXML, with the fixed body text member.
     */
    private String removeAdminPermissionXML() {
        String xml = "<" + ELEMENT + " to=\"" + escape(to) + "\" sender=\""+escape(sender)+ "\" type=\"" + type+ "\" from=\"" + escape(from) + "\"" + " xmlns=\"" + NAMESPACE +"\">";
        xml += "member";
        xml += "</" + ELEMENT + ">";
        return xml;
    }

    /**
     * The single topic child comes from topicName.
     */
    private String changeTopicNameXML(){
        String xml = "<" + ELEMENT + " sender=\"" + escape(sender) + "\""+ " type=\"" + type +"\""+ " from=\"" + escape(from) + "\"" + " xmlns=\"" + NAMESPACE +"\">";
        String topic = "<topic>" + escape(topicName) + "</topic>";
        xml += topic +"</" + ELEMENT + ">";
        return xml;
    }

    private String changeGroupNameXML(){
        String xml = "<" + ELEMENT + " sender=\"" + escape(sender) +"\""+" type=\"" + type+"\""+" from=\"" + escape(from) + "\"" + " xmlns=\"" + NAMESPACE + "\">";
        // This local variable shadows the name field, so only newGroupName is read here.
        String name = "<name>" + escape(newGroupName) + "</name>";
        xml += name + "</" + ELEMENT + ">";
        return xml;
    }

    private String changeTypeGroupXML(){
        String xml = "<" + ELEMENT + " sender=\"" + escape(sender) + "\"" + " type=\"" + type+"\"" +" from=\"" + escape(from) + "\""+ " xmlns=\"" + NAMESPACE +"\">";
        // The child type element holds newGroupType and is separate from the type attribute, which
        // always holds the enum's wire name.
        String types = "<type>" +escape(newGroupType) + "</type>";
        xml+=types + "</" + ELEMENT + ">";
        return xml;
    }

    /**
     * The value read by toXML to choose the builder. It is null when construction found no match.
     */
    public Type getType() {
        return type;
    }

    /**
     * Calling this after construction changes which builder toXML runs, with no matching required.
     */
    public void setType(Type type) {
        this.type = type;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getQuestion(){
        return question;
    }

    public void setQuestion(String question){
        this.question = question;
    }

    public String getRoomKey(){
        return roomKey;
    }

    public void setRoomKey(String roomKey){
        this.roomKey = roomKey;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getEmail(){
        return email;
    }

    public void setEmail(String email){
        this.email = email;
    }

    public String getSender(){
        return sender;
    }

    public void setSender(String sender){
        this.sender = sender;
    }

    public String getPhone(){
        return phone;
    }

    public void setPhone(String phone){
        this.phone = phone;
    }

    public String getKiteApp(){
        return kiteApp;
    }

    public void setKiteApp(String kiteApp){
        this.kiteApp = kiteApp;
    }

    public String getArchiveLink(){
        return archiveLink;
    }

    public void setArchiveLink(String archiveLink){
        this.archiveLink = archiveLink;
    }

    public String getMsgId(){
        return msgId;
    }

    public void setMsgId(String msgId){
        this.msgId = msgId;
    }

    public String getMsgBody(){
        return msgBody;
    }

    public void setMsgBody(String msgBody){
        this.msgBody = msgBody;
    }

    public String getAppId(){
        return appId;
    }

    public void setAppId(String appId){
        this.appId = appId;
    }

    public String getSupporterNode() {
        return supporterNode;
    }

    public void setSupporterNode(String supporterNode) {
        this.supporterNode = supporterNode;
    }

    public String getSupporterName() {
        return supporterName;
    }

    public void setSupporterName(String supporterName) {
        this.supporterName = supporterName;
    }

    public String getSupporterAvatar() {
        return supporterAvatar;
    }

    public void setSupporterAvatar(String supporterAvatar) {
        this.supporterAvatar = supporterAvatar;
    }

    public String getReqMsgId() {
        return reqMsgId;
    }

    public void setReqMsgId(String reqMsgId) {
        this.reqMsgId = reqMsgId;
    }

    public String getSupporter() {
        return supporter;
    }

    public void setSupporter(String supporter) {
        this.supporter = supporter;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getNewGroupName(){
        return newGroupName;
    }

    public void setNewGroupName(String newGroupName){
        this.newGroupName = newGroupName;
    }

    public String getNewGroupType(){
        return newGroupType;
    }

    public void setNewGroupType(String newGroupType){
        this.newGroupType = newGroupType;
    }

    /**
     * Each constant overrides toString to return its wire name. The string constructor and every
     * type attribute both use that name, so changing one alters both parsing and output, while
     * name() still gives the Java identifier.
     */
    public enum Type {
        KiteAccept{
            public String toString(){
                return "kite-taken-request";
            }
        },
        KiteClose{
            public String toString(){
                return "kite-close";
            }
        },
        KiteRequest{
            public String toString(){
                return "kite-request";
            }
        },
        KiteStart{
            public String toString(){
                return "kite-start";
            }
        },
        EnableKite{
            public String toString(){
                return "enable-kite-module";
            }
        },
        DisableKite{
            public String toString(){
                return "disable-kite-module";
            }
        },
        ArchiveRoom{
            public String toString(){
                return "archive-room";
            }
        },
        ReActiveRoom{
            public String toString(){
                return "reactive-room";
            }
        },
        PromoteToAdmin{
            public String toString(){
                return "add-role";
            }
        },
        RemoveAdminPermission{
            public String toString(){
                return "remove-role";
            }
        },
        ChangeTopicName{
            public String toString(){
                return "change-room-topic";
            }
        },
        ChangeGroupName{
            public String toString(){
                return "change-room-name";
            }
        },
        ChangeGroupType{
            public String toString(){
                return "change-room-type";
            }
        },
        DeleteGroup{
            public String toString(){
                return "remove-room";
            }
        },
        KiteAssignSupporter{
            public String toString(){
                return "kite-assign-cosupporter";
            }
        },
        KiteLeaveConversation{
            public String toString(){
                return "kite-leave-support";
            }
        },
        KiteTransferSupport{
            public String toString(){
                return "kite-transfer-support";
            }
        },
        BuzzMessage{
            public String toString(){
                return "buzz";
            }
        },
        SendBonus{
            public String toString(){
                return "add-user-bonus";
            }
        },
        UpdateRedeem{
            public String toString(){
                return "update-redeem";
            }
        },
        /**
         * editMessageXML never writes the type, so this string matters only when the kind is given
         * to the string constructor.
         */
        EditMessage{
            public String toString(){
                return "replace";
            }
        },
        UpdateProfile{
            public String toString(){
                return "update-profile";
            }
        },
        /**
         * This constant is the last branch in both the constructor and toXML; a new constant added
         * after it also needs a branch in each.
         */
        InviteCallConference{
            public String toString(){
                return "invite-mem-conf";
            }
        }
    }
}
