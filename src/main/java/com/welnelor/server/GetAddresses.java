/*
 * Fetches one delivery address by id from the server, parses it, stores it locally under the
 * current customer's id, and hands the raw response body to an IServerRequest callback.
 * GetAddressApi builds the request URL from the address id and the device id saved in shared
 * preferences, then starts the inner GetAddressList task. That task does the network read, parsing
 * and database insert on a background thread and delivers the result on the main thread. The
 * AddressDao is created once by the outer object and used by the task.
 */
package com.welnelor.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.orderpropane.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetAddresses {
    private Context context;
    IServerRequest iServerRequest;
    private ProgressDialog dialog;
    int addressId, customerId;
    private AddressDao addressDao;

    /**
     * The address id given here is fixed into the URL when GetAddressApi runs, so each instance
     * fetches one address.
     */
    public GetAddresses(Context context, IServerRequest iserverRequest, ProgressDialog dialog, int addrssId) {
        this.context = context;
        this.iServerRequest = iserverRequest;

        this.dialog = dialog;
        this.addressId = addrssId;

        addressDao = new AddressDao(context);

    }

    /**
     * Returns as soon as the task is started; the result only arrives later through onReceived. If
     * no device id was ever saved, the lookup yields null and Java string concatenation puts the
     * text "null" in the query.
     */
    public void GetAddressApi() {
        SharedPreferences preferences = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(Constants.DEVICE_ID, null);

        String API_Url = "https://app.fuelorders.example/api/v2/delivery_addresses/" + addressId+ "?device_id=" + deviceId;
        GetAddressList getAddress = new GetAddressList(context, API_Url, iServerRequest);
        getAddress.execute();
    }

    /**
     * Declared as a non-static inner class so it can reach the outer addressDao directly.
     */
    class GetAddressList extends AsyncTask<Void, Void, String> {
        private String url;
        private Context context;
        private IServerRequest iServerRequest;

        GetAddressList(Context context, String currentUrl, IServerRequest iserverRequest) {
            this.url = currentUrl;
            this.iServerRequest = iserverRequest;
            this.context = context;
            Log.e("getAddress--->>", url);
        }

        @Override
        protected String doInBackground(Void... strings) {


            // Stays empty on any failure before the body is read, so the callback receives ""
            // unless the finally block replaces it.
            String responseString = "";
            URL apiurl = null;
            HttpURLConnection httpURLConnection = null;
            try {
                apiurl = new URL(url);
                httpURLConnection = (HttpURLConnection) apiurl.openConnection();
                httpURLConnection.setRequestProperty("accept", "application/json");
                httpURLConnection.setRequestProperty("Authorization", "Bearer " + Utils.getAccessToken(context));

                httpURLConnection.setRequestMethod("GET");
                // HttpURLConnection throws an IOException here for error statuses, so parsing and
                // storing are skipped and the catch block runs.
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuffer response = new StringBuffer();
                String line = "";
                // readLine drops line endings, so a multi-line body is joined into one string with
                // no newlines.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
                System.out.println(response.toString());

                // Set before parsing, so the caller still gets the raw body even if parsing or the
                // insert below throws.
                responseString = response.toString();

                Address address = Parsing.getNewAddress(response.toString(), context, false);



                // The address is stored against the customer saved on the device, not against any
                // customer id in the response.
                Customer customer1 = new CustomerDao(context).getCustomer();
                addressDao.insertAddress(address, customer1.getId());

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
            super.onPostExecute(s);
            // Runs on the main thread; s is the response body, an empty string, or the status
            // message.
            iServerRequest.onReceived(s);
        }

    }
}
