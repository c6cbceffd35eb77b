package com.welnelor.server;

import android.content.Context;
import android.preference.PreferenceManager;

import com.welnelor.Constants;
import com.welnelor.callback.IServerRequest;

import org.json.JSONObject;

/**
 * Fetches the home screen theme, stores it in the default preferences under "theme", then hands
 * the reply on.
 */
public class GetHomeTheme {
    private Context context;
    private IServerRequest iServerRequest;

    public GetHomeTheme(Context context, IServerRequest iServerRequest) {
        this.context = context;
        this.iServerRequest = iServerRequest;
    }

    /**
     * May be called off the main thread (SplashActivity retries from a worker thread), so no
     * dialog is shown.
     */
    public void GetHomeThemeApi() {
        String url = Constants.DOMAIN_URL + "api/v2/companies/" + Constants.COMPANY_ID + "/home_theme";
        new PortalGet(context, url) {
            @Override
            void store(String response) throws Exception {
                String theme = new JSONObject(response).getString("theme");
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("theme", theme).commit();
            }

            @Override
            protected void onPostExecute(String response) {
                iServerRequest.onReceived(response);
            }
        }.execute();
    }
}
