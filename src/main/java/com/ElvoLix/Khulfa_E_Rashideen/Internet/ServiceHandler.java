/*
 * Reports whether a connected network is active, and sends form-encoded requests over
 * HttpURLConnection, returning the reply body as UTF-8 text. The same encoded form goes into the
 * query string for GET or into the body for POST. Any IOException ends as a null result rather
 * than an exception.
 */
package com.ElvoLix.Khulfa_E_Rashideen.Internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Checks the network and calls the backend, which answers form-encoded requests with JSON text.
 */
public class ServiceHandler {
    /**
     * Any other method value is sent as GET.
     */
    public final static int POST = 2;

    private Context context;

    public ServiceHandler(Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Sends params form-encoded, in the body for POST and in the query for GET, and returns the
     * reply's body, or null when the call fails.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            // For the pairs (q, a b) and (n, 3) the form is q=a+b&n=3, since URLEncoder writes a
            // space as a plus.
            StringBuilder form = new StringBuilder();
            for (NameValuePair param : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            // With an empty params list, a GET URL still ends in a bare question mark.
            HttpURLConnection conn = (HttpURLConnection) new URL(method == POST ? url : url + "?" + form).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (method == POST) {
                // Must precede getOutputStream, which refuses to write otherwise.
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(form.toString().getBytes("UTF-8"));
                os.close();
            }
            // An error status makes this throw, so a failed reply also returns null, as does a
            // timeout from the 15 s limits.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            Utils.CopyStream(is, body);
            is.close();
            conn.disconnect();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
