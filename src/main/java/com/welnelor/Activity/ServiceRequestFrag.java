/*
 * Shows a service-request form, pre-fills the address and phone from a saved address, and sends
 * the request to the server. onCreateView sets up the DAOs and either auto-selects the single
 * saved address or opens an AddressDialog that calls back into onAddressSelect,
 * finishServiceFragment or addNewAddress. The selected address is kept in a field that the submit
 * handler checks first. Submission passes the form through checkValidations, posts it with
 * ServerRequest, and handles the reply in onReceived, which can return the user to HomeFrag.
 */
package com.welnelor.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Model.ServiceRequest;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.ServiceRequestBinding;
import com.welnelor.server.CreateRequest;
import com.welnelor.server.ServerRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ServiceRequestFrag extends Fragment implements AddressDialog.iAddressDialog, View.OnClickListener, IServerRequest {

    private ServiceRequestBinding serviceRequestBinding;
    /**
     * Stays null until onAddressSelect finds a stored address for the chosen id; onClick refuses
     * to submit while it is null.
     */
    private Address address;
    private CustomerDao customerDao;
    private AddressDao addressDao;
    /**
     * Holds this fragment so ServerRequest can deliver the POST reply to onReceived; it is
     * assigned in onCreateView before any submit can happen.
     */
    private IServerRequest iServerRequest;
    private InternetConnection icCheck;

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with HomeActivity each time it resumes. The value 4 marks it as
        // the current screen, and onCreateView checks that value.
        HomeActivity.getInstance().setOnItemSelected(this);
        Constants.CURRENT_FRAGMENT = 4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        serviceRequestBinding = ServiceRequestBinding.inflate(inflater, container, false);
        View view = serviceRequestBinding.getRoot();

        // The cast works only while the fragment's context is an Activity, which holds once it is
        // attached to its host.
        Utils.hideSoftKeyboard((Activity) getContext(), serviceRequestBinding.btnContactSubmit);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.service_request));
        iServerRequest = this;
        // init must run before the address lookup below, because it creates addressDao and
        // customerDao.
        init();


        ArrayList<Address> addresses = addressDao.getAddress();
        // With exactly one saved address no choice is needed, so it is selected directly. With
        // zero or several addresses the dialog path below runs instead.
        if (addresses.size() == 1) {
            onAddressSelect(addresses.get(0).getId());
        } else {
            // onResume runs after onCreateView, so this reads whatever CURRENT_FRAGMENT held
            // before this fragment resumed. The dialog opens only when that value is already 4 and
            // a connection is available; offline users get the internet alert instead.
            if (Constants.CURRENT_FRAGMENT == 4) {
                if (icCheck.isConnectingToInternet()) {
                    new AddressDialog(getActivity(), this, "service");
                } else
                    Utils.showAlertDialogForInternet(getActivity());
            }
        }


        return view;
    }

    private void init() {
        customerDao = new CustomerDao(getActivity());
        addressDao = new AddressDao(getActivity());
        Customer customer = customerDao.getCustomer();
        serviceRequestBinding.btnContactSubmit.setOnClickListener(this);
        icCheck = new InternetConnection(getActivity());
        Utils.setWatcher(serviceRequestBinding.etPhone);
        // A missing customer record leaves the email field blank for the user to fill in.
        if (customer != null) {
            serviceRequestBinding.etEmail.setText(customer.getEmail());

        }

    }


    @Override
    public void onAddressSelect(int addressId) {
        //Use this address id for displaying customer and address
        address = new AddressDao(getActivity()).getAddressFromId(addressId);
        // An id with no stored address leaves the form untouched.
        if (address != null) {
            Customer customer = customerDao.getCustomer();
            address = addressDao.getAddressFromId(addressId);

            if (customer != null) {
                // Each non-empty part gets a trailing ", " except the zip. For example, street "12
                // Main", an empty city, state "TX" and zip "75001" give "12 Main, TX, 75001". An
                // empty zip leaves the trailing ", " after the state.
                String street = (!TextUtils.isEmpty(address.getStreet())) ? address.getStreet() + ", " : "";
                String city = (!TextUtils.isEmpty(address.getCity())) ? address.getCity() + ", " : "";
                String state = (!TextUtils.isEmpty(address.getState())) ? address.getState() + ", " : "";
                String zipcode = (!TextUtils.isEmpty(address.getZip())) ? address.getZip() : "";
                String fullAddress = street + city + state + zipcode;
                serviceRequestBinding.etAddress.setText(fullAddress);

                // The phone comes from the customer record, not from the address.
                serviceRequestBinding.etPhone.setText(customer.getPhoneNumber());
            }
        }
    }

    @Override
    public void finishServiceFragment(String flag) {
        // The comparison ignores case, and any other flag value is ignored.
        if (flag.equalsIgnoreCase("finish")) {
            HomeFrag homeFrag = new HomeFrag();
            // commitNow runs the replacement synchronously instead of queuing it.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, homeFrag).commitNow();
        }
    }

    @Override
    public void addNewAddress(Context context) {
        Utils.navigateFrag(getActivity(),new CustomerProfileFrag(true,true));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == serviceRequestBinding.btnContactSubmit.getId()){
            Utils.hideSoftKeyboard((Activity) getContext(),serviceRequestBinding.btnContactSubmit);
            // Validation runs only after an address has been chosen through onAddressSelect.
            if (address == null){
                Utils.showAlert(getActivity(),getString(R.string.this_service_request_address_is_not_available));
            }
            else {
            if(checkValidations()){
                // Text fields are trimmed before they go into the request, and the stored address
                // id goes along with the displayed address text.
                ServiceRequest serviceRequest = new ServiceRequest(address.getId(),serviceRequestBinding.etAddress.getText().toString().trim(),
                        serviceRequestBinding.etIssue.getText().toString().trim(), serviceRequestBinding.etEmail.getText().toString().trim(), serviceRequestBinding.etPhone.getText().toString().trim());
                callsubmitApi(serviceRequest);
            }
            }
        }
    }
    private boolean checkValidations(){
        // The checks run in a fixed order: emptiness of address, phone, email and issue first,
        // then phone format, then email format. Only the first failure is shown as a toast.
        if (TextUtils.isEmpty(serviceRequestBinding.etAddress.getText().toString())){
            Toast.makeText(getActivity(),getString(R.string.address_validation),Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(serviceRequestBinding.etPhone.getText().toString())){
            Toast.makeText(getActivity(),getString(R.string.phone_number_required),Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(serviceRequestBinding.etEmail.getText().toString())){
            Toast.makeText(getActivity(),getString(R.string.email_required),Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(serviceRequestBinding.etIssue.getText().toString())){
            Toast.makeText(getActivity(),getString(R.string.answer_required),Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isValidMobile(serviceRequestBinding.etPhone.getText().toString().trim())){
            Toast.makeText(getActivity(),getString(R.string.valid_phone_number_required),Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isValidEmail(serviceRequestBinding.etEmail.getText().toString().trim())){
            Toast.makeText(getActivity(),getString(R.string.valid_email_required),Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    private boolean isValidMobile(String phone) {
        // Patterns.PHONE accepts digits with common separators such as spaces, dashes, parentheses
        // and a leading plus sign.
        return !TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches();
    }


    public boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void callsubmitApi(ServiceRequest serviceRequest) {

        // The body is built by CreateRequest from the ServiceRequest, and the reply comes back
        // through iServerRequest to onReceived.
        new ServerRequest(getActivity(), "https://app.service.example//api/v2/service_requests", ServerType.ServerRequestType.POST,
                CreateRequest.getRequestForServiceRequest(getActivity(), serviceRequest),
                iServerRequest, true, true).execute();
    }

    @Override
    public void onReceived(String jsonResponse) {

        try {
            if (jsonResponse != null && !jsonResponse.equalsIgnoreCase("")) {
                // A reply equal to the unprocess_entity string triggers the logout dialog instead
                // of JSON parsing.
                if (jsonResponse.equalsIgnoreCase(getActivity().getString(R.string.unprocess_entity))){
                    Utils.showLogoutSameLoginDialog(getActivity());
                }else{
                    // Peeking with JSONTokener lets arrays and plain values be skipped without an
                    // exception; only an object is parsed further.
                    Object json = new JSONTokener(jsonResponse).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        // Only a reply with a "message" key produces an alert; other objects are
                        // ignored silently. Parse errors are caught below and only logged.
                        if (jsonObject.has("message")) {
                            showAlert(jsonObject.optString("message"));
                        }
                    }
                }
            }
        } catch (JSONException je) {
            Log.e("ExceptionContact", "==>" + je.getMessage());
        }
    }

    private void showAlert(String message) {

        // The dialog cannot be cancelled, so pressing OK is the only way out, and OK always
        // replaces the container with HomeFrag.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, whichButton) -> {
                    dialog.dismiss();
                    HomeFrag homeFrag = new HomeFrag();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, homeFrag).commitNow();
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();


    }
}
