/*
 * Downloads every delivery address for the stored customer, replaces the local address table with
 * them, and reports the raw response to an IAddressApiRequest callback. The constructor loads the
 * customer once, and GetAllAddressesApi uses that customer's id and the saved device id to build
 * the URL. The inner GetAllAddressesList task optionally shows the shared progress dialog before
 * it starts. It fetches and stores in the background, then calls back and closes the dialog on the
 * main thread. The showDialog flag and the dialog's own showing state together decide whether the
 * dialog is dismissed.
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
import com.welnelor.callback.IAddressApiRequest;
import com.welnelor.orderpropane.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GetAllAddresses {
    private Context context;
    IAddressApiRequest iAddressApiRequest;
    private ProgressDialog dialog;
    private AddressDao addressDao;
    private Customer customer;
    private Boolean showDialog;

    /**
     * The customer is read here once, so the id placed in the URL is the one stored when this
     * object was built.
     */
    public GetAllAddresses(Context context, IAddressApiRequest iAddressApiRequest, ProgressDialog dialog, Boolean showDialog) {
        this.context = context;
        this.dialog = dialog;
        this.iAddressApiRequest = iAddressApiRequest;
        addressDao = new AddressDao(context);
        CustomerDao dao = new CustomerDao(context);
        customer = dao.getCustomer();
        this.showDialog = showDialog;
    }

    /**
     * Starts the background task and returns at once; results come through onAddressReceived.
     */
    public void GetAllAddressesApi() {
        SharedPreferences preferences = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(Constants.DEVICE_ID, null);
        String API_Url = "https://app.fuelorders.example/api/v2/delivery_addresses?customer_id=" + customer.getId() + "&device_id=" + deviceId;
        GetAllAddressesList getAllAddressesList = new GetAllAddressesList(context, API_Url);
        getAllAddressesList.execute();
    }

    class GetAllAddressesList extends AsyncTask<Void, Void, String> {
        private Context context;
        private String url;

        GetAllAddressesList(Context context, String url) {
            this.context = context;
            this.url = url;
            Log.e("getAddress--->>", url);
        }

        @Override
        protected void onPreExecute() {
            // showDialog controls whether a progress dialog is shown, and later forces the dismissal
            // check.
            if (showDialog)
                Utils.showProgressDialog(context, dialog, false);
        }

        @Override
        protected String doInBackground(Void... strings) {

            String responseString = "";
            URL apiurl = null;
            HttpURLConnection httpURLConnection = null;
            try {
                apiurl = new URL(url);
                httpURLConnection = (HttpURLConnection) apiurl.openConnection();
                httpURLConnection.setRequestProperty("accept", "application/json");
                httpURLConnection.setRequestProperty("Authorization", "Bearer " + Utils.getAccessToken(context));

                httpURLConnection.setRequestMethod("GET");
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuffer response = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
                System.out.println(response.toString());
                responseString = response.toString();

                // The parsed list is copied into a new list that is then used for the
                // clear-and-insert step.
                ArrayList<Address> addresses = new ArrayList<>();
                addresses.addAll(Parsing.getAllAddress(response.toString(), context));

                // The customer is looked up again here, so the inserted rows use the customer
                // stored at run time, which may differ from the one in the URL.
                CustomerDao dao = new CustomerDao(context);
                Customer customer = dao.getCustomer();

                // Replace the stored addresses only when the server returned some
                if (addresses.size() > 0) {
                    // Example: a response with three addresses clears the table and inserts three
                    // rows, while an empty list leaves the existing rows untouched.
                    addressDao.clearTable();
                }

                for (Address address : addresses) {
                    addressDao.insertAddress(address, customer.getId());
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Closes the dialog early on failure if it was requested or is already up;
                // onPostExecute makes the same check again.
                if (showDialog || dialog.isShowing()) {
                    Utils.dismissProgressDialog(context, dialog);
                }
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
            // The callback may be null, in which case the fetch only refreshes the local table.
            if (iAddressApiRequest != null)
                iAddressApiRequest.onAddressReceived(s);

            // Dismisses the dialog after the callback has run, so the callback executes while the
            // dialog is still visible.
            if (showDialog || dialog.isShowing()) {
                Utils.dismissProgressDialog(context, dialog);
            }
        }

    }
}
