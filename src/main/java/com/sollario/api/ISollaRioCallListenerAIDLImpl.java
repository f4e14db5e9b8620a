package com.sollario.api;

import android.os.RemoteException;

import com.sollario.client.SollaRioCall;
import com.sollario.client.SollaRioCallListener;
import com.sollario.client.SollaRioClient;

/**
 * Binder stub that forwards each remote call event to a local SollaRioCallListener, keeping the
 * client's connected flag in step with connection events.
 */
public class ISollaRioCallListenerAIDLImpl extends ISollaRioCallListenerAIDL.Stub {
	private SollaRioCallListener sollaRioCallListener;
	private SollaRioClient client;

	public ISollaRioCallListenerAIDLImpl(SollaRioCallListener sollaRioCallListener,
			SollaRioClient client) {
		super();
		this.sollaRioCallListener = sollaRioCallListener;
		this.client = client;
	}

	/**
	 * Swaps the target for later events; a null listener makes every callback throw
	 * NullPointerException.
	 */
	public void setSollaRioCallListener(SollaRioCallListener sollaRioCallListener) {
		this.sollaRioCallListener = sollaRioCallListener;
	}

	/**
	 * Sent when a local SollaRioCallAIDL has connected
	 */
	@Override
	public void connected() throws RemoteException {
		// The client flag is set before the listener runs, so a listener callback that queries the
		// client already sees the new state.
		this.client.setConnected(true);
		this.sollaRioCallListener.connected();

	}

	/**
	 * Sent when a local SollaRioCallAIDL has disconnected
	 */
	@Override
	public void clientDidDisconnect() throws RemoteException {
		// Marked not connected before notifying, same order as connected().
		this.client.setConnected(false);
		this.sollaRioCallListener.clientDidDisconnect();

	}

	/**
	 * Sent when a local SollaRioCallAIDL could not connect or has encountered an
	 * error
	 */
	@Override
	public void didFailWithError(String localizedDescription)
			throws RemoteException {
		// A failure also counts as not connected, so the client never stays marked connected after
		// an error.
		this.client.setConnected(false);
		this.sollaRioCallListener.didFailWithError(localizedDescription);
	}

	/**
	 * Sent when a call has been received
	 */
	@Override
	public void didReceiveCall(SollaRioCall parameter) throws RemoteException {
		this.sollaRioCallListener.didReceiveCall(parameter);

	}

	/**
	 * Sent when a call has been answered
	 */
	@Override
	public void callWasAnswered(SollaRioCall parameter) throws RemoteException {
		this.sollaRioCallListener.callWasAnswered(parameter);

	}

	/**
	 * Sent when a call has failed
	 */
	@Override
	public void callFailed(SollaRioCall parameter) throws RemoteException {
		this.sollaRioCallListener.callFailed(parameter);

	}

	/**
	 * Sent when a call has been hungup
	 */
	@Override
	public void callWasHungup(SollaRioCall parameter) throws RemoteException {
		this.sollaRioCallListener.callWasHungup(parameter);
	}

	/**
	 * Sent when a call has started ringback
	 */
	@Override
	public void callWasEarly(SollaRioCall parameter) throws RemoteException {
		this.sollaRioCallListener.callWasEarly(parameter);

	}

	/**
	 * Sent when call attempt is made
	 */
	@Override
	public void onCalling(SollaRioCall parameter) throws RemoteException {
		this.sollaRioCallListener.onCalling(parameter);

	}

	/**
	 * Sent when DTMF is sent
	 */
	@Override
	public void sendDTMF(int parameter) throws RemoteException {

		this.sollaRioCallListener.sendDTMF(parameter);

	}

}
