/*
 * Downloads one customer's record by id, parses it into a Customer, stores it through CustomerDao
 * and then returns the raw text to the caller. getCustomerInfoApi builds the URL from the id and
 * starts GetCustomerInfo. Its doInBackground performs the request, the parsing and the insert on a
 * worker thread, and onPostExecute forwards the text to the IServerRequest if one was supplied.
 * Because storing finishes before onPostExecute runs, a listener can read the fresh customer from
 * the database.
 */
package com.welnelor.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.Customer;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.orderpropane.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class GetCustomerInformation {
   private Context context;
   /**
    * Appended as the final path segment of the request URL; for id 42 the path ends in
    * /customers/42.
    */
   int customerId;
    IServerRequest iServerRequest;
    private Customer customer;

    public GetCustomerInformation(Context context, int customerId, IServerRequest iServerRequest) {
        this.context = context;
        this.customerId = customerId;
        this.iServerRequest = iServerRequest;
        customer = new CustomerDao(context).getCustomer();
    }

    public void getCustomerInfoApi() {
        String url = "https://app.fuel-portal.example/api/v2/customers/" + this.customerId;
        GetCustomerInfo getCustomerInfo = new GetCustomerInfo(context, url, iServerRequest);
        getCustomerInfo.execute();
    }

    class GetCustomerInfo extends AsyncTask<Void, Void, String> {
        private Context context;
        private String url;
        private IServerRequest iServerRequest;

        GetCustomerInfo(Context context, String url, IServerRequest iServerRequest) {
            this.context = context;
            this.url = url;
            this.iServerRequest = iServerRequest;
            Log.i("URL--->>", url);

        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            // Starts as null, unlike the coupon request, so a request that fails before any body
            // is read delivers null to the callback.
            String responce = null;
            try {

                URL url = new URL(this.url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("accept", "application/json");
                urlConnection.setRequestProperty("Authorization", "Bearer " + Utils.getAccessToken(context));
                urlConnection.setRequestMethod("GET");
                // getResponseCode sends the request and waits for the status before the body is
                // read; the later call returns the same code without another request.
                System.out.println("connection===>" + urlConnection.getResponseCode());
                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    // A '\r' follows each line, keeping line boundaries; JSONObject treats it as
                    // whitespace.
                    buffer.append('\r');
                }
                reader.close();
                System.out.println("connection1===>" + urlConnection.getResponseCode());
                responce = buffer.toString();
                System.out.println("Response---->>>>2" + responce);
                // responce is already set at this point, so if parsing or the database insert
                // throws, the catch still leaves the raw text to be returned even though no
                // customer was stored.
                JSONObject object = new JSONObject(responce);
                CustomerDao customer_dao = new CustomerDao(context);
                Customer customer = Parsing.getCustomer(object, context);
                customer_dao.insertData(customer);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // A response message equal to the unprocess_entity string resource replaces
                    // the body, letting the caller tell this case apart by its text.
                    if (urlConnection.getResponseMessage().equalsIgnoreCase(context.getString(R.string.unprocess_entity))) {
                        responce = urlConnection.getResponseMessage();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                urlConnection.disconnect();
            }

            return responce;
        }

        @Override
        protected void onPostExecute(String responce) {
            super.onPostExecute(responce);
            // The null check lets callers pass no listener and use this only to refresh the stored
            // customer.
            if (this.iServerRequest != null) {
                this.iServerRequest.onReceived(responce);
            }
        }

    }

}
