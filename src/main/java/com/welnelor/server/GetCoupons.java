/*
 * Fetches coupons with an authenticated GET request on a worker thread and hands the raw response
 * text to the caller's callback. GetCouponApi wraps the URL given to the constructor and the
 * caller's IServerRequest in an inner AsyncTask. doInBackground reads the whole body, and
 * onPostExecute passes the resulting string to onReceived on the main thread.
 */
package com.welnelor.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.orderpropane.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetCoupons {
    private Context context;
    private IServerRequest iServerRequest;
    /**
     * Full endpoint taken from the constructor's Api argument and requested as given, with nothing
     * appended.
     */
    private String url;

    public GetCoupons(Context context, IServerRequest iServerRequest, String Api) {
        this.context=context;
        this.iServerRequest=iServerRequest;
        url=Api;
    }

    /**
     * Each call builds a new task because an AsyncTask instance can be executed only once.
     */
    public void GetCouponApi() {
        context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        GetCoupons.GetCoupon getDeliveryAddress = new GetCoupons.GetCoupon(context,url,iServerRequest);
        getDeliveryAddress.execute();
    }
    class GetCoupon extends AsyncTask<Void, Void, String> {
        private Context context;
        private String url;
        private IServerRequest iServerRequest;
        GetCoupon(Context context, String url,IServerRequest iServerRequest) {
            this.context = context;
            this.url = url;
            this.iServerRequest=iServerRequest;
            Log.i("URL--->>", url);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Starts as an empty string, so a failed request reports "" to the callback rather
            // than null.
            String responce = "";
            HttpURLConnection connection = null;

            try {
                URL url=new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("accept", "application/json");
                // The bearer token is read through Utils.getAccessToken on the worker thread for
                // every request.
                connection.setRequestProperty("Authorization", "Bearer " + Utils.getAccessToken(context));
                connection.setRequestMethod("GET");
                // getInputStream sends the request; for an HTTP status of 400 or above it throws
                // IOException, which the catch absorbs, leaving responce empty.
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer result = new StringBuffer();
                String line = "";
                // Lines are joined with no separator, so line breaks in the body are dropped; JSON
                // text still parses the same.
                while ((line = in.readLine()) != null) {
                    result.append(line);
                }
                in.close();
                System.out.println(result.toString());
                responce = result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // When the status message equals the unprocess_entity string resource, that
                    // message replaces the body so the callback can recognise this case by string
                    // comparison.
                    if (connection.getResponseMessage().equalsIgnoreCase(context.getString(R.string.unprocess_entity))) {
                        responce = connection.getResponseMessage();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                connection.disconnect();
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread, so the callback may touch UI; it receives "" when the
            // request failed.
            iServerRequest.onReceived(s);
        }
    }
}
