/*
 * Models one SIP call on the client side. It carries the call's status, direction, endpoints, call
 * id and audio flags, and getSollaRioCall converts a service-side SipCallSession into this form.
 * The object flattens itself into a Parcel in a fixed field order. Its action methods each forward
 * one request to the ISipService reached through the SollaRioClient held in client, so setClient
 * must run before any of them. That field and isRemoteHeld are not written to the parcel, so they
 * come back null and false after unparcelling; outgoing addresses are built from
 * TelAccountManagement.sip_server, which must be configured first.
 */
package com.sollario.client;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.sollario.api.ISipService;
import com.sollario.api.SipCallSession;
import com.sollario.api.SipUri;
import com.sollario.utils.LogHtk;

/**
 * Holds one SIP call's state for the client API and can cross process boundaries as a Parcelable;
 * the service calls need the client set first, which the SollaRioClient wrappers always do.
 */
public class SollaRioCall implements Parcelable {

    /**
     * Not parcelled; the SollaRioClient wrappers set it to the singleton before each service call.
     */
    private SollaRioClient client;

    /**
     * getSollaRioCall copies SipCallSession.getCallState() into status unchanged, and hangUp
     * compares that value against these numbers.
     */
    public static class SollaRioCallStatus {
        public static int SollaRioCallStatusInit = 0;
        public static int SollaRioCallStatusCalling = 1;
        public static int SollaRioCallStatusIncoming = 2;
        public static int SollaRioCallStatusEarly = 3;
        public static int SollaRioCallStatusConnecting = 4;
        public static int SollaRioCallStatusConfirmed = 5;
        public static int SollaRioCallStatusCompleted = 6;
        public static int SollaRioCallStatusRejected = 7;
        public static int SollaRioCallStatusCanceled = 8;
        public static int SollaRioCallStatusBusy = 9;
        public static int SollaRioCallStatusNoAnswer = 10;
        public static int SollaRioCallStatusFailed = 11;

        private SollaRioCallStatus() {
        }
    }

    /**
     * getSollaRioCall maps an incoming session to 0 and any other session to 1.
     */
    public static class SollaRioCallDirection {
        public static int SollaRioCallDirectionInbound = 0;
        public static int SollaRioCallDirectionOutbound = 1;

        private SollaRioCallDirection() {
        }
    }

    private int status;
    private int direction;

    String from;
    String to;
    String sid;

    /**
     * Service-side call id passed to hangup, hold and reinvite; sendDTMF takes its id as an
     * argument instead.
     */
    int callId;

    boolean muted;
    boolean speaker;
    /**
     * Last SIP status code of the session, copied by getSollaRioCall; inside this class it is only
     * logged and parcelled.
     */
    private int statusCode;
    
    private boolean isRemoteHeld;
    
    public SollaRioCall() {
    }

    public SollaRioCall(String to) {
        if(TelAccountManagement.sip_server.length() > 0){
            this.to = "<sip:" + SipUri.encodeUser(to) + "@" + TelAccountManagement.sip_server + ">";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, since Parcel reads
        // values back by position; booleans travel as the ints 1 or 0.
        dest.writeInt(status);
        dest.writeInt(direction);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(sid);
        dest.writeInt(callId);
        dest.writeInt(muted ? 1 : 0);
        dest.writeInt(speaker ? 1 : 0);
        dest.writeInt(statusCode);
    }

    private SollaRioCall(Parcel in) {
        status = in.readInt();
        direction = in.readInt();
        from = in.readString();
        to = in.readString();
        sid = in.readString();
        callId = in.readInt();
        // Any value other than 1 reads as false.
        muted = in.readInt() == 1 ? true : false;
        speaker = in.readInt() == 1 ? true : false;
        statusCode = in.readInt();
    }

    public void makeCall(int accoutID) throws RemoteException {

        LogHtk.i(LogHtk.SollaRioClient, "=======Make call==========");

        LogHtk.i(LogHtk.SollaRioClient, "callee: " + to);
        LogHtk.i(LogHtk.SollaRioClient, "accountID: " + accoutID);

        // Sends the already wrapped to address, not a bare number; accoutID comes from
        // callWithDestination, which looked up the profile with database id 1.
        client.getService().makeCall(to, accoutID);

    }
    
    public void transferCall(String to,int id) throws RemoteException {
    	// Transfers the call with the given id to the destination as passed;
    	// SollaRioClient.transferCall supplies this call's own to value.
    	client.getService().xfer(id, to);

    }

    public void hangUp() throws RemoteException {
        LogHtk.i(LogHtk.SollaRioCall, "--->hangUp");
        LogHtk.i(LogHtk.SollaRioCall, "status: " + status);
        LogHtk.i(LogHtk.SollaRioCall, "statusCode: " + statusCode);
        LogHtk.i(LogHtk.SollaRioCall, "callId:" + callId);
        ISipService isips = client.getService();
        if ((isips != null)) {
            // -100 stays as the logged result when no branch matches and no hangup is sent.
            int hangupID = -100;
            // A call still ringing or in progress is ended with code 486; an incoming call in
            // state 2, for example, sends hangup(callId, 486).
            if (status == SollaRioCallStatus.SollaRioCallStatusEarly
                    || status == SollaRioCallStatus.SollaRioCallStatusIncoming
                    || status == SollaRioCallStatus.SollaRioCallStatusConnecting
                    || status == SollaRioCallStatus.SollaRioCallStatusConfirmed) {
                LogHtk.i(LogHtk.SollaRioCall, "Busy here!");
                hangupID = isips.hangup(callId, 486);
            }
            // The Completed and Calling states send code 0; Init, Rejected, Canceled, Busy,
            // NoAnswer and Failed send nothing.
            if (status == SollaRioCallStatus.SollaRioCallStatusCompleted
                    || status == SollaRioCallStatus.SollaRioCallStatusCalling) {
                LogHtk.i(LogHtk.SollaRioCall, "finish call");
                hangupID = isips.hangup(callId, 0);
            }
            LogHtk.i(LogHtk.SollaRioCall, "hangupID: " + hangupID);

        }

    }

    public void hold() throws RemoteException {
        client.getService().hold(callId);
    }

    public void reinvite(boolean unHold) throws RemoteException {
        // unHold is passed through to the service's reinvite together with this call's id.
        client.getService().reinvite(callId, unHold);
    }

    public void setSpeakerOn() throws RemoteException {
        // Pushes the stored speaker field, so setSpeaker must run first; this method does not
        // toggle it.
        client.getService().setSpeakerphoneOn(speaker);
    }

    public void setMuted() throws RemoteException {
        // Applies the stored muted value that setMuted(boolean) set.
        client.getService().setMicrophoneMute(muted);
    }
    
    public int sendDTMF(int callId, int keyCode) throws RemoteException{
    	return client.getService().sendDtmf(callId, keyCode);
    }

    public void setAccountRegistration(int accountID) throws RemoteException{
        // The second argument is a fixed 0, sent to the service for the given account.
        client.getService().setAccountRegistration(accountID, 0);
    }
    
    public void setPresence(int accountID) throws RemoteException{
        // Always reports status 1 with the text "online" for the given account.
        client.getService().setPresence(1, "online", accountID);
    }
    
    public SollaRioClient getClient() {
        return client;
    }

    public void setClient(SollaRioClient client) {
        this.client = client;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        // Unlike the one-argument constructor, this wraps the value whether or not sip_server is
        // empty, so an empty server gives "<sip:...@>".
        this.to = "<sip:" + SipUri.encodeUser(to)+"@"+TelAccountManagement.sip_server + ">";
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isSpeaker() {
        return speaker;
    }

    public boolean isRemoteHeld() {
        return isRemoteHeld;
    }

    public void setRemoteHeld(boolean isRemoteHeld) {
        this.isRemoteHeld = isRemoteHeld;
    }

    /**
     * Required by Parcelable; createFromParcel uses the private Parcel constructor.
     */
    public static final Creator<SollaRioCall> CREATOR = new Creator<SollaRioCall>() {
        @Override
        public SollaRioCall[] newArray(int size) {
            return new SollaRioCall[size];
        }

        @Override
        public SollaRioCall createFromParcel(Parcel in) {
            return new SollaRioCall(in);
        }
    };

    /**
     * Returns null for a null session. Inbound calls store the remote contact in from and put
     * "ME", wrapped by setTo, in to. Outbound calls store "ME" in from and assign the remote
     * contact to the to field directly, so it is not wrapped a second time.
     */
    public static SollaRioCall getSollaRioCall(SipCallSession call) {
        SollaRioCall tmpCall = null;
        if (call != null) {
            tmpCall = new SollaRioCall();
            tmpCall.setDirection(call.isIncoming() ? SollaRioCallDirection.SollaRioCallDirectionInbound
                    : SollaRioCallDirection.SollaRioCallDirectionOutbound);

            tmpCall.setStatus(call.getCallState());
            if(tmpCall.getDirection() == SollaRioCallDirection.SollaRioCallDirectionInbound){
                // A contact whose text contains "error: uri too long" is replaced by a fixed
                // placeholder URI on either side.
                if(call.getRemoteContact().toString().contains("error: uri too long")){
                    //bcz of failing to parse, so just set a dummy one
                    tmpCall.setFrom("<sip:dummy_user@sip.example>");
                    tmpCall.setTo("ME");
                }else{
                    tmpCall.setFrom(call.getRemoteContact());
                    tmpCall.setTo("ME");
                }
            }else{
                if(call.getRemoteContact().toString().contains("error: uri too long")){
                    //bcz of failing to parse, so just set a dummy one
                    tmpCall.setFrom("ME");
                    tmpCall.to = "<sip:dummy_user@sip.example>";
                }else{
                    tmpCall.setFrom("ME");
                    tmpCall.to = call.getRemoteContact();
                }
               
            }


            tmpCall.setCallId(call.getCallId());
            // muted is reset to false on every conversion; speaker keeps its default of false.
            tmpCall.setMuted(false);
            tmpCall.setStatusCode(call.getLastStatusCode());
        }

        return tmpCall;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    /**
     * Prints every parcelled field under the caller's tag, using android.util.Log rather than
     * LogHtk.
     */
    public void showLog(String logTag) {
        Log.i(logTag, "--------------SollaRioCall------------");
        Log.i(logTag, "from      : " + from);
        Log.i(logTag, "to        : " + to);
        Log.i(logTag, "sid       : " + sid);
        Log.i(logTag, "callId    : " + callId);
        Log.i(logTag, "muted     : " + muted);
        Log.i(logTag, "speaker   : " + speaker);
        Log.i(logTag, "direction : " + direction);
        Log.i(logTag, "status    : " + status);
        Log.i(logTag, "statusCode: " + statusCode);
    }

}
