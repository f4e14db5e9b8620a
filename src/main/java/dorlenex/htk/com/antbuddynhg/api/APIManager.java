/*
 * Declares the chat server's REST endpoints as a Retrofit service. Each endpoint has a static
 * helper that builds the request body, gets the service from Calls.api() and hands the call to
 * Calls.enqueue. Calls.enqueue turns every response into exactly one receiver call: onSuccess with
 * the body, onError with a message from errorMessage, or onError with the throwable's text on a
 * network failure. Some helpers wrap the caller's receiver so the answer is written to Realm first
 * and the receiver hears only after that write: openRoomAtRecent, DELETEUserFromGroup, and the
 * bookmark, file and mention pages through Calls.Stored.
 */
package dorlenex.htk.com.antbuddynhg.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import dorlenex.htk.com.antbuddynhg.GsonObjects.GChatMassage;
import dorlenex.htk.com.antbuddynhg.GsonObjects.GNewGroup;
import dorlenex.htk.com.antbuddynhg.GsonObjects.kite.GRoomKite;
import dorlenex.htk.com.antbuddynhg.GsonObjects.kite.GRoomKiteRes;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBookMark;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RContact;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RCurrentOrg;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RFileInfo;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RMention;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RObjectManagerOne;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUsersInRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RealmRequest;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.BonusHistory;
import dorlenex.htk.com.antbuddynhg.model.GCMRoomStatus;
import dorlenex.htk.com.antbuddynhg.model.PrivateHostingServer;
import dorlenex.htk.com.antbuddynhg.model.RedeemItem;
import dorlenex.htk.com.antbuddynhg.model.Room;
import dorlenex.htk.com.antbuddynhg.model.RoomWithCreatedByIsString;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import io.realm.Realm;
import io.realm.RealmList;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The REST API of the chat server: the Retrofit service (built by DorlenexApplication on the base URL of the
 * current domain; the Authorization header is added from the stored token unless a call passes its own) and
 * the static calls the screens and services use. Each static call answers through its receiver on Retrofit's
 * callback thread (the main thread): onSuccess with the body, or onError with the server's message, else the
 * HTTP reason phrase ("Unauthorized", "Conflict"...), else the network error.
 */
public interface APIManager {

    // ---- Retrofit service ----

    @GET("api/private-hosting/{serverName}")
    Call<PrivateHostingServer> getPrivateHostingServer(@Path("serverName") String serverName);

    /**
     * Same path as groupInfo; this form carries a token the caller supplies.
     */
    @GET("api/rooms/{roomKey}")
    Call<Room> GETRoomInfo(@Header("Authorization") String token, @Path("roomKey") String roomKey);

    /**
     * The body is a plain HashMap that the service's converter writes as a JSON object.
     */
    @POST("api/auth/login")
    Call<JsonObject> login(@Body HashMap<String, Object> body);

    @POST("api/auth/forgot-password")
    Call<JsonObject> forgotPassword(@Body HashMap<String, String> body);

    @GET("api/users/me")
    Call<RUserMe> userMe(@Query("model") String model);

    @GET("api/users")
    Call<List<RUser>> users();

    @GET("api/users/{userKey}")
    Call<RUser> userInfo(@Path("userKey") String userKey);

    @PUT("api/users/{userKey}")
    Call<JsonObject> updateUserMe(@Header("Authorization") String token, @Path("userKey") String userKey, @Body JsonObject body);

    @POST("api/users/invite")
    Call<JsonObject> inviteEmail(@Body HashMap<String, List<String>> body);

    @POST("api/users/me/opening-rooms")
    Call<JsonObject> openRoom(@Body HashMap<String, Object> body);

    @DELETE("api/users/me/opening-rooms/{roomKey}")
    Call<String> deleteOpeningRoom(@Path("roomKey") String roomKey);

    @GET("api/rooms")
    Call<List<RRoom>> groups();

    @GET("api/rooms/{roomKey}")
    Call<Room> groupInfo(@Path("roomKey") String roomKey);

    @POST("api/rooms")
    Call<Room> newGroup(@Header("Authorization") String token, @Body GNewGroup group);

    @PUT("api/rooms/{roomKey}")
    Call<JsonObject> editGroup(@Path("roomKey") String roomKey, @Body HashMap<String, Object> body);

    @PUT("api/rooms/{roomKey}/type")
    Call<Room> editGroupType(@Path("roomKey") String roomKey, @Body HashMap<String, Object> body);

    @PUT("api/rooms/{roomKey}/status")
    Call<String> archiveGroup(@Path("roomKey") String roomKey, @Body HashMap<String, Object> body);

    @DELETE("api/rooms/{roomKey}")
    Call<JsonObject> deleteGroup(@Path("roomKey") String roomKey);

    /**
     * Both add-user helpers use this one endpoint. The body carries either a single "user" or a
     * "users" list, and in both cases a "role".
     */
    @POST("api/rooms/{roomKey}/users")
    Call<RoomWithCreatedByIsString> addUsers(@Path("roomKey") String roomKey, @Body HashMap<String, Object> body);

    @DELETE("api/rooms/{roomKey}/users/{userKey}")
    Call<Room> removeUser(@Path("roomKey") String roomKey, @Path("userKey") String userKey);

    @POST("api/notifications/offline")
    Call<JsonObject> offlineNotification(@Body JsonObject body);

    @GET("api/conference/{roomKey}/users")
    Call<List<String>> conferenceUsers(@Path("roomKey") String roomKey);

    /**
     * limit is a boxed Integer so the short GETMessages form can pass null and leave the query
     * out.
     */
    @GET("api/messages")
    Call<List<GChatMassage>> messages(@Query("before") String before, @Query("chat") String chatKey,
                                      @Query("type") String type, @Query("limit") Integer limit);

    @POST("api/bookmarks")
    Call<GChatMassage> bookmark(@Body HashMap<String, Object> body);

    /**
     * Bookmarks, files and mentions come back as raw JsonElement so Calls.Stored can parse them
     * into the Realm model named by its TypeToken.
     */
    @GET("api/bookmarks")
    Call<JsonElement> bookmarks(@Query("before") String time, @Query("filter") String filter);

    /**
     * before is sent as a query parameter even on these POST searches, alongside the JSON body.
     */
    @POST("api/files/search")
    Call<JsonElement> files(@Query("before") String time, @Body HashMap<String, Object> body);

    @POST("api/mentions")
    Call<JsonElement> mentions(@Query("before") String time, @Body HashMap<String, Object> body);

    @GET("api/kite/rooms")
    Call<List<RRoomKite>> roomKite(@Query("apps") String kiteApps);

    @GET("api/kite/rooms/{roomKey}")
    Call<GRoomKiteRes> roomKiteInfo(@Path("roomKey") String roomKey);

    @PUT("api/kite/rooms/{roomKey}/close")
    Call<GRoomKite> closeKiteRoom(@Path("roomKey") String roomKey);

    @POST("api/kite/apps")
    Call<JsonObject> enableKiteGroup(@Body HashMap<String, Object> body);

    @PUT("api/kite/apps/{appId}")
    Call<JsonObject> disableKiteGroup(@Path("appId") String appId, @Body HashMap<String, Object> body);

    /**
     * requestMsgId names a request message, not a room; take, co-supporter, transfer and leave all
     * share this form.
     */
    @PUT("api/kite/requests/{requestMsgId}/take")
    Call<GRoomKite> takeRequest(@Path("requestMsgId") String requestMsgId, @Body HashMap<String, Object> body);

    @PUT("api/kite/requests/{requestMsgId}/co-supporter")
    Call<GRoomKite> assignCoSupporter(@Path("requestMsgId") String requestMsgId, @Body HashMap<String, Object> body);

    @PUT("api/kite/requests/{requestMsgId}/transfer")
    Call<GRoomKiteRes> transferSupport(@Path("requestMsgId") String requestMsgId, @Body HashMap<String, Object> body);

    @PUT("api/kite/requests/{requestMsgId}/leave")
    Call<GRoomKite> leaveConversation(@Path("requestMsgId") String requestMsgId, @Body HashMap<String, Object> body);

    @GET("api/bonus/received")
    Call<List<BonusHistory>> receivedBonus(@Query("before") String createdAtBefore);

    @GET("api/bonus/sent")
    Call<List<BonusHistory>> sentBonus(@Query("before") String createdAtBefore);

    @GET("api/bonus/redeem-items")
    Call<List<RedeemItem>> redeemItems();

    @POST("api/devices")
    Call<JsonObject> registerDevice(@Body HashMap<String, Object> body);

    @DELETE("api/devices/{deviceToken}")
    Call<JsonObject> deleteDevice(@Path("deviceToken") String deviceToken);

    @GET("api/devices/{deviceToken}")
    Call<GCMRoomStatus> deviceStatus(@Path("deviceToken") String deviceToken);

    @PUT("api/devices/{deviceToken}/rooms")
    Call<JsonObject> configDevice(@Path("deviceToken") String deviceToken, @Body HashMap<String, Object> body);

    @GET("api/organizations")
    Call<List<RCurrentOrg>> organizations();

    @POST("api/organizations")
    Call<JsonObject> createCompany(@Body HashMap<String, Object> body);

    @POST("api/organizations/suggest-domain")
    Call<JsonObject> domainSuggest(@Body HashMap<String, Object> body);

    /**
     * All three values, the secret key included, are sent as query parameters of a GET.
     */
    @GET("api/beeiq/contacts")
    Call<RContact> beeiqContact(@Query("org") String orgName, @Query("key") String secretKey, @Query("phone") String phone);

    // ---- log-in ----

    /** Checks user name and password; answers the token as it is stored ("Bearer ..."), like the web log-in. */
    static void POSTLogin(String username, String password, final HttpRequestReceiver<String> receiver) {
        // The body is sent as {"username": ..., "password": ...}.
        HashMap<String, Object> body = new HashMap<>();
        body.put("username", username);
        body.put("password", password);
        Calls.enqueue(Calls.api().login(body), new HttpRequestReceiver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                // Prefixes the returned token; for example, token "abc" gives "Bearer abc". If the
                // answer has no "token", get returns null and getAsString throws inside the
                // callback, so the receiver hears nothing.
                receiver.onSuccess("Bearer " + response.get("token").getAsString());
            }

            @Override
            public void onError(String message) {
                receiver.onError(message);
            }
        });
    }

    static void postForgotPassword(Context context, HashMap<String, String> body, HttpRequestReceiver<JsonObject> receiver) {
        Calls.enqueue(Calls.api().forgotPassword(body), receiver);
    }

    // ---- users ----

    static void GETUserMe(HttpRequestReceiver<RUserMe> receiver) {
        // A null model means the newer form is not asked for.
        Calls.enqueue(Calls.api().userMe(null), receiver);
    }

    static void GETUserMeWithNewModel(HttpRequestReceiver<RUserMe> receiver) {
        Calls.enqueue(Calls.api().userMe("new"), receiver);
    }

    static void GETUsers(HttpRequestReceiver<List<RUser>> receiver) {
        Calls.enqueue(Calls.api().users(), receiver);
    }

    static void GETUserInfo(HttpRequestReceiver<RUser> receiver, String userKey) {
        Calls.enqueue(Calls.api().userInfo(userKey), receiver);
    }

    static void PUTUpdateUserMe(String token, String userKey, JsonObject body, HttpRequestReceiver<JsonObject> receiver) {
        Calls.enqueue(Calls.api().updateUserMe(token, userKey, body), receiver);
    }

    static void POSTInviteEmail(HashMap<String, List<String>> body, HttpRequestReceiver<JsonObject> receiver) {
        Calls.enqueue(Calls.api().inviteEmail(body), receiver);
    }

    /** Puts the chat on the user's recent list; the server's opening room is stored in Realm. */
    static void openRoomAtRecent(String roomKey, boolean isGroup, final HttpRequestReceiver<JsonObject> receiver) {
        // The body is {"roomKey": roomKey, "isGroup": isGroup}; isGroup is a primitive, so it is
        // always present.
        HashMap<String, Object> body = new HashMap<>();
        body.put("roomKey", roomKey);
        body.put("isGroup", isGroup);
        Calls.enqueue(Calls.api().openRoom(body), new HttpRequestReceiver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                // Writes the raw answer to Realm first. The linking step and the receiver both
                // come after, so the receiver sees the stored state.
                RealmRequest.saveOpeningRoom(response);
                // the stored opening is shown once linked to its room or user
                RObjectManagerOne manager = new RObjectManagerOne();
                manager.updateUserAndRoomOpening();
                // closeRealm is called straight after the single update, before the receiver runs.
                manager.closeRealm();
                // The receiver is optional here; a null receiver only skips the answer, and the
                // Realm writes above still happen.
                if (receiver != null) receiver.onSuccess(response);
            }

            @Override
            public void onError(String message) {
                if (receiver != null) receiver.onError(message);
            }
        });
    }

    static void DELETEOpeningRoom(String roomKey, HttpRequestReceiver<String> receiver) {
        Calls.enqueue(Calls.api().deleteOpeningRoom(roomKey), receiver);
    }

    // ---- rooms ----

    static void GETGroups(HttpRequestReceiver<List<RRoom>> receiver) {
        Calls.enqueue(Calls.api().groups(), receiver);
    }

    static void GETGroupInfo(HttpRequestReceiver<Room> receiver, String roomKey) {
        Calls.enqueue(Calls.api().groupInfo(roomKey), receiver);
    }

    static void POSTNewGroup(String token, GNewGroup group, HttpRequestReceiver<Room> receiver) {
        Calls.enqueue(Calls.api().newGroup(token, group), receiver);
    }

    static void PUTEditGroup(String roomKey, HashMap<String, Object> body, HttpRequestReceiver<JsonObject> receiver) {
        Calls.enqueue(Calls.api().editGroup(roomKey, body), receiver);
    }

    static void PUTEditGroupType(String roomKey, HashMap<String, Object> body, HttpRequestReceiver<Room> receiver) {
        Calls.enqueue(Calls.api().editGroupType(roomKey, body), receiver);
    }

    static void PUTArchivedGroup(String roomKey, String status, HttpRequestReceiver<String> receiver) {
        // The body is {"status": status}; the status string is passed through as given.
        HashMap<String, Object> body = new HashMap<>();
        body.put("status", status);
        Calls.enqueue(Calls.api().archiveGroup(roomKey, body), receiver);
    }

    static void DELETEGroup(String roomKey, HttpRequestReceiver<JsonObject> receiver) {
        Calls.enqueue(Calls.api().deleteGroup(roomKey), receiver);
    }

    static void POSTAddUserToGroup(String roomKey, String userKey, int role, HttpRequestReceiver<RoomWithCreatedByIsString> receiver) {
        HashMap<String, Object> body = new HashMap<>();
        // The body is {"user": userKey, "role": role}, for example {"user": "u1", "role": 2}.
        body.put("user", userKey);
        body.put("role", role);
        Calls.enqueue(Calls.api().addUsers(roomKey, body), receiver);
    }

    static void POSTAddListUserToGroup(String roomKey, List<String> userKeys, int role, HttpRequestReceiver<RoomWithCreatedByIsString> receiver) {
        HashMap<String, Object> body = new HashMap<>();
        // Same endpoint with {"users": [...], "role": role}; one role value is sent for the whole
        // list.
        body.put("users", userKeys);
        body.put("role", role);
        Calls.enqueue(Calls.api().addUsers(roomKey, body), receiver);
    }

    /** Stores the room's member list as the server answers it, then answers the room. */
    static void DELETEUserFromGroup(final String roomKey, String userKey, final HttpRequestReceiver<Room> receiver) {
        Calls.enqueue(Calls.api().removeUser(roomKey, userKey), new HttpRequestReceiver<Room>() {
            @Override
            public void onSuccess(final Room room) {
                // This runs on the callback thread, so the Realm write is synchronous there.
                // getDefaultInstance is paired with close in the finally.
                Realm realm = Realm.getDefaultInstance();
                try {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // findFirst returns null when the room is not stored locally. getUsers
                            // then throws, executeTransaction cancels the write and rethrows, the
                            // finally closes Realm, and the receiver is not called.
                            RealmList<RUsersInRoom> users = realm.where(RRoom.class).equalTo("key", roomKey).findFirst().getUsers();
                            // clear followed by addAll replaces the members instead of merging, so
                            // users the server dropped disappear locally. new RRoom(room) only
                            // converts the answer's members, but through setName it needs the
                            // answer to carry a name.
                            users.clear();
                            users.addAll(new RRoom(room).getUsers());
                        }
                    });
                } finally {
                    realm.close();
                }
                // This runs only after the transaction commits, so the receiver can read the new
                // member list from Realm.
                receiver.onSuccess(room);
            }

            @Override
            public void onError(String message) {
                receiver.onError(message);
            }
        });
    }

    static void POSTOfflineNotiication(JsonObject body) {
        // No receiver is passed, so Calls.enqueue drops the answer; only a network failure leaves
        // a trace, in the log.
        Calls.enqueue(Calls.api().offlineNotification(body), null);
    }

    static void GetUserInCallConference(String roomKey, HttpRequestReceiver<List<String>> receiver) {
        Calls.enqueue(Calls.api().conferenceUsers(roomKey), receiver);
    }

    // ---- messages ----

    static void GETMessages(String before, String chatKey, String type, HttpRequestReceiver<List<GChatMassage>> receiver) {
        // A null limit leaves the query out, so no limit is sent.
        Calls.enqueue(Calls.api().messages(before, chatKey, type, null), receiver);
    }

    static void GETMessages(String before, String chatKey, String type, int limit, HttpRequestReceiver<List<GChatMassage>> receiver) {
        Calls.enqueue(Calls.api().messages(before, chatKey, type, limit), receiver);
    }

    static void POSTBookmarkMessage(String messageId, HttpRequestReceiver<GChatMassage> receiver) {
        HashMap<String, Object> body = new HashMap<>();
        // The body is {"messageId": messageId}.
        body.put("messageId", messageId);
        Calls.enqueue(Calls.api().bookmark(body), receiver);
    }

    /** Stores the page of bookmarks in Realm (the first page, without a time, replaces them) and answers its size. */
    static void GETBookMarks(final String time, String filter, final HttpRequestReceiver<Integer> receiver) {
        // The anonymous TypeToken subclass keeps the generic List<RBookMark> type at run time so
        // Gson can build the list.
        Calls.enqueue(Calls.api().bookmarks(time, filter), new Calls.Stored<RBookMark>(receiver, new TypeToken<List<RBookMark>>() {
        }.getType()) {
            @Override
            void store(Realm realm, List<RBookMark> list) {
                // A null or empty time marks the first page. All stored bookmarks are deleted
                // before the page is written, in the same transaction, so readers see either the
                // old set or the new page. For example, time "" with 20 items leaves only that
                // page's bookmarks and answers 20.
                if (time == null || time.isEmpty()) realm.delete(RBookMark.class);
                // copyToRealmOrUpdate needs the model to have a primary key and overwrites rows
                // whose key is already stored, so a page received twice does not create
                // duplicates.
                realm.copyToRealmOrUpdate(list);
            }
        });
    }

    /** Stores the page of a room's files in Realm and answers its size. */
    static void POSTGetFiles(String time, HashMap<String, Object> body, HttpRequestReceiver<Integer> receiver) {
        Calls.enqueue(Calls.api().files(time, body), new Calls.Stored<RFileInfo>(receiver, new TypeToken<List<RFileInfo>>() {
        }.getType()) {
            @Override
            void store(Realm realm, List<RFileInfo> list) {
                // This is never cleared: each page is merged into what is stored, matching rows by
                // primary key.
                realm.copyToRealmOrUpdate(list);
            }
        });
    }

    /** Stores the page of mentions in Realm and answers its size. */
    static void POSTGetMentions(String time, HashMap<String, Object> body, HttpRequestReceiver<Integer> receiver) {
        Calls.enqueue(Calls.api().mentions(time, body), new Calls.Stored<RMention>(receiver, new TypeToken<List<RMention>>() {
        }.getType()) {
            @Override
            void store(Realm realm, List<RMention> list) {
                // Mentions are merged the same way, and no call here ever deletes old ones.
                realm.copyToRealmOrUpdate(list);
            }
        });
    }

    // ---- kite ----

    static void GETRoomKite(String kiteApps, HttpRequestReceiver<List<RRoomKite>> receiver) {
        // kiteApps is sent as the single apps query value; its format is up to the caller.
        Calls.enqueue(Calls.api().roomKite(kiteApps), receiver);
    }

    static void GETRoomKiteInfo(String roomKey, HttpRequestReceiver<GRoomKiteRes> receiver) {
        Calls.enqueue(Calls.api().roomKiteInfo(roomKey), receiver);
    }

    static void POSTEnableKiteGroup(HashMap<String, Object> body, HttpRequestReceiver<JsonObject> receiver) {
        Calls.enqueue(Calls.api().enableKiteGroup(body), receiver);
    }

    static void PUTDisableKiteGroup(String appId, HashMap<String, Object> body, HttpRequestReceiver<JsonObject> receiver) {
        Calls.enqueue(Calls.api().disableKiteGroup(appId, body), receiver);
    }

    static void PUTTakeRequestSupport(String requestMsgId, HashMap<String, Object> body, HttpRequestReceiver<GRoomKite> receiver) {
        Calls.enqueue(Calls.api().takeRequest(requestMsgId, body), receiver);
    }

    static void PUTAssignCoSupporter(String requestMsgId, HashMap<String, Object> body, HttpRequestReceiver<GRoomKite> receiver) {
        Calls.enqueue(Calls.api().assignCoSupporter(requestMsgId, body), receiver);
    }

    static void PUTTransferSupport(String requestMsgId, HashMap<String, Object> body, HttpRequestReceiver<GRoomKiteRes> receiver) {
        Calls.enqueue(Calls.api().transferSupport(requestMsgId, body), receiver);
    }

    static void PUTLeaveConversation(String requestMsgId, HashMap<String, Object> body, HttpRequestReceiver<GRoomKite> receiver) {
        Calls.enqueue(Calls.api().leaveConversation(requestMsgId, body), receiver);
    }

    static void PUTCloseKiteRoom(String kiteRoomKey, HttpRequestReceiver<GRoomKite> receiver) {
        Calls.enqueue(Calls.api().closeKiteRoom(kiteRoomKey), receiver);
    }

    // ---- bonus ----

    static void GETReceivedBonusHistory(String createdAtBefore, HttpRequestReceiver<List<BonusHistory>> receiver) {
        Calls.enqueue(Calls.api().receivedBonus(createdAtBefore), receiver);
    }

    static void GETSendBonusHistory(String createdAtBefore, HttpRequestReceiver<List<BonusHistory>> receiver) {
        Calls.enqueue(Calls.api().sentBonus(createdAtBefore), receiver);
    }

    /** The items the organisation offers for bonus points (RedeemActivity). */
    static void GETRedeemItems(HttpRequestReceiver<List<RedeemItem>> receiver) {
        Calls.enqueue(Calls.api().redeemItems(), receiver);
    }

    // ---- push devices ----

    static void POSTRegisterPushNotificationToABServer(HashMap<String, Object> body, HttpRequestReceiver<JsonObject> receiver) {
        Calls.enqueue(Calls.api().registerDevice(body), receiver);
    }

    static void DELETEGcmDeviceTokenFromABServer(String deviceToken, HttpRequestReceiver<JsonObject> receiver) {
        // The device token is a path segment, and Retrofit URL-encodes it.
        Calls.enqueue(Calls.api().deleteDevice(deviceToken), receiver);
    }

    static void getNotificationStatusFromABServer(String deviceToken, HttpRequestReceiver<GCMRoomStatus> receiver) {
        Calls.enqueue(Calls.api().deviceStatus(deviceToken), receiver);
    }

    static void configPushNotificationOnABServer(String deviceToken, HashMap<String, Object> body, HttpRequestReceiver<JsonObject> receiver) {
        Calls.enqueue(Calls.api().configDevice(deviceToken, body), receiver);
    }

    // ---- companies ----

    static void GETOrganizations(HttpRequestReceiver<List<RCurrentOrg>> receiver) {
        Calls.enqueue(Calls.api().organizations(), receiver);
    }

    static void POSTCreateCompany(HashMap<String, Object> body, HttpRequestReceiver<JsonObject> receiver) {
        Calls.enqueue(Calls.api().createCompany(body), receiver);
    }

    static void POSTDomainSuggest(HashMap<String, Object> body, HttpRequestReceiver<JsonObject> receiver) {
        Calls.enqueue(Calls.api().domainSuggest(body), receiver);
    }

    // ---- caller ID ----

    static void searchContactViaBeeiq(String orgName, String secretKey, String phone, HttpRequestReceiver<RContact> receiver) {
        Calls.enqueue(Calls.api().beeiqContact(orgName, secretKey, phone), receiver);
    }

    /** How the static calls run. */
    final class Calls {

        private Calls() {
        }

        /**
         * Gets the service from the application on every call instead of caching it, so each
         * request uses whichever service the application holds at that moment.
         */
        static APIManager api() {
            return DorlenexApplication.getInstance().getApiServiceWithURLSupportSubDomain();
        }

        /**
         * Generic bridge from Retrofit's Callback to HttpRequestReceiver; every static call ends
         * here.
         */
        static <T> void enqueue(Call<T> call, final HttpRequestReceiver<T> receiver) {
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    // A null receiver means fire and forget: successful and error responses are
                    // both ignored.
                    if (receiver == null) return;
                    // isSuccessful is true for status 200 to 299. body() can be null for such a
                    // response with no content, for example 204, and is passed on as is.
                    if (response.isSuccessful()) {
                        receiver.onSuccess(response.body());
                    } else {
                        receiver.onError(errorMessage(response));
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    // This is a network-level failure with no HTTP response. The URL and throwable
                    // are logged even when no receiver is listening.
                    LogHtk.e(LogHtk.ErrorHTK, "APIManager: " + call.request().url() + " failed: " + t);
                    // Some throwables have no message, so toString keeps at least the exception
                    // class name.
                    if (receiver != null) receiver.onError(t.getMessage() != null ? t.getMessage() : t.toString());
                }
            });
        }

        /** The "message" of the error body, else the reason phrase, else the status code. */
        static String errorMessage(Response<?> response) {
            try {
                // errorBody().string() consumes the error stream, which can be read only once, so
                // the raw error text is gone after this.
                String body = response.errorBody() != null ? response.errorBody().string() : "";
                // An empty body parses to JSON null, and non-JSON text either parses to a
                // non-object or throws; both cases fall through to the reason phrase.
                JsonElement e = new JsonParser().parse(body);
                // Only a primitive message is used. For example, a 409 with {"message": "Room
                // exists"} answers "Room exists", while {"message": {...}} falls back.
                if (e.isJsonObject() && e.getAsJsonObject().has("message") && e.getAsJsonObject().get("message").isJsonPrimitive()) {
                    return e.getAsJsonObject().get("message").getAsString();
                }
            } catch (Exception ignored) {
            }
            // The fallback order is the reason phrase, then the status code. For example, a 409
            // with an empty body gives "Conflict", or "409" when the response carries no reason
            // phrase, as under HTTP/2.
            return response.message() != null && !response.message().isEmpty() ? response.message() : String.valueOf(response.code());
        }

        /** Stores a JSON list of Realm models and answers how many came. */
        abstract static class Stored<M> implements HttpRequestReceiver<JsonElement> {
            /**
             * The caller's receiver hears only the count of parsed items, never the list itself.
             */
            private final HttpRequestReceiver<Integer> receiver;
            private final java.lang.reflect.Type type;

            Stored(HttpRequestReceiver<Integer> receiver, java.lang.reflect.Type type) {
                this.receiver = receiver;
                this.type = type;
            }

            /**
             * Called inside the write transaction with the parsed list; each subclass decides
             * whether to clear old rows before writing.
             */
            abstract void store(Realm realm, List<M> list);

            @Override
            public void onSuccess(JsonElement json) {
                // Parsing happens on the callback thread before Realm is opened, and a JSON null
                // body gives a null list here.
                final List<M> list = new Gson().fromJson(json, type);
                Realm realm = Realm.getDefaultInstance();
                try {
                    // store runs in one transaction. If it throws, executeTransaction cancels the
                    // write and rethrows, the finally still closes Realm, and the receiver is not
                    // called.
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            store(realm, list);
                        }
                    });
                } finally {
                    realm.close();
                }
                // Counts the items parsed, not the rows added. With copyToRealmOrUpdate, a page
                // whose keys are already stored still answers its full size; for example, 15 items
                // that are all already stored answer 15.
                if (receiver != null) receiver.onSuccess(list.size());
            }

            @Override
            public void onError(String message) {
                if (receiver != null) receiver.onError(message);
            }
        }
    }
}
