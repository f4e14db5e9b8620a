/*
 * Tests the chat bonus flow. openPicker opens a chat room and taps the bonus button to reach the
 * user picker. laidOut forces the picker's list to lay out its rows, and names reads the user
 * names off those rows. The test first checks who the picker offers in a private room and in a
 * public room, then picks a user and hands the result back to the chat. It then enters the points
 * and checks that the bonus message lands in Realm and that the back end's sent-bonus history has
 * the new entry.
 */
package dorlenex.htk.com.antbuddynhg.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.BonusHistory;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatNewActivity;
import dorlenex.htk.com.antbuddynhg.popup.ListUserBonusActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import io.realm.Realm;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChatBonusTest extends AppTest {
    /**
     * The chat screen opened by the latest openPicker call; it is reassigned on each call and
     * later receives the picker's result.
     */
    private ChatNewActivity chat;

    /**
     * Starts ChatNewActivity for the given room key and title, taps the bonus button and returns
     * the picker screen that tap opened.
     */
    private ListUserBonusActivity openPicker(String roomKey, String title) {
        Intent intent = new Intent(app(), ChatNewActivity.class);
        intent.putExtra("KEY_ROOM", roomKey);
        intent.putExtra("KEY_TYPE", true);
        intent.putExtra("KEY_TITLE", title);
        chat = start(ChatNewActivity.class, intent);
        click(chat, R.id.button_bonus);
        return next(ListUserBonusActivity.class);
    }

    /**
     * RecyclerView creates no child views until it is measured and laid out, so without this
     * getChildCount stays 0.
     */
    private static RecyclerView laidOut(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewUsers);
        // An exact 1080 x 1920 pixel size; only rows that fit in that height become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Reads the name text of each laid-out row, in child order, which matches adapter order from
     * position 0 because the list is not scrolled.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_user_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void bonusGoesFromTheChatToTheChosenUser() throws Exception {
        signIn("carol", "carol-pass");
        // a private room offers its members only, never me
        List<String> members = names(laidOut(openPicker("r2", "Support")));
        // The list's string form is the failure message, so a failing run shows every name
        // offered.
        assertTrue(members.toString(), members.contains("Bob Member") && members.contains("Alice Owner"));
        assertFalse(members.toString(), members.contains("Dave Member") || members.contains("Carol Manager"));

        // a public room offers every user but me; the one picked comes back to the chat
        ListUserBonusActivity picker = openPicker("r1", "General");
        RecyclerView list = laidOut(picker);
        List<String> everyone = names(list);
        // In room r1 Dave is offered and Carol, the sender, is not.
        assertTrue(everyone.toString(), everyone.contains("Dave Member") && !everyone.contains("Carol Manager"));
        // The name's index serves as the child index; both follow adapter order, as noted at
        // names.
        list.getChildAt(everyone.indexOf("Dave Member")).performClick();
        // The floating button confirms the selection and finishes the picker with a result.
        click(picker, R.id.fab);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result carries the chosen user's key, u4 for Dave, under "key" and the username
        // under "userBonusName".
        assertEquals("u4", shadowOf(picker).getResultIntent().getStringExtra("key"));
        assertEquals("dave", shadowOf(picker).getResultIntent().getStringExtra("userBonusName"));

        // the chat asks the points and the bonus reaches the room and dave's balance
        shadowOf(chat).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        AlertDialog points = (AlertDialog) ShadowDialog.getLatestDialog();
        // The points go into the first EditText found in the dialog's view tree.
        first(points.getWindow().getDecorView(), EditText.class).setText("7");
        points.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected message has the form "<sender full name> -> <recipient full name>:
        // <points>", here Carol to Dave with 7 points.
        String text = "Carol Manager -> Dave Member: 7";
        Realm realm = Realm.getDefaultInstance();
        // Polled, since the message reaches the local Realm only after the bonus is processed.
        assertTrue(waitUntil(() -> realm.where(RChatMessage.class).equalTo("body", text).findFirst() != null));
        realm.close();
        List<BonusHistory> sent = new ArrayList<>();
        // onError does nothing, so a failing request leaves the list empty and the wait below
        // times out.
        DorlenexService.getInstance().getRequestAPI().loadSendBonusHistory(null, new HttpRequestReceiver<List<BonusHistory>>() {
            @Override
            public void onSuccess(List<BonusHistory> response) {
                sent.addAll(response);
            }

            @Override
            public void onError(String message) {
            }
        });
        assertTrue(waitUntil(() -> !sent.isEmpty()));
        // The test takes the first history entry to be this bonus and checks its recipient and
        // text.
        assertEquals("dave", sent.get(0).getToUser().getUsername());
        assertEquals(text, sent.get(0).getMessage());
    }
}
