/*
 * Callback for an XMPP operation: a string result or an error message.
 */
package dorlenex.htk.com.antbuddynhg.interfaces;

public interface XMPPReceiver {
    void onSuccess(String response);
    void onError(String message);
}
