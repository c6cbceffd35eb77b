/*
 * Requests the customer's saved card details from the company payments API and passes the raw
 * response body to an IServerRequest callback. GetCardDetailsApi picks one of two endpoints
 * depending on the payment type, then starts the inner GetCard task. GetCard shows the shared
 * progress dialog as soon as it is built, reads the response in the background, and then dismisses
 * the dialog and calls back. Nothing is parsed or stored here; the caller interprets the body.
 */
package com.welnelor.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Constants;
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

public class GetCardDetails {
    private Context context;
    private IServerRequest iServerRequest;
    private ProgressDialog dialog;
    private Customer customer;
    private NotesDao notesDao;
    private String paymentType;

    /**
     * The customer is read once here, and its id is used later for the non-authorize_net endpoint.
     * paymentType must be non-null, because GetCardDetailsApi calls equalsIgnoreCase on it.
     */
    public GetCardDetails(Context context, IServerRequest iServerRequest, ProgressDialog dialog, String paymentType) {
        this.context = context;
        this.iServerRequest = iServerRequest;
        this.dialog = dialog;
        this.paymentType = paymentType;

        notesDao = new NotesDao(context);

        CustomerDao customerDao = new CustomerDao(context);
        customer = customerDao.getCustomer();
    }

    /**
     * The device id is read from the same preferences used by the other requests, but only the
     * second URL form includes it.
     */
    public void GetCardDetailsApi() {
        String API_Url;
        SharedPreferences preferences = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(Constants.DEVICE_ID, null);

        // The match is case-insensitive, so "Authorize_Net" also takes this branch, and this
        // endpoint gets no query parameters. Any other value, such as "stripe", takes the else
        // branch and sends both device_id and customer_id.
        if (paymentType.equalsIgnoreCase("authorize_net")) {
            API_Url = "https://app.fuelorders.example//api/v2/companies/" + Constants.COMPANY_ID + "/payments/" + "fetch_card_details";
        } else
            API_Url = "https://app.fuelorders.example/api/v2/companies/" + Constants.COMPANY_ID + "/payments/" + "customer_card_details" + "?device_id=" + deviceId
                    + "&customer_id=" + customer.getId();
        GetCard getCard = new GetCard(context, API_Url, iServerRequest);
        getCard.execute();
    }

    class GetCard extends AsyncTask<Void, Void, String> {
        private Context context;
        private String url;
        private IServerRequest iServerRequest;

        /**
         * The dialog is shown while the task is being constructed, before execute is called, so it
         * is already visible when the request begins.
         */
        GetCard(Context context, String url, IServerRequest iServerRequest) {
            this.context = context;
            this.url = url;
            this.iServerRequest = iServerRequest;
            Log.i("URL--->>", url);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            URL apiurl = null;
            HttpURLConnection httpURLConnection = null;
            String responseString = "";
            try {
                apiurl = new URL(url);
                httpURLConnection = (HttpURLConnection) apiurl.openConnection();
                httpURLConnection.setRequestProperty("accept", "application/json");
                httpURLConnection.setRequestMethod("GET");

                // Headers can still be added after setRequestMethod because the connection only
                // opens on getInputStream below.
                httpURLConnection.setRequestProperty("Authorization", "Bearer " + Utils.getAccessToken(context));

                BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuffer response = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
                System.out.println(response.toString());
                // The body is returned unchanged; on an error status getInputStream throws and the
                // result stays "".
                responseString = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // An "unprocessable entity" status replaces the result with the status message
                    if (httpURLConnection.getResponseMessage().equalsIgnoreCase(context.getString(R.string.unprocess_entity))) {
                        responseString = httpURLConnection.getResponseMessage();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                httpURLConnection.disconnect();

            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismisses the dialog before calling back, so the callback runs with the dialog
            // already closed.
            dialog.dismiss();
            super.onPostExecute(s);
            iServerRequest.onReceived(s);
        }

    }
}
