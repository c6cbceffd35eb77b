/*
 * Generic AsyncTask that sends one JSON request to a caller-given URL, using the method picked by
 * ServerType.ServerRequestType, and passes the response text to an IServerRequest callback. A
 * bearer token and a progress dialog are each optional. onPreExecute shows the dialog on the main
 * thread, doInBackground performs the HTTP exchange, and onPostExecute delivers the result before
 * dismissing the dialog. POST, PUT and DELETE write jParams as the body, while any other type
 * sends none. The result is the body with a carriage return after each line, the
 * unprocessable-entity reason phrase, or null when the exchange fails.
 */
package com.welnelor.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.internal.http.multipart.MultipartEntity;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.Customer;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.orderpropane.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ServerRequest extends AsyncTask<Void, Void, String> {

    private JSONObject jParams;
    private MultipartEntity multipartEntity;
    private IServerRequest iServerRequest;
    private ServerType.ServerRequestType servertype;
    private boolean isProgress, isAuthorization;
    private Context context;
    private String apiUrl;
    private ProgressDialog dialog;
    private Customer customer;

    public ServerRequest(Context context, String apiUrl, ServerType.ServerRequestType servertype,
                         JSONObject jParams, IServerRequest iServerRequest, boolean isProgress, boolean isAuthorization) {
        this.servertype = servertype;
        this.jParams = jParams;
        this.iServerRequest = iServerRequest;
        this.isProgress = isProgress;
        this.context = context;
        this.apiUrl = apiUrl;
        this.isAuthorization = isAuthorization;
        customer = new CustomerDao(context).getCustomer();
        // Logging jParams here means this constructor needs a non-null jParams.
        Log.i("jParams===>", jParams.toString());
    }

    /**
     * jParams is left null by this constructor; doInBackground reads jParams only for POST, PUT
     * and DELETE.
     */
    public ServerRequest(Context context, String apiUrl, ServerType.ServerRequestType servertype, MultipartEntity multipartEntity,
                         IServerRequest iServerRequest, boolean isProgress, boolean isAuthorization) {
        this.servertype = servertype;
        this.multipartEntity = multipartEntity;
        this.iServerRequest = iServerRequest;
        this.isProgress = isProgress;
        this.context = context;
        this.apiUrl = apiUrl;
        this.isAuthorization = isAuthorization;
        customer = new CustomerDao(context).getCustomer();
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created only when isProgress is true; onPostExecute relies on a null
        // dialog meaning that none was shown.
        if(isProgress){
            dialog = new ProgressDialog(context);
            Utils.showProgressDialog(context, dialog, false);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // Starts as null, so unlike a plain empty string, a failed exchange delivers null to the
        // callback.
        String result = null;
        HttpURLConnection c = null;
        try {
            URL url = new URL(apiUrl);
            Log.i("url===>",apiUrl);
            c = (HttpURLConnection) url.openConnection();
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("accept", "application/json");
            if(isAuthorization){
                c.setRequestProperty("Authorization", "Bearer " + Utils.getAccessToken(context));
            }
             // Asks the server to close the connection after this response instead of keeping it
             // alive.
             c.setRequestProperty("Connection", "close");
            c.setUseCaches(false);
            c.setDoInput(true);
            // Output is enabled up front for the body-carrying methods; the default branch turns
            // it off again before anything connects, so the request stays a GET with no body.
            c.setDoOutput(true);

            // Each case sets the method before getOutputStream, because that call opens the
            // connection and the method cannot be changed afterwards.
            switch (servertype){
                case POST:
                    Log.i("request==>",jParams.toString());
                    c.setRequestMethod("POST");
                    DataOutputStream wr_post = new DataOutputStream(c.getOutputStream());
                    wr_post.write(jParams.toString().getBytes("UTF-8"));
                    wr_post.flush();
                    wr_post.close();
                    break;

                case PUT:
                    c.setRequestMethod("PUT");
                    DataOutputStream wr_put = new DataOutputStream(c.getOutputStream());
                    wr_put.write(jParams.toString().getBytes("UTF-8"));
                    wr_put.flush();
                    wr_put.close();
                    break;

                case DELETE:
                    c.setRequestMethod("DELETE");
                    DataOutputStream wr_delete = new DataOutputStream(c.getOutputStream());
                    wr_delete.write(jParams.toString().getBytes("UTF-8"));
                    wr_delete.flush();
                    wr_delete.close();
                    break;

                // Reached for every other ServerRequestType; HttpURLConnection's default method,
                // GET, is then used.
                default:
                    c.setDoOutput(false);
                    break;
            }

            // For an error status this throws, so no body is read and result stays null unless the
            // reason-phrase check replaces it.
            InputStream inputStream = c.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer response = new StringBuffer();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                // Each line gets a trailing '\r'; for example, the lines "a" and "b" become
                // "a\rb\r", so callers see carriage returns where the line breaks were.
                response.append(inputLine).append('\r');
            }
            in.close();
            result = response.toString();
            System.out.println("Response---->>>>3" + result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // An unprocessable-entity status message is passed on instead of the body
            try {
                // The finally block runs after success and after failure, so the phrase is
                // compared with the string resource, ignoring case, even when reading the body
                // threw.
                if (c.getResponseMessage().equalsIgnoreCase(
                        context.getString(R.string.unprocess_entity))) {
                    result = c.getResponseMessage();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            c.disconnect();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The callback is called without a null check, so iServerRequest must be non-null, and it
        // runs before the dialog is dismissed.
        iServerRequest.onReceived(s);
        if(dialog != null){
            // The dialog exists only when isProgress was true, so this skips dismissal when none
            // was created.
            Utils.dismissProgressDialog(context, dialog);
        }
    }

}
