/*
 * Binder interface of the call events the SIP service sends to its client, in the form the AIDL
 * tool generates from ISollaRioCallListenerAIDL.aidl.
 */
package com.sollario.api;

import com.sollario.client.SollaRioCall;

/**
 * Carries call and registration events from the SIP service back to its client over Binder. A
 * listener passed to ISipService.setCallBack reaches the service through this interface's
 * Stub.asInterface, as a Proxy when it lives in another process. Each event the service raises
 * then becomes one transaction, which the listener's Stub.onTransact decodes and dispatches.
 * Events that carry a SollaRioCall put a 1 or 0 presence flag before it, written by Proxy.call and
 * read by Stub.readCall, so a null call arrives as null. The two events without arguments send
 * only the interface token, and the error and DTMF events send a single String or int.
 */
public interface ISollaRioCallListenerAIDL extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.sollario.api.ISollaRioCallListenerAIDL {
        /**
         * Token written first in each event and checked by enforceInterface; it also keys the
         * local lookup in asInterface.
         */
        private static final java.lang.String DESCRIPTOR = "com.sollario.api.ISollaRioCallListenerAIDL";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering under DESCRIPTOR lets a listener in the service's own process be
            // returned directly by asInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.sollario.api.ISollaRioCallListenerAIDL interface,
         * generating a proxy if needed.
         */
        public static com.sollario.api.ISollaRioCallListenerAIDL asInterface(android.os.IBinder obj) {
            // A null binder gives a null listener.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same process: events become direct Java calls, without parceling.
            if (((iin != null) && (iin instanceof com.sollario.api.ISollaRioCallListenerAIDL))) {
                return ((com.sollario.api.ISollaRioCallListenerAIDL) iin);
            }
            // Listener in another process: each event is parceled and sent through transact.
            return new com.sollario.api.ISollaRioCallListenerAIDL.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is the binder the client hands to setCallBack.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Each case reads its arguments in the order the matching Proxy method wrote them.
            switch (code) {
                // The descriptor query carries no token, so it is answered without calling
                // enforceInterface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_connected: {
                    // Checks and consumes the token before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.connected();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clientDidDisconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clientDidDisconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_didFailWithError: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // A null String written by the Proxy is read back as null.
                    _arg0 = data.readString();
                    this.didFailWithError(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_didReceiveCall: {
                    data.enforceInterface(DESCRIPTOR);
                    // readCall consumes the presence flag and then, if present, the call's fields.
                    this.didReceiveCall(readCall(data));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callWasAnswered: {
                    data.enforceInterface(DESCRIPTOR);
                    this.callWasAnswered(readCall(data));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    this.callFailed(readCall(data));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callWasHungup: {
                    data.enforceInterface(DESCRIPTOR);
                    this.callWasHungup(readCall(data));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callWasEarly: {
                    data.enforceInterface(DESCRIPTOR);
                    this.callWasEarly(readCall(data));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCalling: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCalling(readCall(data));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendDTMF: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.sendDTMF(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Reads the presence flag: 0 gives null, and any other value makes SollaRioCall.CREATOR
         * parse the rest of the Parcel. The Proxy only writes 1 or 0.
         */
        private static SollaRioCall readCall(android.os.Parcel data) {
            if ((0 != data.readInt())) {
                return SollaRioCall.CREATOR.createFromParcel(data);
            }
            return null;
        }

        private static class Proxy implements com.sollario.api.ISollaRioCallListenerAIDL {
            /**
             * Binder of the listener, owned by the client process.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the listener's own binder, so forwarding this proxy hands on the
                // original listener.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Shared body for the events whose arguments are all optional calls. With hasCall
             * false only the token is sent, as for connected and clientDidDisconnect. With hasCall
             * true a 1 and the call's fields are written, or a single 0 when the call is null.
             */
            private void call(int code, SollaRioCall parameter, boolean hasCall) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (hasCall) {
                        if ((parameter != null)) {
                            _data.writeInt(1);
                            // Flags 0 are the plain form for an input argument; nothing is written
                            // back into the object.
                            parameter.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                    }
                    // Flags 0 make the call two-way: the service thread that raises the event
                    // waits until the client's onTransact returns.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows an exception the client's handler reported in the reply.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both Parcels to the pool even if transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void connected() throws android.os.RemoteException {
                // No call attached: the null parameter is ignored because hasCall is false.
                call(Stub.TRANSACTION_connected, null, false);
            }

            @Override
            public void clientDidDisconnect() throws android.os.RemoteException {
                call(Stub.TRANSACTION_clientDidDisconnect, null, false);
            }

            @Override
            public void didFailWithError(java.lang.String localizedDescription) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The description is the only argument; the Stub reads it with readString.
                    _data.writeString(localizedDescription);
                    mRemote.transact(Stub.TRANSACTION_didFailWithError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void didReceiveCall(SollaRioCall parameter) throws android.os.RemoteException {
                // hasCall true, so a null parameter still sends a 0 flag and arrives as null.
                call(Stub.TRANSACTION_didReceiveCall, parameter, true);
            }

            @Override
            public void callWasAnswered(SollaRioCall parameter) throws android.os.RemoteException {
                call(Stub.TRANSACTION_callWasAnswered, parameter, true);
            }

            @Override
            public void callFailed(SollaRioCall parameter) throws android.os.RemoteException {
                call(Stub.TRANSACTION_callFailed, parameter, true);
            }

            @Override
            public void callWasHungup(SollaRioCall parameter) throws android.os.RemoteException {
                call(Stub.TRANSACTION_callWasHungup, parameter, true);
            }

            @Override
            public void callWasEarly(SollaRioCall parameter) throws android.os.RemoteException {
                call(Stub.TRANSACTION_callWasEarly, parameter, true);
            }

            @Override
            public void onCalling(SollaRioCall parameter) throws android.os.RemoteException {
                call(Stub.TRANSACTION_onCalling, parameter, true);
            }

            @Override
            public void sendDTMF(int parameter) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The single int is read by the Stub with readInt.
                    _data.writeInt(parameter);
                    mRemote.transact(Stub.TRANSACTION_sendDTMF, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are numbered consecutively from FIRST_CALL_TRANSACTION and shared by Proxy and
         * Stub, so both processes must agree on this numbering for events to reach the right
         * method.
         */
        static final int TRANSACTION_connected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_clientDidDisconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_didFailWithError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_didReceiveCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_callWasAnswered = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_callFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_callWasHungup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_callWasEarly = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onCalling = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_sendDTMF = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    }

    /** Sent when the account has registered. */
    public void connected() throws android.os.RemoteException;

    /** Sent when the account is no longer registered. */
    public void clientDidDisconnect() throws android.os.RemoteException;

    /** Sent when registration failed or the stack met an error. */
    public void didFailWithError(java.lang.String localizedDescription) throws android.os.RemoteException;

    /** Sent when a call has been received. */
    public void didReceiveCall(SollaRioCall parameter) throws android.os.RemoteException;

    /** Sent when a call has been answered. */
    public void callWasAnswered(SollaRioCall parameter) throws android.os.RemoteException;

    /** Sent when a call has failed. */
    public void callFailed(SollaRioCall parameter) throws android.os.RemoteException;

    /** Sent when a call has been hung up. */
    public void callWasHungup(SollaRioCall parameter) throws android.os.RemoteException;

    /** Sent when a call has started ringback. */
    public void callWasEarly(SollaRioCall parameter) throws android.os.RemoteException;

    /** Sent when a call attempt is made. */
    public void onCalling(SollaRioCall parameter) throws android.os.RemoteException;

    /** Sent when DTMF is sent. */
    public void sendDTMF(int parameter) throws android.os.RemoteException;
}
