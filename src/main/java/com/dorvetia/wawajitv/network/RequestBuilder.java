/*
 * Sends one blocking form-encoded POST and folds the outcome into a Message. what starts at the
 * failure code, and only a 200 answer whose body was fully read switches it to the success code,
 * while arg1 keeps the HTTP status, or -1 when none was received. Callers must run it off the main
 * thread, as NetManager's worker does.
 */
package com.dorvetia.wawajitv.network;

import android.content.Context;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs the parameters form-encoded and blocks for the answer. HTTP 200 gives what=151585172 with
 * the body as obj; anything else what=151585171 with the status (or -1) in arg1. MessageParser
 * reads the rest. The system property wawaji.server, when set, replaces the server address.
 * Every caller passes null for headers: no call sends extra request headers.
 */
public class RequestBuilder {

    private static final String SERVER = "https://api.dollgame.example:8443";

    public Message request(Context context, String url, Map<String, String> headers, Map<String, Object> params) {
        Message message = new Message();
        message.what = 151585171;
        message.arg1 = -1;
        // The property replaces only the SERVER prefix, and only for urls built on SERVER; a url
        // on any other host passes through unchanged.
        String server = System.getProperty("wawaji.server");
        if (server != null && url.startsWith(SERVER)) {
            url = server + url.substring(SERVER.length());
        }
        try {
            StringBuilder form = new StringBuilder();
            // Each key and value is URL-encoded as UTF-8 and pairs are joined with '&', in the
            // map's own iteration order; a null value becomes the text "null". Example: {a=1, b=x
            // y} gives a=1&b=x+y.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(form.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // The status is stored before any body is read; a status other than 200 leaves what at
            // failure and skips the body.
            message.arg1 = connection.getResponseCode();
            if (message.arg1 == 200) {
                InputStream in = connection.getInputStream();
                try {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    message.what = 151585172;
                    message.obj = body.toString("UTF-8");
                } finally {
                    in.close();
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            message.what = 151585171;
        }
        return message;
    }
}
