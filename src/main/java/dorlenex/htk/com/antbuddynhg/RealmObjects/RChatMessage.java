/*
 * Realm record of one chat message, with routing keys and ids for sender, receiver and origin, an
 * optional linked file, customer and kite fields, and two lower-cased copies of the body kept for
 * search. The constructors build an outgoing message from the signed-in RUserMe, filling type,
 * sender, origin, organisation and a UTC timestamp. The file variant also attaches a fresh
 * RFileDorleNex copied from a FileDorleNex. Every public getter and setter goes through the
 * matching realmGet$/realmSet$ pair rather than the field.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import dorlenex.htk.com.antbuddynhg.model.FileDorleNex;
import dorlenex.htk.com.antbuddynhg.util.NationalTime;
import dorlenex.htk.com.antbuddynhg.util.StringUtils;

import io.realm.RChatMessageRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * A chat message of a room (type "groupchat") or of a one-to-one chat (type "chat"), received, loaded from
 * the history or written here to be sent. Kite messages keep their text in kiteBody; body is mirrored in
 * lower case (and without accents) for the search.
 */
public class RChatMessage extends RealmObject implements RChatMessageRealmProxyInterface {
    /**
     * Primary key: copyToRealmOrUpdate replaces the stored message with the same id instead of
     * adding a row. The constructors leave it unset, so the caller supplies it with setId before
     * saving.
     */
    @PrimaryKey
    private String id;
    /**
     * Raw text; set it through setBody so the two search copies follow it.
     */
    private String body;
    /**
     * Set to "groupchat" or "chat" by the constructors from isGroup; setType can store any other
     * value.
     */
    private String type;
    /**
     * Null when the four-argument constructor is used; the subtype constructor stores whatever it
     * is given.
     */
    private String subtype;
    /**
     * The constructors stamp it with NationalTime.getLocalTimeToUTCTimeFull() at the moment the
     * object is built.
     */
    private String time;
    private String question;
    /**
     * Read through isModified (not getIsModified) and written with setIsModified.
     */
    private boolean isModified;
    /**
     * The constructors set senderKey and fromKey to the same value, me.getKey(), and put chatKey
     * in receiverKey: a room key for group chat or a user key for one-to-one chat.
     */
    private String senderKey;
    private String receiverKey;
    private String fromKey;
    /**
     * Key of the sender's current organisation; stays null when the user has none.
     */
    private String org;
    private String customerRoomKey;
    /**
     * The *Id fields are separate from the *Key fields and no constructor fills them; callers set
     * them through setSenderId, setReceiverId and setFromId.
     */
    private String senderId;
    private String receiverId;
    private String fromId;
    /**
     * Link to a separate Realm object; copyToRealmOrUpdate of the message also stores the linked
     * file object with it.
     */
    private RFileDorleNex fileDorleNex;
    private boolean isShowRequestButton;
    private String senderName;
    private String senderJid;
    private String receiverName;
    private String receiverJid;
    private String bonusImg;
    /**
     * Derived from body only inside setBody; writing body through realmSet$body leaves both copies
     * as they were.
     */
    private String bodyLowerCase;
    private String bodyLowerCaseEng;
    private String expandBody;
    private String emailCustomer;
    private String phoneCustomer;
    private String nameCustomer;
    private String archivedURL;
    private boolean isKiteAvailable;
    private String kiteTitle;
    private String kiteBody;
    private String kiteComment;
    private String location;
    private String supporter;
    private int countNewLineMessage;
    private boolean isUpdateMessageRequest;

    /**
     * Realm creates managed objects through this no-argument constructor, and the proxy needs its
     * object context injected before any accessor runs. The other constructors get the same step
     * by chaining to it.
     */
    public RChatMessage() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * A text message from the signed-in user to a room (isGroup) or to the user with the key chatKey.
     */
    public RChatMessage(String chatKey, String body, boolean isGroup, RUserMe me) {
        // Delegates with a null subtype.
        this(chatKey, body, isGroup, me, null);
    }

    /**
     * Full outgoing-message constructor. me must not be null, because its key and name are read
     * directly. Example: isGroup true with a room's key as chatKey gives type "groupchat",
     * receiverKey set to that room key, and senderKey and fromKey set to me.getKey().
     */
    public RChatMessage(String chatKey, String body, boolean isGroup, RUserMe me, String subtype) {
        // this() runs first so a proxy has its context before any realmSet$ call below.
        this();
        // setBody instead of realmSet$body, so bodyLowerCase and bodyLowerCaseEng are filled too.
        setBody(body);
        realmSet$subtype(subtype);
        realmSet$type(isGroup ? "groupchat" : "chat");
        realmSet$receiverKey(chatKey);
        realmSet$senderKey(me.getKey());
        realmSet$fromKey(me.getKey());
        realmSet$senderName(me.getName());
        // Without a current organisation, org stays null rather than the call failing.
        if (me.getCurrentOrg() != null) {
            realmSet$org(me.getCurrentOrg().getKey());
        }
        // The timestamp is taken here, at construction, not when the message is later saved or
        // sent.
        realmSet$time(NationalTime.getLocalTimeToUTCTimeFull());
    }

    /**
     * A file message; the file is copied into a new RFileDorleNex.
     */
    public RChatMessage(String chatKey, String body, Boolean isGroup, FileDorleNex file, RUserMe me) {
        // isGroup is unboxed for the delegated call, so a null Boolean throws
        // NullPointerException; subtype stays null.
        this(chatKey, body, isGroup, me, null);
        // A new, unmanaged RFileDorleNex is filled field by field from the model object, so the
        // message does not hold the FileDorleNex instance itself; file must not be null.
        RFileDorleNex rFile = new RFileDorleNex();
        rFile.setName(file.getName());
        rFile.setSize(file.getSize());
        rFile.setFileUrl(file.getFileUrl());
        rFile.setMimeType(file.getMimeType());
        rFile.setThumbnailUrl(file.getThumbnailUrl());
        rFile.setThumbnailWidth(file.getThumbnailWidth());
        rFile.setThumbnailHeight(file.getThumbnailHeight());
        realmSet$fileDorleNex(rFile);
    }

    /**
     * Keeps the lower-case copies used by the search in step with the body.
     */
    public void setBody(String body) {
        // body is stored first, and the derived copies are set only when it is non-null, so a null
        // body leaves the previous copies unchanged. Example: "Hi There" gives bodyLowerCase "hi
        // there", and bodyLowerCaseEng is StringUtils.deAccent applied to that same lower-cased
        // text.
        realmSet$body(body);
        if (body != null) {
            // toLowerCase() without an argument uses the default locale, so case mapping follows
            // the device's language settings.
            realmSet$bodyLowerCase(body.toLowerCase());
            realmSet$bodyLowerCaseEng(StringUtils.deAccent(body.toLowerCase()));
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getBody() {
        return realmGet$body();
    }

    public String getBodyLowerCase() {
        return realmGet$bodyLowerCase();
    }

    public String getBodyLowerCaseEng() {
        return realmGet$bodyLowerCaseEng();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getSubtype() {
        return realmGet$subtype();
    }

    public void setSubtype(String subtype) {
        realmSet$subtype(subtype);
    }

    public String getTime() {
        return realmGet$time();
    }

    public void setTime(String time) {
        realmSet$time(time);
    }

    public void setQuestion(String question) {
        realmSet$question(question);
    }

    public boolean isModified() {
        return realmGet$isModified();
    }

    public void setIsModified(boolean isModified) {
        realmSet$isModified(isModified);
    }

    public String getSenderKey() {
        return realmGet$senderKey();
    }

    public void setSenderKey(String senderKey) {
        realmSet$senderKey(senderKey);
    }

    public String getReceiverKey() {
        return realmGet$receiverKey();
    }

    public void setReceiverKey(String receiverKey) {
        realmSet$receiverKey(receiverKey);
    }

    public String getFromKey() {
        return realmGet$fromKey();
    }

    public void setFromKey(String fromKey) {
        realmSet$fromKey(fromKey);
    }

    public void setOrg(String org) {
        realmSet$org(org);
    }

    public void setSenderId(String senderId) {
        realmSet$senderId(senderId);
    }

    public void setReceiverId(String receiverId) {
        realmSet$receiverId(receiverId);
    }

    public void setFromId(String fromId) {
        realmSet$fromId(fromId);
    }

    public RFileDorleNex getFileDorleNex() {
        return realmGet$fileDorleNex();
    }

    public void setFileDorleNex(RFileDorleNex fileDorleNex) {
        realmSet$fileDorleNex(fileDorleNex);
    }

    public void setShowRequestButton(boolean isShowRequestButton) {
        realmSet$isShowRequestButton(isShowRequestButton);
    }

    public void setSenderName(String senderName) {
        realmSet$senderName(senderName);
    }

    public void setSenderJid(String senderJid) {
        realmSet$senderJid(senderJid);
    }

    public void setReceiverName(String receiverName) {
        realmSet$receiverName(receiverName);
    }

    public void setReceiverJid(String receiverJid) {
        realmSet$receiverJid(receiverJid);
    }

    public String getBonusImg() {
        return realmGet$bonusImg();
    }

    public void setBonusImg(String bonusImg) {
        realmSet$bonusImg(bonusImg);
    }

    public void setExpandBody(String expandBody) {
        realmSet$expandBody(expandBody);
    }

    public void setNameCustomer(String nameCustomer) {
        realmSet$nameCustomer(nameCustomer);
    }

    public void setArchivedURL(String archivedURL) {
        realmSet$archivedURL(archivedURL);
    }

    public boolean isKiteAvailable() {
        return realmGet$isKiteAvailable();
    }

    public void setKiteAvailable(boolean isKiteAvailable) {
        realmSet$isKiteAvailable(isKiteAvailable);
    }

    public String getKiteBody() {
        return realmGet$kiteBody();
    }

    public void setKiteBody(String kiteBody) {
        realmSet$kiteBody(kiteBody);
    }

    public void setKiteComment(String kiteComment) {
        realmSet$kiteComment(kiteComment);
    }

    public void setSupporter(String supporter) {
        realmSet$supporter(supporter);
    }

    public int getCountNewLineMessage() {
        return realmGet$countNewLineMessage();
    }

    /**
     * On an unmanaged object these accessors just return the field. On a managed proxy the
     * generated override reads the stored row, which is why every public getter calls them instead
     * of the private field.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$body() {
        return body;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$subtype() {
        return subtype;
    }

    @Override
    public String realmGet$time() {
        return time;
    }

    @Override
    public String realmGet$question() {
        return question;
    }

    @Override
    public boolean realmGet$isModified() {
        return isModified;
    }

    @Override
    public String realmGet$senderKey() {
        return senderKey;
    }

    @Override
    public String realmGet$receiverKey() {
        return receiverKey;
    }

    @Override
    public String realmGet$fromKey() {
        return fromKey;
    }

    @Override
    public String realmGet$org() {
        return org;
    }

    @Override
    public String realmGet$customerRoomKey() {
        return customerRoomKey;
    }

    @Override
    public String realmGet$senderId() {
        return senderId;
    }

    @Override
    public String realmGet$receiverId() {
        return receiverId;
    }

    @Override
    public String realmGet$fromId() {
        return fromId;
    }

    @Override
    public RFileDorleNex realmGet$fileDorleNex() {
        return fileDorleNex;
    }

    @Override
    public boolean realmGet$isShowRequestButton() {
        return isShowRequestButton;
    }

    @Override
    public String realmGet$senderName() {
        return senderName;
    }

    @Override
    public String realmGet$senderJid() {
        return senderJid;
    }

    @Override
    public String realmGet$receiverName() {
        return receiverName;
    }

    @Override
    public String realmGet$receiverJid() {
        return receiverJid;
    }

    @Override
    public String realmGet$bonusImg() {
        return bonusImg;
    }

    @Override
    public String realmGet$bodyLowerCase() {
        return bodyLowerCase;
    }

    @Override
    public String realmGet$bodyLowerCaseEng() {
        return bodyLowerCaseEng;
    }

    @Override
    public String realmGet$expandBody() {
        return expandBody;
    }

    @Override
    public String realmGet$emailCustomer() {
        return emailCustomer;
    }

    @Override
    public String realmGet$phoneCustomer() {
        return phoneCustomer;
    }

    @Override
    public String realmGet$nameCustomer() {
        return nameCustomer;
    }

    @Override
    public String realmGet$archivedURL() {
        return archivedURL;
    }

    @Override
    public boolean realmGet$isKiteAvailable() {
        return isKiteAvailable;
    }

    @Override
    public String realmGet$kiteTitle() {
        return kiteTitle;
    }

    @Override
    public String realmGet$kiteBody() {
        return kiteBody;
    }

    @Override
    public String realmGet$kiteComment() {
        return kiteComment;
    }

    @Override
    public String realmGet$location() {
        return location;
    }

    @Override
    public String realmGet$supporter() {
        return supporter;
    }

    @Override
    public int realmGet$countNewLineMessage() {
        return countNewLineMessage;
    }

    @Override
    public boolean realmGet$isUpdateMessageRequest() {
        return isUpdateMessageRequest;
    }

    /**
     * Realm does not allow the primary key of a managed object to change, so set the id before the
     * message is stored. On a managed proxy every realmSet$ override must run inside a write
     * transaction, or Realm throws IllegalStateException.
     */
    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    /**
     * Bypasses setBody, so bodyLowerCase and bodyLowerCaseEng are not refreshed; use setBody when
     * the text changes.
     */
    @Override
    public void realmSet$body(String body) {
        this.body = body;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$subtype(String subtype) {
        this.subtype = subtype;
    }

    @Override
    public void realmSet$time(String time) {
        this.time = time;
    }

    @Override
    public void realmSet$question(String question) {
        this.question = question;
    }

    @Override
    public void realmSet$isModified(boolean isModified) {
        this.isModified = isModified;
    }

    @Override
    public void realmSet$senderKey(String senderKey) {
        this.senderKey = senderKey;
    }

    @Override
    public void realmSet$receiverKey(String receiverKey) {
        this.receiverKey = receiverKey;
    }

    @Override
    public void realmSet$fromKey(String fromKey) {
        this.fromKey = fromKey;
    }

    @Override
    public void realmSet$org(String org) {
        this.org = org;
    }

    @Override
    public void realmSet$customerRoomKey(String customerRoomKey) {
        this.customerRoomKey = customerRoomKey;
    }

    @Override
    public void realmSet$senderId(String senderId) {
        this.senderId = senderId;
    }

    @Override
    public void realmSet$receiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    @Override
    public void realmSet$fromId(String fromId) {
        this.fromId = fromId;
    }

    /**
     * Only replaces the link; the previously linked RFileDorleNex is not deleted from Realm by
     * this call.
     */
    @Override
    public void realmSet$fileDorleNex(RFileDorleNex fileDorleNex) {
        this.fileDorleNex = fileDorleNex;
    }

    @Override
    public void realmSet$isShowRequestButton(boolean isShowRequestButton) {
        this.isShowRequestButton = isShowRequestButton;
    }

    @Override
    public void realmSet$senderName(String senderName) {
        this.senderName = senderName;
    }

    @Override
    public void realmSet$senderJid(String senderJid) {
        this.senderJid = senderJid;
    }

    @Override
    public void realmSet$receiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    @Override
    public void realmSet$receiverJid(String receiverJid) {
        this.receiverJid = receiverJid;
    }

    @Override
    public void realmSet$bonusImg(String bonusImg) {
        this.bonusImg = bonusImg;
    }

    /**
     * setBody is the caller that keeps this in step with body; writing it directly can leave the
     * search copy out of step.
     */
    @Override
    public void realmSet$bodyLowerCase(String bodyLowerCase) {
        this.bodyLowerCase = bodyLowerCase;
    }

    @Override
    public void realmSet$bodyLowerCaseEng(String bodyLowerCaseEng) {
        this.bodyLowerCaseEng = bodyLowerCaseEng;
    }

    @Override
    public void realmSet$expandBody(String expandBody) {
        this.expandBody = expandBody;
    }

    @Override
    public void realmSet$emailCustomer(String emailCustomer) {
        this.emailCustomer = emailCustomer;
    }

    @Override
    public void realmSet$phoneCustomer(String phoneCustomer) {
        this.phoneCustomer = phoneCustomer;
    }

    @Override
    public void realmSet$nameCustomer(String nameCustomer) {
        this.nameCustomer = nameCustomer;
    }

    @Override
    public void realmSet$archivedURL(String archivedURL) {
        this.archivedURL = archivedURL;
    }

    @Override
    public void realmSet$isKiteAvailable(boolean isKiteAvailable) {
        this.isKiteAvailable = isKiteAvailable;
    }

    @Override
    public void realmSet$kiteTitle(String kiteTitle) {
        this.kiteTitle = kiteTitle;
    }

    @Override
    public void realmSet$kiteBody(String kiteBody) {
        this.kiteBody = kiteBody;
    }

    @Override
    public void realmSet$kiteComment(String kiteComment) {
        this.kiteComment = kiteComment;
    }

    @Override
    public void realmSet$location(String location) {
        this.location = location;
    }

    @Override
    public void realmSet$supporter(String supporter) {
        this.supporter = supporter;
    }

    @Override
    public void realmSet$countNewLineMessage(int countNewLineMessage) {
        this.countNewLineMessage = countNewLineMessage;
    }

    @Override
    public void realmSet$isUpdateMessageRequest(boolean isUpdateMessageRequest) {
        this.isUpdateMessageRequest = isUpdateMessageRequest;
    }
}
