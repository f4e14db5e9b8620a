/*
 * Process-wide entry point of the client API: a lazily created singleton that starts and binds the
 * local SipService, keeps the returned ISipService and forwards call operations to it.
 * startSipService starts and binds the service. When the bind completes, mConnection stores the
 * binder interface, registers the AIDL listener adapter, then creates the SIP account through
 * TelAccountManagement.connect. That account is built from the static fields filled by
 * configSipInformation, so configSipInformation and setSollaRioCallListener should run before the
 * bind completes. Each call wrapper first attaches this singleton to the SollaRioCall and, where
 * an account is needed, looks up the profile with database id 1.
 */
package com.sollario.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.sollario.api.ISipService;
import com.sollario.api.ISollaRioCallListenerAIDL;
import com.sollario.api.ISollaRioCallListenerAIDLImpl;
import com.sollario.api.SipConfigManager;
import com.sollario.api.SipProfile;
import com.sollario.db.DBProvider;
import com.sollario.exception.CanNotMakeCallException;
import com.sollario.service.SipService;
import com.sollario.utils.LogHtk;
import com.sollario.utils.PreferencesProviderWrapper;

public class SollaRioClient {

    private static String TAG = "SollaRioClient";

    /**
     * Values held in status; nothing in this class changes status except setStatus.
     */
    enum SollaRioClientStatus {
        SollaRioClientStatusInit, SollaRioClientStatusConnected, SollaRioClientStatusDisconnected, SollaRioClientStatusBusy
    }

    private String accountSid;
    private String authToken;
    private String applicationSid;
    /**
     * Holds the AIDL adapter rather than the plain listener, so the same binder object can be
     * reused.
     */
    private ISollaRioCallListenerAIDL sollaRioCallListener;
    private SollaRioClientStatus status;

    /**
     * Only read and written through isConnected and setConnected.
     */
    private boolean connected = false;

    private Context context;
    private SipService sipService;
    private PreferencesProviderWrapper prefProviderWrapper;
    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected; getService
     * returns it as is.
     */
    private ISipService mService;

    // singleton pattern
    private SollaRioClient() {
    }

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile SollaRioClient instance;

    /**
     * Also records context, which the profile lookups in the call wrappers use; the same flag is
     * written to both the inbound and outbound 3G preferences.
     */
    public void set3GAvailable(Context context, boolean isAllow) {
        this.context = context;
        SipConfigManager.setPreferenceBooleanValue(context, "use_3g_in", isAllow);
        SipConfigManager.setPreferenceBooleanValue(context, "use_3g_out", isAllow);
    }

    public void setSollaRioCallListener(SollaRioCallListener sollaRioCallListener) {

        // When an adapter already exists, only its wrapped listener is swapped, so the binder
        // already given to the service delivers events to the new listener.
        if (this.sollaRioCallListener != null && this.sollaRioCallListener instanceof ISollaRioCallListenerAIDLImpl) {
            ((ISollaRioCallListenerAIDLImpl) this.sollaRioCallListener).setSollaRioCallListener(sollaRioCallListener);
        } else {
            // The first call creates the adapter tied to the singleton; this branch does not send
            // the adapter to the service, so it reaches the service only at the next bind.
            this.sollaRioCallListener = new ISollaRioCallListenerAIDLImpl(sollaRioCallListener, SollaRioClient.instance);
        }
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from creating two instances.
     */
    public static SollaRioClient getInstance() {

        if (instance == null) {
            synchronized (SollaRioClient.class) {
                if (instance == null) {
                    instance = new SollaRioClient();

                }

            }
        }

        return instance;
    }

    public void startSipService(Context context) {
        this.context = context;
        LogHtk.i(LogHtk.SollaRioClient,"------------------> Starting local SIP service---------------!");

        // Writes "6" to the log_level preference on every start.
        prefProviderWrapper = new PreferencesProviderWrapper(context);
        prefProviderWrapper.setPreferenceStringValue("log_level", "6");

        Intent serviceIntent = new Intent(context, SipService.class);
        serviceIntent.setAction("com.sollario.service.SipService");
        // startService keeps the service running independently of the binding, and bindService
        // with BIND_AUTO_CREATE delivers the binder to mConnection asynchronously.
        context.startService(serviceIntent);
        LogHtk.i(LogHtk.SollaRioClient,"Bind sip service!");
        context.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Only stores values in TelAccountManagement's static fields; they take effect when no account
     * with id 1 exists yet and connect builds one.
     */
    public void configSipInformation(String userName, String sipUser, String sipPass, String sipServer,
            String sipProxy, String contactParams) {

        TelAccountManagement.userName = userName;
        TelAccountManagement.sip_user = sipUser;
        TelAccountManagement.sip_pass = sipPass;
        TelAccountManagement.sip_server = sipServer;
        TelAccountManagement.sip_proxy = sipProxy;
        TelAccountManagement.contact_params = contactParams;

    }

    /**
     * Called from onServiceConnected; it does nothing when a profile with id 1 is already stored.
     */
    private void connectSipServer() {

        TelAccountManagement.connect(context);
        
    }

    /**
     * Does nothing when the service is not bound, and a RemoteException is printed and swallowed;
     * stopSipService follows the same pattern with forceStopService.
     */
    public void stopSip() {
        if (mService != null) {
            try {
                mService.sipStop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopSipService() {
        if (mService != null) {
            try {
                mService.forceStopService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void connectWithDelegate(Object delegate) {

    }

    public void disconnect() {

    }

    public void callWithDestination(SollaRioCall sollaRioCall) throws RemoteException,CanNotMakeCallException {

        sollaRioCall.setClient(SollaRioClient.instance);
        // Profile id 1 is the row that TelAccountManagement.buildAccount1 creates; a lookup result
        // of -1 means no such row exists.
        SipProfile account = SipProfile.getProfileFromDbId(context, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
        if(account.id != -1){
           sollaRioCall.makeCall((int)account.id);
        }else{
            // Raised instead of calling the service when no account is stored.
            throw new CanNotMakeCallException("Can not make call, account.id: " +account.id);
        }
        
    }
    
    public void setAccountRegistration(SollaRioCall sollaRioCall) throws RemoteException{
        
        sollaRioCall.setClient(SollaRioClient.instance);
        SipProfile account = SipProfile.getProfileFromDbId(context, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
        // Unlike the neighbouring wrappers, this one silently skips a missing account.
        if(account.id != -1){
            sollaRioCall.setAccountRegistration((int)account.id);
        }
    }
    
    public void setPresence(SollaRioCall sollaRioCall) throws RemoteException,CanNotMakeCallException{
       
        sollaRioCall.setClient(SollaRioClient.instance);
        SipProfile account = SipProfile.getProfileFromDbId(context, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
        if(account.id != -1){
           sollaRioCall.setPresence((int)account.id);
        }else{
            throw new CanNotMakeCallException("Can not make call, account.id: " +account.id);
        }
    }

    public void transferCall(SollaRioCall sollaRioCall,int id) throws RemoteException,CanNotMakeCallException{

        sollaRioCall.setClient(SollaRioClient.instance);
        SipProfile account = SipProfile.getProfileFromDbId(context, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
        if(account.id != -1){
            // The destination is the call's own to field and id is the service call id to
            // transfer; the looked-up account is only used as a presence check.
            sollaRioCall.transferCall(sollaRioCall.getTo(),id);
        }else{
            throw new CanNotMakeCallException("Can not make call, account.id: " +account.id);
        }
    }
    
    public void callWithDestinationAndHeaders(String address, String desiredHeaders) {

    }

    public void hangUp(SollaRioCall sollaRioCall) throws RemoteException{

        // Dereferences instance directly, so the singleton must already exist.
        LogHtk.i(LogHtk.HtkSip, "instance:  + " + instance.toString());
        sollaRioCall.setClient(SollaRioClient.instance);
        sollaRioCall.hangUp();

    }

    public void hold(SollaRioCall sollaRioCall) throws RemoteException {

        LogHtk.i(LogHtk.HtkSip, "hold On:  + " + instance.toString());
        sollaRioCall.setClient(SollaRioClient.instance);
        sollaRioCall.hold();

    }

    public void reinvite(SollaRioCall sollaRioCall, boolean unHold) throws RemoteException {

        LogHtk.i(LogHtk.HtkSip, "Un hold On:  + " + instance.toString());
        sollaRioCall.setClient(SollaRioClient.instance);
        sollaRioCall.reinvite(unHold);

    }

    public void setSpeakerOn(SollaRioCall sollaRioCall) throws RemoteException {

        sollaRioCall.setClient(SollaRioClient.instance);
        sollaRioCall.setSpeakerOn();

    }

    public void setMuted(SollaRioCall sollaRioCall) throws RemoteException {

        sollaRioCall.setClient(SollaRioClient.instance);
        sollaRioCall.setMuted();
    }
    
    public int setSendDTMF(SollaRioCall sollaRioCall, int keyCode) throws RemoteException {
    	
    	// Returns -1 without calling the service when either the singleton or the call is null;
    	// otherwise returns the service's sendDtmf result for the call's stored id.
    	if ((instance != null) && (sollaRioCall != null)) {
			sollaRioCall.setClient(SollaRioClient.instance);
			return sollaRioCall.sendDTMF(sollaRioCall.getCallId(), keyCode);
		}
    	return -1;
    	
	}
    
    public SollaRioClientStatus getStatus() {
        return status;
    }

    public void setStatus(SollaRioClientStatus status) {
        this.status = status;
    }

    public String getAccountSid() {
        return accountSid;
    }

    public void setAccountSid(String accountSid) {
        this.accountSid = accountSid;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getApplicationSid() {
        return applicationSid;
    }

    public void setApplicationSid(String applicationSid) {
        this.applicationSid = applicationSid;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public ISipService getService() {
        return mService;
    }

    public void setService(ISipService mService) {
        this.mService = mService;
    }

    /**
     * The listener must be set before the bind completes, because setCallBack sends whatever
     * sollaRioCallListener holds at that moment.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        // Runs on the main thread once the bind started in startSipService succeeds.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the service object we can use to
            // interact with the service.  We are communicating with our
            // service through an IDL interface, so get a client-side
            // representation of that from the raw service object.
            LogHtk.i(LogHtk.SollaRioClient,"Connect sip local service success!");
            SollaRioClient.this.mService = ISipService.Stub.asInterface(service);
            try {
                // If setCallBack throws, connectSipServer is skipped as well, since both calls
                // share one try block.
                SollaRioClient.this.mService.setCallBack(sollaRioCallListener);
                connectSipServer();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            LogHtk.e(LogHtk.SollaRioClient,"Disconnect sip local service!");
            // Clears the binder so getService returns null; hangUp tests for that before use.
            mService = null;
        }
    };
    /**
     * Answers the call with the given id using status code 200; mService must be non-null.
     */
    public void anwser(int id) throws RemoteException{
        mService.answer(id, 200);
    }
    public void restart() throws RemoteException{
        // Forwards to askThreadedRestart on the bound service; mService must be non-null.
        mService.askThreadedRestart();
    }
}
