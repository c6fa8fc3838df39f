package com.obtetec.surucuekrani.Utility;

import android.content.Context;
import android.util.Log;

import com.obtetec.surucuekrani.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POST to the server. When the setting "serverUrl" (for example http://127.0.0.1:8765) is
 * set, the request goes to that scheme, host and port with the url's own path.
 */
public class HttpHandler {

    private Context context;

    public HttpHandler(Context context) {
        this.context = context;
    }

    /**
     * Posts params (application/x-www-form-urlencoded) and returns the reply's body, or null when
     * none comes. Both callers pass "" as ek.
     */
    public String postRequest(String url, String params, String ek) {
        HttpURLConnection conn = null;
        try {
            // Read on every call, so a changed serverUrl applies to the next request. Before
            // onCreate, settings is null; the NullPointerException is caught below and gives null.
            String serverUrl = MyApplication.settings.getString("serverUrl", "");
            URL u = new URL(url);
            if (!serverUrl.isEmpty()) u = new URL(serverUrl + u.getFile());

            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(params.getBytes("UTF-8"));
            os.close();

            // A reply status of 400 or more makes getInputStream throw, so error replies also
            // return null.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) body.write(buf, 0, n);
            is.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e("HttpHandler", "postRequest: " + e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
