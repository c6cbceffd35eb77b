/*
 * Fetches the company's divisions, replaces the local division and division-settings tables with
 * the lists parsed from that response, then notifies the caller and constructs
 * UpdateDropDownSettings. getDivisionCompanySettings starts GetDivisionCompanyDetails, which shows
 * a progress dialog before the request. It downloads and rewrites both tables on a worker thread,
 * and in onPostExecute calls settingsReceived, builds UpdateDropDownSettings and dismisses the
 * dialog. The dialog field is shared between the outer object and the task.
 */
package com.welnelor.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.DivisionDao;
import com.welnelor.Dao.DivisionSettingDao;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Division;
import com.welnelor.Model.DivisionSettings;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.UpdateDropDownSettings;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.OnCompanySettingsReceived;
import com.welnelor.orderpropane.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GetDivisionCompanySettings {
    private Context context;
    private Customer customer;
    /**
     * onPreExecute assigns a new ProgressDialog here, so the task shows and dismisses that one,
     * not the dialog passed to the constructor.
     */
    private ProgressDialog dialog;
    /**
     * Created once in the constructor and used from the worker thread to rewrite the division
     * table.
     */
    DivisionDao divisionDao ;
    private DivisionSettingDao divisionSettingDao;
    OnCompanySettingsReceived compSettings;

    public GetDivisionCompanySettings(Context context,OnCompanySettingsReceived compSettings,ProgressDialog dialog) {
        this.context = context;
        this.dialog = dialog;
        customer = new CustomerDao(context).getCustomer();
        divisionDao = new DivisionDao(context);
        divisionSettingDao = new DivisionSettingDao(context);
        this.compSettings = compSettings;
    }

    public void getDivisionCompanySettings() {
        String url = "https://app.fuel-portal.example/api/v2/companies/"+ Constants.COMPANY_ID+"/divisions";
        GetDivisionCompanyDetails getCompanyDetails = new GetDivisionCompanyDetails(context, url);
        getCompanyDetails.execute();
    }
    private class GetDivisionCompanyDetails extends AsyncTask<Void, Void, String> {
        private Context context;
        private String url;

        GetDivisionCompanyDetails(Context context, String url) {
            this.context = context;
            this.url = url;
            Log.i("URL--->>", url);
        }


        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is showing for the
            // whole request.
            dialog = new ProgressDialog(context);
            Utils.showProgressDialog(context,dialog,false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String response = "";
            HttpURLConnection connection = null;
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("accept", "application/json");
                connection.setRequestProperty("Authorization", "Bearer " + Utils.getAccessToken(context));
                connection.setRequestMethod("GET");
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer stringBuffer = new StringBuffer();
                String line = "";
                while ((line = in.readLine()) != null) {
                    stringBuffer.append(line);
                }
                in.close();
                Utils.print(stringBuffer.toString());
                Log.i("Divisionsres======>",stringBuffer.toString()+"");
                response = stringBuffer.toString();
                ArrayList<Division> divisions = Parsing.getDivisions(response);
                Log.i("Divisions======>", divisions.size() + "");
                // The table is cleared just before inserting, so afterwards it holds only this
                // response's divisions; if parsing throws first, the old rows stay untouched.
                divisionDao.clearTable();
                for (Division division : divisions) {
                    divisionDao.insertDivision(division);
                }

                // Settings are parsed separately from the same body and replace their table the
                // same way, after the divisions are stored.
                ArrayList<DivisionSettings> divisionSettings = Parsing.getDivisionSettings(response, context);
                divisionSettingDao.clearTable();
                for (DivisionSettings divisionSett : divisionSettings) {
                    divisionSettingDao.insertDivisionComSettings(divisionSett);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.dismissProgressDialog(context,dialog);
            } finally {
                try {
                    if (connection.getResponseMessage().equalsIgnoreCase(context.getString(R.string.unprocess_entity))) {
                        response = connection.getResponseMessage();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                connection.disconnect();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (compSettings != null) {
                // The listener always receives the literal "result", not the response, even after
                // a failure, so it must read the refreshed tables itself.
                compSettings.settingsReceived("result");
            }
            // UpdateDropDownSettings is only constructed here after the tables are refreshed; the
            // instance is not kept.
            new UpdateDropDownSettings(context);
            Utils.dismissProgressDialog(context,dialog);

        }
    }
}
