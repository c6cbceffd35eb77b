/*
 * Fetches the zone prices for one address with an authenticated GET on a background thread and
 * delivers the response text to an IServerRequest callback. A caller-supplied progress dialog can
 * be shown while the request runs. The constructor stores the address id and dialog options and
 * loads the stored customer. GetZonePriceApi builds the query URL and starts the inner task, whose
 * constructor configures the shared dialog and may show it. The task reads the outer dialog and
 * showDialog fields, and it is created and executed on the caller's thread, which therefore has to
 * be the main thread.
 */
package com.welnelor.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.NotesDao;
import com.welnelor.Model.Customer;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.orderpropane.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetZonePrice  {

    IServerRequest iServerRequest;
    private Context context;
    private ProgressDialog dialog;
    /**
     * Sent as the address_id query parameter; for example, 42 produces the query string
     * address_id=42.
     */
    private int addressId;
    private Boolean showDialog;
    private NotesDao notesDao;
    private Customer customer;

    /**
     * dialog must not be null even when showDialog is false, because the task constructor configures
     * it either way. showDialog must not be null, because it is unboxed.
     */
    public GetZonePrice(Context context, IServerRequest iServerRequest, ProgressDialog dialog, int addressId, Boolean showDialog) {
        this.context = context;
        this.iServerRequest = iServerRequest;
        this.dialog = dialog;
        this.addressId = addressId;
        this.showDialog = showDialog;
        notesDao = new NotesDao(context);
        customer = new CustomerDao(context).getCustomer();
    }

    public void GetZonePriceApi() {
        String url="https://app.fuelorders.example/api/v2/zone_prices/address_zone_prices?address_id="+addressId;
        new GetZonePrices(context,url,iServerRequest).execute();
    }

    /**
     * Non-static so it can reach the outer dialog and showDialog fields that both the constructor
     * and onPostExecute use.
     */
    class GetZonePrices extends AsyncTask<Void, Void, String> {

        private Context context;
        private String url;
        private IServerRequest iServerRequest;

        GetZonePrices(Context context, String url, IServerRequest iServerRequest)
        {
            this.context=context;
            this.url=url;
            this.iServerRequest=iServerRequest;

            Log.i("URL--->>", url);

            // The dialog is set up in the constructor, not in onPreExecute, so it is configured
            // even when it will not be shown. Making it non-cancelable keeps the user from closing
            // it before the result arrives.
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);

            if (showDialog)
                dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Starts empty so a failed request reaches the callback as "" rather than null.
            String result = "";
            HttpURLConnection c = null;
            try {
                URL u = new URL(url);
                c = (HttpURLConnection) u.openConnection();
                c.setRequestProperty("accept", "application/json");
                c.setRequestMethod("GET");
                c.setRequestProperty("Authorization", "Bearer " + Utils.getAccessToken(context));

                // An error status makes getInputStream throw, so the body is skipped and result
                // stays "" unless the reason-phrase check replaces it.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(c.getInputStream()));

                StringBuffer response = new StringBuffer();
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                System.out.println(response.toString());
                result = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // An unprocessable-entity status message is passed on instead of the body
                try {
                    // The finally block runs after both success and failure, so this comparison
                    // with the string resource happens even when reading the body threw.
                    if (c.getResponseMessage().equalsIgnoreCase(
                            context.getString(R.string.unprocess_entity))) {
                        result = c.getResponseMessage();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Disconnecting in finally releases the connection on every path that gets this
                // far.
                c.disconnect();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The showDialog check leaves open a dialog that this call did not show.
            if (dialog.isShowing() && showDialog)
                dialog.dismiss();
            super.onPostExecute(result);
            // There is no null check here, so the constructor's iServerRequest must not be null.
            iServerRequest.onReceived(result);

        }
    }
}
