/*
 * Dialog that asks for an email or phone number and posts it, together with the company id, to the
 * reset-password endpoint. The constructor calls show(), which runs onCreate to inflate the layout
 * and wire the buttons, so constructing the object is enough to display it. The reply comes to
 * onReceived. When the reply carries an email, that email is saved to preferences and the dialog
 * hands over to UpdatePassword.
 */
package com.welnelor.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.welnelor.Constants;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.ActivityForgotpasswordBinding;
import com.welnelor.server.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Forgotpassword extends Dialog implements IServerRequest {

    private final Context context;
    ActivityForgotpasswordBinding forgotPasswordBinding;
    /**
     * Points at this dialog so that ServerRequest delivers the reply to onReceived.
     */
    private final IServerRequest IserverRequest;
    String email_id;

    public Forgotpassword(Context context) {
        super(context);
        this.context = context;
        this.IserverRequest = this;
        // Because the constructor calls show(), callers never need to call it themselves.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        forgotPasswordBinding = ActivityForgotpasswordBinding.inflate(getLayoutInflater());
        setContentView(forgotPasswordBinding.getRoot());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close it; only its own buttons or a reply carrying
        // an email do.
        setCancelable(false);
        initView();
    }

    private void initView() {
        forgotPasswordBinding.btnResetPassword.setOnClickListener(view -> {
            // Only the trimmed length is checked; the value sent below is the untrimmed text.
            if (forgotPasswordBinding.etEmailForgotpassword.getText().toString().trim().length() == 0) {
                Utils.showToast(context, "Please enter email/phone number");
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("email", forgotPasswordBinding.etEmailForgotpassword.getText().toString());
                    jsonObject.put("company_id", Constants.COMPANY_ID);

                    Log.e("jsonObject", "jsonObject===" + jsonObject);
                    jsonObject.get("email");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ServerRequest serverRequest = new ServerRequest(context, "https://app.example/api/v2/customers/reset_password", ServerType.ServerRequestType.POST, jsonObject, IserverRequest, true, false);
                serverRequest.execute();
            }
        });

        forgotPasswordBinding.ivForgotpasswordCancel.setOnClickListener(view -> Forgotpassword.this.dismiss());

        forgotPasswordBinding.tvSignUp.setOnClickListener(view -> {
            LoginDialog loginDialog = new LoginDialog(context);
            // The context must be an Activity for this cast; the login dialog is shown through its
            // fragment manager before this dialog closes.
            loginDialog.show(((Activity) context).getFragmentManager(), "MyDP");
            Forgotpassword.this.dismiss();
        });
    }

    @Override
    public void onReceived(String message) {
        try {
            // A null reply throws here and, like a reply that is not JSON, ends in the catch below
            // without a toast.
            if (message.equalsIgnoreCase(context.getString(R.string.unprocess_entity))) {
                Utils.showLogoutSameLoginDialog(context);
            } else {
                JSONObject jsonObject = new JSONObject(message);
                if (jsonObject.has("email")) {
                    email_id = jsonObject.getString("email");
                    Log.e("email_id", "email_id=====" + email_id);
                    // The returned email is kept in the GCM_PREF preferences under email_id so it
                    // is still available after this dialog is gone.
                    SharedPreferences.Editor editor = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE).edit();
                    editor.putString("email_id", email_id);
                    editor.apply();

                    Forgotpassword.this.dismiss();
                    new UpdatePassword(context);
                }
                // Runs whether or not an email was present; optString returns empty text when
                // there is no message field.
                Utils.showToast(context, jsonObject.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
