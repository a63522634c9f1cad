/*
 * Sends every request through one shared static AsyncHttpClient to the single address from url(),
 * so get and post differ only in HTTP method, and the caller's handler receives the reply
 * asynchronously.
 */
package com.ixlatix.ixlatix.Object;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class WebClient {

    /**
     * Shared by all callers, so any setting changed on it applies to every request.
     */
    static AsyncHttpClient client = new AsyncHttpClient();

    // The server's address; the system property ixlatix.url points the client at another server.
    static String url() {
        return System.getProperty("ixlatix.url", "https://server.example/game/controlador.php");
    }

    public static void get(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url(), params, responseHandler);
    }

    public static void post(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url(), params, responseHandler);
    }

}
