/*
 * Wraps APIManager calls for files, mentions, bookmarks, invites, support ("kite") rooms, message
 * history, bonus history and user, room and conference info. Most public methods start a new
 * Thread, make the APIManager call there and hand the result or error string to the caller's
 * HttpRequestReceiver. Several first copy the response into the default Realm. Kite room responses
 * go through saveKiteRoom, which creates a fresh RRoomKite and links it to the RRoom whose kiteApp
 * matches, so callers must first delete any stored RRoomKite with the same key. Each Realm
 * instance is opened and closed on the thread that uses it.
 */
package dorlenex.htk.com.antbuddynhg.service;

import android.text.Html;

import dorlenex.htk.com.antbuddynhg.GsonObjects.GChatMassage;
import dorlenex.htk.com.antbuddynhg.GsonObjects.GFileDorleNex;
import dorlenex.htk.com.antbuddynhg.GsonObjects.kite.GBrowser;
import dorlenex.htk.com.antbuddynhg.GsonObjects.kite.GCustomer;
import dorlenex.htk.com.antbuddynhg.GsonObjects.kite.GLocation;
import dorlenex.htk.com.antbuddynhg.GsonObjects.kite.GRoomKite;
import dorlenex.htk.com.antbuddynhg.GsonObjects.kite.GRoomKiteRes;
import dorlenex.htk.com.antbuddynhg.GsonObjects.kite.GSupporter;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBonusCard;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBonusHistory;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RFileDorleNex;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RObjectManagerOne;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserBonus;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserConference;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RBrowser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RCustomer;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RLocation;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RSupporter;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.BonusHistory;
import dorlenex.htk.com.antbuddynhg.model.Room;
import dorlenex.htk.com.antbuddynhg.util.KiteConst;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no fields, so separate instances behave the same; the only state shared between calls is
 * what is stored in the default Realm.
 */
public class DorlenexRequestAPI {
    
    
    /**
     * Returns as soon as the thread starts, before any receiver callback runs, so callers must not
     * expect the result when this method returns.
     */
    public void getFiles(String time,HashMap<String, Object> hashMapFile,HttpRequestReceiver<Integer> httpRequestReceiver){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                APIManager.POSTGetFiles(time,hashMapFile,httpRequestReceiver);
            }
        });
        thread.start();
    }
    /**
     * Same pattern as getFiles: the time value and map are passed unchanged to POSTGetMentions on
     * a new thread.
     */
    public void getMentions(String time,HashMap<String, Object> hashMapFile,HttpRequestReceiver<Integer> httpRequestReceiver){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                APIManager.POSTGetMentions(time,hashMapFile,httpRequestReceiver);
            }
        });
        thread.start();
    }
    /**
     * Passes time and filter unchanged to GETBookMarks on a new thread; nothing is stored locally.
     */
    public void getBookMarks(String time,String filter,HttpRequestReceiver<Integer> httpRequestReceiver){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                APIManager.GETBookMarks(time,filter,httpRequestReceiver);
            }
        });
        thread.start();
    }
    /**
     * The map of email lists goes to POSTInviteEmail as is; the JsonObject reply is given to the
     * receiver without being read here.
     */
    public void getInviteEmail(HashMap<String, List<String>> listHashMapEmail, HttpRequestReceiver<JsonObject> httpRequestReceiver){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                APIManager.POSTInviteEmail(listHashMapEmail,httpRequestReceiver);
            }
        });
        thread.start();
    }


    // Load rooms
    public void loadRoomsKite(HttpRequestReceiver receiver) {
        // Unlike most methods here, this one starts no thread: the Realm query and the GETRoomKite
        // call both run on the caller's thread, and so does the Realm instance.
        Realm realm = Realm.getDefaultInstance();

        // Only rooms with a non-empty kiteApp are included, so a room without one never adds an
        // empty entry to the list.
        RealmResults<RRoom> roomsSupportKite = realm.where(RRoom.class).isNotEmpty("kiteApp")
                .findAll();

        // Builds a comma-separated list, for example rooms with kiteApp "x" and "y" give "x,y,"
        // before the trailing comma is removed.
        StringBuilder kiteAppsStr = new StringBuilder();
        for (RRoom room : roomsSupportKite) {
            kiteAppsStr.append(room.getKiteApp() + ",");
        }

        String a = kiteAppsStr.toString();
        // The guard is needed because removeLastChar on an empty string would call substring(0,
        // -1) and throw; with no kite rooms an empty string is sent instead.
        if (a.length()>0) {
            a = removeLastChar(a);
        }
        // The Realm can be closed here because the RealmResults are not used after the string is
        // built; only the plain String reaches the network call.
        realm.close();


        APIManager.GETRoomKite(a, receiver);
    }
    /**
     * Requires at least one character; "x,y," becomes "x,y".
     */
    private static String removeLastChar(String str) {
        return str.substring(0, str.length() - 1);
    }

    /**
     * Passes the map to POSTEnableKiteGroup on a new thread and forwards the JsonObject reply; the
     * local RRoom rows are not changed here.
     */
    public void enableKiteGroup(HashMap<String, Object> hashMap,HttpRequestReceiver<JsonObject> httpRequestReceiver){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                APIManager.POSTEnableKiteGroup(hashMap,httpRequestReceiver);
            }
        });
        thread.start();
    }

    /**
     * The kiteApp identifies the group being disabled; the reply is forwarded without any local
     * Realm change.
     */
    public void disableKiteGroup(String kiteApp,HashMap<String, Object> hashMap,HttpRequestReceiver<JsonObject> httpRequestReceiver){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                APIManager.PUTDisableKiteGroup(kiteApp,hashMap,httpRequestReceiver);
            }
        });
        thread.start();
    }

    /**
     * After the server accepts the takeover, the returned room replaces any stored RRoomKite with
     * the same key before the caller is told of success.
     */
    public void takeRequestSupport(String kiteApp,HashMap<String, Object> hashMap,HttpRequestReceiver<GRoomKite> httpRequestReceiver){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                APIManager.PUTTakeRequestSupport(kiteApp, hashMap, new HttpRequestReceiver<GRoomKite>() {
                    @Override
                    public void onSuccess(GRoomKite object) {

                        // A new Realm instance is opened here because Realm instances belong to
                        // one thread and this callback does not run on the caller's thread.
                        Realm realm = Realm.getDefaultInstance();

                        // Assumes the signed-in RUserMe row exists; with none stored, getKey would
                        // throw before anything is saved.
                        RUserMe uMe = realm.where(RUserMe.class).findFirst();
                        String keyMe = uMe.getKey();

                        // Looks up an existing copy by primary key so it can be removed first.
                        RRoomKite roomKite = realm.where(RRoomKite.class).equalTo("key", object.getKey()).findFirst();

                        if (roomKite == null) {
                            saveKiteRoom(realm, object, keyMe);
                            LogHtk.i(LogHtk.Test1, "Start to get kite room info/ take request: " + object.getKey());

                        } else {
                            // The old row is deleted in its own transaction because saveKiteRoom
                            // creates the object with the same primary key, and Realm's
                            // createObject rejects a key that already exists.
                            realm.beginTransaction();
                            roomKite.deleteFromRealm();
                            realm.commitTransaction();

                            saveKiteRoom(realm, object, keyMe);
                            LogHtk.i(LogHtk.Test1, "Start to get kite room info/ take request:1 " + object.getName());

                        }

                        // The receiver gets the server object, not the stored copy, and is called
                        // whether or not saveKiteRoom found a matching RRoom.
                        httpRequestReceiver.onSuccess(object);
                        realm.close();
                    }

                    @Override
                    public void onError(String error) {
                        httpRequestReceiver.onError(error);
                    }
                });
            }
        });
        thread.start();
    }


    /**
     * Fetches one kite room by key and mirrors its room part into Realm the same way
     * takeRequestSupport does, before reporting success.
     */
    public void getRoomKiteInfo(String roomKey, HttpRequestReceiver<GRoomKiteRes> httpRequestReceiver){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                APIManager.GETRoomKiteInfo(roomKey,new HttpRequestReceiver<GRoomKiteRes>() {
                    @Override
                    public void onSuccess(GRoomKiteRes object) {

                        Realm realm = Realm.getDefaultInstance();

                        RUserMe uMe = realm.where(RUserMe.class).findFirst();
                        LogHtk.i(LogHtk.Test1, "Start to get kite room info/ roomkey:1 ");

                        // The stored RRoomKite is matched on the key of the nested room inside the
                        // response, not on the roomKey argument.
                        RRoomKite roomKite = realm.where(RRoomKite.class).equalTo("key", object.getRoom().getKey()).findFirst();
                        LogHtk.i(LogHtk.Test1, "Start to get kite room info/ roomkey:2 "+object.getRoom().getName());

                        String keyMe = uMe.getKey();
                        if (roomKite == null) {

                            saveKiteRoom(realm, object.getRoom(), keyMe);
                            LogHtk.i(LogHtk.Test1, "Start to get kite room info/ roomkey: "+object.getRoom().getName());

                        } else {

                            // Deleting first keeps saveKiteRoom's createObject from hitting an
                            // existing primary key.
                            realm.beginTransaction();
                            roomKite.deleteFromRealm();
                            realm.commitTransaction();
                            LogHtk.i(LogHtk.Test1, "Start to get kite room info/ roomkey: not null "+object.getRoom().getKey());


                            saveKiteRoom(realm, object.getRoom(), keyMe);
                        }


                        // saveKiteRoom closes the Realm it is given on every exit, so the instance
                        // may already be closed here; the check avoids a second close.
                        if (!realm.isClosed()){
                            realm.close();
                        }
                        httpRequestReceiver.onSuccess(object);
                    }

                    @Override
                    public void onError(String error) {
                        httpRequestReceiver.onError(error);
                    }
                });

            }
        });
        thread.start();
    }

    /**
     * Forwards the server's GRoomKite without updating the stored RRoomKite, so local co-supporter
     * data stays as it was until the room is loaded again.
     */
    public void assignCoSupporter(String kiteApp,HashMap<String, Object> hashMap,HttpRequestReceiver<GRoomKite> httpRequestReceiver){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                APIManager.PUTAssignCoSupporter(kiteApp, hashMap, new HttpRequestReceiver<GRoomKite>() {
                    @Override
                    public void onSuccess(GRoomKite object) {
                        httpRequestReceiver.onSuccess(object);
                    }

                    @Override
                    public void onError(String error) {
                        httpRequestReceiver.onError(error);
                    }
                });
            }
        });
        thread.start();
    }

    

    /**
     * Unlike takeRequestSupport, saveKiteRoom is called after the optional delete in every case,
     * so the stored room always reflects the transferred state when a matching RRoom exists.
     */
    public void transferSupport(String kiteApp,HashMap<String, Object> hashMap,HttpRequestReceiver<GRoomKiteRes> httpRequestReceiver){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                APIManager.PUTTransferSupport(kiteApp, hashMap, new HttpRequestReceiver<GRoomKiteRes>() {
                    @Override
                    public void onSuccess(GRoomKiteRes object) {

                        LogHtk.e(LogHtk.CustomerRequestActivity,object.getRoom().getKey()+ " 1");

                        LogHtk.e(LogHtk.CustomerRequestActivity,object.getRoom().getKey()+ " 1");

                        Realm realm = Realm.getDefaultInstance();

                        // Assumes an RUserMe row exists; its key is read before any write.
                        RUserMe uMe = realm.where(RUserMe.class).findFirst();

                        RRoomKite roomKite = realm.where(RRoomKite.class).equalTo("key", object.getRoom().getKey()).findFirst();
                        LogHtk.e(LogHtk.CustomerRequestActivity,(roomKite != null ? roomKite.getName() : null)+"");

                        String keyMe = uMe.getKey();
                        // Only an existing copy needs removing; when none is stored the room is
                        // simply created.
                        if (roomKite != null) {

                            realm.beginTransaction();
                            roomKite.deleteFromRealm();
                            realm.commitTransaction();

                        }

                            saveKiteRoom(realm, object.getRoom(), keyMe);


                        realm.close();
                        httpRequestReceiver.onSuccess(object);
                    }

                    @Override
                    public void onError(String error) {
                        httpRequestReceiver.onError(error);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Leaving the conversation changes nothing in Realm here; any stored RRoomKite for this app
     * stays until another call replaces or deletes it.
     */
    public void leaveConversation(String kiteApp,HashMap<String, Object> hashMap,HttpRequestReceiver<GRoomKite> httpRequestReceiver) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                APIManager.PUTLeaveConversation(kiteApp, hashMap, new HttpRequestReceiver<GRoomKite>() {
                    @Override
                    public void onSuccess(GRoomKite object) {

                        httpRequestReceiver.onSuccess(object);
                    }

                    @Override
                    public void onError(String error) {
                        httpRequestReceiver.onError(error);
                    }
                });
            }
        });
        thread.start();
    }


    /**
     * Returns the raw message list to the caller without storing it; loadMessage is the variant
     * that saves messages.
     */
    public void loadMessages(String before, String from, boolean isRoom, HttpRequestReceiver<List<GChatMassage>> httpRequestReceiver) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag picks the message type sent to the server: true gives "groupchat" for a
                // room, false gives "chat" for a one-to-one conversation.
                String type = isRoom ? "groupchat" : "chat";
                APIManager.GETMessages(before, from, type, new HttpRequestReceiver<List<GChatMassage>>() {
                    @Override
                    public void onSuccess(List<GChatMassage> listMessages) {

                        httpRequestReceiver.onSuccess(listMessages);
                    }

                    @Override
                    public void onError(String error) {
                        if (httpRequestReceiver != null) {
                            httpRequestReceiver.onError(error);
                        }
                    }
                });
            }
        });
        thread.start();
    }
    /**
     * Stores received bonus entries, each with the sending user, then returns the same list the
     * server gave.
     */
    public void loadReceivedBonusHistory(String createdAtDate,HttpRequestReceiver<List<BonusHistory>> httpRequestReceiver) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                APIManager.GETReceivedBonusHistory(createdAtDate, new HttpRequestReceiver<List<BonusHistory>>() {
                    @Override
                    public void onSuccess(List<BonusHistory> listBonus) {

                        Realm realm = Realm.getDefaultInstance();
                        // A null or empty list skips all writes, but the Realm is still closed and
                        // onSuccess still receives that list unchanged.
                        if (listBonus != null && listBonus.size() > 0){

                            for (int i = 0; i < listBonus.size(); i++) {
                                BonusHistory bonusHistory = listBonus.get(i);
                                // Each server entry is mapped into new unmanaged Realm objects,
                                // with a nested RBonusCard and an RUserBonus for the sender.
                                RBonusHistory rBonusHistory = new RBonusHistory();
                                rBonusHistory.setId(bonusHistory.getId());
                                rBonusHistory.setMessage(bonusHistory.getMessage());
                                rBonusHistory.setCreatedAt(bonusHistory.getCreatedAt());

                                RBonusCard rBonusCard = new RBonusCard();
                                rBonusCard.setImage(bonusHistory.getBonusCard().getImage());
                                rBonusCard.setPoint(bonusHistory.getBonusCard().getPoint());
                                rBonusCard.setTitle(bonusHistory.getBonusCard().getTitle());

                                rBonusHistory.setBonusCard(rBonusCard);

                                RUserBonus rUserBonus = new RUserBonus();
                                rUserBonus.setKey(bonusHistory.getFromUser().getKey());
                                rUserBonus.setUsername(bonusHistory.getFromUser().getUsername());

                                rBonusHistory.setFromUser(rUserBonus);

                                // Each entry is written in its own transaction, so entries before
                                // a failing one stay saved.
                                realm.beginTransaction();
                                // copyToRealmOrUpdate needs a primary key, so an entry whose id is
                                // already stored replaces the old row instead of adding a
                                // duplicate.
                                realm.copyToRealmOrUpdate(rBonusHistory);
                                realm.commitTransaction();
                            }
                        }

                        realm.close();
                        // The callback runs after the Realm is closed and receives the server's
                        // model objects, not the stored rows.
                        httpRequestReceiver.onSuccess(listBonus);

                    }

                    @Override
                    public void onError(String error) {
                        if (httpRequestReceiver != null) {
                            httpRequestReceiver.onError(error);
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Mirrors loadReceivedBonusHistory for bonuses the user sent: the other party is stored as
     * toUser instead of fromUser.
     */
    public void loadSendBonusHistory(String string, HttpRequestReceiver<List<BonusHistory>> httpRequestReceiver) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                APIManager.GETSendBonusHistory(string, new HttpRequestReceiver<List<BonusHistory>>() {
                    @Override
                    public void onSuccess(List<BonusHistory> listBonus) {
                        Realm realm = Realm.getDefaultInstance();
                        if (listBonus.size() > 0){
                            for (int i = 0; i < listBonus.size(); i++) {
                                // The transaction opens before the mapping, so the whole mapping
                                // and save for one entry happen inside it.
                                realm.beginTransaction();

                                BonusHistory bonusHistory = listBonus.get(i);
                                RBonusHistory rBonusHistory = new RBonusHistory();
                                rBonusHistory.setId(bonusHistory.getId());
                                rBonusHistory.setMessage(bonusHistory.getMessage());
                                rBonusHistory.setCreatedAt(bonusHistory.getCreatedAt());

                                RBonusCard rBonusCard = new RBonusCard();
                                rBonusCard.setImage(bonusHistory.getBonusCard().getImage());
                                rBonusCard.setPoint(bonusHistory.getBonusCard().getPoint());
                                rBonusCard.setTitle(bonusHistory.getBonusCard().getTitle());

                                rBonusHistory.setBonusCard(rBonusCard);

                                RUserBonus rUserBonus = new RUserBonus();
                                rUserBonus.setKey(bonusHistory.getToUser().getKey());
                                rUserBonus.setUsername(bonusHistory.getToUser().getUsername());

                                rBonusHistory.setToUser(rUserBonus);

                                realm.copyToRealmOrUpdate(rBonusHistory);
                                LogHtk.e(LogHtk.Test1, " body bonus "+rBonusHistory.getBonusCard().getImage());

                                realm.commitTransaction();
                            }
                        }
                        realm.close();
                        httpRequestReceiver.onSuccess(listBonus);
                    }

                    @Override
                    public void onError(String error) {
                        if (httpRequestReceiver != null) {
                            httpRequestReceiver.onError(error);
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Must be called outside a transaction. It takes ownership of the given Realm and closes it on
     * both exits, so callers must not use it afterwards.
     */
    private void saveKiteRoom(Realm realm, GRoomKite roomKite, String keyMe){

        GSupporter gSupporter = roomKite.getSupporter();
        List<GSupporter> coSupporters = roomKite.getCoSupporters();
        // This lookup runs before the transaction opens. If no RRoom has this kiteApp, the Realm
        // is closed and nothing is written.
        RRoom roomGroup = realm.where(RRoom.class).equalTo("kiteApp", roomKite.getAppId()).findFirst();
        if (roomGroup == null) {
            realm.close();
            return;
        }
        // The RRoom's list is read before the transaction; it is a managed list, so adding to it
        // later links the new room to this RRoom.
        RealmList<RRoomKite> roomKites = roomGroup.getRoomKites();

        realm.beginTransaction();
        // The response key becomes the primary key, which is why every caller deletes a stored
        // room with the same key first.
        RRoomKite rRoomKite = realm.createObject(RRoomKite.class, roomKite.getKey());
        rRoomKite.setAppId(roomKite.getAppId());
        rRoomKite.setCreatedAt(roomKite.getCreatedAt());
        rRoomKite.setCurrentView(roomKite.getCurrentView());
        rRoomKite.setJid(roomKite.getJid());
        rRoomKite.setLatestRequestTime(roomKite.getLatestRequestTime());
        rRoomKite.setName(roomKite.getName());
        rRoomKite.setPin(roomKite.getPin());
        rRoomKite.setPreviousView(roomKite.getPreviousView());
        rRoomKite.setStatus(roomKite.getStatus());
        rRoomKite.setAbRequestMsgId(roomKite.getAbRequestMsgId());

        // A supporter is attached only when the response has one, so a room without a supporter
        // keeps a null supporter field.
        RSupporter rSupporter = realm.createObject(RSupporter.class);
        if (gSupporter != null){
            rSupporter.setName(gSupporter.getName());
            rSupporter.setKey(gSupporter.getKey());
            rRoomKite.setSupporter(rSupporter);
        }

        // A null co-supporter list leaves the field unset, while an empty list stores an empty
        // RealmList.
        List<GSupporter> coSupporters1 = roomKite.getCoSupporters();
        if (coSupporters1 != null){
            RealmList <RSupporter> rSupporters = new RealmList<>();
            for (GSupporter gCoSupporter : coSupporters1) {
                RSupporter rCoSupporter = realm.createObject(RSupporter.class);
                rCoSupporter.setName(gCoSupporter.getName());
                rCoSupporter.setKey(gCoSupporter.getKey());
                rSupporters.add(rCoSupporter);
            }
            rRoomKite.setCoSupporters(rSupporters);
        }


        // Each customer becomes a managed RCustomer; browser and location objects are created only
        // when present in the response.
        List<GCustomer> customers = roomKite.getUsers();
        if (customers != null) {
            RealmList<RCustomer> rCustomers = new RealmList<>();
            for (GCustomer gCustomer : customers) {
                RCustomer rCustomer = realm.createObject(RCustomer.class);

                GBrowser gBrowser = gCustomer.getBrowser();
                if (gBrowser != null) {
                    RBrowser rBrowser = realm.createObject(RBrowser.class);
                    rBrowser.setName(gBrowser.getName());
                    rBrowser.setBuild(gBrowser.getBuild());
                    rBrowser.setOs(gBrowser.getOs());
                    rCustomer.setBrowser(rBrowser);
                }

                rCustomer.setCreatedAt(gCustomer.getCreatedAt());
                rCustomer.setEmail(gCustomer.getEmail());
                rCustomer.setKey(gCustomer.getKey());
                // Every customer saved here gets the aonline status string, whatever the response
                // says.
                rCustomer.setXmppStatus(RUser.XMPPStatus.aonline.toString());

                GLocation gLocation = gCustomer.getLocation();
                if (gLocation != null) {
                    RLocation rLocation = realm.createObject(RLocation.class);
                    rLocation.setCountry(gLocation.getCountry());
                    rLocation.setRegion(gLocation.getRegion());
                    rCustomer.setLocation(rLocation);
                }
                rCustomer.setName(gCustomer.getName());
                rCustomer.setPhone(gCustomer.getPhone());

                rCustomers.add(rCustomer);
            }
            rRoomKite.setUsers(rCustomers);
        }
        // Adding the new room to the RRoom's list inside the same transaction means the room and
        // its link are committed together.
        roomKites.add(rRoomKite);
        realm.copyToRealmOrUpdate(roomKites);
        realm.commitTransaction();
        // This closes the caller's Realm instance, which is why callers check isClosed or avoid
        // using the Realm after this call.
        realm.close();
    }

    /**
     * Only errors reach the caller; on success the receiver is not called and the stored RRoomKite
     * is left unchanged.
     */
    public void closeKiteRoom(String roomKey, HttpRequestReceiver<GRoomKite> httpRequestReceiver){
        Thread thread = new Thread(()->{
            APIManager.PUTCloseKiteRoom(roomKey, new HttpRequestReceiver<GRoomKite>() {
                @Override
                public void onSuccess(GRoomKite object) {

                }

                @Override
                public void onError(String error) {
                     httpRequestReceiver.onError(error);
                }
            });
        });
        thread.start();
    }

    /**
     * Takes no receiver: the fetched room is saved and joined in the background, and failures are
     * only logged.
     */
    public void getRoomInfo(String roomKey){
        Thread th = new Thread(()->{
           APIManager.GETGroupInfo(new HttpRequestReceiver<Room>() {
               @Override
               public void onSuccess(Room object) {
                   // Saving runs on a further thread with its own RObjectManagerOne, so the Realm
                   // it wraps is opened and closed on that thread alone.
                   Thread th = new Thread(()->{
                       RObjectManagerOne realmManager = new RObjectManagerOne();
                       // The signed-in RUserMe is handed to the manager before saving; the save
                       // needs a list, so the single room is wrapped in one.
                       RUserMe userMe = realmManager.getRealm().where(RUserMe.class).findFirst();
                       realmManager.setUserme(userMe);
                       List<Room> list = new ArrayList<>();
                       list.add(object);
                       realmManager.saveRoomsOrUpdate(list);
                       // Joining runs after saveRoomsOrUpdate, so the stored room already exists
                       // when the join is made.
                       DorlenexService.getInstance().getManagerXmppConnection().joinRoom(object.getKey());
                       realmManager.closeRealm();
                   });
                   th.start();
               }

               @Override
               public void onError(String error) {
                   LogHtk.e(LogHtk.Test1, "Error! Can not load Rooms from server!" + error);
               }
           } , roomKey);
        });
        th.start();
    }


    /**
     * The RUser from the server is stored directly; there is no callback, and errors are only
     * logged.
     */
    public void getUserInfo(String userKey){
        Thread th = new Thread(()->{
            APIManager.GETUserInfo(new HttpRequestReceiver<RUser>() {
                @Override
                public void onSuccess(RUser object) {
                    Realm realm = Realm.getDefaultInstance();
                    // executeTransaction commits when execute returns and cancels the transaction
                    // if it throws, so a failed copy leaves nothing half written.
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.copyToRealmOrUpdate(object);
                        }
                    });

                    realm.close();
                }

                @Override
                public void onError(String error) {
                    LogHtk.e(LogHtk.Test1, "Error! Can not load Rooms from server!" + error);
                }
            } , userKey);
        });
        th.start();
    }

    /**
     * Marks conference users named in the server list as in call; names with no matching
     * RUserConference row are skipped.
     */
    public void getUserInCallConference(String roomKey){
        Thread th = new Thread(()->{
            APIManager.GetUserInCallConference(roomKey, new HttpRequestReceiver<List<String>>() {
                @Override
                public void onSuccess(List<String> object) {
                    Realm realm = Realm.getDefaultInstance();
                    LogHtk.d(LogHtk.ConferenceCallActivity, object.size()+"");

                    // One transaction per name, so a failure on a later name keeps the earlier
                    // updates.
                    for (int i = 0; i<object.size();i++){
                        realm.beginTransaction();
                        LogHtk.d(LogHtk.ConferenceCallActivity, object.get(i)+"");

                        RUserConference rUserConference = realm.where(RUserConference.class).equalTo("userName", object.get(i)).findFirst();
                        if (rUserConference != null){
                            // Only the "In call" text is written here; users missing from the
                            // server list keep whatever value they already had.
                            rUserConference.setInCallOrOutCall("In call");
                            realm.copyToRealmOrUpdate(rUserConference);
                        }
                        realm.commitTransaction();
                    }
                    realm.close();
                }

                @Override
                public void onError(String error) {
                    LogHtk.e(LogHtk.Test1, "Error! Can not load Rooms from server!" + error);
                }
            } );
        });
        th.start();
    }

    /**
     * Fetches at most limit messages of the chosen type, stores them, and reports how many arrived
     * instead of the messages themselves.
     */
    public void loadMessage(String before, String keyRoom, boolean isRoom, int limit, HttpRequestReceiver<Integer> requestReceiver){
        Thread thread = new Thread(()->{
            String type = isRoom ? "groupchat" : "chat";
            APIManager.GETMessages(before, keyRoom, type, limit, new HttpRequestReceiver<List<GChatMassage>>() {
                @Override
                public void onSuccess(List<GChatMassage> listMessages) {
                    // Storing runs on a separate thread with its own RObjectManagerOne, so its
                    // Realm is opened, used and closed on that one thread.
                    Thread th= new Thread(()->{
                        RObjectManagerOne realmBG = new RObjectManagerOne();
                        try {
                            // An empty list still produces onSuccess(0) so the caller knows the
                            // page ended; an exception here or in the loop is caught below and no
                            // onSuccess is sent.
                            if (listMessages.size() > 0) {

                                for (int i = 0; i < listMessages.size(); i++) {
                                    GChatMassage mess = listMessages.get(i);
                                    RChatMessage messageSaved = new RChatMessage();
                                    messageSaved.setId(mess.getId());
                                    messageSaved.setSenderJid(mess.getSenderJid());
                                    messageSaved.setSenderId(mess.getSenderId());
                                    messageSaved.setSenderName(mess.getSenderName());

                                    // Messages without a subtype are treated as HTML and stored as
                                    // decoded text, for example "a &amp; b" is stored as "a & b".
                                    if (mess.getSubtype() == null || mess.getSubtype().isEmpty()) {
                                        String decodeString = Html.fromHtml(mess.getBody()).toString();
                                        messageSaved.setBody(decodeString);
                                    } else {
                                            messageSaved.setBody(mess.getBody());
                                            // A missed-call body is rewritten only when the
                                            // signed-in user is the receiver, the sender and
                                            // receiver are both stored, and the original body
                                            // contains the receiver's username.
                                            if (mess.getSubtype().equalsIgnoreCase("Missing call")){
                                                RUser receiver = realmBG.findUser(mess.getReceiverKey());
                                                RUser sender = realmBG.findUser(mess.getSenderKey());
                                                RUserMe me = realmBG.getRealm().where(RUserMe.class).findFirst();

                                                if (me != null && sender != null && receiver != null) {
                                                    if (me.getKey().equals(receiver.getKey())) {
                                                         if(mess.getBody().contains(receiver.getUsername())) {
                                                          // The new text combines two string resources with
                                                          // the sender's username prefixed by "@".
                                                          String missCall = DorlenexApplication.getContext().getString(R.string.you_have_one_miss_call) + " @" + sender.getUsername() + ". " + DorlenexApplication.getContext().getString(R.string.wana_call_back);
                                                            messageSaved.setBody(missCall);
                                                        }
                                                    }
                                                }
                                            }
                                    }

                                    messageSaved.setFromId(mess.getFromId());
                                    messageSaved.setReceiverJid(mess.getReceiverJid());
                                    messageSaved.setReceiverId(mess.getReceiverId());
                                    messageSaved.setReceiverName(mess.getReceiverName());
                                    messageSaved.setIsModified(mess.isModified());
                                    messageSaved.setType(mess.getType());

                                    String subType = mess.getSubtype();

                                    // The match is case-sensitive and works on any subtype
                                    // containing "KITE". The body set above is cleared, the
                                    // original server body moves to kiteBody, and the other kite
                                    // fields are reset to empty strings.
                                    if (subType != null && subType.contains("KITE")) {
                                        messageSaved.setKiteAvailable(true);
                                        messageSaved.setBody("");
                                        messageSaved.setKiteBody("");
                                        messageSaved.setNameCustomer("");
                                        messageSaved.setSupporter("");
                                        messageSaved.setArchivedURL("");
                                        messageSaved.setKiteComment("");
                                        messageSaved.setQuestion("");
                                        // The question field comes from expandBody only when it is
                                        // non-empty; otherwise it stays as the empty string set
                                        // above.
                                        if (mess.getExpandBody() != null && mess.getExpandBody().length() > 0) {
                                            messageSaved.setQuestion(mess.getExpandBody());
                                        }

                                        // Only the exact KITE_REQUEST subtype shows the request
                                        // button; other kite subtypes get the kite fields without
                                        // it.
                                        if (subType.equals(KiteConst.KiteStyle.KITE_REQUEST.toString())) {
                                            messageSaved.setShowRequestButton(true);
                                        }
                                        messageSaved.setKiteBody(mess.getBody());
                                    }


                                    // The subtype is stored unchanged even after the body changes
                                    // above, so later code can still tell which branch was taken.
                                    messageSaved.setSubtype(subType);
                                    messageSaved.setTime(mess.getTime());
                                    messageSaved.setExpandBody(mess.getExpandBody());
                                    messageSaved.setOrg(mess.getOrg());
                                    messageSaved.setSenderKey(mess.getSenderKey());
                                    messageSaved.setFromKey(mess.getFromKey());
                                    messageSaved.setReceiverKey(mess.getReceiverKey());
                                    GFileDorleNex gFile = mess.getFileDorleNex();
                                    // File details are copied into an unmanaged RFileDorleNex only
                                    // when the message has a file; otherwise the field is left
                                    // unset.
                                    if (gFile != null) {
                                        RFileDorleNex rFile = new RFileDorleNex();
                                        rFile.setSize(gFile.getSize());
                                        rFile.setFileUrl(gFile.getFileUrl());
                                        rFile.setName(gFile.getName());
                                        rFile.setMimeType(gFile.getMimeType());
                                        rFile.setThumbnailUrl(gFile.getThumbnailUrl());
                                        rFile.setThumbnailWidth(gFile.getThumbnailWidth());
                                        rFile.setThumbnailHeight(gFile.getThumbnailHeight());
                                        messageSaved.setFileDorleNex(rFile);
                                    }
                                    if (mess.getBonusImg() != null){
                                        messageSaved.setBonusImg(mess.getBonusImg());
                                    }

                                    // Each message is saved on its own through the manager, one
                                    // call per message.
                                    realmBG.saveMessage(messageSaved);
                                }
                                if (requestReceiver != null) {
                                    // The count is the number of messages received from the
                                    // server, not the number saved.
                                    requestReceiver.onSuccess(listMessages.size());
                                }

                            } else {
                                if (requestReceiver != null) {
                                    requestReceiver.onSuccess(0);
                                }
                            }
                        } catch (Exception e) {
                            // Errors while saving are dropped; cleanup still runs below
                        } finally {
                            // Remove the "load more" placeholder rows
                            realmBG.getRealm().executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.where(RChatMessage.class).equalTo("id", "LOAD_MORE_ID").findAll().deleteAllFromRealm();
                                }
                            });
                            // Runs in the finally block, so the Realm is closed on success, on an
                            // empty page, and after a caught exception.
                            realmBG.closeRealm();
                        }
                    });
                    th.start();

                }

                @Override
                public void onError(String error) {
                    // The null check lets callers start a fetch without a receiver; errors are
                    // then dropped silently.
                    if (requestReceiver != null) {
                        requestReceiver.onError(error);
                    }
                }
            });
        });
        thread.start();
    }

}
