/*
 * Shows an edit screen for a group's name, topic and public or private type, starting from the
 * values passed in the launching intent. On Done it validates the name, compares each field with
 * its original value and sends one or two PUT requests covering only the fields that changed. Each
 * successful callback opens a default Realm, updates the cached room inside a transaction,
 * notifies the XMPP service and posts an HTML system message to the group. Single-request edits
 * close the screen from their own callback. Edits that include a type change count down through
 * pendingEdits and onEditDone before closing. The manager Realm from setupRealmOne serves the
 * cached room and user until it is closed, either in onDestroy or when the last pending request
 * answers.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RObjectManagerOne;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUsersInRoom;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.Room;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.regex.Pattern;

public class EditGroupInfoActivity extends AppCompatActivity {

    /**
     * Label under the switch, kept in step with it: the private text when checked, the public text
     * otherwise.
     */
    private TextView tvGroupType;

    private EditText groupName, groupTopic;

    private Spinner groupType;

    /**
     * Key of the room being edited, read from the intent and used both for the local lookup and as
     * the path key of every PUT request.
     */
    private String keyRoom;
    /**
     * Checked means private, so its state is always the inverse of the public flag sent to the
     * server.
     */
    private SwitchCompat switchPrivate;
    private Button btnOk, btnCancel;
    /**
     * Public flag the group had when the screen opened. The type counts as changed exactly when
     * this equals the switch state, because the switch starts at its inverse.
     */
    private boolean isPublic;

    /**
     * Owns the Realm that holds the room and current user used by the callbacks and by
     * sendMessage.
     */
    private RObjectManagerOne realmManager;
    /**
     * Intent extra keys a caller must supply. The name extra must be present, because onCreate
     * reads its length without a null check.
     */
    public static final String
            KEY_ROOM_EDIT_GROUP_ACTIVITY = "KEY_ROOM_EDIT_GROUP_ACTIVITY",
            IS_PUBLIC_EDIT_GROUP_ACTIVITY = "IS_PUBLIC",
            ROOM_NAME_EDIT_GROUP_ACTIVITY = "ROOM_NAME_EDIT_GROUP_ACTIVITY",
            TOPIC_ROOM_EDIT_GROUP_ACTIVITY = "TOPIC_ROOM_EDIT_GROUP_ACTIVITY";

    /**
     * Type selector row from the shared create-group layout, hidden on this edit screen together
     * with its label.
     */
    private LinearLayout linearType;
    private TextView textType;
    private Toolbar mToolbar;

    /**
     * Cached room matching keyRoom, looked up in the manager Realm and modified by every success
     * callback.
     */
    private RRoom room;

    /**
     * Original name and topic from the intent, used as the baseline that decides which fields
     * changed.
     */
    private String name, topic;

    /**
     * Number of requests of a combined edit that have not answered yet. Each two-request path adds
     * 2 to it, and onEditDone decrements it.
     */
    private int pendingEdits;
    /**
     * editFailed records that some request of the current combined edit failed, and is reset once
     * the count reaches zero. destroyed tells onEditDone that the manager Realm is still open but
     * the screen is gone.
     */
    private boolean editFailed, destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the create-group layout; initViews hides the parts of it that this screen does
        // not use.
        setContentView(R.layout.activity_new_group);

        initViews();
        setUpToolbar();
        // The manager Realm must exist before the room lookup below.
        setupRealmOne();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            keyRoom = extras.getString(KEY_ROOM_EDIT_GROUP_ACTIVITY);
            isPublic = extras.getBoolean(IS_PUBLIC_EDIT_GROUP_ACTIVITY);
            name = extras.getString(ROOM_NAME_EDIT_GROUP_ACTIVITY);
            topic = extras.getString(TOPIC_ROOM_EDIT_GROUP_ACTIVITY);


            // Fills the form with the current values and puts the cursor after the last character
            // of the name.
            groupName.setText(name);
            groupName.setSelection(name.length());
            groupTopic.setText(topic);
            // Private is shown as checked, so a public group (isPublic true) starts with the
            // switch off and the public label.
            switchPrivate.setChecked(!isPublic);
            if (switchPrivate.isChecked()) {
                tvGroupType.setText(getString(R.string.private_who_invited_can_join));
            } else {
                tvGroupType.setText(getString(R.string.public_every_one_can_join));
            }

        }

        // Finds the room in the manager Realm. If keyRoom has no match, room is null and every
        // later use of it fails.
        room = realmManager.getRealm().where(RRoom.class).equalTo("key", keyRoom).findFirst();
        // Registered only after the initial setChecked, so that call does not trigger it; the
        // label for the starting state is set by hand above.
        switchPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvGroupType.setText(getString(R.string.private_who_invited_can_join));
                } else {
                    tvGroupType.setText(getString(R.string.public_every_one_can_join));
                }
            }
        });

    }

    @SuppressWarnings("ConstantConditions")
    private void setUpToolbar() {
        // The toolbar becomes the action bar, and its up arrow arrives in onOptionsItemSelected as
        // android.R.id.home.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.edit_group_activity));
    }

    @Override
    protected void onDestroy() {
        // The manager Realm is closed before the superclass teardown, or by onEditDone once the
        // pending edit requests have answered. The network callbacks open and close their own
        // default instances instead.
        destroyed = true;
        // A combined edit that is still in flight leaves the Realm open, because its callbacks
        // still read room. onEditDone closes it when the count reaches zero.
        if (pendingEdits == 0) {
            realmManager.closeRealm();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_group, menu);
        // Returning true shows the menu, which holds the Done item handled below.
        return true;
    }

    private void initViews() {
        groupName = (EditText) findViewById(R.id.etName);
        groupTopic = (EditText) findViewById(R.id.etTopic);
        switchPrivate = (SwitchCompat) findViewById(R.id.switchPrivate);
        tvGroupType = (TextView) findViewById(R.id.tvGroupType);
        linearType = (LinearLayout) findViewById(R.id.linear_type);
        textType = (TextView) findViewById(R.id.text_group_type);
        // Hides the type selector row and its label, so the switch is the only type control on
        // this screen.
        linearType.setVisibility(View.GONE);
        textType.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other item is passed to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_done:
                // Done does not close the screen itself; the chosen request path closes it on
                // success.
                updateGroupInfo();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Returns true when the string is longer than 80 characters, and the caller treats true as an
     * error. For example, 81 characters gives true and shows the length error, while exactly 80
     * passes.
     */
    private boolean isValidNameAndTopic(String s) {
        return (s.length() > 80);
    }

    private boolean checkSpecialCharactor(String s) {
        // Accepts only ASCII letters, the accented Latin letters listed, digits, hyphen,
        // underscore and space, at least one of them. "Team-1 A" matches; "Team!" fails because of
        // the exclamation mark. The pattern is compiled again on every call.
        Pattern pt = Pattern.compile("^[A-Za-z" +
                "ÁÂÃÈÉÊÌÍÒÓÔÕÙÚĂĐĨŨƠ" +
                "àáâãèéêìíòóôõùúăđĩũơ" +
                "ƯĂẠẢẤẦẨẪẬẮẰẲẴẶẸẺẼỀỀỂ" +
                "ưăạảấầẩẫậắằẳẵặẹẻẽềềểỄỆỈỊ" +
                "ỌỎỐỒỔỖỘỚỜỞỠỢỤỦỨỪễệỉịọỏốồổỗ" +
                "ộớờởỡợụủứừỬỮỰỲỴÝỶỸửữựỳỵỷỹ" +
                "0-9" +
                "\\-\\_ " +
                "]+$");
        return pt.matcher(s).matches();
    }

    private void updateGroupInfo() {
        // Both values are trimmed, so text that is only spaces counts as empty and gets the toast.
        // Surrounding spaces are also ignored when comparing with the originals.
        final String newTopic = groupTopic.getText().toString().trim();
        final String newName = groupName.getText().toString().trim();
        if (!newTopic.equals("") && !newName.equals("")) {
            // Only the name is checked for characters and length; the topic only has to be
            // non-empty.
            if (!checkSpecialCharactor(newName)) {
                groupName.requestFocus();
                groupName.setError(getString(R.string.group_name_should_not_have_speacial_char));
            } else if (isValidNameAndTopic(newName)) {
                groupName.requestFocus();
                groupName.setError(getString(R.string.group_name_lenght_under_80));
            } else {
                // Nothing changed: close without setting a result. None of the branches below can
                // match in this case, since each needs at least one difference.
                if (name.equals(newName) && topic.equals(newTopic) && isPublic != switchPrivate.isChecked()) {
                    finish();
                }
                // Each branch checks all three fields, so exactly one path runs for each
                // combination of changes. Here the name differs while the topic and the type stay
                // the same.
                if (!name.equals(newName) && topic.equals(newTopic) && isPublic != switchPrivate.isChecked()) {
                    LogHtk.e(LogHtk.ErrorHTK, "name change " + newName);
                    changeName(newName);
                } else if (!topic.equals(newTopic) && name.equals(newName) && isPublic != switchPrivate.isChecked()) {
                    LogHtk.e(LogHtk.ErrorHTK, "topic change " + newTopic);
                    changeTopic(newTopic);
                } else if (isPublic == switchPrivate.isChecked() && name.equals(newName) && topic.equals(newTopic)) {
                    changeGroupType(!switchPrivate.isChecked());
                } else if (!name.equals(newName) && !topic.equals(newTopic) && isPublic != switchPrivate.isChecked()) {
                    changeNameAndTopic(newName, newTopic);
                }
                else if (!name.equals(newName) && isPublic == switchPrivate.isChecked() && topic.equals(newTopic)) {
                    changeNameAndType(newName, !switchPrivate.isChecked());
                }
                else if (!topic.equals(newTopic) && isPublic == switchPrivate.isChecked() && name.equals(newName)) {
                    changeTopicAndType(newTopic, !switchPrivate.isChecked());
                }
                else if (!topic.equals(newTopic) && isPublic == switchPrivate.isChecked() && !name.equals(newName)) {
                    changeNameTopicType(newName, newTopic, !switchPrivate.isChecked());
                }

            }
        } else {
            // Shown when either field is empty after trimming; no request is sent.
            AndroidHelper.showToast(getString(R.string.set_name_and_topic_first), EditGroupInfoActivity.this);
        }
    }

    //Change type only
    private void changeGroupType(final boolean b) {
        // The type goes through its own endpoint, separate from the name and topic endpoint, and
        // its reply is parsed as a Room.
        HashMap<String, Object> objectHashMap = new HashMap<>(1);
        objectHashMap.put("isPublic", b);
        APIManager.PUTEditGroupType(keyRoom, objectHashMap, new HttpRequestReceiver<Room>() {
            @Override
            public void onSuccess(Room object) {
                LogHtk.e(LogHtk.ErrorHTK, "Room..... " + object.toString());
                // Each callback opens its own default Realm and closes it at the end, apart from
                // the manager Realm.
                Realm uiRealm = Realm.getDefaultInstance();
                RUserMe me = uiRealm.where(RUserMe.class).findFirst();
                // Group address built from the current organisation key and the XMPP group domain.
                // If there is no RUserMe row, me is null and this line throws.
                String roomJID = me.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                //Call xmpp

                uiRealm.beginTransaction();
                // The room comes from the manager Realm but is changed inside the transaction of
                // this callback's own Realm.
                room.setIsPublic(b);
                // True means the group is now public; the service is told the new type and a
                // system message stating the old and new type is posted.
                if (b) {
                    DorlenexService.getInstance().sendMessageChangeTypeRoom("public", roomJID, me.getKey(), keyRoom);
                    sendMessage(getString(R.string.group) + " <strong>" + room.getName() + "</strong> " + getString(R.string.has_been_change_from) + " <strong>" + getString(R.string.private_) + " </strong>" + getString(R.string.to) + " <strong>" + getString(R.string.public_) + " </strong>", "changetype-room");
                    // A public group's member list is rebuilt from every local user whose role is
                    // not "removed", each with role 1 and active. For example, three users with
                    // one removed yields two entries, which replace the room's previous list.
                    RealmList<RUsersInRoom> usersInRooms = new RealmList<>();
                    RealmResults<RUser> users = uiRealm.where(RUser.class).notEqualTo("role", "removed").findAll();
                    for (int i = 0; i < users.size(); i++) {
                        RUsersInRoom userInRoom = uiRealm.createObject(RUsersInRoom.class);
                        userInRoom.set_id(users.get(i).getKey());
                        userInRoom.setUser(users.get(i).getKey());
                        userInRoom.setRole(1);
                        userInRoom.setActive(true);
                        usersInRooms.add(userInRoom);
                        LogHtk.e(LogHtk.ErrorHTK, "Group type change " + userInRoom.getUser());
                    }
                    room.setUsers(usersInRooms);
                } else {
                    // Going private keeps the current member list and only announces the change.
                    DorlenexService.getInstance().sendMessageChangeTypeRoom("private", roomJID, me.getKey(), keyRoom);
                    sendMessage(getString(R.string.group) + " <strong>" + room.getName() + "</strong> " + getString(R.string.has_been_change_from) + " <strong>" + getString(R.string.public_) + " </strong>" + getString(R.string.to) + " <strong>" + getString(R.string.private_) + " </strong>", "changetype-room");

                }
                // Logs the resulting member list; it runs inside the transaction so it sees the
                // new list.
                for (int i = 0; i < room.getUsers().size(); i++) {
                    LogHtk.e(LogHtk.ErrorHTK, "Name user in room new ... " + room.getUsers().get(i).getUser());
                }
                // The commit comes after the XMPP calls above, so those go out even if the local
                // write later fails.
                uiRealm.commitTransaction();
                uiRealm.close();
            }

            @Override
            public void onError(String errorMessage) {
                LogHtk.e(LogHtk.ErrorHTK, "Error " + errorMessage);
            }
        });
    }

    //change name only
    private void changeName(final String name) {
        // Only the name field is sent, so the server's topic and type remain unchanged.
        HashMap<String, Object> objectHashMap = new HashMap<>(1);
        objectHashMap.put("name", name);
        APIManager.PUTEditGroup(keyRoom, objectHashMap, new HttpRequestReceiver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {
                LogHtk.e(LogHtk.ErrorHTK, "Success ");
                Realm uiRealm = Realm.getDefaultInstance();
                RUserMe me = uiRealm.where(RUserMe.class).findFirst();
                String roomJID = me.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                //Call xmpp

                uiRealm.beginTransaction();
                DorlenexService.getInstance().sendMessageChangeRoomName(name, roomJID, me.getKey(), keyRoom);
                // The message uses room.getName() before setName below, so it reads from the old
                // name to the new name.
                sendMessage(getString(R.string.group) + " <strong>" + room.getName() + "</strong> " + getString(R.string.has_been_change_to) + " <strong>" + name + "</strong>", "Group's name has been changed");

                room.setName(name);
                uiRealm.commitTransaction();
                uiRealm.close();
                // Returns the new name to the caller under the extra "name", then closes.
                Intent intent = new Intent();
                intent.putExtra("name", name);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                // A failed request only logs; the screen stays open with the user's edits still in
                // the form.
                LogHtk.e(LogHtk.ErrorHTK, "Error " + errorMessage);
            }
        });

    }

    //change name and topic
    private void changeNameAndTopic(final String name, final String newTopic) {
        // Both fields go in one request body, so a single reply decides the result.
        HashMap<String, Object> objectHashMap = new HashMap<>(1);
        objectHashMap.put("name", name);
        objectHashMap.put("topic", newTopic);
        APIManager.PUTEditGroup(keyRoom, objectHashMap, new HttpRequestReceiver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {
                LogHtk.e(LogHtk.ErrorHTK, "Success ");
                Realm uiRealm = Realm.getDefaultInstance();
                RUserMe me = uiRealm.where(RUserMe.class).findFirst();
                String roomJID = me.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                //Call xmpp

                uiRealm.beginTransaction();
                DorlenexService.getInstance().sendMessageChangeRoomName(name, roomJID, me.getKey(), keyRoom);
                // Announces the name first and then the topic, while the room still has its old
                // name. The topic is HTML-escaped before it is wrapped in strong tags; the name is
                // inserted unescaped, since the name check already limits its characters.
                sendMessage(getString(R.string.group) + " <strong>" + room.getName() + "</strong> " + getString(R.string.has_been_change_to) + " <strong>" + name + "</strong>", "Group's name has been changed");
                DorlenexService.getInstance().sendMessageChangeRoomTopic(newTopic, roomJID, me.getKey(), keyRoom);
                sendMessage(getString(R.string.topic_update) + " <strong>" + TextUtils.htmlEncode(newTopic) + "</strong> ", "All about this group");
                room.setTopic(newTopic);
                room.setName(name);
                uiRealm.commitTransaction();
                uiRealm.close();
                // Only the new name is returned in the result; the topic is not added as an extra.
                Intent intent = new Intent();
                intent.putExtra("name", name);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    //change name and topic and type
    private void changeNameTopicType(final String name, final String topic, final boolean b) {

        // The first map feeds the name and topic request, the second feeds the type request.
        HashMap<String, Object> objectHashMap = new HashMap<>(1);
        HashMap<String, Object> objectHashMap2 = new HashMap<>(1);
        objectHashMap.put("name", name);
        objectHashMap.put("topic", topic);
        objectHashMap2.put("isPublic", b);
        // Counts the two callbacks that will each call onEditDone once, on success or on error.
        pendingEdits += 2;
        // Each callback commits its own transaction and reports to onEditDone, so the screen
        // stays open until both requests have succeeded.
        APIManager.PUTEditGroup(keyRoom, objectHashMap, new HttpRequestReceiver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {
                // Updates name and topic exactly as the two-field path does, but reports to
                // onEditDone instead of closing the screen directly.
                LogHtk.e(LogHtk.ErrorHTK, "Success ");
                Realm uiRealm = Realm.getDefaultInstance();
                RUserMe me = uiRealm.where(RUserMe.class).findFirst();
                String roomJID = me.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                //Call xmpp

                uiRealm.beginTransaction();
                DorlenexService.getInstance().sendMessageChangeRoomName(name, roomJID, me.getKey(), keyRoom);
                sendMessage(getString(R.string.group) + " <strong>" + room.getName() + "</strong> " + getString(R.string.has_been_change_to) + " <strong>" + name + "</strong>", "Group's name has been changed");
                DorlenexService.getInstance().sendMessageChangeRoomTopic(topic, roomJID, me.getKey(), keyRoom);
                sendMessage(getString(R.string.topic_update) + " <strong>" + TextUtils.htmlEncode(topic) + "</strong> ", "All about this group");
                room.setTopic(topic);
                room.setName(name);
                uiRealm.commitTransaction();
                uiRealm.close();
                onEditDone(true);
            }

            @Override
            public void onError(String errorMessage) {
                LogHtk.e(LogHtk.ErrorHTK, "Error " + errorMessage);
                // A failure still decrements the count, so the other request's answer can finish
                // the countdown.
                onEditDone(false);
            }
        });
        // The type request does not wait for the name and topic request. Whichever answers
        // last decides, through onEditDone, whether the screen closes.
        APIManager.PUTEditGroupType(keyRoom, objectHashMap2, new HttpRequestReceiver<Room>() {
            @Override
            public void onSuccess(Room object) {
                // Same type update as changeGroupType. The announcement reads room.getName(),
                // which already shows the new name if the name request committed first.
                LogHtk.e(LogHtk.ErrorHTK, "Room..... " + object.toString());
                Realm uiRealm = Realm.getDefaultInstance();
                RUserMe me = uiRealm.where(RUserMe.class).findFirst();
                String roomJID = me.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                //Call xmpp

                uiRealm.beginTransaction();
                room.setIsPublic(b);
                if (b) {
                    DorlenexService.getInstance().sendMessageChangeTypeRoom("public", roomJID, me.getKey(), keyRoom);
                    sendMessage(getString(R.string.group) + " <strong>" + room.getName() + "</strong> " + getString(R.string.has_been_change_from) + " <strong>" + getString(R.string.private_) + " </strong>" + getString(R.string.to) + " <strong>" + getString(R.string.public_) + " </strong>", "changetype-room");
                    RealmList<RUsersInRoom> usersInRooms = new RealmList<>();
                    RealmResults<RUser> users = uiRealm.where(RUser.class).notEqualTo("role", "removed").findAll();
                    for (int i = 0; i < users.size(); i++) {
                        RUsersInRoom userInRoom = uiRealm.createObject(RUsersInRoom.class);
                        userInRoom.set_id(users.get(i).getKey());
                        userInRoom.setUser(users.get(i).getKey());
                        userInRoom.setRole(1);
                        userInRoom.setActive(true);
                        usersInRooms.add(userInRoom);
                        LogHtk.e(LogHtk.ErrorHTK, "Group type change " + userInRoom.getUser());
                    }
                    room.setUsers(usersInRooms);
                } else {
                    DorlenexService.getInstance().sendMessageChangeTypeRoom("private", roomJID, me.getKey(), keyRoom);
                    sendMessage(getString(R.string.group) + " <strong>" + room.getName() + "</strong> " + getString(R.string.has_been_change_from) + " <strong>" + getString(R.string.public_) + " </strong>" + getString(R.string.to) + " <strong>" + getString(R.string.private_) + " </strong>", "changetype-room");

                }
                for (int i = 0; i < room.getUsers().size(); i++) {
                    LogHtk.e(LogHtk.ErrorHTK, "Name user in room new ... " + room.getUsers().get(i).getUser());
                }
                uiRealm.commitTransaction();
                uiRealm.close();
                // onEditDone sets a result with no extras, unlike the name-only and topic-only paths.
                onEditDone(true);
            }

            @Override
            public void onError(String errorMessage) {
                LogHtk.e(LogHtk.ErrorHTK, "Error " + errorMessage);
                onEditDone(false);
            }
        });

    }

    //change topic
    private void changeTopic(final String topic) {
        // Only the topic field is sent to the name and topic endpoint.
        HashMap<String, Object> objectHashMap = new HashMap<>(1);
        objectHashMap.put("topic", topic);
        APIManager.PUTEditGroup(keyRoom, objectHashMap, new HttpRequestReceiver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {
                LogHtk.e(LogHtk.ErrorHTK, "Success ");
                Realm uiRealm = Realm.getDefaultInstance();
                RUserMe me = uiRealm.where(RUserMe.class).findFirst();
                String roomJID = me.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                //Call xmpp

                uiRealm.beginTransaction();
                DorlenexService.getInstance().sendMessageChangeRoomTopic(topic, roomJID, me.getKey(), keyRoom);
                // The topic is HTML-escaped before it is placed between strong tags in the system
                // message.
                sendMessage(getString(R.string.topic_update) + " <strong>" + TextUtils.htmlEncode(topic) + "</strong> ", "All about this group");
                room.setTopic(topic);

                uiRealm.commitTransaction();
                uiRealm.close();
                // Returns the new topic to the caller under the extra "topic".
                Intent intent = new Intent();
                intent.putExtra("topic", topic);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                LogHtk.e(LogHtk.ErrorHTK, "Error " + errorMessage);
            }
        });
    }

    //Change topic and type
    private void changeTopicAndType(final String topic, final boolean b) {
        // Topic goes to the name and topic endpoint, the public flag to the type endpoint; both
        // count toward pendingEdits.
        HashMap<String, Object> objectHashMap = new HashMap<>(1);
        HashMap<String, Object> objectHashMap2 = new HashMap<>(1);
        objectHashMap.put("topic", topic);
        objectHashMap2.put("isPublic", b);
        // Two callbacks will each call onEditDone once.
        pendingEdits += 2;
        APIManager.PUTEditGroup(keyRoom, objectHashMap, new HttpRequestReceiver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {
                LogHtk.e(LogHtk.ErrorHTK, "Success ");
                Realm uiRealm = Realm.getDefaultInstance();
                RUserMe me = uiRealm.where(RUserMe.class).findFirst();
                String roomJID = me.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                //Call xmpp

                uiRealm.beginTransaction();
                DorlenexService.getInstance().sendMessageChangeRoomTopic(topic, roomJID, me.getKey(), keyRoom);
                sendMessage(getString(R.string.topic_update) + " <strong>" + TextUtils.htmlEncode(topic) + "</strong> ", "All about this group");
                room.setTopic(topic);
                uiRealm.commitTransaction();
                uiRealm.close();
                // The topic half reports success and waits for the type half.
                onEditDone(true);
            }

            @Override
            public void onError(String errorMessage) {
                LogHtk.e(LogHtk.ErrorHTK, "Error " + errorMessage);
                onEditDone(false);
            }
        });
        APIManager.PUTEditGroupType(keyRoom, objectHashMap2, new HttpRequestReceiver<Room>() {
            @Override
            public void onSuccess(Room object) {
                // Same type update and member rebuild as changeGroupType, ending in onEditDone
                // rather than leaving the screen open.
                LogHtk.e(LogHtk.ErrorHTK, "Room..... " + object.toString());
                Realm uiRealm = Realm.getDefaultInstance();
                RUserMe me = uiRealm.where(RUserMe.class).findFirst();
                String roomJID = me.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                //Call xmpp

                uiRealm.beginTransaction();
                room.setIsPublic(b);
                if (b) {
                    DorlenexService.getInstance().sendMessageChangeTypeRoom("public", roomJID, me.getKey(), keyRoom);
                    sendMessage(getString(R.string.group) + " <strong>" + room.getName() + "</strong> " + getString(R.string.has_been_change_from) + " <strong>" + getString(R.string.private_) + " </strong>" + getString(R.string.to) + " <strong>" + getString(R.string.public_) + " </strong>", "changetype-room");
                    RealmList<RUsersInRoom> usersInRooms = new RealmList<>();
                    RealmResults<RUser> users = uiRealm.where(RUser.class).notEqualTo("role", "removed").findAll();
                    for (int i = 0; i < users.size(); i++) {
                        RUsersInRoom userInRoom = uiRealm.createObject(RUsersInRoom.class);
                        userInRoom.set_id(users.get(i).getKey());
                        userInRoom.setUser(users.get(i).getKey());
                        userInRoom.setRole(1);
                        userInRoom.setActive(true);
                        usersInRooms.add(userInRoom);
                        LogHtk.e(LogHtk.ErrorHTK, "Group type change " + userInRoom.getUser());
                    }
                    room.setUsers(usersInRooms);
                } else {
                    DorlenexService.getInstance().sendMessageChangeTypeRoom("private", roomJID, me.getKey(), keyRoom);
                    sendMessage(getString(R.string.group) + " <strong>" + room.getName() + "</strong> " + getString(R.string.has_been_change_from) + " <strong>" + getString(R.string.public_) + " </strong>" + getString(R.string.to) + " <strong>" + getString(R.string.private_) + " </strong>", "changetype-room");

                }
                for (int i = 0; i < room.getUsers().size(); i++) {
                    LogHtk.e(LogHtk.ErrorHTK, "Name user in room new ... " + room.getUsers().get(i).getUser());
                }
                uiRealm.commitTransaction();
                uiRealm.close();
                onEditDone(true);
            }

            @Override
            public void onError(String errorMessage) {
                LogHtk.e(LogHtk.ErrorHTK, "Error " + errorMessage);
                onEditDone(false);
            }
        });
    }

    //change name and type
    private void changeNameAndType(final String name, final boolean b) {
        // Name goes to the name and topic endpoint, the public flag to the type endpoint, each
        // with its own callback.
        HashMap<String, Object> objectHashMap = new HashMap<>(1);
        HashMap<String, Object> objectHashMap2 = new HashMap<>(1);
        objectHashMap.put("name", name);
        objectHashMap2.put("isPublic", b);
        // Two callbacks will each call onEditDone once.
        pendingEdits += 2;
        APIManager.PUTEditGroup(keyRoom, objectHashMap, new HttpRequestReceiver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {
                LogHtk.e(LogHtk.ErrorHTK, "Success ");
                Realm uiRealm = Realm.getDefaultInstance();
                RUserMe me = uiRealm.where(RUserMe.class).findFirst();
                String roomJID = me.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                //Call xmpp

                uiRealm.beginTransaction();
                DorlenexService.getInstance().sendMessageChangeRoomName(name, roomJID, me.getKey(), keyRoom);
                sendMessage(getString(R.string.group) + " <strong>" + room.getName() + "</strong> " + getString(R.string.has_been_change_to) + " <strong>" + name + "</strong>", "Group's name has been changed");
                // The name is saved after the message above, so that message shows the old name
                // followed by the new one.
                room.setName(name);
                uiRealm.commitTransaction();
                uiRealm.close();
                onEditDone(true);
            }

            @Override
            public void onError(String errorMessage) {
                // Unlike the other error handlers, this one does not log the server's message.
                LogHtk.e(LogHtk.ErrorHTK, "Error ");
                onEditDone(false);
            }
        });
        APIManager.PUTEditGroupType(keyRoom, objectHashMap2, new HttpRequestReceiver<Room>() {
            @Override
            public void onSuccess(Room object) {
                // Same type update as the other paths; onEditDone closes the screen only after
                // both halves have answered.
                LogHtk.e(LogHtk.ErrorHTK, "Room..... " + object.toString());
                Realm uiRealm = Realm.getDefaultInstance();
                RUserMe me = uiRealm.where(RUserMe.class).findFirst();
                String roomJID = me.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                //Call xmpp

                uiRealm.beginTransaction();
                room.setIsPublic(b);
                if (b) {
                    DorlenexService.getInstance().sendMessageChangeTypeRoom("public", roomJID, me.getKey(), keyRoom);
                    sendMessage(getString(R.string.group) + " <strong>" + room.getName() + "</strong> " + getString(R.string.has_been_change_from) + " <strong>" + getString(R.string.private_) + " </strong>" + getString(R.string.to) + " <strong>" + getString(R.string.public_) + " </strong>", "changetype-room");
                    RealmList<RUsersInRoom> usersInRooms = new RealmList<>();
                    RealmResults<RUser> users = uiRealm.where(RUser.class).notEqualTo("role", "removed").findAll();
                    for (int i = 0; i < users.size(); i++) {
                        RUsersInRoom userInRoom = uiRealm.createObject(RUsersInRoom.class);
                        userInRoom.set_id(users.get(i).getKey());
                        userInRoom.setUser(users.get(i).getKey());
                        userInRoom.setRole(1);
                        userInRoom.setActive(true);
                        usersInRooms.add(userInRoom);
                        LogHtk.e(LogHtk.ErrorHTK, "Group type change " + userInRoom.getUser());
                    }
                    room.setUsers(usersInRooms);
                } else {
                    DorlenexService.getInstance().sendMessageChangeTypeRoom("private", roomJID, me.getKey(), keyRoom);
                    sendMessage(getString(R.string.group) + " <strong>" + room.getName() + "</strong> " + getString(R.string.has_been_change_from) + " <strong>" + getString(R.string.public_) + " </strong>" + getString(R.string.to) + " <strong>" + getString(R.string.private_) + " </strong>", "changetype-room");

                }
                for (int i = 0; i < room.getUsers().size(); i++) {
                    LogHtk.e(LogHtk.ErrorHTK, "Name user in room new ... " + room.getUsers().get(i).getUser());
                }
                uiRealm.commitTransaction();
                uiRealm.close();
                onEditDone(true);
            }

            @Override
            public void onError(String errorMessage) {
                LogHtk.e(LogHtk.ErrorHTK, "Error " + errorMessage);
                onEditDone(false);
            }
        });
    }

    /**
     * Counts down the requests of a combined edit. When the last one answers, the screen closes
     * with RESULT_OK if all succeeded, or the manager Realm is closed if the screen is gone.
     */
    private void onEditDone(boolean success) {
        // One failure marks the whole combined edit, whatever the order in which the requests
        // answer.
        if (!success) {
            editFailed = true;
        }
        // For example, with two requests the first answer brings the count from 2 to 1 and
        // returns; the second brings it to 0 and continues.
        pendingEdits--;
        if (pendingEdits > 0) {
            return;
        }
        // If the screen was destroyed meanwhile, onDestroy skipped closing the Realm, so it is
        // closed here.
        if (destroyed) {
            realmManager.closeRealm();
        } else if (!editFailed) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
        // Cleared so that a later Done press starts with no failure recorded.
        editFailed = false;
    }


    private void sendMessage(String messageText, String subType) {
        // Empty text sends nothing. The message has a random id and goes through the XMPP service,
        // not through the REST API.
        if (!TextUtils.isEmpty(messageText)) {
            // Uses the user cached in setupRealmOne; without one, no message is sent.
            RUserMe me = realmManager.getUserme();
            if (me != null) {
                RChatMessage message = new RChatMessage(
                        room.getKey(),
                        messageText,
                        true,
                        me);
                // The id is the sender key followed by a random value from AndroidHelper, so
                // repeated messages from one user get different ids.
                String messageId = message.getFromKey() + AndroidHelper.renID();
                // The subtype passed in marks the kind of event, such as the "changetype-room"
                // value used for type changes.
                message.setSubtype(subType);
                message.setId(messageId);
                DorlenexService.getInstance().sendMessageToXMPPServer(message);
            }
        }
    }

    /**
     * This caches the current user and all rooms in one manager Realm. That Realm is closed in
     * onDestroy, or once the pending edit requests have answered.
     */
    private void setupRealmOne() {
        // Must run before onCreate looks up the room, because that lookup uses this manager's
        // Realm.
        realmManager = new RObjectManagerOne();
        realmManager.setUserme(realmManager.getRealm().where(RUserMe.class).findFirst());
        // Every room is loaded here, though the screen later uses only the one matching keyRoom.
        realmManager.setRooms(realmManager.getRealm().where(RRoom.class).findAll());
    }

}
