package dorlenex.htk.com.antbuddynhg.api;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.File;

import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.FileDorleNex;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

/**
 * One file upload to the chat server (multipart part "file", the account token as "authorization"), the
 * same request the avatar and kite photo uploads make. A kite upload also names the message it belongs to.
 */
public class Request {

    /**
     * Both fields only matter for kite uploads. While the flag is false or no id is set, the
     * upload carries no message id.
     */
    private boolean uploadFileKite;
    private String idMessage;

    public void setUploadFileKite(boolean uploadFileKite) {
        this.uploadFileKite = uploadFileKite;
    }

    public void setIdMessage(String idMessage) {
        this.idMessage = idMessage;
    }

    /** Uploads the file; the receiver gets the stored file (its URL, name, size, type and thumbnail). */
    public void updateLoadFile(File file, final HttpRequestReceiver<FileDorleNex> receiver) {
        // The token is read from the account config on every call, so an upload always uses the
        // current account.
        ANRequest.MultiPartBuilder builder = AndroidNetworking.upload(DorlenexApplication.getInstance().getURL() + "/api/files/")
                .addHeaders("authorization", ABSharedPreference.getAccountConfig().getToken())
                .addMultipartFile("file", file)
                .setPriority(Priority.HIGH);
        // The message id header is added only when both are set, so a kite upload without an id
        // goes out as a plain file upload.
        if (uploadFileKite && idMessage != null) {
            builder.addHeaders("idMessage", idMessage);
        }
        builder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The JSON response is turned into the stored file. A failure passes only the
                // error message on to the receiver.
                receiver.onSuccess(new FileDorleNex(response));
            }

            @Override
            public void onError(ANError anError) {
                LogHtk.e(LogHtk.ErrorHTK, "Upload failed: " + anError.getMessage());
                receiver.onError(anError.getMessage());
            }
        });
    }
}
