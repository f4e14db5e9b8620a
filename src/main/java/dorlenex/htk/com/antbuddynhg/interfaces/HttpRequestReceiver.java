/*
 * Callback for an HTTP call: a typed result on success, otherwise a message.
 */
package dorlenex.htk.com.antbuddynhg.interfaces;

public interface HttpRequestReceiver<T> {
    void onSuccess(T response);
    void onError(String message);
}
