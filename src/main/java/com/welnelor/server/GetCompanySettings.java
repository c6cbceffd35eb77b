/*
 * Fetches company details and uses them to replace the locally stored company, sub-companies and
 * company settings, optionally starting an order-fuel request afterwards. getCompanySettings
 * starts the inner GetCompanyDetails task. That task creates and shows its own progress dialog,
 * downloads and stores the data in the background, and then notifies the optional IServerRequest.
 * The isNotify and isFromMain flags decide whether a GetOrderFuel request is chained after that,
 * receiving both callbacks.
 */
package com.welnelor.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.CompanyDao;
import com.welnelor.Dao.CompanySettingDao;
import com.welnelor.Dao.SubCompanyDao;
import com.welnelor.Model.Company;
import com.welnelor.Model.CompanySettings;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.UpdateDropDownSettings;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IAddressApiRequest;
import com.welnelor.callback.IServerRequest;
import com.welnelor.orderpropane.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GetCompanySettings {
    private Context context;
    /**
     * Only the combination isNotify false and isFromMain true triggers the follow-up GetOrderFuel
     * call; the other three combinations stop after the callback.
     */
    private boolean isNotify, isFromMain;
    private IServerRequest iServerRequest;
    private CompanySettingDao comSettingDao;
    private IAddressApiRequest iAddressApiRequest;

    public GetCompanySettings(Context context, boolean isNotify, IServerRequest iServerRequest,
                              IAddressApiRequest iAddressApiRequest, boolean isFromMain) {
        this.context = context;
        this.isNotify = isNotify;
        this.iServerRequest = iServerRequest;
        this.iAddressApiRequest = iAddressApiRequest;
        this.isFromMain = isFromMain;

        // Created by the outer object and used by the task to refill the settings table.
        comSettingDao = new CompanySettingDao(context);

    }

    public void getCompanySettings() {
        // The URL depends only on the company id and carries no device id.
        String API_Url = "https://app.fuelorders.example/companies/" + Constants.COMPANY_ID + "/company_details";
        GetCompanyDetails t = new GetCompanyDetails(context, API_Url);
        t.execute();
    }

    private class GetCompanyDetails extends AsyncTask<Void, Void, String> {
        /**
         * Owned by this task, unlike the other requests, which reuse a caller's dialog; it is
         * created fresh in onPreExecute.
         */
        private ProgressDialog dialog;
        private Context context;
        private String url;

        GetCompanyDetails(Context context, String url) {
            this.context = context;
            this.url = url;
            Log.i("URL--->>", url);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(context);

            Utils.showProgressDialog(context, dialog, false);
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
                // No Authorization header is sent, unlike the address and card requests.
                httpURLConnection.setRequestMethod("GET");

                BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuffer response = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
                Utils.print(response.toString());
                responseString = response.toString();

                // The three tables are replaced one after another, each cleared and then refilled.
                // If a later step throws, earlier tables are already replaced while later ones
                // keep their old rows. For example, a failure in getSubCompanies leaves the new
                // company row stored alongside the old sub-companies and settings.
                Company company = Parsing.getCompany(responseString);

                CompanyDao companyDao = new CompanyDao(context);
                companyDao.clearTable();
                companyDao.insertcompany(company);

                ArrayList<Company> sub_company = Parsing.getSubCompanies(responseString);
                SubCompanyDao comSubDao = new SubCompanyDao(context);

                comSubDao.clearTable();
                comSubDao.insertSubcompany(sub_company);

                ArrayList<CompanySettings> comSettings = Parsing.getCompanySettings(responseString, context);

                // Cleared whatever the parsed count, so an empty settings list leaves the table
                // empty, unlike the address refresh, which keeps old rows.
                comSettingDao.clearTable();

                for (CompanySettings companySettings : comSettings) {
                    comSettingDao.insertComSettings(companySettings);
                }

            } catch (Exception e) {
                e.printStackTrace();

                // Closes the dialog on failure; onPostExecute calls the dismiss helper again
                // afterwards.
                Utils.dismissProgressDialog(context, dialog);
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
            // The callback may be null; the tables are already refreshed before this point in
            // either case.
            if (iServerRequest != null) {
                iServerRequest.onReceived(s);
            }

            UpdateDropDownSettings updateDropDownSettings = new UpdateDropDownSettings(context);

            if (!isNotify && isFromMain) {
                // The chained request receives the same two callbacks, so the IServerRequest can
                // be called again once the order-fuel data arrives.
                GetOrderFuel getOrderFuel = new GetOrderFuel(context, iServerRequest, true, true, iAddressApiRequest);
                getOrderFuel.getOrderFuelApi();
            }

            // Dismissed right after the chained request is started, not after it completes.
            Utils.dismissProgressDialog(context, dialog);
        }
    }
}
