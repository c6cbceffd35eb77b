/*
 * Finishes a password reset from a dialog: the user enters a verification code and a new password,
 * which are posted to the update endpoint together with the email and company id. The email is the
 * one saved in the GCM preferences. The resend link posts the same email and company id to the
 * reset endpoint. Both requests report to the same onReceived, which toasts the server message;
 * only a reply holding a "customer" object closes this dialog and opens the login dialog.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welnelor.Constants;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.orderpropane.R;
import com.welnelor.server.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePassword extends Dialog implements IServerRequest {
    private final Context context;
    private EditText et_verfication_code, et_update_password;
    private final IServerRequest IserverRequest;
    private String email_id;

    public UpdatePassword(@NonNull Context context) {
        super(context);
        this.context = context;
        // Holds this dialog as the callback passed to both server requests.
        IserverRequest = this;
        // show() triggers onCreate at once, so the views are bound and the email is read before
        // any click can happen.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update_password);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);

        initview();

        // An absent key yields an empty email, which is still sent as is.
        SharedPreferences prefs = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        email_id = prefs.getString("email_id", "");

        Log.e("email_id_update", "email_id===" + email_id);
    }

    private void initview() {
        et_verfication_code = findViewById(R.id.et_verfication_code);
        et_update_password = findViewById(R.id.et_update_password);

        Button btn_update_password = findViewById(R.id.btn_update_password);
        ImageView iv_cancel_update_pwd = findViewById(R.id.iv_cancel_updatepassword);
        TextView reset_code = findViewById(R.id.resend_code);
        btn_update_password.setOnClickListener(v -> {
            // Blank checks use trimmed text, so input made only of spaces is rejected. The values
            // sent below are the untrimmed text.
            if (et_verfication_code.getText().toString().trim().length() == 0) {

                Utils.showToast(context,"Please enter Verification Code");
            } else if (et_update_password.getText().toString().trim().length() == 0) {

                Utils.showToast(context,"Please enter Password");

            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("email", email_id);
                    jsonObject.put("company_id", Constants.COMPANY_ID);
                    jsonObject.put("code", et_verfication_code.getText().toString());
                    jsonObject.put("password", et_update_password.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new ServerRequest(context, "https://app.orderservice.example/api/v2/customers/update_password",
                        ServerType.ServerRequestType.POST, jsonObject, IserverRequest, true, false).execute();
            }
        });
        // Requests a new code for the same email; the reply goes through onReceived and is
        // normally only toasted, since the dialog closes only when a "customer" object is present.
        reset_code.setOnClickListener(v -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("email", email_id);
                jsonObject.put("company_id", Constants.COMPANY_ID);
                Log.e("jsonObject", "jsonObject===" + jsonObject);
                jsonObject.get("email");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new ServerRequest(context, "https://app.orderservice.example/api/v2/customers/reset_password",
                    ServerType.ServerRequestType.POST, jsonObject, IserverRequest, true, false).execute();
        });

        iv_cancel_update_pwd.setOnClickListener(v -> dismiss());
    }

    /**
     * A null or non-JSON reply throws inside the try and is only printed, so the dialog stays open
     * with no message.
     */
    @Override
    public void onReceived(String response) {
        JSONObject jObj;

        try {
            if (response.equalsIgnoreCase(context.getString(R.string.unprocess_entity))) {
                Utils.showLogoutSameLoginDialog(context);
            } else {
                jObj = new JSONObject(response);

                // optString gives an empty string when "message" is absent, so an empty toast can
                // appear.
                String msg = jObj.optString("message");
                Utils.showToast(context,msg);
                // A "customer" object marks a successful update. The context must be an Activity
                // here, because the login dialog is shown through its fragment manager.
                if (jObj.has("customer")) {
                    dismiss();
                    LoginDialog updatepassword = new LoginDialog(context);
                    updatepassword.show(((Activity) context).getFragmentManager(), "MyDP");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
