/*
 * Creates and deletes the single SIP account row, database id 1, that the client uses, building it
 * from public static connection settings filled by SollaRioClient.configSipInformation. connect
 * inserts a new profile only when the lookup for id 1 returns -1. Later changes to the static
 * fields therefore do not reach an existing row unless it is deleted first. The class also holds
 * small HTTP helpers that read a response body, build a Basic authorization header and form-encode
 * parameters.
 */
package com.sollario.client;

import android.content.ContentUris;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.sollario.api.SipProfile;
import com.sollario.api.SipUri;
import com.sollario.db.DBProvider;
import com.sollario.utils.LogHtk;
import com.sollario.utils.PreferencesProviderWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class TelAccountManagement {
    private static String THIS_CLASS = "TelAccountManagement";
    /**
     * Matches the literal 1 used in every profile lookup here and in SollaRioClient.
     */
    public final static int ACCOUNT_ID = 1;
    public static String userName = "";
    public static String sip_user = "";
    public static String sip_pass = "";
    public static String sip_server = "";
    public static String sip_proxy = "";
    public static String contact_params = "";
    private static PreferencesProviderWrapper prefsWrapper;

    public static void connect(Context _context) {
        SipProfile account = SipProfile.getProfileFromDbId(_context, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
        // -1 means no stored profile with id 1 was found, so a new one is built from the static
        // fields.
        if (account.id == -1) {
            buildAccount(account, _context);
            LogHtk.i(LogHtk.Test1, "-->TelAccountManagement/connect/BuildAccount/ account.id = " + account.id);
        } else {
            LogHtk.i(LogHtk.Test1, "-->TelAccountManagement/connect/account.id = " + account.id);
        }
    }

    public static void deleteAccount(Context _context) {
        SipProfile account = SipProfile.getProfileFromDbId(_context, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
        LogHtk.i(LogHtk.Test1, "-->TelAccountManagement/deleteAccount/account.id = " + account.id);
        if (account.id != -1) {
            // Deletes by the row's id appended to ACCOUNT_URI; when no row exists, only a log line
            // is written.
            _context.getContentResolver().delete(ContentUris.withAppendedId(SipProfile.ACCOUNT_URI, account.id), null,
                    null);
        } else {
            LogHtk.i(LogHtk.HtkSip, "Can not call! deleteAccount = " + account.id);
        }
    }

    private static void buildAccount(SipProfile account, Context _context) {
        LogHtk.i(LogHtk.Test1, "----Build SipProfile------");
        // buildAccount1 fills in and returns the same object it was given.
        account = buildAccount1(account, _context);
        Log.i("TAG", "=======> SipProfile :" + account.toString());
        // Inserts through the content provider; the insert's return value is not read.
        _context.getContentResolver().insert(SipProfile.ACCOUNT_URI, account.getDbContentValues());
    }

    private static SipProfile buildAccount1(SipProfile account, Context _context) {
        account.display_name = sip_user;
        // Forced to 1 so that later lookups by id 1 find this row.
        account.id = 1;
        // For example, userName "Desk", sip_user "1001" and sip_server "s.example" give "Desk
        // <sip:" + encodeUser("1001") + "@s.example>".
        account.acc_id = userName + " <sip:" + SipUri.encodeUser(sip_user) + "@" + sip_server + ">";
        account.reg_uri = "sip:" + sip_server;
        account.realm = sip_server;
        account.username = sip_user;
        if (TextUtils.isEmpty(account.username)) {
            account.username = sip_user.trim();
        }
        // The password is stored in data, with datatype 0 and the Digest scheme.
        account.data = sip_pass;
        account.scheme = "Digest";
        account.datatype = 0;
        account.contact_params = contact_params;
        // The ICE preference is written globally rather than per account, each time an account is
        // built.
        prefsWrapper = new PreferencesProviderWrapper(_context);
        // HTC devices and the "cancro" device use transport 0 with ICE on, all others transport 2 with ICE off
        if(Build.BRAND.toLowerCase().contains("htc") 
                || Build.DEVICE.equalsIgnoreCase("cancro")) {
            account.transport = 0;
            prefsWrapper.setPreferenceBooleanValue("enable_ice", true);
        }else{
            account.transport = 2;
            prefsWrapper.setPreferenceBooleanValue("enable_ice", false);
        }
        
        // A single proxy entry is always set, built from sip_proxy.
        account.proxies = new String[] {
            "sip:" + sip_proxy
        };
        return account;
    }

    private static String readResponse(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[2048];
        int len = 0;
        // Reads 2048-byte chunks until read returns -1, then decodes all bytes as UTF-8; the
        // stream is left open for the caller.
        while ((len = is.read(data, 0, data.length)) >= 0) {
            bos.write(data, 0, len);
        }
        return new String(bos.toByteArray(), "UTF-8");

    }

    private static String getB64Auth(String login, String pass) {
        String source = login + ":" + pass;
        // Encodes "login:pass" with the URL-safe alphabet and no line breaks; getBytes uses the
        // platform default charset.
        String ret = "Basic " + Base64.encodeToString(source.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        return ret;
    }

    private static String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // Joins pairs with "&" and URL-encodes names and values: (a, 1) and (b, "x y") give
        // "a=1&b=x+y", and an empty list gives "".
        for (NameValuePair pair : params) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return result.toString();
    }

}
