/*
 * Sends the caller's JSON parameters as an authenticated POST to the company's tax-calculation
 * endpoint on a background thread, then hands the response text to an IServerRequest callback on
 * the main thread. getZipTaxesApi builds the endpoint from Constants.COMPANY_ID and starts the
 * inner AsyncTask. That task reads jParams straight from the outer instance. The callback receives
 * the response body, the status reason phrase when it matches the unprocessable-entity resource,
 * or an empty string when the body could not be read.
 */
package com.welnelor.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.orderpropane.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class GetZipTaxes  {

    IServerRequest iServerRequest;
    private final Context context;
    private final JSONObject jParams;

    public GetZipTaxes(Context context, IServerRequest iServerRequest, JSONObject jParams) {
        this.context = context;
        this.iServerRequest = iServerRequest;
        this.jParams = jParams;
    }

    public void getZipTaxesApi() {
        FuelTypes fuelTypes= new FuelTypeDao(context).getMaxDateTimeFuelTypes();
        String updated_time="";
        if(fuelTypes!=null){
             updated_time= fuelTypes.getUpdatedAt();

        }
        if (updated_time.contains("+")) {
            String[] dateTimeParts = updated_time.split("\\+");
            String datePart = dateTimeParts[0];
        }

        // Only the company id varies in the path; everything the server calculates from comes from
        // the jParams body.
        String url ="https://app.fuelorders.example/api/v2/companies/"+ Constants.COMPANY_ID +"/taxes/calculate_taxes";
        // execute() runs doInBackground on a worker thread and onPostExecute on the main thread; a
        // new task is built on each call because an AsyncTask instance can run only once.
        new GetZipTaxesDetails(context,url,iServerRequest).execute();

    }

    /**
     * Non-static inner class so doInBackground can read the outer jParams; it keeps its own copies
     * of the context and callback.
     */
    private class GetZipTaxesDetails extends AsyncTask<Void, Void, String> {
        private final String url;
        private final Context context;
        IServerRequest iServerRequest;

        GetZipTaxesDetails(Context context, String url, IServerRequest iServerRequest) {
            this.context=context;
            this.url=url;
            this.iServerRequest = iServerRequest;

        }

        @Override
        protected String doInBackground(Void... voids) {
            // Starts empty so that a failed request reaches the callback as "" rather than null.
            String str = "";
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                httpURLConnection.setRequestProperty("Accept", "application/json");
                httpURLConnection.setRequestProperty("Content-type", "application/json");
                httpURLConnection.setRequestProperty("Authorization", "Bearer " + Utils.getAccessToken(this.context));
                httpURLConnection.setRequestMethod("POST");
                // Output must be enabled before getOutputStream is called, and that call opens the
                // connection, so every header and the method have to be set above it.
                httpURLConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                // The JSON body is sent as UTF-8 bytes.
                wr.write(jParams.toString().getBytes("UTF-8"));
                wr.flush();
                wr.close();
                // For an error status HttpURLConnection throws here, so no body is read and str
                // stays "" unless the reason-phrase check below replaces it.
                BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();

                String inputLine;
                // readLine drops line terminators, so a multi-line JSON reply is joined into one
                // line with no separators.
                while ((inputLine = in.readLine()) != null) {
                    stringBuilder.append(inputLine);
                }
                in.close();
                Utils.print(stringBuilder.toString());
                str = stringBuilder.toString();
                Log.e("Response", stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // An unprocessable-entity status message is passed on instead of the body
                try {
                    // The finally block runs after success and after failure, so the reason phrase
                    // is compared, ignoring case, with the string resource even when the body read
                    // threw.
                    if (httpURLConnection.getResponseMessage().equalsIgnoreCase(this.context.getString(R.string.unprocess_entity))) {
                        str = httpURLConnection.getResponseMessage();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                // Disconnecting in finally releases the connection on both the success and the
                // exception path.
                httpURLConnection.disconnect();
            }
            return str;
        }



        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The null check lets a caller pass no callback, in which case the result is simply
            // dropped.
            if (iServerRequest != null)
                iServerRequest.onReceived(result);

        }
    }
}
