/*
 * Sends the device's push registration id to the app server with one blocking form POST, picking
 * the Amazon or GCM endpoint from Config.IS_AMAZON_RELEASE. register builds the url-encoded body
 * and calls post. Only when post returns normally is the device marked registered through
 * GCMRegistrar; any failure is just logged and leaves that flag untouched.
 */
package fr.galmevan.legorafi.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import fr.galmevan.legorafi.config.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registers the device's push id with the application server. Blocking: call it off the main
 * thread.
 */
public final class ServerUtilities {

    private ServerUtilities() {
    }

    /**
     * Posts the registration id to the server and, once it answered, marks the device registered
     * on it.
     */
    public static void register(final Context context, final String regId) {
        String serverUrl = Config.IS_AMAZON_RELEASE ? CommonUtilities.ADM_SERVER_URL : CommonUtilities.GCM_SERVER_URL;
        try {
            // URL-encoding keeps characters such as + or = inside the id from breaking the form
            // field.
            post(serverUrl, "regId=" + URLEncoder.encode(regId, "UTF-8"));
            GCMRegistrar.setRegisteredOnServer(context, true);
        } catch (IOException e) {
            Log.e(CommonUtilities.TAG, "Failed to register on server", e);
        }
    }

    private static void post(String endpoint, String body) throws IOException {
        // The body is encoded once so that its byte count can fix the length before anything is
        // written.
        byte[] bytes = body.getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Fixed-length mode streams the body without buffering it; writing more or fewer bytes
            // than this count makes the write or the close fail.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // getResponseCode sends the request and waits for the status. Any status other than
            // 200, including other 2xx codes, becomes an IOException.
            int status = conn.getResponseCode();
            if (status != 200) {
                throw new IOException("Post failed with error code " + status);
            }
        } finally {
            // Runs on both success and failure, releasing the connection.
            conn.disconnect();
        }
    }
}
