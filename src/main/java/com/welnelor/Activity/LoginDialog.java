/*
 * Shows a non-cancelable login dialog that checks the entered email and password, saves or wipes
 * the remembered credentials in the "loginPrefs" file, and posts a JSON sign-in body through
 * ServerRequest with the dialog itself as the callback. The server's reply comes back to
 * onReceived. On success it stores the alert flag, tank ownership, first-time flag, access token
 * and customer row, then refreshes the user shown by HomeActivity and HomeFrag. The context comes
 * from the constructor, or from onAttach when the framework used the no-arg constructor. The
 * sign-up and can't-log-in links close this dialog before opening their own screens.
 */
package com.welnelor.Activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.Customer;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.callback.IcylinderResponseReceived;
import com.welnelor.dbadapter.SharedPrefDelivery;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.ActivityLoginBinding;
import com.welnelor.server.GetCompanySettings;
import com.welnelor.server.ServerRequest;

import org.json.JSONObject;

public class LoginDialog extends DialogFragment implements IServerRequest, IcylinderResponseReceived {
    /**
     * Null after the no-arg constructor until onAttach fills it, and initView dereferences it.
     */
    private Context context;
    /**
     * Always this, so every ServerRequest built here sends its reply to onReceived.
     */
    private final IServerRequest IserverRequest;
    private ActivityLoginBinding loginBinding;
    /**
     * The constructor points this at the default preferences, but initView replaces it with
     * "loginPrefs", so the first-time flag written on success goes to that file.
     */
    private SharedPreferences sPref;
    private SharedPreferences.Editor loginPrefsEditor;
    private SharedPrefDelivery sharedPrefDelivery;
    private String username;
    private String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loginBinding = ActivityLoginBinding.inflate(inflater, container, false);
        View view = loginBinding.getRoot();
        // Back presses and outside taps are ignored, so the dialog closes only through dismiss()
        // calls in this class.
        this.setCancelable(false);
        view.setBackground(new ColorDrawable(Color.TRANSPARENT));
        // getDialog() is non-null only when the fragment is shown as a dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
        return view;
    }

    public LoginDialog(Context context) {
        this.context = context;
        IserverRequest = this;
        sPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Used by the framework when it recreates the fragment; context and sPref stay unset until
     * onAttach and initView.
     */
    public LoginDialog() {
        IserverRequest = this;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A context passed to the constructor takes priority over the attaching activity.
        if (context == null) {
            context = activity;
        }
    }

    private void initView() {
        sharedPrefDelivery = new SharedPrefDelivery(context);

        loginBinding.ivCancel.setOnClickListener(v -> dismiss());
        sPref = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = sPref.edit();
        // The fields are prefilled only when a previous login was saved with the box checked.
        if (sPref.getBoolean("saveLogin", false)) {
            loginBinding.etEmailLogin.setText(sPref.getString("username", ""));
            loginBinding.etPasswordLogin.setText(sPref.getString("password", ""));
            loginBinding.cbRememberPassword.setChecked(true);

        }
        loginBinding.cbRememberPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });


        loginBinding.btnLogin.setOnClickListener(v -> {
            if (validation()) {
                username = loginBinding.etEmailLogin.getText().toString();
                password = loginBinding.etPasswordLogin.getText().toString();
                // The company settings request is started before the sign-in request is posted.
                getCompany();
                // This assumes HomeActivity.getInstance() is non-null when login is clicked.
                HomeActivity.getInstance().setLogoBackground(HomeFrag.getInstance());

                // The checkbox is read only here, at click time.
                if (loginBinding.cbRememberPassword.isChecked()) {
                    loginPrefsEditor.putBoolean("saveLogin", true);
                    loginPrefsEditor.putString("username", username);
                    loginPrefsEditor.putString("password", password);

                } else {
                    // clear() drops every key in "loginPrefs" on commit, not just the three
                    // written above.
                    loginPrefsEditor.clear();
                }
                // commit() writes synchronously, so the prefs are on disk before the request is
                // built.
                loginPrefsEditor.commit();
                JSONObject jsonObject = new JSONObject();
                JSONObject customerJson = new JSONObject();
                try {
                    customerJson.put("email", loginBinding.etEmailLogin.getText().toString().trim());
                    customerJson.put("password", loginBinding.etPasswordLogin.getText().toString().trim());
                    customerJson.put("company_id", Constants.COMPANY_ID);
                    jsonObject.put("customer", customerJson);
                    // Only the e-mail is logged, never the password
                    Log.e("jsonObject", "jsonObject===" + customerJson.optString("email"));

                    ServerRequest serverRequest = new ServerRequest(context, "https://app.propane-orders.example/api/v2/customers/sign_in", ServerType.ServerRequestType.POST, jsonObject, IserverRequest, true, false);
                    serverRequest.execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });


        loginBinding.tvSignUp.setOnClickListener(v -> {
            dismiss();
            SignUpDialog signUpDialog = new SignUpDialog(context, false, null);
            signUpDialog.show(getActivity().getFragmentManager(), "MyDP");
        });
        loginBinding.cantLogIn.setOnClickListener(v -> {
            dismiss();
            Forgotpassword forgotpassword = new Forgotpassword(context);
        });
    }

    /**
     * Stops at the first failure, so at most one toast is shown. The else-if is taken for every
     * nonblank entry, so that entry must pass Utils.isValidEmail.
     */
    public boolean validation() {
        if (loginBinding.etEmailLogin.getText().toString().trim().length() == 0) {
            Utils.showToast(context, "Please enter email/phone number");
            return false;
        } else if (loginBinding.etEmailLogin.getText().toString().trim().length() > 0) {
            if (!Utils.isValidEmail(loginBinding.etEmailLogin.getText().toString().trim())) {
                Utils.showToast(context, "Please enter correct email/Phone number");
                return false;
            }
        }
        if (loginBinding.etPasswordLogin.getText().toString().trim().length() == 0) {
            Utils.showToast(context, "Please enter Password");
            return false;
        }
        return true;
    }

    @Override

    public void onReceived(String data) {
        try {
            JSONObject jsonObject;
            // A reply equal to the unprocess_entity string resource opens the logout dialog
            // instead of being parsed as JSON.
            if (data.equalsIgnoreCase(context.getString(R.string.unprocess_entity))) {
                Utils.showLogoutSameLoginDialog(context);
            } else {
                jsonObject = new JSONObject(data);
                String message = jsonObject.optString("message");
                if (jsonObject.optString("status").equals("unprocessable_entity")) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else if (message.contains("Successfully logged in")) {
                    sharedPrefDelivery.set_SHOW_ALERT(true);
                    // If the reply has no "customer" object, the exception is caught below and
                    // every later step is skipped.
                    sharedPrefDelivery.setCustOwned(jsonObject.optJSONObject("customer").optString("tank_owned_by"));
                    sPref.edit().putBoolean(Constants.IS_FIRST_TIME, false).apply();
                    dismiss();
                    Utils.putAcessToken(jsonObject.optString("access_token"), context);
                    Customer customer = Parsing.getCustomer(jsonObject, context);
                    CustomerDao custDao = new CustomerDao(context);
                    custDao.insertData(customer);
                    ((Activity) context).runOnUiThread(new Thread(() -> {
                        // The Thread is used only as a Runnable on the UI thread and is never
                        // started; dismiss() is called again there.
                        if (HomeActivity.getInstance() != null) {
                            HomeActivity.getInstance().setUser();
                        }
                        dismiss();
                    }));
                    if (HomeFrag.getInstance() != null) {
                        HomeFrag.getInstance().setUser();
                    }
                    // Assumes HomeActivity.getInstance() is non-null. Any other message, apart
                    // from the pending-validation one below, leaves the dialog open with no
                    // feedback.
                    HomeActivity.getInstance().sendDeviceIdAndGCMoverServer(customer);
                } else if (message.contains("Your account registration is being validated and can login shortly.")) {
                    dismiss();
                    Utils.showAlert(context, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCylinderResReceived(String data) {

    }

    /**
     * Passes this as the callback for the company settings request.
     */
    void getCompany() {
        new GetCompanySettings(context, false, this, null, false).getCompanySettings();
    }
}
