/*
 * Adds this app's tag names to the tag list kept by the SIP library's logger. Each public static
 * field holds a tag whose text equals the field's name. The static block grows the inherited tags
 * array so the library's entries stay first and the forty app tags follow in the order listed.
 * Nothing else is overridden, so logging itself still runs through the inherited code.
 */
package dorlenex.htk.com.antbuddynhg.util;

import java.util.Arrays;

/**
 * The app's logger: the SIP library's logger (same i/d/e/setIsShow, same on/off switch and tag
 * filter) with the app's own tags added to its list, so one logger serves both.
 */
public class LogHtk extends com.sollario.utils.LogHtk {
    /**
     * The static block below reads these fields, so it must stay after them: Java runs static
     * initializers in text order, and a block placed above would copy nulls into the tag list.
     */
    public static String AB = "AB";
    public static String ABSip = "ABSip";
    public static String ABSipManager = "ABSipManager";
    public static String AddUsersToGroupActivity = "AddUsersToGroupActivity";
    public static String BaseActivity = "BaseActivity";
    public static String CallOutSipToSipActivity = "CallOutSipToSipActivity";
    public static String CallsFragment = "CallsFragment";
    public static String CenterActivity = "CenterActivity";
    public static String ChatActivity = "ChatActivity";
    public static String ChatKiteRoomActivity = "ChatKiteRoomActivity";
    public static String ConferenceCallActivity = "ConferenceCallActivity";
    public static String Contact = "Contact";
    public static String CustomerRequestActivity = "CustomerRequestActivity";
    public static String CustomerRequestAdapter = "CustomerRequestAdapter";
    public static String DialogHelper = "DialogHelper";
    public static String ErrorHTK = "ErrorHTK";
    public static String FileAdapter = "FileAdapter";
    public static String GroupAdapter = "GroupAdapter";
    public static String GroupInfoActivity = "GroupInfoActivity";
    public static String InCallActivity = "InCallActivity";
    public static String InCallWhenAppNotOpenActivity = "InCallWhenAppNotOpenActivity";
    public static String InviteEmailActivity = "InviteEmailActivity";
    public static String KiteXMPP = "KiteXMPP";
    public static String MembersFragment = "MembersFragment";
    public static String MentionsActivity = "MentionsActivity";
    public static String NewCompanyActivity = "NewCompanyActivity";
    public static String NewGroupActivity = "NewGroupActivity";
    public static String RChatAdapter = "RChatAdapter";
    public static String Realm = "Realm";
    public static String RealmRequest = "RealmRequest";
    public static String RecentAdapter = "RecentAdapter";
    public static String RecentFragment = "RecentFragment";
    public static String SERVICE_TAG = "SERVICE_TAG";
    public static String SettingActivity = "SettingActivity";
    public static String SplashScreenActivity = "SplashScreenActivity";
    public static String Test3 = "Test3";
    public static String XMPPMessage = "XMPPMessage";
    public static String XMPPPresenceStatus = "XMPPPresenceStatus";
    public static String XMPP_TAG = "XMPP_TAG";
    public static String sPersonalSettingAtv = "sPersonalSettingAtv";

    static {
        // This runs once, when this class is initialized, for instance on the first read of one of
        // the tag fields; a static method declared in the library class but called through this
        // class name initializes only the library class, so that call alone does not add the tags.
        String[] appTags = {AB, ABSip, ABSipManager, AddUsersToGroupActivity, BaseActivity,
                CallOutSipToSipActivity, CallsFragment, CenterActivity, ChatActivity, ChatKiteRoomActivity,
                ConferenceCallActivity, Contact, CustomerRequestActivity, CustomerRequestAdapter, DialogHelper,
                ErrorHTK, FileAdapter, GroupAdapter, GroupInfoActivity, InCallActivity,
                InCallWhenAppNotOpenActivity, InviteEmailActivity, KiteXMPP, MembersFragment, MentionsActivity,
                NewCompanyActivity, NewGroupActivity, RChatAdapter, Realm, RealmRequest, RecentAdapter,
                RecentFragment, SERVICE_TAG, SettingActivity, SplashScreenActivity, Test3, XMPPMessage,
                XMPPPresenceStatus, XMPP_TAG, sPersonalSettingAtv};
        // copyOf keeps the library's tags at the front and pads with nulls that arraycopy then
        // fills; with 5 library tags, the app tags land at indexes 5 to 44. The inherited array
        // must not be null here.
        String[] all = Arrays.copyOf(tags, tags.length + appTags.length);
        System.arraycopy(appTags, 0, all, tags.length, appTags.length);
        // Code still holding the earlier array keeps the shorter list.
        tags = all;
    }
}
