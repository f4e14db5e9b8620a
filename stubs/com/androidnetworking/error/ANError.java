// Stand-in for Fast Android Networking's ANError: a failed request (no answer, an HTTP error, or an answer that is not JSON).
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(Throwable cause) {
        super(cause);
    }

    public ANError(int httpCode, String body) {
        super("HTTP " + httpCode + ": " + body);
    }

    public String getErrorDetail() {
        return getMessage();
    }
}
