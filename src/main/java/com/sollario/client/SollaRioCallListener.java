package com.sollario.client;

/**
 * Callbacks from the SIP service, wrapped in an AIDL adapter by SollaRioClient.
 */
public interface SollaRioCallListener {
	void callFailed(SollaRioCall sollaRioCall);
	void sendDTMF(int dtmf);
	void didReceiveCall(SollaRioCall sollaRioCall);
	void callWasEarly(SollaRioCall sollaRioCall);
	void callWasAnswered(SollaRioCall sollaRioCall);
	void callWasHungup(SollaRioCall sollaRioCall);
	void connected();
	void onCalling(SollaRioCall sollaRioCall);
	void didFailWithError(String error);
	void clientDidDisconnect();
}
