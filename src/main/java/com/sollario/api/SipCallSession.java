/*
 * Holds the state of one call as a Parcelable value, so that it can cross processes. A new object
 * starts with INVALID_CALL_ID, InvState.NULL, status 0 and SipProfile.INVALID_ID as the account,
 * and plain setters change these fields. writeToParcel and the private Parcel constructor behind
 * CREATOR handle the same eight fields in the same order. A new field must therefore go in at the
 * same position in both, or every field read after it would be wrong.
 */
package com.sollario.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of one call in the SIP service. The InvState numbers are the ones
 * SollaRioCall.SollaRioCallStatus uses for 0 to 6.
 */
public class SipCallSession implements Parcelable {

    /**
     * Marks a session that has no call assigned; it is the default callId.
     */
    public static final int INVALID_CALL_ID = -1;

    /**
     * Call states stored in callState, numbered 0 to 6.
     */
    public static class InvState {
        public static final int NULL = 0;
        public static final int CALLING = 1;
        public static final int INCOMING = 2;
        public static final int EARLY = 3;
        public static final int CONNECTING = 4;
        public static final int CONFIRMED = 5;
        public static final int DISCONNECTED = 6;

        /**
         * Private, so the class only groups constants and cannot be instantiated.
         */
        private InvState() {
        }
    }

    /**
     * Defaults give a new session no call, the NULL state and no status code yet.
     */
    private int callId = INVALID_CALL_ID;
    private int callState = InvState.NULL;
    private int lastStatusCode = 0;
    private boolean incoming;
    private String remoteContact;
    /**
     * Stays at SipProfile.INVALID_ID until setAccId is called.
     */
    private long accId = SipProfile.INVALID_ID;
    /** Time the call was created and time it was answered (0 if never), in ms since the epoch. */
    private long callStart;
    private long connectStart;

    public SipCallSession() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. incoming is true only for the
     * value 1, which is what writeToParcel writes for true.
     */
    private SipCallSession(Parcel in) {
        callId = in.readInt();
        callState = in.readInt();
        lastStatusCode = in.readInt();
        incoming = in.readInt() == 1;
        remoteContact = in.readString();
        accId = in.readLong();
        callStart = in.readLong();
        connectStart = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(callId);
        dest.writeInt(callState);
        dest.writeInt(lastStatusCode);
        // The boolean is stored as 1 or 0 because it is written as an int.
        dest.writeInt(incoming ? 1 : 0);
        // A null contact is written as a null String and read back as null.
        dest.writeString(remoteContact);
        dest.writeLong(accId);
        dest.writeLong(callStart);
        dest.writeLong(connectStart);
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<SipCallSession> CREATOR = new Creator<SipCallSession>() {
        @Override
        public SipCallSession createFromParcel(Parcel in) {
            return new SipCallSession(in);
        }

        @Override
        public SipCallSession[] newArray(int size) {
            return new SipCallSession[size];
        }
    };

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public int getCallState() {
        return callState;
    }

    public void setCallState(int callState) {
        // Stores any int; nothing here limits it to the InvState values.
        this.callState = callState;
    }

    /** SIP code of the last response of the call's dialog (0 before any). */
    public int getLastStatusCode() {
        return lastStatusCode;
    }

    public void setLastStatusCode(int lastStatusCode) {
        this.lastStatusCode = lastStatusCode;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    /** The other party, e.g. "<sip:bob@example.org>". */
    public String getRemoteContact() {
        return remoteContact;
    }

    public void setRemoteContact(String remoteContact) {
        this.remoteContact = remoteContact;
    }

    public long getAccId() {
        return accId;
    }

    public void setAccId(long accId) {
        this.accId = accId;
    }

    public long getCallStart() {
        return callStart;
    }

    public void setCallStart(long callStart) {
        this.callStart = callStart;
    }

    public long getConnectStart() {
        return connectStart;
    }

    public void setConnectStart(long connectStart) {
        this.connectStart = connectStart;
    }
}
