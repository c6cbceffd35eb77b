/*
 * Runs one authorised GET off the main thread and hands back the reply body. doInBackground
 * fetches it with get(), passes it to store() on the same background thread, then returns it so
 * onPostExecute on the main thread receives the same string. Subclasses either override store() to
 * persist the reply or onPostExecute to forward it. get() is static, so other code can run the
 * request without creating a task.
 */
package com.welnelor.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Utils.Utils;
import com.welnelor.orderpropane.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The GET the portal requests here share: accept json and the Bearer token. The reply is the body,
 * "" on failure, or the unprocess_entity status text; store() keeps it before onPostExecute.
 */
abstract class PortalGet extends AsyncTask<Void, Void, String> {
    final Context context;
    private final String url;

    PortalGet(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String response = get(context, url);
        try {
            // store() finishes before doInBackground returns, so whatever it writes is already
            // saved when onPostExecute runs. If it throws, the exception is only logged and the
            // raw reply is still returned.
            store(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * No-op by default, for subclasses that only forward the reply in onPostExecute.
     */
    void store(String response) throws Exception {
    }

    static String get(Context context, String url) {
        Log.i("URL--->>", url);
        String result = "";
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestProperty("accept", "application/json");
            c.setRequestProperty("Authorization", "Bearer " + Utils.getAccessToken(context));
            c.setRequestMethod("GET");
            // HttpURLConnection throws here on an error status, so the body is not read and result
            // stays "" unless the finally block replaces it.
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                response.append(line);
            }
            in.close();
            result = response.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The finally block runs after both success and failure. When the status text
                // equals the unprocess_entity string, that text replaces the result, which may be
                // "".
                if (c != null && context.getString(R.string.unprocess_entity).equalsIgnoreCase(c.getResponseMessage())) {
                    result = c.getResponseMessage();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (c != null) {
                // Disconnects only after the status text has been read, because reading it needs
                // the open connection.
                c.disconnect();
            }
        }
        return result;
    }
}
