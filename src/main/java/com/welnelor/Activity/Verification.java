/*
 * A dialog asks a customer for an emailed verification code, and a new password when the customer
 * type is "existing", then posts them to a server endpoint chosen by that type. Clicks on the
 * verify, resend and cancel views all go through onClick. Both requests report back to onReceived,
 * because this object is passed as their callback. A response carrying a customer object closes
 * this dialog and opens either a sign-up or a login dialog.
 */
package com.welnelor.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.welnelor.Constants;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.ActivityVerificationBinding;
import com.welnelor.server.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Verification extends DialogFragment implements IServerRequest, View.OnClickListener {
    private Context context;
    private ActivityVerificationBinding activityVerificationBinding;
    /**
     * Holds this fragment, so ServerRequest delivers every response to onReceived below.
     */
    private IServerRequest IserverRequest;
    private String email, customerType;
    private Boolean isExistingCustomer;

    public Verification(Context context, String customerType, String email, boolean isExistingCustomer) {
        this.context = context;
        IserverRequest = this;
        this.email = email;
        this.customerType = customerType;
        this.isExistingCustomer = isExistingCustomer;
        // Kept as arguments too, so that the dialog is rebuilt with them when its activity is.
        Bundle arguments = new Bundle();
        arguments.putString("customerType", customerType);
        arguments.putString("email", email);
        arguments.putBoolean("isExistingCustomer", isExistingCustomer);
        setArguments(arguments);
    }

    /**
     * Used when the framework recreates the fragment, so context starts null and is filled in
     * onAttach.
     */
    public Verification() {
        IserverRequest = this;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps a context given to the constructor and falls back to the activity only when none
        // was set.
        if (context == null) {
            context = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, as the four-argument constructor sets them; these reads overwrite
        // the fields with the same values.
        customerType = getArguments().getString("customerType");
        email = getArguments().getString("email");
        isExistingCustomer = getArguments().getBoolean("isExistingCustomer");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activityVerificationBinding = ActivityVerificationBinding.inflate(inflater, container, false);
        RelativeLayout view1 = activityVerificationBinding.getRoot();
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close the dialog, so only the cancel icon or a
        // successful response dismisses it.
        this.setCancelable(false);
        initview();
        return view1;
    }

    private void initview() {
        // The comparison ignores case, so "Existing" also keeps the password field visible.
        if(!customerType.equalsIgnoreCase("existing")){
            activityVerificationBinding.existingCustPassword.setVisibility(View.GONE);
        }
        activityVerificationBinding.btnVerify.setOnClickListener(this);
        activityVerificationBinding.resendCodeVerify.setOnClickListener(this);
        activityVerificationBinding.ivVerifyCancel.setOnClickListener(this);
    }

    @Override
    public void onStart(){
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null){
            // Runs in onStart, once the dialog window exists, making it full width with its height
            // fitted to the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == activityVerificationBinding.ivVerifyCancel.getId()){
            dismiss();
        } else if (v.getId() == activityVerificationBinding.resendCodeVerify.getId()){
            resendCodeVerification();
        } else if (v.getId() == activityVerificationBinding.btnVerify.getId()){
            verifyCode();
        }
    }

    private void resendCodeVerification() {
        String url;
        // Existing customers request the reset_code endpoint and all others request resend_code,
        // each with the same email and company body.
        if(customerType.equalsIgnoreCase("existing")){
            url = "https://app.fueldepot.example//api/v2/customers/reset_code";
        }else{
            url = "https://app.fueldepot.example/api/v2/customers/resend_code";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("company_id", Constants.COMPANY_ID);
            Log.e("jsonObject","jsonObject==="+jsonObject);
            jsonObject.get("email");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ServerRequest(context, url, ServerType.ServerRequestType.POST, jsonObject, IserverRequest, true, false).execute();

    }

    private void verifyCode() {
        // A blank code stops here, with a toast and no request.
        if(!validation()){
            return;
        }
        String url;
        if(customerType.equalsIgnoreCase("existing")){
            url = "https://app.fueldepot.example/api/v2/customers/update_password";
        }else{
            url = "https://app.fueldepot.example/api/v2/customers/verify_registered_email";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("code",activityVerificationBinding.etVerificationCode.getText().toString());
            jsonObject.put("company_id", Constants.COMPANY_ID);
            // The password is only sent when the customer type is "existing", matching the field
            // that initview left visible.
            if(customerType.equalsIgnoreCase("existing")){
                jsonObject.put("password",activityVerificationBinding.etPassword.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ServerRequest(context, url, ServerType.ServerRequestType.POST, jsonObject, IserverRequest, true, false).execute();
    }


    private boolean validation(){
        // Trimming makes a code of only spaces count as empty.
        if(TextUtils.isEmpty(activityVerificationBinding.etVerificationCode.getText().toString().trim()))
        {
            Utils.showToast(context,"Please enter Verification Code");
            return false;

        }
        return true;
    }

    @Override
    public void onReceived(String s) {
        try {
            // A response equal to the unprocess_entity resource text is handled as a session
            // conflict and is never parsed as JSON.
            if(s.equalsIgnoreCase(context.getString(R.string.unprocess_entity))){
                Utils.showLogoutSameLoginDialog(context);
            }else{
                JSONObject jsonObject = new JSONObject(s);
                // Only a response with a "customer" key dismisses this dialog. Any other response
                // leaves it open so the code can be retried.
                if (jsonObject.has("customer")){
                    dismiss();
                    // The choice uses the isExistingCustomer flag rather than the customerType
                    // string, and the sign-up dialog receives the whole response object.
                    if(isExistingCustomer){
                        SignUpDialog dialogFragment = new SignUpDialog (context,isExistingCustomer,jsonObject);
                        // The new dialog's context must be a HomeActivity for this cast to
                        // succeed.
                        dialogFragment.show(((HomeActivity) dialogFragment.context).getFragmentManager(), "MyDP");
                    }else{
                        LoginDialog dialogFragment = new LoginDialog (context);
                        dialogFragment.show(getActivity().getFragmentManager(), "MyDP");
                    }
                }
                // The toast is shown on every parsed response. optString gives an empty string
                // when "message" is absent.
                Utils.showToast(context,jsonObject.optString("message"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
