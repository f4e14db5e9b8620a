/*
 * Handles the server reply to an upload for one placeholder chat message. On success it parses the
 * JSON into a FileDorleNex and re-enables the send image. If the current user is loaded, it then
 * builds a file message for the activity's room and group flag and sends it to the XMPP server
 * through DorlenexService. Errors are only logged.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import android.util.Log;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.model.FileDorleNex;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

class UploadResponseListener implements JSONObjectRequestListener {
    final ChatNewActivity chatActivity;
    final RChatMessage chatMessage;

    UploadResponseListener(ChatNewActivity chatNewActivity, RChatMessage rChatMessage) {
        this.chatActivity = chatNewActivity;
        this.chatMessage = rChatMessage;
    }

    public void onResponse(JSONObject response) {
        FileDorleNex fileDorleNex = new FileDorleNex(response);
        this.chatActivity.imageSend.setEnabled(true);
        RUserMe userMe = this.chatActivity.rUserMe;
        // When no user is loaded, no message is sent, although the send image has already been
        // re-enabled.
        if (userMe != null) {
            RChatMessage chatMessageNew = new RChatMessage(this.chatActivity.keyRoom, "", this.chatActivity.isGroup, fileDorleNex, userMe);
            // Keep the id of the placeholder message so the uploaded file replaces it
            chatMessageNew.setId(this.chatMessage.getId());
            DorlenexService.getInstance().sendMessageToXMPPServer(chatMessageNew);
        }
    }

    public void onError(ANError anError) {
        Log.e(ChatNewActivity.TAG, "onError: " + anError);
    }
}
