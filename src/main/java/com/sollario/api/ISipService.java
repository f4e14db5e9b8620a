/*
 * Binder interface of the SIP service, in the form the AIDL tool generates from ISipService.aidl.
 */
package com.sollario.api;

/**
 * Defines the control interface a client uses to drive the SIP service over Binder, together with
 * the classes that carry each call between processes. A client passes the service's IBinder to
 * Stub.asInterface. In the service's own process that returns the service object itself; otherwise
 * it returns a Proxy. Each Proxy method writes the interface token and its arguments into a
 * Parcel, sends them under a fixed transaction code, and reads back the exception header and, for
 * hangup and sendDtmf, an int result. On the service side, Stub.onTransact checks the token, reads
 * the arguments in the same order, calls the abstract method and writes the reply, so the writes
 * and the reads must stay in step.
 */
public interface ISipService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.sollario.api.ISipService {
        /**
         * Token written first in every request and checked on arrival by enforceInterface; it is
         * also the key attachInterface registers, which is how asInterface recognises a local
         * object.
         */
        private static final java.lang.String DESCRIPTOR = "com.sollario.api.ISipService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it, so
            // callers in the same process get the object itself instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.sollario.api.ISipService interface, generating a
         * proxy if needed.
         */
        public static com.sollario.api.ISipService asInterface(android.os.IBinder obj) {
            // A null binder yields a null interface rather than a Proxy wrapped around nothing.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same process: the methods then run as direct Java calls, with no parceling and no
            // onTransact.
            if (((iin != null) && (iin instanceof com.sollario.api.ISipService))) {
                return ((com.sollario.api.ISipService) iin);
            }
            // Binder from another process: every method call goes through the Proxy and a Parcel
            // round trip.
            return new com.sollario.api.ISipService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is its own binder, which is what the service hands to clients that bind to
            // it.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Each case reads its arguments in the same order the matching Proxy method wrote
            // them, then writes the no-exception header and any result.
            switch (code) {
                // The framework's descriptor query carries no interface token, so it is answered
                // with DESCRIPTOR without calling enforceInterface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setCallBack: {
                    // The token is consumed before any argument; a request that carries a
                    // different descriptor makes enforceInterface throw SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    com.sollario.api.ISollaRioCallListenerAIDL _arg0;
                    // A null binder turns back into a null listener. A listener from another
                    // process arrives as that interface's Proxy, whose calls travel back to the
                    // client.
                    _arg0 = com.sollario.api.ISollaRioCallListenerAIDL.Stub.asInterface(data.readStrongBinder());
                    this.setCallBack(_arg0);
                    // Marks success; the Proxy's readException consumes this header and throws
                    // nothing.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sipStop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.sipStop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_forceStopService: {
                    data.enforceInterface(DESCRIPTOR);
                    this.forceStopService();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_askThreadedRestart: {
                    data.enforceInterface(DESCRIPTOR);
                    this.askThreadedRestart();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAccountRegistration: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Read as accountId, then renew, matching the Proxy's order.
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.setAccountRegistration(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPresence: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    // accountId travels as a long, so it must be read with readLong to match
                    // writeLong; reading it as an int would leave the Parcel out of step.
                    _arg2 = data.readLong();
                    this.setPresence(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_makeCall: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.makeCall(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_answer: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.answer(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hangup: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    // The result is written after the no-exception header because the Proxy calls
                    // readException before readInt.
                    int _result = this.hangup(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_xfer: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.xfer(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hold: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.hold(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reinvite: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _arg1;
                    // Booleans travel as ints, and any non-zero value counts as true; the Proxy
                    // only ever sends 1 or 0.
                    _arg1 = (0 != data.readInt());
                    this.reinvite(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendDtmf: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _result = this.sendDtmf(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setSpeakerphoneOn: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.setSpeakerphoneOn(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMicrophoneMute: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.setMicrophoneMute(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation in which each method becomes one transact on the service's
         * binder.
         */
        private static class Proxy implements com.sollario.api.ISipService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the service's binder, so passing this proxy to another process hands
                // over the original service binder.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /** Sends a call whose arguments are all ints; returns the reply int when asked. */
            private int transactInts(int code, boolean hasResult, int... args) throws android.os.RemoteException {
                // Shared body for the methods whose arguments are all ints. The ints are written
                // in the order given, so the Stub must read them in that order. With no args only
                // the token is sent. Returns 0 when hasResult is false, and callers then ignore
                // it.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    for (int arg : args) {
                        _data.writeInt(arg);
                    }
                    // Flags 0 make this a two-way call: the calling thread blocks until the
                    // service's onTransact has run and replied.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply. It has to run
                    // before readInt, because that header comes before the result.
                    _reply.readException();
                    if (hasResult) {
                        _result = _reply.readInt();
                    }
                } finally {
                    // Recycling in finally puts both Parcels back in the pool even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setCallBack(com.sollario.api.ISollaRioCallListenerAIDL callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub turns back into
                    // null.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_setCallBack, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sipStop() throws android.os.RemoteException {
                // No arguments, so the request carries only the interface token.
                transactInts(Stub.TRANSACTION_sipStop, false);
            }

            @Override
            public void forceStopService() throws android.os.RemoteException {
                transactInts(Stub.TRANSACTION_forceStopService, false);
            }

            @Override
            public void askThreadedRestart() throws android.os.RemoteException {
                transactInts(Stub.TRANSACTION_askThreadedRestart, false);
            }

            @Override
            public void setAccountRegistration(int accountId, int renew) throws android.os.RemoteException {
                // For example, setAccountRegistration(3, 0) writes the token, then 3, then 0; the
                // Stub reads 3 as accountId and 0 as renew.
                transactInts(Stub.TRANSACTION_setAccountRegistration, false, accountId, renew);
            }

            @Override
            public void setPresence(int presence, java.lang.String statusText, long accountId) throws android.os.RemoteException {
                // The int, String and long arguments rule out transactInts, so this method builds
                // its Parcel by hand.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(presence);
                    _data.writeString(statusText);
                    _data.writeLong(accountId);
                    mRemote.transact(Stub.TRANSACTION_setPresence, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void makeCall(java.lang.String callee, int accountId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The String goes first and the int second, matching the Stub's readString
                    // then readInt.
                    _data.writeString(callee);
                    _data.writeInt(accountId);
                    mRemote.transact(Stub.TRANSACTION_makeCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void answer(int callId, int status) throws android.os.RemoteException {
                transactInts(Stub.TRANSACTION_answer, false, callId, status);
            }

            @Override
            public int hangup(int callId, int status) throws android.os.RemoteException {
                // The int the service's hangup returned comes back as the reply value.
                return transactInts(Stub.TRANSACTION_hangup, true, callId, status);
            }

            @Override
            public void xfer(int callId, java.lang.String callee) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // callId goes first, then callee, matching the Stub's readInt then readString.
                    _data.writeInt(callId);
                    _data.writeString(callee);
                    mRemote.transact(Stub.TRANSACTION_xfer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void hold(int callId) throws android.os.RemoteException {
                transactInts(Stub.TRANSACTION_hold, false, callId);
            }

            @Override
            public void reinvite(int callId, boolean unhold) throws android.os.RemoteException {
                // reinvite(5, true) sends 5 and then 1.
                transactInts(Stub.TRANSACTION_reinvite, false, callId, ((unhold) ? (1) : (0)));
            }

            @Override
            public int sendDtmf(int callId, int keyCode) throws android.os.RemoteException {
                // Returns the int the service's sendDtmf wrote after the exception header.
                return transactInts(Stub.TRANSACTION_sendDtmf, true, callId, keyCode);
            }

            @Override
            public void setSpeakerphoneOn(boolean on) throws android.os.RemoteException {
                // The flag is sent as 1 or 0 and decoded by the Stub as non-zero.
                transactInts(Stub.TRANSACTION_setSpeakerphoneOn, false, ((on) ? (1) : (0)));
            }

            @Override
            public void setMicrophoneMute(boolean on) throws android.os.RemoteException {
                transactInts(Stub.TRANSACTION_setMicrophoneMute, false, ((on) ? (1) : (0)));
            }
        }

        /**
         * Codes are numbered consecutively from FIRST_CALL_TRANSACTION. The Proxy sends these
         * constants and onTransact matches them, so both processes must use the same numbering or
         * a request will run a different method.
         */
        static final int TRANSACTION_setCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_sipStop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_forceStopService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_askThreadedRestart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setAccountRegistration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setPresence = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_makeCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_answer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_hangup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_xfer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_hold = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_reinvite = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_sendDtmf = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_setSpeakerphoneOn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_setMicrophoneMute = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    }

    /** Registers the client's callback for call and registration events. */
    public void setCallBack(com.sollario.api.ISollaRioCallListenerAIDL callback) throws android.os.RemoteException;

    /** Stops the SIP stack: ends the calls and unregisters. */
    public void sipStop() throws android.os.RemoteException;

    /** Stops the stack and the service. */
    public void forceStopService() throws android.os.RemoteException;

    /** Restarts the stack. */
    public void askThreadedRestart() throws android.os.RemoteException;

    /** renew 0 unregisters the account, any other value registers it again. */
    public void setAccountRegistration(int accountId, int renew) throws android.os.RemoteException;

    /**
     * Sent as an int, a String and a long, in that order, with no result returned.
     */
    public void setPresence(int presence, java.lang.String statusText, long accountId) throws android.os.RemoteException;

    /**
     * callee is sent as a String before the int accountId, and nothing comes back.
     */
    public void makeCall(java.lang.String callee, int accountId) throws android.os.RemoteException;

    /**
     * Sent as two ints, callId first and then status, with no result.
     */
    public void answer(int callId, int status) throws android.os.RemoteException;

    /** Returns 0 when the call was found and ended, -1 otherwise. */
    public int hangup(int callId, int status) throws android.os.RemoteException;

    /** Blind transfer of the call to callee. */
    public void xfer(int callId, java.lang.String callee) throws android.os.RemoteException;

    /**
     * Sends only callId, with no result.
     */
    public void hold(int callId) throws android.os.RemoteException;

    /**
     * unhold travels as 1 or 0 after callId.
     */
    public void reinvite(int callId, boolean unhold) throws android.os.RemoteException;

    /** keyCode is an Android key code (KEYCODE_0..9, STAR, POUND); returns 0 when sent. */
    public int sendDtmf(int callId, int keyCode) throws android.os.RemoteException;

    /**
     * on travels as 1 or 0, with no result.
     */
    public void setSpeakerphoneOn(boolean on) throws android.os.RemoteException;

    /**
     * on travels as 1 or 0, with no result.
     */
    public void setMicrophoneMute(boolean on) throws android.os.RemoteException;
}
