/*
 * Runs the launch screen: it starts crash reporting, opens the database for writing, enables
 * Firebase messaging, and fires a company-settings request and a home-theme request. Server
 * replies arrive in onReceived, which opens HomeActivity once more than SPLASH_TIME ms have passed
 * since onCreate. An earlier reply starts a thread that waits and calls doStart again, so the
 * theme request repeats until a reply lands after the two-second mark. A separate version check
 * compares the installed versionName with the stored latest version and either shows an update
 * dialog or continues to the theme request or HomeActivity.
 */
package com.welnelor.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welnelor.Constants;
import com.welnelor.Dao.CompanyDao;
import com.welnelor.Model.Company;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.DbHelper;
import com.welnelor.orderpropane.R;
import com.welnelor.server.GetCompanySettings;
import com.welnelor.server.GetHomeTheme;
import com.google.firebase.messaging.FirebaseMessaging;
import com.splunk.mint.Mint;

import java.util.Date;

import org.json.JSONObject;

public class SplashActivity extends Activity implements IServerRequest {


    /**
     * Measured in milliseconds against currentTime.
     */
    private final int SPLASH_TIME = 2000; /*Duration for showing splash screen*/

    private SharedPreferences.Editor sEdit;
    /**
     * Set in onCreate; onReceived subtracts it from the current time to measure how long the
     * splash has been showing.
     */
    long currentTime = 0;

    Boolean count = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this.getApplication(), Constants.SPLUNK_API_KEY);


        try {
            // A failure to open the database is only printed, and startup continues.
            DbHelper.getInstance(this).openToWrite();
        } catch (Exception e) {
            e.printStackTrace();
        }


        currentTime = new Date().getTime();

        new InternetConnection(SplashActivity.this);
        sEdit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        getCompany();
        doStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void getCompany() {
        new GetCompanySettings(SplashActivity.this, false, SplashActivity.this, null, false).getCompanySettings();
    }

    void doStart() {
        new GetHomeTheme(SplashActivity.this, this).GetHomeThemeApi();

    }

    String currentVersion;
    String latestVersion;

    private void getCurrentVersion() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;
        try {
            // versionName feeds compareVersionNames; GetLatestVersion runs only after it has been
            // read.
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);
            Log.e("force","=pInfo=>"+pInfo);
            currentVersion = pInfo.versionName;
            Log.e("force","=currentVersion=>"+currentVersion);
            new GetLatestVersion().execute();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("force","=force crash1=>"+e.getMessage());
            // If the package info cannot be read, the version check is skipped and the theme
            // request is sent instead.
            doStart();
        }

    }

    @Override
    public void onReceived(String jsonResponse) {

        if (jsonResponse != null && !TextUtils.isEmpty(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                String theme;
                if (jsonObject.has("theme")) {
                    theme = jsonObject.optString("theme");

                    // For example, a reply 500 ms after launch goes to the else branch, waits 2000
                    // ms and re-requests the theme; a reply near 2600 ms then passes this check
                    // and opens HomeActivity.
                    if (new Date().getTime() - currentTime > SPLASH_TIME) {
                        Utils.print("111111");
                        // cust_off is set only for a non-empty theme, but HomeActivity starts
                        // either way. A response with no "theme" key does nothing.
                        if (!TextUtils.isEmpty(theme)) {
                            sEdit.putBoolean("cust_off", true);
                            sEdit.commit();
                        }
                        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                        finish();

                    } else {
                        Thread splashTread = new Thread() {

                            public void run() {
                                try {
                                    Utils.print("222222");
                                    sleep(SPLASH_TIME);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // doStart is in finally, so the theme is requested again even
                                    // if the sleep is interrupted.
                                    doStart();
                                }
                            }
                        };
                        splashTread.start();

                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
                // A parse failure falls back to the empty-reply branch below, which handles it
                // like no reply at all.
                onReceived(null);
            }


        } else {

            // With no usable reply, cust_off is always set to true before HomeActivity starts,
            // once the time threshold is met.
            if (new Date().getTime() - currentTime > SPLASH_TIME) {
                Utils.print("111111");
                sEdit.putBoolean("cust_off", true);
                sEdit.commit();
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                finish();
            } else {
                Thread splashTread = new Thread() {

                    public void run() {
                        try {
                            Utils.print("222222");
                            sleep(SPLASH_TIME);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            doStart();
                        }
                    }
                };
                splashTread.start();

            }

        }
    }


    private void showUpdateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);
        TextView header = dialog.findViewById(R.id.text_dialog_heading);
        TextView message = dialog.findViewById(R.id.text_dialog_message);

        header.setText(getString(R.string.update_title));
        message.setText(getString(R.string.update_app));

        Button okBtn = dialog.findViewById(R.id.btn_dialog);
        Button skip = dialog.findViewById(R.id.btn_dialog_skip);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for a fixed package id through the market URI scheme.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.welnelor.freedomoilfield")));

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Compares dot-separated numeric parts from left to right and returns -1, 0 or 1. For example,
     * "1.2" vs "1.10" compares 2 with 10 and gives -1. For "1.2" vs "1.2.0" the shared parts
     * match, so the shorter name ranks lower and the result is -1. A non-numeric part makes
     * Integer.valueOf throw NumberFormatException.
     */
    public int compareVersionNames(String oldVersionName, String newVersionName) {
        int res = 0;

        String[] oldNumbers = oldVersionName.split("\\.");
        String[] newNumbers = newVersionName.split("\\.");

        // To avoid IndexOutOfBounds
        int maxIndex = Math.min(oldNumbers.length, newNumbers.length);

        for (int i = 0; i < maxIndex; i++) {
            int oldVersionPart = Integer.valueOf(oldNumbers[i]);
            int newVersionPart = Integer.valueOf(newNumbers[i]);

            if (oldVersionPart < newVersionPart) {
                res = -1;
                break;
            } else if (oldVersionPart > newVersionPart) {
                res = 1;
                break;
            }
        }

        // If versions are the same so far, but they have different length...
        if (res == 0 && oldNumbers.length != newNumbers.length) {
            res = (oldNumbers.length > newNumbers.length) ? 1 : -1;
        }

        return res;
    }

    private class GetLatestVersion extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            CompanyDao companyDao;
            try {
                // Reads the latest version from the local company record on the background thread.
                // Any failure, including a missing record, is only logged and leaves latestVersion
                // null.
                companyDao = new CompanyDao(SplashActivity.this);

                Company companyDetails = companyDao.getCompanyDetails();
                latestVersion = companyDetails.getAndroidLatestVersion();
                Log.e("force","=latestVersion=>"+latestVersion);
            } catch (Exception e) {
                Log.e("force","=force crash2=>"+e.getMessage());
            }

            // The returned object is empty; onPostExecute works from the latestVersion field
            // instead.
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // A null, empty or literal "null" latest version skips the comparison and goes
            // straight to HomeActivity.
            if (latestVersion != null && !latestVersion.equalsIgnoreCase("null") && latestVersion.length() > 0) {

                if (compareVersionNames(currentVersion, latestVersion) == -1) {
                    // The dialog is shown only when the installed version is strictly older and
                    // the activity is still alive; an equal or newer version goes on to the theme
                    // request.
                    if (!isFinishing())
                        showUpdateDialog();
                } else {
                    doStart();
                }
            } else {
                Log.e("force","=force crash3=>");
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                finish();
            }
            super.onPostExecute(jsonObject);


        }


    }


}
