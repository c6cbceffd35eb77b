/*
 * Runs the contact screen. On view creation it loads the stored question lists from default shared
 * preferences and asks for the phone-call permission if it is missing. It then fills the form from
 * the local company, customer and division records. A radio group switches between the
 * existing-customer and new-customer question lists. Submitting validates the email, phone and
 * answer, builds a ContactDetail and posts it through ServerRequest with this fragment as the
 * callback, and onReceived shows the server's message in a dialog whose OK button returns to the
 * home screen.
 */
package com.welnelor.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welnelor.Constants;
import com.welnelor.Dao.CompanyDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.DivisionDao;
import com.welnelor.Model.Company;
import com.welnelor.Model.ContactDetail;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Division;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.ContactUsBinding;
import com.welnelor.server.CreateRequest;
import com.welnelor.server.ServerRequest;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ContactUsFrag extends Fragment implements View.OnClickListener, IServerRequest {

    /**
     * Refers to this fragment itself, set in onCreateView, and is handed to ServerRequest so that
     * the reply comes back through onReceived.
     */
    private IServerRequest iServerRequest;
    private ContactUsBinding contactUsBinding;
    private String customerType = "existing";
    /**
     * Passed into ContactDetail on submit, and flipped by the radio group together with
     * customerType.
     */
    private boolean existingCustomer = true;
    private CompanyDao comDao;
    /**
     * Request code for the CALL_PHONE permission prompt, matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    Company company;
    private SharedPreferences.Editor sEdit;
    private SharedPreferences sPerfs;
    private ArrayList<String> existingCustomerQuesList;
    private ArrayList<String> newCustomerQuesList;
    private ArrayList<Division> divisionList = new ArrayList<>();
    /**
     * Text of the question currently picked in the spinner, sent as the question of the
     * ContactDetail.
     */
    private String selectedItem;
    /**
     * After initView this refers to the same list object as divisionList, with its first entry
     * removed, and it is the list the other-locations dialog receives.
     */
    private ArrayList<Division> updatedDivisionList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // On every resume this fragment registers itself with the home activity and records its
        // screen code in the shared constant.
        HomeActivity.getInstance().setOnItemSelected(this);
        Constants.CURRENT_FRAGMENT = 5;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contactUsBinding = ContactUsBinding.inflate(inflater, container, false);
        View contactUsView = contactUsBinding.getRoot();
        ActionBar ab = Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar());
        ab.setTitle("");
        TextView title = contactUsView.findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.contact_us));
        iServerRequest = this;
        sPerfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sEdit = sPerfs.edit();
        // Must run before initView, which builds the spinner adapter from
        // existingCustomerQuesList; if it ran later, that list would still be null when the
        // adapter is built.
        addQuestions();
        comDao = new CompanyDao(getActivity());
        // Prompts only when CALL_PHONE is not yet granted, and the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_PHONE_CALL);
        }
        initView();
        return contactUsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        CustomerDao customerDao = new CustomerDao(getActivity());
        company = comDao.getCompanyDetails();
        Customer customer = customerDao.getCustomer();
        contactUsBinding.btnContactSubmit.setOnClickListener(this);
        contactUsBinding.tvOtherLocations.setOnClickListener(this);
        contactUsBinding.tvPhone.setOnClickListener(this);
        Utils.setWatcher(contactUsBinding.etPhone);
        Utils.setWatcher(contactUsBinding.tvPhone);
        DivisionDao divisionDao = new DivisionDao(getActivity());
        // Division details and the contact fields are filled only when a local customer record
        // exists; otherwise the address, phone and contact fields keep their layout defaults.
        if (customer != null) {
            divisionList = divisionDao.getDivisionDetails();
            if (divisionList != null && divisionList.size() > 0) {
                // The other-locations link appears only when there is more than one division,
                // because the first one is already shown on this screen.
                if (divisionList.size() > 1) {
                    contactUsBinding.tvOtherLocations.setVisibility(View.VISIBLE);
                }

                // Each part falls back to an empty string when missing, so the address always has
                // two comma separators; for example, street "12 Main St", city "Springfield" and
                // an empty state give "12 Main St, Springfield, ".
                String phoneNumber = !TextUtils.isEmpty(divisionList.get(0).getPhoneNumber()) ? divisionList.get(0).getPhoneNumber().toString().trim() : "";
                String city = !TextUtils.isEmpty(divisionList.get(0).getCity()) ? divisionList.get(0).getCity().toString().trim() : "";
                String streetAddress = !TextUtils.isEmpty(divisionList.get(0).getStreetAddress()) ? divisionList.get(0).getStreetAddress().toString().trim() : "";
                String state = !TextUtils.isEmpty(divisionList.get(0).getState()) ? divisionList.get(0).getState().toString().trim() : "";
                String address = streetAddress + ", " + city + ", " + state;
                contactUsBinding.tvAddress.setText(address);
                contactUsBinding.tvPhone.setText(phoneNumber);
            }
            contactUsBinding.etPhone.setText(customer.getPhoneNumber());
            contactUsBinding.etEmail.setText(customer.getEmail());
        }
        if (company != null) contactUsBinding.tvCompanyName.setText(company.getName());
        contactUsBinding.llEmail.setOnClickListener(this);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, existingCustomerQuesList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contactUsBinding.spinnerQuestions.setAdapter(spinnerArrayAdapter);
        // Keeps selectedItem in step with the spinner, falling back to the text of the first item
        // when nothing is selected.
        contactUsBinding.spinnerQuestions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedItem = parent.getItemAtPosition(0).toString();
            }
        });
        // Any switch clears the typed answer and resets the spinner before swapping lists, so an
        // answer never carries over to the other customer type's questions.
        contactUsBinding.radiogrp.setOnCheckedChangeListener((radioGroup, i) -> {
            clearView();
            if (i == R.id.existing_cust) {
                customerType = "existing";
                existingCustomer = true;
                changeSpinnerQuestions(existingCustomerQuesList);
            } else if (i == R.id.new_cust) {
                customerType = "new";
                existingCustomer = false;
                changeSpinnerQuestions(newCustomerQuesList);
            }
        });
        // Starts with the existing-customer questions, which matches the initial values of
        // customerType and existingCustomer.
        changeSpinnerQuestions(existingCustomerQuesList);
        // Drops the first division, already shown in the address and phone fields, so the dialog
        // lists only the remaining locations; because updatedDivisionList is then assigned the
        // same list object, the removal is seen through both fields.
        if (divisionList != null && !divisionList.isEmpty() && divisionList.size() > 0) {
            divisionList.remove(0);
        }
        updatedDivisionList = divisionList;
    }

    /**
     * Called on every radio change so the answer box and spinner position start fresh for the
     * newly chosen customer type.
     */
    private void clearView() {
        contactUsBinding.etAnswer.getText().clear();
        contactUsBinding.spinnerQuestions.setSelection(0);
    }

    /**
     * Builds a fresh adapter on the given list each time, so the spinner shows exactly that list;
     * it is called with either question list.
     */
    private void changeSpinnerQuestions(ArrayList<String> existingCustomerQuesList) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, existingCustomerQuesList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contactUsBinding.spinnerQuestions.setAdapter(spinnerArrayAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == contactUsBinding.etPhone.getId()) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + contactUsBinding.etPhone.getText().toString()));
            startActivity(callIntent);
        } else if (v.getId() == contactUsBinding.llEmail.getId() && company != null) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + company.getEmail()));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Customer Request");
            startActivity(Intent.createChooser(emailIntent, "Chooser Title"));

        } else if (v.getId() == contactUsBinding.btnContactSubmit.getId()) {
            // The request is built only when every check passes, and the fields are trimmed before
            // they go into the ContactDetail.
            if (checkValidations()) {
                ContactDetail detail = new ContactDetail(selectedItem, contactUsBinding.etAnswer.getText().toString().trim(), contactUsBinding.etEmail.getText().toString().trim(), contactUsBinding.etPhone.getText().toString().trim(), existingCustomer);
                callsubmitApi(detail);
            }
        } else if (v.getId() == contactUsBinding.tvOtherLocations.getId()) {
            // The dialog is given the divisions left after the first one was removed in initView.
            OtherLocationDialog otherLocationDialog = new OtherLocationDialog(getActivity(), updatedDivisionList);
        } else if (v.getId() == contactUsBinding.tvPhone.getId()) {
            Utils.callCompany(getActivity(), contactUsBinding.tvPhone.getText().toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On grant, the company number shown in tvPhone is dialled straight away; a denial or an
        // empty result does nothing.
        if (requestCode == REQUEST_PHONE_CALL) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utils.callCompany(getActivity(), contactUsBinding.tvPhone.getText().toString());
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast: empty email,
     * empty phone, empty answer, then phone format, then email format. Emptiness is tested on the
     * raw text but format on the trimmed text, so a phone made only of spaces passes the empty
     * check and then fails the format check.
     */
    private boolean checkValidations() {
        boolean value;
        if (TextUtils.isEmpty(contactUsBinding.etEmail.getText().toString())) {
            value = false;
            Toast.makeText(getActivity(), getResources().getString(R.string.email_required), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(contactUsBinding.etPhone.getText().toString())) {
            value = false;
            Toast.makeText(getActivity(), getResources().getString(R.string.phone_number_required), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(contactUsBinding.etAnswer.getText().toString())) {
            value = false;
            Toast.makeText(getActivity(), getResources().getString(R.string.answer_required), Toast.LENGTH_SHORT).show();
        } else if (!isValidMobile(contactUsBinding.etPhone.getText().toString().trim())) {
            value = false;
            Toast.makeText(getActivity(), getResources().getString(R.string.valid_phone_number_required), Toast.LENGTH_SHORT).show();
        } else if (!isValidEmail(contactUsBinding.etEmail.getText().toString().trim())) {
            value = false;
            Toast.makeText(getActivity(), getResources().getString(R.string.valid_email_required), Toast.LENGTH_SHORT).show();
        } else {
            value = true;
        }
        return value;
    }

    /**
     * Empty input is rejected before the platform phone pattern is tried.
     */
    private boolean isValidMobile(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            return Patterns.PHONE.matcher(phone).matches();
        }
        return false;
    }

    public boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Sends the ContactDetail as a POST body built by CreateRequest, and the reply comes back
     * through onReceived on this fragment.
     */
    private void callsubmitApi(ContactDetail detail) {
        new ServerRequest(getActivity(), "https://app.backend.example/api/v2/contact_details", ServerType.ServerRequestType.POST, CreateRequest.getRequestForContacts(getActivity(), detail), iServerRequest, true, true).execute();
    }

    @Override
    public void onReceived(String msg) {
        JSONObject job;
        try {
            // Null or empty replies are ignored, and a reply equal to the unprocessable-entity
            // string opens the logout dialog. Any other reply is shown only if it parses as a JSON
            // object carrying a message, so arrays or objects without one give no feedback. Parse
            // errors are only logged.
            if (msg != null && !msg.equalsIgnoreCase("")) {
                if (msg.equalsIgnoreCase(getActivity().getString(R.string.unprocess_entity))) {
                    Utils.showLogoutSameLoginDialog(getActivity());
                } else if (new JSONTokener(msg).nextValue() instanceof JSONObject) {
                    job = new JSONObject(msg);
                    if (job.has("message")) {
                        String message = job.optString("message");
                        showAlert(message);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("ExceptionContact", "==>" + e.getMessage());
        }
    }

    /**
     * The dialog cannot be cancelled, and OK clears the fragment back stack and navigates to the
     * home fragment, ending the contact flow.
     */
    private void showAlert(String message) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message).setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    Utils.clearBackStackFragment(getActivity().getSupportFragmentManager());
                    Utils.navigateFrag(getActivity(), new HomeFrag());
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Reads each list as a stored count plus one string per index; for example, a count of 3 under
     * "existingCustQuestion" reads the keys "existingCustQuestion_0" through
     * "existingCustQuestion_2". A missing count gives an empty list, and a missing indexed key
     * adds null to the list.
     */
    private void addQuestions()
    {
        existingCustomerQuesList=new ArrayList<>();
        newCustomerQuesList =new ArrayList<>();
        sPerfs = PreferenceManager.getDefaultSharedPreferences(getContext());
        sEdit = sPerfs.edit();
        int existingCustQuestSize = sPerfs.getInt("existingCustQuestion", 0);
        int newCustQuestSize = sPerfs.getInt("newCustQuestion", 0);

        for (int i = 0; i < existingCustQuestSize; i++) {
           existingCustomerQuesList.add(sPerfs.getString("existingCustQuestion" + "_" + i, null));
        }

        for (int i = 0; i < newCustQuestSize; i++) {
            newCustomerQuesList.add(sPerfs.getString("newCustQuestion" + "_" + i, null));
        }
    }
}
