package com.welnelor.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CompanyDao;
import com.welnelor.Dao.CompanySettingDao;
import com.welnelor.Dao.CountyStateDataDao;
import com.welnelor.Dao.FuelTankDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Company;
import com.welnelor.Model.CompanySettings;
import com.welnelor.Model.CountyStateData;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.NumberTanks;
import com.welnelor.Model.PropaneCylinder;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Model.VehicleSize;
import com.welnelor.Utils.GenericTextWatcher;
import com.welnelor.Utils.GpsTrackerClass;
import com.welnelor.Utils.IDownloadAttachment;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.UpdateDropDownSettings;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IAddressApiRequest;
import com.welnelor.callback.ICountyAddressServerRequest;
import com.welnelor.callback.IServerRequest;
import com.welnelor.callback.OnCompanySettingsReceived;
import com.welnelor.dbadapter.CylinderAdapter;
import com.welnelor.orderpropane.BuildConfig;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.ActivitySignUpBinding;
import com.welnelor.server.DownloadAttachment;
import com.welnelor.server.GetAddressVehicalData;
import com.welnelor.server.GetCompanyDetail;
import com.welnelor.server.GetCompanySettings;
import com.welnelor.server.ServerRequest;
import com.squareup.picasso.Picasso;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class implements several callback interfaces so the server helpers, the cylinder adapter and
 * the attachment downloader all report back to this single object, which also holds all form state
 * in fields.
 */
public class SignUpDialog extends DialogFragment implements IServerRequest, View.OnClickListener, ICountyAddressServerRequest, CylinderAdapter.GetQuantity, IAddressApiRequest, OnCompanySettingsReceived, IDownloadAttachment {
    /**
     * Every view, DAO, adapter and alert here is built from this context, and it is cast to
     * Activity for permission requests and runOnUiThread, so it must be an Activity for those
     * calls to work.
     */
    public final Context context;
    /**
     * True while the zip-not-served alert from checkZipCode is open; the zip text watcher and
     * validation skip further zip checks until the user presses OK, which resets it.
     */
    boolean isZipShowing;
    public String zipCodeMessage;
    /**
     * Holds the saved unit preference; "Liters" selects 7-character postal codes, hides the county
     * row and uses the state/province placeholder, while "Gallons" caps zips at 5 characters and
     * makes the county mandatory.
     */
    public String gallonLiter;
    /**
     * Static, so one value is shared by every instance; when true, the zip text watcher skips the
     * division lookup entirely.
     */
    public static boolean isExitZip = false;
    File filePath;
    Bitmap bitmap;
    private Company company;
    private ProgressDialog dialog;
    private SharedPreferences sPerfs;
    private android.content.SharedPreferences.Editor sEdit;
    private Address address;
    /**
     * Set from the constructor to hide the new/existing radio group, then overwritten in
     * onReceived from the existing-customer radio button before it is handed to the verification
     * dialog.
     */
    private Boolean isExisting;
    private CountyStateDataDao countyStateDataDao;
    private DownloadAttachment downloadAttachment;
    private NumberTanks numberTank;
    /**
     * One of "new", "existing" or "" (set by setData when a customer object arrives in jobj);
     * validation and signUp branch on it, and "" leads to the update-address request.
     */
    private String customerType = "new";

    private FuelTankDao fuelTankDao;
    private ArrayAdapter<String> fuelAdapter;
    private ArrayAdapter<String> tankSizeAdapter;
    private ArrayList<VehicleSize> vehicleSizes = new ArrayList<>();

    private ArrayList<String> userTypeInfoList;
    private String zip_enabled = "";

    private FuelTypes fuelType;
    /**
     * Request code passed to startActivityForResult for the camera; onActivityResult only reacts
     * to results carrying this code.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1888;
    /**
     * Decides between the tank layout and the cylinder list: "CylinderTank" hides the tank block
     * and binds the cylinder recycler, any other value shows tank rows; setData rewrites "both" to
     * "FuelTank".
     */
    private String fuelTankCylinder = "";
    /**
     * Holds only the zip part of each "zip,division" delivery location; checkZipCode tests
     * membership here, and in Gallons mode setData removes entries that are not purely letters and
     * digits.
     */
    private final ArrayList<String> deliveryZipArrayList = new ArrayList<>();
    /**
     * Keeps the whole "zip,division" strings so the zip text watcher can recover the division id
     * of an entered zip.
     */
    private final ArrayList<String> deliveryZipDivisionIdArrayList = new ArrayList<>();
    /**
     * Fuel types for the division of the entered zip, reloaded on each zip lookup;
     * addValueInFuelType copies their names and ids into the spinner lists.
     */
    private final ArrayList<FuelTypes> FfuelTypes = new ArrayList<>();
    private FuelTypeDao fuelTypeDao;
    private ArrayList<PropaneCylinder> propaneCylinderArrayList = new ArrayList<>();
    private int addressId = 0;
    /**
     * Tanks of the customer's last delivery address from jobj, kept unique by id so repeated
     * setData calls do not duplicate them; requestParams uses index j to reuse the matching tank.
     */
    private final ArrayList<FuelTank> fuelInfoDelivery = new ArrayList<>();
    /**
     * Spinner labels for fuel types, kept index-aligned with fuelTypesId; index 0 is always the
     * "Select Fuel Type" placeholder once addValueInFuelType has run.
     */
    private final ArrayList<String> fuelTypes = new ArrayList<>();
    /**
     * Ids matching fuelTypes by index as strings; a spinner position is turned into an id by
     * parsing the entry at that position, so the two lists must change together.
     */
    private final ArrayList<String> fuelTypesId = new ArrayList<>();

    private final ArrayList<TankCylinder> finalTempTankCylinderDelivery = new ArrayList<>();
    /**
     * Previously saved tanks for the address; isPrevious is reset to 0 before rows are rebuilt,
     * set to 1 for tanks placed in a visible row, and set to 2 for the rest, which are then sent
     * for removal.
     */
    private ArrayList<FuelTank> preTempFuel = new ArrayList<>();
    /**
     * Number of tank rows to build; set from the tank-count spinner in inflateLayout or from the
     * number of saved tanks in setAddressDetail, and starts at 1.
     */
    private int noOfTank = 1;
    /**
     * Per-row holders for fuel type, size, ownership, image and location; setAddressDetail creates
     * one per entry of the tank-count array so index i is valid for every count the spinner
     * offers.
     */
    private ArrayList<NumberTanks> numberTanks = new ArrayList<>();
    /**
     * Tank size labels for the current zip's division, with the placeholder first as arranged by
     * sortTankSize; cleared when the zip or city is emptied.
     */
    private ArrayList<String> tankSizes = new ArrayList<>();
    private ArrayList<String> countyList = new ArrayList<>();
    private ArrayList<String> stateList = new ArrayList<>();
    private ArrayList<String> cityList = new ArrayList<>();

    private ArrayList<String> addressTypeList = new ArrayList<>();
    private JSONObject mainObject = new JSONObject();
    /**
     * Maps a zip to its division id, taken from the parsed company; the zip watcher uses it to
     * pick tank sizes and fuel types for that division.
     */
    HashMap<String, Integer> zip_id_map = new HashMap<>();

    private int customerId = 0;
    private ArrayAdapter<String> countyAdapter;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> ownerAdapter;
    private ArrayList<CountyStateData> countyStateDataArrayList = new ArrayList<>();

    /**
     * Division of the entered zip, found by the zip watcher; sent as division_id on address
     * updates and used to resolve fuel type names back to ids.
     */
    private int divisionId = 0;
    /**
     * Tank ownership options, loaded from the "tankOwned" preferences by
     * addTankOwnedArrayElements; unlike the fuel and size lists it has no placeholder entry.
     */
    private ArrayList<String> ownerShip = new ArrayList<>();
    private File currentPicTemp = null;
    static final int REQUEST_PICTURE_CAPTURE = 1;
    private String pictureFilePath;
    Bitmap bmp = null;
    ArrayList<Bitmap> selectedImages = new ArrayList<>();
    /**
     * Row index of the most recent camera capture; onActivityResult shows the photo only in the
     * row whose index equals this value.
     */
    private int pos = 0;
    /**
     * Photo records per tank row, with the row index stored as the id; the camera adds or updates
     * entries and the remove dialog appends entries flagged as removed.
     */
    private ArrayList<FuelTank> imageFuels = new ArrayList<>();
    /**
     * Response JSON of a logged-in customer; when it is non-null, setData fills the form from it
     * and switches to updating that customer's address.
     */
    private final JSONObject jobj;
    /**
     * Points at this same object and is passed to ServerRequest so the existing-customer reply
     * arrives in onReceived.
     */
    private final IServerRequest IserverRequest;
    private ActivitySignUpBinding signUpBinding;

    /**
     * Only stores the arguments; the binding does not exist yet, so all view work waits for
     * onCreateView.
     */
    public SignUpDialog(Context context, Boolean isExisting, JSONObject jobj) {
        this.context = context;
        this.IserverRequest = this;
        this.isExisting = isExisting;
        this.jobj = jobj;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToParent false because the DialogFragment adds the root view to its
        // own window itself.
        signUpBinding = ActivitySignUpBinding.inflate(inflater, container, false);
        View view = signUpBinding.getRoot();
        try {
            // 0 is PackageManager.PERMISSION_GRANTED, so the request is made only when fine
            // location is not yet granted; the catch absorbs a ClassCastException when context is
            // not an Activity.
            if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != 0)) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads the stored company first so checkCity has a phone number to show before the server
        // reply replaces this object in onReceived.
        company = new CompanyDao(context).getCompanyDetails();


        // Back presses and outside taps cannot close the dialog; it closes only through Cancel or
        // a reply that opens the next dialog.
        setCancelable(false);
        // Must run after the binding is inflated because it configures views and attaches
        // listeners, and it starts the network requests whose replies fill the lists.
        initialiseVariables();

        radiobtngrp();


        // The logo is chosen by comparing package-name string resources with
        // BuildConfig.APPLICATION_ID, so only a build whose id matches one of these resources
        // changes it.
        if (context.getString(R.string.goodrichgas_package).equalsIgnoreCase(BuildConfig.APPLICATION_ID)) {
            signUpBinding.ivLogo.setImageDrawable(context.getDrawable(R.drawable.drawer_header_logo));
        }

        if (context.getString(R.string.freedomoilfield_package).equalsIgnoreCase(BuildConfig.APPLICATION_ID)) {
            signUpBinding.ivLogo.setImageDrawable(context.getDrawable(R.drawable.drawer_header_logo));
        }

        // initialiseVariables already set a different logo under this same package check; because
        // this line runs afterwards, the drawable set here is the one that stays.
        if (context.getString(R.string.orderpropane_package).equalsIgnoreCase(BuildConfig.APPLICATION_ID)) {
            signUpBinding.ivLogo.setImageDrawable(context.getDrawable(R.drawable.app_icon_orderpropane));
        }
        // Scaling by 2 enlarges the drawn logo around its pivot without changing the view's
        // measured size, so the layout around it does not shift.
        if (context.getString(R.string.kcpropane_package).equalsIgnoreCase(BuildConfig.APPLICATION_ID)) {
            signUpBinding.ivLogo.setScaleX(2);
            signUpBinding.ivLogo.setScaleY(2);
        }
        if (context.getString(R.string.feildingoil_package).equalsIgnoreCase(BuildConfig.APPLICATION_ID)) {
            signUpBinding.ivLogo.setScaleX(2);
            signUpBinding.ivLogo.setScaleY(2);
        }
        // The have-fuel question is shown unconditionally; its answer shows or hides both the tank
        // rows and the tank-count row.
        signUpBinding.llDoYouHaveFuel.setVisibility(View.VISIBLE);
        signUpBinding.rgHaveFuel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the two radio buttons, such as -1 when the group is
                // cleared, leaves the visibility unchanged.
                if (checkedId == signUpBinding.rbFuelYes.getId()) {
                    signUpBinding.llSignupTank.setVisibility(View.VISIBLE);
                    signUpBinding.llSelectNoOfTank.setVisibility(View.VISIBLE);
                } else if (checkedId == signUpBinding.rbFuelNo.getId()) {
                    signUpBinding.llSignupTank.setVisibility(View.GONE);
                    signUpBinding.llSelectNoOfTank.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only from onStart onward, so sizing is done here; a null dialog
        // occurs when the fragment is embedded rather than shown as a dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // MATCH_PARENT in both directions makes the dialog full-screen, and a ColorDrawable of
            // 0 is fully transparent so the layout's own background is what shows.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /**
     * The radio group switches between the existing-customer email layout and the full
     * new-customer form, and records the choice in customerType for validation and signUp.
     */
    private void radiobtngrp() {

        signUpBinding.radiogrp.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.existing_cust:
                    Log.i("click_exist===>", "click");
                    signUpBinding.layoutExistingCust.setVisibility(View.VISIBLE);
                    signUpBinding.layoutNewCust.setVisibility(View.GONE);
                    customerType = "existing";
                    break;
                case R.id.new_cust:
                    // Fields are cleared before the new-customer form is shown so text typed
                    // earlier is not submitted with the new sign-up.
                    clearView();
                    signUpBinding.layoutNewCust.setVisibility(View.VISIBLE);
                    signUpBinding.layoutExistingCust.setVisibility(View.GONE);
                    customerType = "new";
                    break;
            }

        });
    }

    /**
     * Resets the text fields and simple selections of both forms; tank rows, the server-loaded
     * lists and jobj-derived state are left as they are.
     */
    private void clearView() {
        signUpBinding.etEmail.setText("");
        signUpBinding.csEtName.setText("");
        signUpBinding.csEtEmail.setText("");
        signUpBinding.csEtPassword.setText("");
        signUpBinding.csEtConfirmpassword.setText("");
        signUpBinding.csEtSignupZip.setText("");
        // Once setData has attached the zip watcher, clearing the zip also empties tankSizes and
        // fuelTypes and rebuilds the tank rows through inflateLayout.
        signUpBinding.etSignupZip.getText().clear();
        signUpBinding.spSignupCity.getText().clear();

        // Position 0 of the tank-count spinner is the first entry of the tank-count array, and
        // selecting it fires the spinner's listener, which rebuilds the rows.
        signUpBinding.spSignupNoOfTanks.setSelection(0);
        signUpBinding.cbSameAsDelivery.setChecked(false);

        signUpBinding.csEtSignupStreet.setText("");
        signUpBinding.etSignupStreet.setText("");
        signUpBinding.csEtSignupCity.setText("");
        signUpBinding.csEtSignupState.setText("");
        signUpBinding.csEtSignupPhone.setText("");
        signUpBinding.spSignupAddressType.setSelection(0);
        signUpBinding.spUserType.setSelection(0);
        signUpBinding.csCompanyName.setText("");

    }

    /**
     * Creates helpers and preferences, applies the unit-specific zip limits, starts the server
     * requests and wires the buttons and the user-type spinner.
     */
    public void initialiseVariables() {
        downloadAttachment = new DownloadAttachment(context, this);
        // Ownership options are loaded before any row is built; onReceived checks the count again
        // and seeds them from the company reply when it is 0.
        addTankOwnedArrayElements();
        InternetConnection internetConnection = new InternetConnection(context);
        countyStateDataDao = new CountyStateDataDao(context);
        // This shared progress dialog is shown while the requests run and closed by the company
        // reply in onReceived, by onAddressReceived or by Cancel.
        dialog = new ProgressDialog(context);
        sPerfs = PreferenceManager.getDefaultSharedPreferences(context);
        sEdit = sPerfs.edit();
        // With no saved value both settings are "", so neither filter below is applied and
        // validation follows the non-Liters branch without the county check.
        gallonLiter = sPerfs.getString("gallon_liter", "");
        zipCodeMessage = sPerfs.getString("zip_code_message", "");
        // isExisting is a Boolean unboxed here, so the constructor argument must not be null.
        if (isExisting)
            signUpBinding.radiogrp.setVisibility(View.GONE);

        // Liters mode hides the county row and switches the hints to postal-code and
        // state/province wording.
        if (gallonLiter.equalsIgnoreCase("Liters")) {
            signUpBinding.rlCounty.setVisibility(View.GONE);
            signUpBinding.csEtSignupZip.setHint(R.string.select_zipCode);
            signUpBinding.etSignupZip.setHint(R.string.select_zipCode);
            signUpBinding.csEtSignupState.setHint(R.string.select_state_ltr_case);
            InputFilter[] FilterArray = new InputFilter[1];
            // A length filter of 7 caps the postal code; the zip watcher only looks up codes of
            // length 5 to 7, so both modes fall inside that window.
            FilterArray[0] = new InputFilter.LengthFilter(7);
            signUpBinding.etSignupZip.setFilters(FilterArray);
        } else if (gallonLiter.equalsIgnoreCase("Gallons")) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(5);
            signUpBinding.etSignupZip.setFilters(FilterArray);
        }

        // Requests go out only when online; offline the alert is shown, the progress dialog never
        // opens and all server-backed lists stay empty.
        if (internetConnection.isConnectingToInternet()) {

            dialog.show();
            new GetCompanySettings(context, false, this, null, false).getCompanySettings();
            new GetCompanyDetail(context, false, this, this, true).getCompanyDetailApi();
            new GetAddressVehicalData(context, false, this, this, false).getAddressVehicalApi();

        } else {
            Utils.showAlertDialogForInternet(context);
        }

        // Cancel, Sign Up and the same-as-delivery checkbox all route to onClick; the tank-count
        // row is wired to it later in setData.
        signUpBinding.btnCancel.setOnClickListener(this);
        signUpBinding.btnSignup.setOnClickListener(this);
        signUpBinding.cbSameAsDelivery.setOnClickListener(this);

        // Must run before the adapter below is built because the adapter wraps userTypeInfoList as
        // it is at this moment.
        addUserTypeArrayElements();
        if (context.getString(R.string.orderpropane_package).equalsIgnoreCase(BuildConfig.APPLICATION_ID)) {
            signUpBinding.ivLogo.setImageDrawable(context.getDrawable(R.drawable.app_logo));
        }

        // The adapter shows the preference-backed user types, by default "Individual" and
        // "Organization".
        ArrayAdapter<String> userTypeInfodataAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, userTypeInfoList);

        // Specify the layout to use when the list of choices appears
        userTypeInfodataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        signUpBinding.spUserType.setAdapter(userTypeInfodataAdapter);
        // Called once directly so the company-name field is correct before any selection event; it
        // needs the spinner to already hold a selected item.
        setUsrType();
        // Validation later requires a non-empty phone to be at least 12 characters, which a dashed
        // ten-digit number such as "555-123-4567" reaches.
        signUpBinding.csEtSignupPhone.addTextChangedListener(new GenericTextWatcher(signUpBinding.csEtSignupPhone));
        // Each user-type change re-runs setUsrType so the company-name field appears only for
        // Organization.
        signUpBinding.spUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                setUsrType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setUsrType() {
        // Hidden first, then shown only when the selected type equals "Organization" ignoring
        // case, so any other type keeps it hidden.
        signUpBinding.csCompanyName.setVisibility(View.GONE);
        if (signUpBinding.spUserType.getSelectedItem().toString().equalsIgnoreCase("Organization"))
            signUpBinding.csCompanyName.setVisibility(View.VISIBLE);

    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; only views registered with this listener reach here, and the
        // else-if chain stops at the first match.
        if (v.getId() == signUpBinding.btnSignup.getId()) {
            // Uses the customerType current at the time of the tap, which the radio group or
            // setData may have changed.
            signUp(customerType);
        } else if (v.getId() == signUpBinding.btnCancel.getId()) {
            // Closes the shared progress dialog as well, in case a startup request is still
            // showing it.
            dialog.dismiss();
            dismiss();
        } else if (v.getId() == signUpBinding.cbSameAsDelivery.getId()) {
            // The checkbox has already toggled when onClick runs, so setDeliveryAddress reads the
            // new checked state.
            setDeliveryAddress();
        } else if (v.getId() == signUpBinding.rlSignupNoOfTanks.getId()) {
            // Tapping the surrounding row opens the tank-count spinner's dropdown.
            signUpBinding.spSignupNoOfTanks.performClick();
        } else if (validation()) {
            if (checkCity(signUpBinding.spSignupCountry.getSelectedItem().toString())) {
                MultipartEntity entity = new MultipartEntity();
            }
        }

    }

    /**
     * Copies the delivery address (zip, state, city, street) into the customer address fields when
     * the box is checked, and blanks those fields when it is unchecked.
     */
    private void setDeliveryAddress() {
        if (signUpBinding.cbSameAsDelivery.isChecked()) {
            // getText() and toString() do not return null here, so the state spinner's selected
            // item is the check that can stop the copy: with an empty state list nothing is
            // copied.
            if (signUpBinding.etSignupZip.getText().toString() != null && signUpBinding.spSignupState.getSelectedItem() != null && signUpBinding.spSignupCity.getText() != null && signUpBinding.etSignupStreet.getText().toString() != null) {
                String zip = signUpBinding.etSignupZip.getText().toString();
                String state = signUpBinding.spSignupState.getSelectedItem().toString();
                String city = signUpBinding.spSignupCity.getText().toString();
                String street = signUpBinding.etSignupStreet.getText().toString();

                if (state != null) {
                    signUpBinding.csEtSignupState.setText(state);
                }
                if (city != null) {
                    signUpBinding.csEtSignupCity.setText(city);
                }
                if (zip != null) {
                    signUpBinding.csEtSignupZip.setText(zip);
                }
                if (street != null) {
                    signUpBinding.csEtSignupStreet.setText(street);
                }
            }
        } else {
            // Unchecking clears the four customer address fields even if the user edited them
            // after copying.
            signUpBinding.csEtSignupState.setText("");
            signUpBinding.csEtSignupCity.setText("");
            signUpBinding.csEtSignupZip.setText("");
            signUpBinding.csEtSignupStreet.setText("");
        }
    }

    /**
     * Runs validation first; an "existing" customer is sent as JSON through ServerRequest, a "new"
     * customer as a multipart sign-up, and any other type as a multipart address update.
     */
    private void signUp(String customerType) {
        if (validation()) {
            if (customerType.equals("existing")) {
                // The reply comes back in onReceived through IserverRequest, where the message
                // text decides which dialog follows.
                new ServerRequest(context, "https://app.fuelservice.example/api/v2/customers/existing_sign_up", ServerType.ServerRequestType.POST, requestForExistingCustomer(), IserverRequest, true, false).execute();
            } else {
                if (customerType.equals("new")) {
                    // true makes requestParamsForNewCustomer use the sign-up field names and the
                    // nested delivery_address_details keys.
                    CallSignUpAPI("https://app.fuelservice.example/api/v2/customers/sign_up", true);

                } else {
                    // customerId is inserted into the path, for example 42 gives a path ending in
                    // customers/42/update_customer_address, and CallSignUpAPI switches to PUT
                    // because the URL contains update_customer_address.
                    CallSignUpAPI("https://app.fuelservice.example/api/v2/customers/" + customerId + "/update_customer_address", false);
                }

            }

        }
    }


    /**
     * Builds the request body for an existing customer sign-up.
     */
    private JSONObject requestForExistingCustomer() {
        // Builds {"existing_customer":"yes","customer":{"email":...,"company_id":...}}; the email
        // key carries whatever the single field holds, email or phone number.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        // A put here throws only for a null key or a non-finite number, so the catch would return
        // whatever was added before the failure.
        try {
            jsonObject1.put("email", signUpBinding.etEmail.getText().toString());
            jsonObject1.put("company_id", Constants.COMPANY_ID);
            jsonObject.put("existing_customer", "yes");
            jsonObject.put("customer", jsonObject1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("jsonObject", "jsonObject===" + jsonObject);
        return jsonObject;
    }

    /**
     * Validates the sign-up form; shows a toast and returns false on the first invalid field.
     */
    public boolean validation() {
        // The existing-customer path checks just that the email/phone field is not blank after
        // trimming.
        if (customerType.equals("existing")) {
            if (TextUtils.isEmpty(signUpBinding.etEmail.getText().toString().trim())) {
                Utils.showToast(context, "Please enter email/phone number");
                return false;
            }
        } else {
            // New-customer checks run in a fixed order and stop at the first failing field, so the
            // user sees one toast at a time.
            if (signUpBinding.csEtName.getText().toString().trim().length() == 0) {
                Utils.showToast(context, context.getString(R.string.first_last_name_validation));
                return false;
            } else if (signUpBinding.csEtEmail.getText().toString().trim().length() == 0 && signUpBinding.csEtSignupPhone.getText().toString().trim().length() == 0) {
                Utils.showToast(context, "Please enter email/phone number");
                return false;
            } else if (signUpBinding.csEtEmail.getText().toString().trim().length() > 0 && !Utils.isValidEmail(signUpBinding.csEtEmail.getText().toString().trim())) {
                Utils.showToast(context, "Please enter correct email");
                return false;
            } else if (signUpBinding.csEtSignupPhone.getText().toString().trim().length() > 0 && signUpBinding.csEtSignupPhone.getText().toString().trim().length() < 12) {
                Utils.showToast(context, "Please enter correct phone number");
                return false;
            } else if (signUpBinding.csEtSignupStreet.getText().toString().trim().length() == 0) {
                Utils.showToast(context, "Please enter delivery Street");
                return false;
            } else if (signUpBinding.csEtSignupCity.getText().toString().trim().length() == 0) {
                Utils.showToast(context, "Please enter delivery City");
                return false;
            } else if (signUpBinding.csEtPassword.getText().toString().trim().length() == 0) {
                Utils.showToast(context, "Please enter password");
                return false;
            } else if (signUpBinding.csEtPassword.length() <= 5) {
                Utils.showToast(context, "Password must be 6 or more character long");
                return false;
            } else if (!signUpBinding.csEtPassword.getText().toString().equals(signUpBinding.csEtConfirmpassword.getText().toString())) {
                Utils.showToast(context, "Password does not match");
                return false;
            } else if (signUpBinding.spUserType.getSelectedItemId() == -1) {

                Utils.showToast(context, "Please select user type");

                return false;
            } else if (signUpBinding.spUserType.getSelectedItem().toString().equalsIgnoreCase("Organization") && signUpBinding.csCompanyName.getText().toString().trim().length() == 0) {
                Utils.showToast(context, "Please enter company name");
                return false;
            } else if (gallonLiter.equalsIgnoreCase("Liters")) {
                if (signUpBinding.csEtSignupState.getText().toString().trim().length() == 0) {
                    Utils.showToast(context, "Please enter delivery State/Province");
                    return false;
                } else if (signUpBinding.csEtSignupZip.getText().toString().trim().length() == 0) {
                    Utils.showToast(context, "Please enter delivery Postal Code");
                    return false;
                } else if (signUpBinding.spSignupState.getSelectedItem().toString().equalsIgnoreCase(context.getString(R.string.select_state_list))) {
                    Utils.showToast(context, "Please select State/Province for Delivery Address");
                    return false;
                } else if (TextUtils.isEmpty(signUpBinding.etSignupZip.getText().toString().trim())) {
                    Utils.showToast(context, "Please fill  Postal Code for Delivery Address");
                    return false;
                }
            } else if (signUpBinding.csEtSignupState.getText().toString().trim().length() == 0) {
                Utils.showToast(context, "Please enter delivery State");
                return false;
            } else if (signUpBinding.csEtSignupZip.getText().toString().trim().length() == 0) {
                Utils.showToast(context, "Please enter delivery Zip");
                return false;
            } else if (signUpBinding.spSignupState.getSelectedItem().toString().equalsIgnoreCase(context.getString(R.string.select_state))) {
                Utils.showToast(context, "Please select State for Delivery Address");
                return false;
            } else if (TextUtils.isEmpty(signUpBinding.etSignupZip.getText().toString().trim())) {
                Utils.showToast(context, "Please fill Zip for Delivery Address");
                return false;
            }
            // Only Gallons mode requires a county because Liters mode hides the county row.
            if (gallonLiter.equalsIgnoreCase("Gallons"))
                if (signUpBinding.spSignupCountry.getSelectedItem().toString().equalsIgnoreCase(context.getString(R.string.select_county))) {
                    Utils.showToast(context, "Please select County for Delivery Address");
                    return false;
                }
            // -1 means the address-type list is empty; the placeholder exists only when there were
            // at least two types, so a single type is preselected and passes.
            if (signUpBinding.spSignupAddressType.getSelectedItemPosition() == -1 || signUpBinding.spSignupAddressType.getSelectedItem().toString().equalsIgnoreCase("Select Address Type")) {
                Utils.showToast(context, "Please select address type");
                return false;
            } else if (TextUtils.isEmpty(signUpBinding.etSignupStreet.getText().toString().trim())) {
                Utils.showToast(context, "Please fill street address");
                return false;
            } else if (TextUtils.isEmpty(signUpBinding.csEtSignupStreet.getText().toString().trim())) {
                Utils.showToast(context, "Please select street for Delivery Address");
                return false;
            } else if (TextUtils.isEmpty(signUpBinding.csEtSignupCity.getText().toString().trim())) {
                Utils.showToast(context, "Please select city for Delivery Address");
                return false;
            } else if (TextUtils.isEmpty(signUpBinding.csEtSignupState.getText().toString().trim())) {
                Utils.showToast(context, "Please select state for Delivery Address");
                return false;
            } else if (signUpBinding.spSignupCity.getText().toString().equalsIgnoreCase(context.getString(R.string.select_city))) {
                Utils.showToast(context, "Please select City for Delivery Address");
                return false;
            } else if (TextUtils.isEmpty(signUpBinding.etSignupZip.getText().toString().trim())) {
                Utils.showToast(context, "Please fill Zip for Delivery Address");
                return false;
            } else if (!checkCity(signUpBinding.spSignupCountry.getSelectedItem().toString())) {
                return false;
            } else if (zip_enabled.equals("true") && !isZipShowing) {
                if (!checkZipCode(signUpBinding.etSignupZip.getText().toString())) {
                    return false;
                }
            }
            // Tank rows are validated only when the user answered yes to having fuel; with no,
            // rows are skipped even if they are filled.
            if (signUpBinding.rbFuelYes.isChecked()) {
                // Both lists are empty until a zip lookup fills them, so answering yes without a
                // served zip fails here with the combined message.
                if (fuelTypes.size() > 0 && tankSizes.size() > 0) {
                    for (int i = 0; i < signUpBinding.llSignupTank.getChildCount(); i++) {
                        Spinner spTank_v = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_tank_size);
                        Spinner spFuel = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_fuel_type);
                        Spinner spOwner = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);


                        // Position 0 is the placeholder in both lists, so each row needs a real
                        // fuel type and size; ownership is not checked.
                        if (spFuel.getSelectedItemPosition() == 0) {
                            Utils.showToast(context, "Please select fuel type");
                            return false;
                        } else if (spTank_v.getSelectedItemPosition() == 0) {
                            Utils.showToast(context, "Please select tank size");
                            return false;
                        }

                    }
                } else {
                    Utils.showToast(context, "Please select fuel type/tank size");
                    return false;
                }
            }
        }
        // Reached with true when every applicable check passed, including an existing customer
        // whose only check passed.
        return true;
    }

    /**
     * Receives the startup replies, the sign-up reply and the existing-customer reply; each is
     * told apart by what its text contains, and a single reply may run several branches.
     */
    @Override
    public void onReceived(String result) {
        try {
            // A null or empty reply is ignored and leaves the progress dialog as it is.
            if (!TextUtils.isEmpty(result)) {
                Log.i("Data Signup=======>", result);
                JSONObject jObj = new JSONObject(result);
                // The "data" object holds states, address types and vehicle tanks; it is null for
                // replies without it.
                JSONObject jsonObject = jObj.optJSONObject("data");
                // A reply with a company object closes the progress dialog, makes sure ownership
                // options exist and builds the tank rows.
                if (jObj.optJSONObject("company") != null) {
                    dialog.dismiss();
                    // A count of 0 means no ownership options are stored yet, so they are taken
                    // from company_setting.propane_tank_owned_by and saved before being read back.
                    if (addTankOwnedArrayElements() == 0) {
                        JSONObject jsonObjectComp = jObj.optJSONObject("company");
                        JSONArray propaneTankOwned = jsonObjectComp.getJSONObject("company_setting").optJSONArray("propane_tank_owned_by");

                        // Values are joined with a trailing comma, for example
                        // ["Company","Customer"] becomes "Company,Customer,".
                        StringBuilder temp = new StringBuilder();
                        if (propaneTankOwned != null) {
                            for (int i = 0; i < propaneTankOwned.length(); i++) {
                                temp.append(propaneTankOwned.optString(i)).append(",");
                            }
                            CompanySettings companySettings = new CompanySettings();
                            companySettings.setDropDownName("propane_tank_owned_by");
                            companySettings.setGetDropDownValue(temp.toString());
                            companySettings.setCreatedAt(jsonObjectComp.optString("created_at"));
                            companySettings.setUpdatedAt(jsonObjectComp.optString("updated_at"));
                            CompanySettingDao companySettingDao = new CompanySettingDao(context);
                            companySettingDao.insertComSettings(companySettings);
                        }
                        // Runs even when the reply had no ownership array.
                        new UpdateDropDownSettings(context).updateTankOwned();
                    }
                    // Reloads ownerShip from preferences so the rows that setData builds next
                    // offer the freshly stored options.
                    addTankOwnedArrayElements();
                    setData();

                }
                // This is a substring test on the raw reply text, so it matches wherever "states"
                // appears, not only as a key.
                if (result.contains("states")) {


                    JSONArray statesArray = jsonObject.optJSONArray("states");
                    // The parsed records feed the state, county and city lists and both spinner
                    // listeners.
                    countyStateDataArrayList = Parsing.getCountyStateData(context, statesArray, false);


                    // The test text "address_type" is contained in the key "address_types" that is
                    // read next, so that key alone satisfies it.
                    if (result.contains("address_type")) {
                        JSONArray addressType = jsonObject.optJSONArray("address_types");

                        // A missing array gives length 0, so the loop is skipped and the adapters
                        // are rebuilt from what the list already holds.
                        int len;
                        if (addressType != null)
                            len = addressType.length();
                        else
                            len = 0;
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObject1 = addressType.optJSONObject(i);
                            // Types are appended without clearing the list first, so each reply
                            // carrying address types adds to it.
                            addressTypeList.add(jsonObject1.optString("address_type"));
                        }
                        // Sorting and the optional placeholder happen in setAddressTypeAdaters;
                        // setAddressDetail then refreshes the state lists and, in edit mode, the
                        // saved tank rows.
                        setAddressTypeAdaters();
                        setAddressDetail();
                    }
                    if (result.contains("vehicle_tanks")) {
                        JSONArray vehicle_tanks = jsonObject.optJSONArray("vehicle_tanks");
                        // These vehicle sizes are later appended to the tank sizes by
                        // sortTankSize.
                        vehicleSizes = Parsing.getVehicleSizeSignUpData(context, vehicle_tanks, false);
                    }
                } else if (result.contains("company_setting")) {

                    // Each delivery location such as "12345,7" adds the whole string to the
                    // division list and "12345" to the zip list; entries without a comma go only
                    // into the division list.
                    company = Parsing.getCompanyDetail(result);
                    ArrayList<String> deliveryLocation = company.getDelivery_location();
                    if (deliveryLocation != null && deliveryLocation.size() > 0) {
                        for (int k = 0; k < deliveryLocation.size(); k++) {
                            String deliveryDivision = deliveryLocation.get(k);
                            deliveryZipDivisionIdArrayList.add(deliveryDivision);
                            if (deliveryDivision.contains(",")) {
                                String[] deliveryDivisionId = deliveryDivision.split(",");
                                String zipCode = deliveryDivisionId[0];
                                deliveryZipArrayList.add(zipCode);
                            }
                        }
                    }

                    // zip_enabled equal to "true" turns on zip autocomplete, the zip lookup in the
                    // watcher and the served-zip check in validation.
                    zip_enabled = company.getZip_enabled();
                    zip_id_map = company.getHashMap();
                    // setData may run from here and from the company-object branch above, so it
                    // has to tolerate being run repeatedly.
                    setData();
                }
                // Every reply is also checked for a message, including the startup data replies; a
                // reply without one ends with message "".
                JSONObject jsonObject1 = new JSONObject(result);
                String message = "";
                // Recomputed from the radio button so the verification dialog learns which path
                // the user actually took.
                isExisting = signUpBinding.existingCust.isChecked();

                if (jsonObject1.optString("message").length() > 0) {
                    message = jsonObject1.optString("message");

                    Utils.showLongToast(context, message);
                }
                // Replies are routed by substrings of the server's wording, so any change in that
                // text sends them to no branch and the dialog stays open.
                if (message.contains("Verification code has been sent")) {
                    dismiss();

                    String email = jsonObject1.optString("email");

                    // This branch passes getActivity() while the branches below pass context; both
                    // are the hosting activity when context is the host.
                    Verification verification = new Verification(getActivity(), customerType, email, isExisting);
                    verification.show(getActivity().getFragmentManager(), "MyDP");
                } else if (message.contains("Verification code is sent on email or phone number")) {
                    dismiss();
                    JSONObject jsonObjectData;
                    // The customer object is accepted under either "cutsomer" or "customer"; if
                    // neither exists the next line throws and the outer catch ends the handling.
                    if (jsonObject1.has("cutsomer"))
                        jsonObjectData = jsonObject1.optJSONObject("cutsomer");
                    else
                        jsonObjectData = jsonObject1.optJSONObject("customer");

                    String email = jsonObjectData.optString("email");
                    String phone = jsonObjectData.optString("phone_number");
                    // Email is preferred; the phone number is passed to the verification dialog
                    // only when the email is empty.
                    if (email.length() > 0) {
                        Verification verification = new Verification(context, customerType, email, isExisting);
                        verification.show(getActivity().getFragmentManager(), "MyDP");
                    } else {
                        Verification verification = new Verification(context, customerType, phone, isExisting);
                        verification.show(getActivity().getFragmentManager(), "MyDP");
                    }
                } else if (message.contains("Your account has been successfully created. Please login.")) {
                    // A created account goes to verification only when verification_code is
                    // present and true; otherwise the login dialog opens.
                    dismiss();
                    JSONObject jsonObjectData;
                    if (jsonObject1.has("cutsomer"))
                        jsonObjectData = jsonObject1.optJSONObject("cutsomer");
                    else
                        jsonObjectData = jsonObject1.optJSONObject("customer");
                    String email = jsonObjectData.optString("email");
                    String phone = jsonObjectData.optString("phone_number");
                    if (email.length() > 0) {
                        if (jsonObject1.has("verification_code") && jsonObject1.optBoolean("verification_code")) {
                            Verification verification = new Verification(context, customerType, email, isExisting);
                            verification.show(getActivity().getFragmentManager(), "MyDP");
                        } else {
                            LoginDialog loginDialog = new LoginDialog(getActivity());
                            loginDialog.show(getActivity().getFragmentManager(), "MyDP");
                        }
                    } else {
                        if (jsonObject1.has("verification_code") && jsonObject1.optBoolean("verification_code")) {
                            Verification verification = new Verification(context, customerType, phone, isExisting);
                            verification.show(getActivity().getFragmentManager(), "MyDP");
                        } else {
                            LoginDialog loginDialog = new LoginDialog(getActivity());
                            loginDialog.show(getActivity().getFragmentManager(), "MyDP");
                        }

                    }

                } else if (customerType.equals("existing") && message.contains("Email or Phone number does not exist. Please register as a New Customer")) {
                    // Checking the new-customer button fires radiobtngrp's listener, which clears
                    // the fields and shows the full form.
                    signUpBinding.newCust.setChecked(true);
                } else if (message.contains("Your account registration is being validated and can login shortly.")) {
                    // Both this and the account-updated message close this dialog and open the
                    // login dialog.
                    dismiss();
                    LoginDialog loginDialog = new LoginDialog(getActivity());
                    loginDialog.show(getActivity().getFragmentManager(), "MyDP");
                } else if (message.contains("Account updated. Please login to your account")) {
                    dismiss();
                    LoginDialog loginDialog = new LoginDialog(getActivity());
                    loginDialog.show(getActivity().getFragmentManager(), "MyDP");
                }

            }
        } catch (Exception e) {
            // Any parse or lookup failure in the reply is only logged; the dialog stays open with
            // whatever state was already set.
            e.printStackTrace();
            Log.i("exception", e.getMessage());
        }

    }

    /**
     * Address replies only close the progress dialog; their data is not read here.
     */
    @Override
    public void onAddressReceived(String result) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from jobj in edit mode, prepares zip autocomplete, restores saved tanks,
     * builds the tank rows and attaches the listeners that keep zip, city, state, county and tank
     * count in step.
     */
    private void setData() {

        // With a logged-in customer the access token is stored first, then the customer fields are
        // filled and customerType becomes "" so signUp sends an address update.
        if (jobj != null) {
            Utils.putAcessToken(jobj.optString("access_token"), context);
            JSONObject customer = jobj.optJSONObject("customer");
            if (customer != null) {
                customerType = "";
                customerId = customer.optInt("id");
                signUpBinding.csEtName.setText(customer.optString("name"));
                signUpBinding.csEtEmail.setText(customer.optString("email"));
                signUpBinding.csEtSignupStreet.setText(customer.optString("street"));
                signUpBinding.csEtSignupState.setText(customer.optString("state"));
                signUpBinding.csEtSignupCity.setText(customer.optString("city"));
                signUpBinding.csEtSignupZip.setText(customer.optString("zip"));
                String phone = "";
                // optString returns the text "null" for a JSON null and "" for a missing key, so
                // both come out as an empty phone field.
                if (!customer.optString("phone_number").equalsIgnoreCase("null") && customer.optString("phone_number") != null) {
                    phone = customer.optString("phone_number");
                }
                signUpBinding.csEtSignupPhone.setText(phone);

            }
        }

        sPerfs = PreferenceManager.getDefaultSharedPreferences(context);
        // Only "both" is rewritten; every value except "CylinderTank" shows the tank layout below.
        if (fuelTankCylinder.equalsIgnoreCase("both"))
            fuelTankCylinder = "FuelTank";

        AddressDao deliveryLocationAreaCodeDao = new AddressDao(context);
        // Zip suggestions are offered only when the company enables zip restriction.
        if (zip_enabled != null && zip_enabled.equals("true")) {

            // In Gallons mode entries that are not only letters and digits are dropped from
            // deliveryZipArrayList itself, so checkZipCode rejects them afterwards too.
            if (gallonLiter.equalsIgnoreCase("Gallons")) {

                ArrayList<String> deliveryZipArrayListAmerica = new ArrayList<>();

                if (deliveryZipArrayList != null) {
                    for (int i = 0; i < deliveryZipArrayList.size(); i++) {
                        // The i-- makes the loop recheck the element that shifted into the removed
                        // slot; for ["12345","A1 B","54321"] the space-containing entry goes and
                        // both numeric ones stay.
                        if (!isStringOnlyAlphabet(deliveryZipArrayList.get(i))) {
                            deliveryZipArrayList.remove(i);
                            i--;
                        } else {
                            deliveryZipArrayListAmerica.add(deliveryZipArrayList.get(i));
                        }
                    }
                }
                // Gallons mode suggests only the filtered list.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                        android.R.layout.select_dialog_item, deliveryZipArrayListAmerica);
                // A threshold of 1 shows suggestions after the first typed character.
                signUpBinding.etSignupZip.setThreshold(1);
                signUpBinding.etSignupZip.setAdapter(dataAdapter);
                dataAdapter.notifyDataSetChanged();
            } else {
                // Other units keep every delivery zip as a suggestion, including entries with
                // spaces.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                        android.R.layout.select_dialog_item, deliveryZipArrayList);
                signUpBinding.etSignupZip.setThreshold(1);
                signUpBinding.etSignupZip.setAdapter(dataAdapter);
                dataAdapter.notifyDataSetChanged();
            }
        }

        fuelTankDao = new FuelTankDao(context);
        fuelTypeDao = new FuelTypeDao(context);

        PropaneCylinderDao propaneCylinder = new PropaneCylinderDao(context);
        // Cylinders are loaded from the local table for the cylinder list used in CylinderTank
        // mode.
        propaneCylinderArrayList = propaneCylinder.getPropaneCylinder();

        if (jobj != null) {
            if (jobj.optJSONObject("customer") != null) {
                JSONArray deliveryAddressArray = jobj.optJSONObject("customer").optJSONArray("delivery_addresses");
                if (deliveryAddressArray != null && deliveryAddressArray.length() > 0) {
                    // Only the last delivery address in the array is restored.
                    JSONObject jsonObject = deliveryAddressArray.optJSONObject(deliveryAddressArray.length() - 1);
                    if (jsonObject != null) {
                        JSONArray fuelTank = jsonObject.optJSONArray("fuel_tanks");
                        // address is set only when that entry has a fuel_tanks array; a non-null
                        // address switches rows to the edit layout and makes setAddressDetail
                        // restore them.
                        if (fuelTank != null) {
                            address = new Address();
                            // An id that is not an integer throws here, and onReceived's catch
                            // then skips the rest of setData.
                            address.setId(Integer.parseInt(jsonObject.optString("id")));
                            address.setStreet(jsonObject.optString("street"));
                            address.setState(jsonObject.optString("state"));
                            address.setCounty(jsonObject.optString("county"));
                            address.setCity(jsonObject.optString("city"));
                            address.setZip(jsonObject.optString("zip_code"));
                            address.setAddressType(jsonObject.optString("address_type"));
                            for (int i = 0; i < fuelTank.length(); i++) {

                                JSONObject jsonObject1 = fuelTank.optJSONObject(i);
                                FuelTank fuelTank_new = new FuelTank();
                                fuelTank_new.setId(jsonObject1.optString("id"));
                                fuelTank_new.setTankSize(jsonObject1.optString("tank_size"));
                                fuelTank_new.setAddressId(jsonObject.optInt("id"));
                                fuelTank_new.setFuelTypeId(jsonObject1.optInt("fuel_type_id"));
                                // The fuel type name comes from the local table; an id not stored
                                // there gives a null name, which later selects position 1 in
                                // setAddressDetail.
                                FuelTypes savedFuelType = fuelTypeDao.getFuelTypes(fuelTank_new.getFuelTypeId());
                                fuelTank_new.setFuelTypeName(savedFuelType != null ? savedFuelType.getName() : null);
                                fuelTank_new.setTankOwnedBy(jsonObject1.optString("tank_owned_by"));
                                // Latitude and longitude that are empty or the text "null" become
                                // 0.0; a missing key leaves the FuelTank default.
                                if (jsonObject1.has("latitude"))
                                    fuelTank_new.setLatitude(Double.parseDouble(!TextUtils.isEmpty(jsonObject1.optString("latitude"))
                                            && !jsonObject1.optString("latitude").equalsIgnoreCase("null") ? jsonObject1.optString("latitude") : "0.0"));
                                if (jsonObject1.has("longitude"))
                                    fuelTank_new.setLongitude(Double.parseDouble(!TextUtils.isEmpty(jsonObject1.optString("longitude"))
                                            && !jsonObject1.optString("longitude").equalsIgnoreCase("null") ? jsonObject1.optString("longitude") : "0.0"));
                                // The avatar URL is stored as the tank's image, which
                                // setAddressDetail loads with Picasso.
                                if (jsonObject1.has("avatar")) fuelTank_new.setTankLocationImage(jsonObject1.optString("avatar"));
                                fuelTank_new.setCreatedAt(jsonObject1.optString("created_at"));
                                fuelTank_new.setUpdatedAt(jsonObject1.optString("updated_at"));

                                // Tanks already in the list by id are skipped, so repeated setData
                                // runs do not add the same tank twice.
                                if (fuelInfoDelivery.size() > 0) {
                                    boolean isItemExistInList = getUniqueItems(fuelInfoDelivery, fuelTank_new.getId());
                                    if (!isItemExistInList) {
                                        fuelInfoDelivery.add(fuelTank_new);
                                    }
                                } else {
                                    fuelInfoDelivery.add(fuelTank_new);
                                }

                            }
                        }
                    }
                }
            }
        }
        new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, fuelTypes)
                .setDropDownViewResource(R.layout.spinner_item);

        new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ownerShip)
                .setDropDownViewResource(R.layout.spinner_item);

        // Cylinder mode hides the tank block and binds the cylinder list; other modes show the
        // tank block.
        if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
            signUpBinding.llSignupTankFuel.setVisibility(View.GONE);
            setAdapter1();
        } else {
            signUpBinding.llSignupTankFuel.setVisibility(View.VISIBLE);
        }
        // Binds the tank-count spinner before rows are built so its selection can be read and set.
        setAdaters();


        // Rows are rebuilt from scratch: all saved tanks are marked 0, those placed in a row
        // become 1, and the rest become 2 after the loop.
        signUpBinding.llSignupTank.removeAllViews();
        for (int i = 0; i < preTempFuel.size(); i++) {
            preTempFuel.get(i).setIsPrevious(0);
        }

        // When numberTanks is non-empty it must have at least noOfTank entries, which holds
        // because setAddressDetail sizes it to the tank-count array.
        for (int i = 0; i < noOfTank; i++) {
            if (numberTanks.size() > 0)
                numberTank = numberTanks.get(i);
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;

            // Saved addresses use the edit layout and new ones the add layout; both must contain
            // the view ids looked up below.
            if (address != null && address.getId() > 0)
                v = inflater.inflate(R.layout.edit_tank, null, false);
            else
                v = inflater.inflate(R.layout.add_tank_fuel, null, false);
            signUpBinding.llSignupTank.addView(v);

            TextView txtFuelHeader = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.tv_fuel_type_header);
            TextView txtFuelSizeHeader = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.tv_fuel_tank_size_header);
            TextView ownerShipHeader = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.tv_fuel_tank_ownership_header);

            RelativeLayout rlFuelType = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.rl_fuel_type);
            Spinner spnFuel = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_fuel_type);
            Spinner spnFuel_ownership = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);
            RelativeLayout rlOwnership = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.rl_tank_ownership);

            TextView txtTankHeader = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.tv_tank_type_header);
            TextView ownerTankSizeHeader = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.tv_tank_tank_size_header);
            RelativeLayout rlTankSize = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.rl_tank_size);
            Spinner spTank_Size = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_tank_size);
            Button btnCaptureLongLat = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.btn_captureLongLat);
            Spinner spOwner = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);
            LinearLayout llMainLocation = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.ll_MainLocation);
            TextView txtLat = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.txt_lat);
            TextView txtLong = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.txt_long);
            ImageView ivTakePhoto = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.iv_take_photo);
            ConstraintLayout flImg = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.fl_img);
            ImageView ivTankLocation = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.img_tankLocation);
            ImageView imgCross = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.img_cross);
            selectedImages.add(i, bmp);
            imgCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) imgCross.getTag();
                    showAlertDialogForRemoveImage(getActivity(), pos, imageFuels, ivTakePhoto, flImg);

                }
            });
            // The location button opens a confirmation dialog; Proceed fills this row's latitude
            // and longitude from GpsTrackerClass, while Later just closes it.
            btnCaptureLongLat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_demo);
                    dialog.show();

                    Button Later = (Button) dialog.findViewById(R.id.btn_Later);
                    Button proceed = (Button) dialog.findViewById(R.id.btn_proceed);
                    Later.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    proceed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // When canGetLocation is false, the settings alert is shown instead
                            // and the confirmation dialog stays open.
                            GpsTrackerClass gpsTracker = new GpsTrackerClass(context);
                            if (gpsTracker.canGetLocation()) {
                                double latitude = gpsTracker.getLatitude();
                                double longitude = gpsTracker.getLongitude();
                                txtLat.setVisibility(View.VISIBLE);
                                txtLong.setVisibility(View.VISIBLE);
                                llMainLocation.setVisibility(View.VISIBLE);
                                txtLat.setText(Double.toString(latitude));
                                txtLong.setText(Double.toString(longitude));
                                dialog.dismiss();
                                Toast.makeText(context, "Location saved successfully", Toast.LENGTH_LONG).show();
                            } else {
                                gpsTracker.showSettingsAlert();
                            }
                        }
                    });


                }
            });


            // A header missing from the inflated layout makes findViewById return null and
            // setTextColor throw; the catch then colours the fuel headers instead.
            try {
                txtTankHeader.setTextColor(context.getResources().getColor(R.color.black));
                ownerTankSizeHeader.setTextColor(context.getResources().getColor(R.color.black));
            } catch (Exception e) {
                txtFuelHeader.setTextColor(context.getResources().getColor(R.color.black));
                txtFuelSizeHeader.setTextColor(context.getResources().getColor(R.color.black));
                ownerShipHeader.setTextColor(context.getResources().getColor(R.color.black));
            }

            // Without tank sizes the size spinner gets no adapter and shows nothing until a zip
            // lookup and rebuild.
            if (tankSizes.size() > 0) {
                tankSizeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, tankSizes);
                tankSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spTank_Size.setAdapter(tankSizeAdapter);
            }

            // Each row gets its own adapter, but all of them wrap the same fuelTypes list.
            fuelAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, fuelTypes);
            fuelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnFuel.setAdapter(fuelAdapter);
            ownerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ownerShip);
            ownerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spOwner.setAdapter(ownerAdapter);
            // A single entry means only the placeholder or one option exists, so the spinner is
            // disabled as there is nothing to choose.
            if (fuelTypes.size() == 1) {
                spnFuel.setEnabled(false);
            }
            if (ownerShip.size() == 1) {
                spOwner.setEnabled(false);
            }

            // The row's NumberTanks holder is the tag, so listeners write picks into an object
            // that outlives the row views.
            spOwner.setTag(numberTank);
            spOwner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String tankOwnerShip = spOwner.getSelectedItem().toString();
                    if (spOwner.getTag() != null) {
                        NumberTanks txt_num = (NumberTanks) spOwner.getTag();
                        txt_num.setTankSize(tankOwnerShip);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Tapping the row around a spinner opens that spinner's dropdown.
            rlTankSize.setOnClickListener(view -> spTank_Size.performClick());
            rlFuelType.setOnClickListener(view -> spnFuel.performClick());

            // Fuel, location and photo views share the row holder as their tag.
            spnFuel.setTag(numberTank);
            txtLat.setTag(numberTank);
            txtLong.setTag(numberTank);
            ivTakePhoto.setTag(numberTank);
            spnFuel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes fuelTypesId directly, with -1 mapped to 0, so position
                    // 0 stores the placeholder id 0.
                    int fuelId = Integer.parseInt(fuelTypesId.get(position == -1 ? 0 : position));
                    if (spnFuel.getTag() != null) {
                        NumberTanks txt_num = (NumberTanks) spnFuel.getTag();
                        txt_num.setFuelTypes(fuelId);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spTank_Size.setTag(numberTank);
            spTank_Size.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String tankSize = spTank_Size.getSelectedItem().toString();
                    if (spTank_Size.getTag() != null) {
                        NumberTanks txt_num = (NumberTanks) spTank_Size.getTag();
                        txt_num.setTankSize(tankSize);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // spnFuel_ownership and spOwner come from the same view id in the same row, so they
            // are one view and this listener replaces the one set above.
            spOwner.setTag(numberTank);
            // The effective ownership listener stores the chosen option as the row holder's
            // ownership.
            spnFuel_ownership.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String tankOwnerShip = ownerShip.get(position);
                    if (spnFuel_ownership.getTag() != null)
                        ((NumberTanks) spnFuel_ownership.getTag()).setTankOwnership(tankOwnerShip);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // Touch listeners hide the keyboard and return false so the spinner still handles the
            // touch and opens.
            spnFuel.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(signUpBinding.etSignupStreet.getWindowToken(), 0);
                    return false;
                }
            });
            spTank_Size.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(signUpBinding.etSignupStreet.getWindowToken(), 0);
                    return false;

                }
            });
            spOwner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(signUpBinding.etSignupStreet.getWindowToken(), 0);
                    return false;
                }
            });
            // Picks saved in the row holder are restored first, matching the fuel type by its name
            // from the local table.
            if (numberTank != null && numberTank.getFuelTypes() > 0) {
                fuelType = fuelTypeDao.getFuelTypes(numberTank.getFuelTypes());
                spnFuel.setSelection(fuelTypes.indexOf(fuelType != null ? fuelType.getName() : ""));
            }
            // The saved size is reselected by label, so it shows only if that size is in the
            // current tankSizes.
            if (numberTank != null && !TextUtils.isEmpty(numberTank.getTankSize()))
                spTank_Size.setSelection(tankSizes.indexOf(numberTank.getTankSize()));

            // The saved ownership is reselected by label among the current options.
            if (numberTank != null && !TextUtils.isEmpty(numberTank.getTankOwnership())) {
                spnFuel_ownership.setSelection(ownerShip.indexOf(numberTank.getTankOwnership()));
            }


            // set existing data
            if (preTempFuel.size() > 0 && preTempFuel.size() >= i + 1) {
                // Saved tanks override the holder's picks, and marking isPrevious 1 keeps this
                // tank from being sent for removal.
                FuelTank fuelTank = preTempFuel.get(i);
                fuelTank.setIsPrevious(1);
                spTank_Size.setSelection(tankSizes.indexOf(preTempFuel.get(i).getTankSize()));
                fuelType = fuelTypeDao.getFuelTypes(preTempFuel.get(i).getFuelTypeId());
                spnFuel.setSelection(fuelTypes.indexOf(fuelType != null ? fuelType.getName() : ""));
                spnFuel_ownership.setSelection(ownerShip.indexOf(preTempFuel.get(i).getTankOwnedBy()));
                spOwner.setSelection(ownerShip.indexOf(preTempFuel.get(i).getTankOwnedBy()));
                llMainLocation.setVisibility(View.VISIBLE);
                txtLat.setText(preTempFuel.get(i).getLatitude() + " ");
                txtLong.setText(preTempFuel.get(i).getLongitude() + " ");
            }
        }
        // Saved tanks left without a row are marked 2, and requestParamsForNewCustomer sends them
        // with _destroy.
        for (int i = 0; i < preTempFuel.size(); i++) {
            if (preTempFuel.get(i).getIsPrevious() != 1) {
                preTempFuel.get(i).setIsPrevious(2);
            }
        }
        // Leaving the city field runs checkCity, which alerts if the city is unknown; an empty
        // city also clears the tank sizes.
        signUpBinding.spSignupCity.setOnFocusChangeListener((view, hasFocus) -> {
            if (signUpBinding.spSignupCity.getText().length() == 0)
                tankSizes.clear();
            if (!hasFocus) {
                checkCity(signUpBinding.spSignupCountry.getSelectedItem().toString());
            }

            // The zip field is re-enabled on every focus change of the city field, gained or lost.
            signUpBinding.etSignupZip.setEnabled(true);

        });

        // The zip watcher ties tank sizes and fuel types to the division of the entered zip and
        // rebuilds the rows after every change.
        signUpBinding.etSignupZip.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                signUpBinding.etSignupZip.setEnabled(true);
                // An empty zip empties both lists, so rebuilt rows show empty fuel and size
                // spinners.
                if (s.length() == 0) {
                    tankSizes.clear();
                    fuelTypes.clear();
                }

                // The lookup runs only with zip restriction on and 5 to 7 characters: "1234" is
                // skipped and "12345" is looked up.
                if (zip_enabled != null && zip_enabled.equals("true"))
                    if (s.length() >= 5 && s.length() <= 7) {
                        // Skipped entirely while the static isExitZip is true.
                        if (!isExitZip) {

                            tankSizes.clear();
                            if (!isZipShowing) {
                                // checkZipCode both tests and alerts, so an unserved zip opens the
                                // alert and skips the lookup.
                                if (checkZipCode(s.toString())) {
                                    // contains is a substring match and the last match wins, so
                                    // "12345" also matches an entry like "912345,4" that comes
                                    // later in the list.
                                    for (String selectedZip : deliveryZipDivisionIdArrayList) {
                                        if (selectedZip.contains(s.toString())) {
                                            String[] deliveryDivision_id = selectedZip.split(",");
                                            divisionId = Integer.parseInt(deliveryDivision_id[1]);
                                        }
                                    }
                                    tankSizes.clear();
                                    // Each company size entry is "size,division"; with the zip
                                    // mapped to 7, "500,7" adds "500" and "250,3" is skipped.
                                    if (company.getPropane_tank_size() != null && company.getPropane_tank_size().size() > 0) {
                                        for (int i = 0; i < company.getPropane_tank_size().size(); i++) {
                                            if (company.getPropane_tank_size() != null && company.getPropane_tank_size().size() > 0) {
                                                String tank = company.getPropane_tank_size().get(i);

                                                if (tank.contains(",")) {
                                                    String[] tanksize_division = tank.split(",");
                                                    int id = Integer.parseInt(tanksize_division[1]);


                                                    if (zip_id_map.get(s.toString()) == id) {
                                                        tankSizes.add(tanksize_division[0]);
                                                    }
                                                }
                                            }
                                        }
                                        // sortTankSize also appends vehicle sizes and puts the
                                        // placeholder first.
                                        sortTankSize(tankSizes);
                                        tankSizeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, tankSizes);
                                    }


                                    // Fuel types for the zip's division replace the previous ones,
                                    // and addValueInFuelType rebuilds the labels and ids with the
                                    // placeholder.
                                    FfuelTypes.clear();
                                    FfuelTypes.addAll(fuelTypeDao.getFuelTypesByDivisionId(zip_id_map.get(s.toString())));
                                    addValueInFuelType();

                                }
                            }
                        }
                    }
                // Resetting the count to the first entry and rebuilding puts the new lists into
                // fresh rows; the selection change may also fire the count listener, which
                // rebuilds again.
                signUpBinding.spSignupNoOfTanks.setSelection(0);
                inflateLayout();

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Zip entry requires a city first; with an empty city the zip is disabled and cleared,
            // and the clear runs the watcher again with empty text.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (signUpBinding.spSignupCity.getText().toString().isEmpty() || signUpBinding.spSignupCity.getText().toString().length() == 0) {
                    signUpBinding.etSignupZip.setEnabled(false);

                    signUpBinding.etSignupZip.getText().clear();
                    Toast.makeText(context, "Please select City First", Toast.LENGTH_SHORT).show();

                } else {
                    signUpBinding.etSignupZip.setEnabled(true);
                }

            }
        });


        // The tank-count row is wired here, after setAdaters has bound the spinner it opens.
        signUpBinding.rlSignupNoOfTanks.setOnClickListener(this);

        // Each tank-count change rebuilds the rows from the chosen number.
        signUpBinding.spSignupNoOfTanks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                inflateLayout();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Hides the keyboard and lets the touch through so the dropdown still opens.
        signUpBinding.spSignupNoOfTanks.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(signUpBinding.etSignupStreet.getWindowToken(), 0);
                return false;

            }
        });

        // The state listener is attached only on the user's first touch, so selections set from
        // code during setup do not clear county, city and zip.
        signUpBinding.spSignupState.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                //setting listener only if user touch spinner
                signUpBinding.spSignupState.setOnItemSelectedListener(stateListener);
                return false;
            }
        });

        signUpBinding.spSignupCountry.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                //setting listener only if user touch spinner
                signUpBinding.spSignupCountry.setOnItemSelectedListener(countyListener);
                return false;
            }
        });

        // Run again at the end so address types and state lists reflect the data that setData just
        // loaded.
        setAddressTypeAdaters();
        setAddressDetail();

    }

    /**
     * Returns true when any non-null tank has the same numeric id; both ids go through parseInt,
     * so "007" and "7" count as the same.
     */
    private boolean getUniqueItems(ArrayList<FuelTank> fuelInfoDelivery, String id) {
        for (int i = 0; i < fuelInfoDelivery.size(); i++) {
            FuelTank fg = fuelInfoDelivery.get(i);
            if (fg != null) {
                if (Integer.parseInt(fg.getId()) == Integer.parseInt(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Binds the ownership options to the given spinner and tags it with the current row holder.
     */
    private void setAdater(Spinner spOwner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ownerShip);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOwner.setTag(numberTank);
        spOwner.setAdapter(adapter);
    }

    /**
     * True only for a non-empty string made of ASCII letters and digits: "12345" and "A1B2C3"
     * pass, "A1B 2C3" and "" fail.
     */
    public static boolean isStringOnlyAlphabet(String str) {
        return (!str.equals("") && str != null && str.matches("^[a-zA-Z0-9]*$"));
    }

    /**
     * Refreshes state, county and city lists; in edit mode it also rebuilds the holders and
     * restores each saved tank into an edit row.
     */
    private void setAddressDetail() {

        setStateCountyCityItems();
        if (address != null) {
            // The holders are recreated, so picks stored in the old holders are dropped in edit
            // mode.
            numberTanks = new ArrayList<>();
            // One holder per tank-count option keeps index i valid for every count the spinner can
            // select.
            List notanks = Arrays.asList(context.getResources().getStringArray(R.array.No_Tanks_Delivery));
            for (int i = 0; i < notanks.size(); i++) {
                NumberTanks numberTank = new NumberTanks();
                numberTanks.add(numberTank);
            }
            System.out.println("notanks==>" + numberTanks.size());
            if (address != null) {
                signUpBinding.etSignupStreet.setText(address.getStreet());
                // The saved zip is restored only if it is still a served zip, otherwise it is
                // cleared; either change runs the zip watcher.
                if (deliveryZipArrayList.contains(address.getZip())) {
                    signUpBinding.etSignupZip.setText(address.getZip());
                } else {
                    signUpBinding.etSignupZip.setText("");
                }
            }

            // fuelInfoDelivery is final and never null, so the count string is what is searched: 2
            // saved tanks select the entry "2".
            signUpBinding.spSignupNoOfTanks.setSelection(notanks.indexOf(fuelInfoDelivery != null ? fuelInfoDelivery.size() + "" : 0));
            // The saved tanks are collected again here in row order.
            preTempFuel = new ArrayList<>();
            signUpBinding.llSignupTank.removeAllViews();
            if (fuelInfoDelivery != null) {
                for (int i = 0; i < fuelInfoDelivery.size(); i++) {
                    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = inflater.inflate(R.layout.edit_tank, null, false);
                    signUpBinding.llSignupTank.addView(v);
                    Spinner spFuel = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_fuel_type);
                    Spinner spTank = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_tank_size);
                    Spinner spOwner = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);
                    TextView txtLat = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.txt_lat);
                    TextView txtLong = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.txt_long);
                    ImageView ivTakePhoto = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.iv_take_photo);
                    ConstraintLayout flImg = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.fl_img);
                    ImageView ivTankLocation = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.img_tankLocation);
                    LinearLayout llMainLocation1 = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.ll_MainLocation);
                    TextView tankOwnerShip1 = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.txt_tankOwnerShip);
                    // The read-only ownership text is hidden so the ownership spinner is what the
                    // user sees.
                    tankOwnerShip1.setVisibility(View.GONE);

                    fuelAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, fuelTypes);
                    fuelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spFuel.setAdapter(fuelAdapter);

                    tankSizeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, tankSizes);
                    tankSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spTank.setAdapter(tankSizeAdapter);

                    ownerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ownerShip);
                    ownerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spOwner.setAdapter(ownerAdapter);

                    llMainLocation1.setVisibility(View.VISIBLE);
                    txtLat.setText(fuelInfoDelivery.get(i).getLatitude() + "");
                    txtLong.setText(fuelInfoDelivery.get(i).getLongitude() + "");
                    // A saved image URL makes the photo frame visible and loads a 120 by 80
                    // thumbnail.
                    if (fuelInfoDelivery.get(i).getTankLocationImage() != null
                            && !TextUtils.isEmpty(fuelInfoDelivery.get(i).getTankLocationImage())) {
                        flImg.setVisibility(View.VISIBLE);
                        Picasso.get().load(fuelInfoDelivery.get(i).getTankLocationImage()).resize(120, 80).placeholder(R.drawable.loading).into(ivTankLocation);

                    }


                    // A fuel type name not in the current list selects position 1, the first real
                    // type after the placeholder.
                    if (!fuelTypes.contains(fuelInfoDelivery.get(i).getFuelTypeName() != null ? fuelInfoDelivery.get(i).getFuelTypeName() : ""))
                        spFuel.setSelection(1);
                    else {
                        spFuel.setSelection(fuelTypes.indexOf(fuelInfoDelivery.get(i).getFuelTypeName()));
                    }

                    // An ownership value not in the current list selects position 1.
                    if (!ownerShip.contains(fuelInfoDelivery.get(i).getTankOwnedBy()))
                        spOwner.setSelection(1);
                    else {
                        spOwner.setSelection(ownerShip.indexOf(fuelInfoDelivery.get(i).getTankOwnedBy()));
                    }
                    // The saved size is reselected by label among the current sizes.
                    spTank.setSelection(tankSizes.indexOf(fuelInfoDelivery.get(i).getTankSize()));
                    fuelType = fuelTypeDao.getFuelTypes(fuelInfoDelivery.get(i).getFuelTypeId());
                    // The shown size is copied into this row's holder so later rebuilds keep it.
                    if (spTank.getSelectedItem() != null) {
                        numberTanks.get(i).setTankSize(spTank.getSelectedItem().toString());

                    }
                    // Each restored tank is added in row order, so preTempFuel index i matches row
                    // i for the next rebuild.
                    preTempFuel.add(fuelInfoDelivery.get(i));
                }
            }
            // Later rebuilds default to one row per saved tank.
            noOfTank = preTempFuel.size();
            // Cylinder mode also needs the cylinder list bound for the saved address.
            if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {

                setAdapter1();
            }

        }

    }

    /**
     * Rebuilds the state, county and city lists and their adapters, taking values from the local
     * tables when an address is known and from the server records otherwise.
     */
    private void setStateCountyCityItems() {
        stateList.clear();
        countyList.clear();
        cityList.clear();
        // With a saved address, states come from the local table, counties and cities from the
        // address state, and no placeholder is added.
        if (address != null) {

            // Duplicates are skipped as states are copied.
            ArrayList<String> stateListA = countyStateDataDao.getStates();
            if (stateListA != null && stateListA.size() > 0) {
                for (int i = 0; i < stateListA.size(); i++) {

                    if (!stateList.contains(stateListA.get(i))) {
                        stateList.add(stateListA.get(i));
                    }

                }

            }

            Collections.sort(stateList);
            // Only counties of the saved address state are listed, without duplicates.
            ArrayList<String> countyListA = countyStateDataDao.getCountyByState(address.getState());
            if (countyListA != null && countyListA.size() > 0) {
                for (int i = 0; i < countyListA.size(); i++) {

                    if (!countyList.contains(countyListA.get(i))) {
                        countyList.add(countyListA.get(i));
                    }

                }


            }

            Collections.sort(countyList);
            // Both units load and sort cities by the address state and put the saved city in the
            // field.
            if (gallonLiter.equalsIgnoreCase("Liters")) {
                cityList.clear();
                cityList = countyStateDataDao.getCityByState(address.getState());
                signUpBinding.spSignupCity.setText(address.getCity());
                Collections.sort(cityList);
            } else {
                cityList.clear();
                cityList = countyStateDataDao.getCityByState(address.getState());
                signUpBinding.spSignupCity.setText(address.getCity());
                Collections.sort(cityList);
            }

            // Touch listeners are attached again so the state and county listeners start working
            // only after the user touches those spinners.
            if (address.getState() != null && !TextUtils.isEmpty(address.getState())) {
                signUpBinding.spSignupState.setVisibility(View.VISIBLE);

                signUpBinding.spSignupState.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        //setting listener only if user touch spinner
                        signUpBinding.spSignupState.setOnItemSelectedListener(stateListener);
                        return false;
                    }
                });
                signUpBinding.spSignupCountry.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        //setting listener only if user touch spinner
                        signUpBinding.spSignupCountry.setOnItemSelectedListener(countyListener);

                        return false;
                    }
                });

            }
            // The county spinner is shown only when the saved address has a county.
            if (address.getCounty() != null && !TextUtils.isEmpty(address.getCounty()))
                signUpBinding.spSignupCountry.setVisibility(View.VISIBLE);

        } else {
            // Without a saved address, states come from the server records, unique and sorted,
            // before the placeholder is added.
            if (countyStateDataArrayList.size() > 0 && countyStateDataArrayList != null) {
                for (int i = 0; i < countyStateDataArrayList.size(); i++) {
                    if (!stateList.contains(countyStateDataArrayList.get(i).getState())) {
                        stateList.add(countyStateDataArrayList.get(i).getState());
                    }
                }
            }

            // Sorting happens before the placeholder is inserted, so the placeholder stays at
            // index 0.
            Collections.sort(stateList);
            // Liters mode always inserts its placeholder because the list was cleared above; other
            // modes insert select_state only if it is missing.
            if (gallonLiter.equalsIgnoreCase("Liters")) {
                stateList.add(0, context.getString(R.string.select_state_list));
            } else {
                if (!stateList.contains(context.getString(R.string.select_state)))
                    stateList.add(0, context.getString(R.string.select_state));
            }

            if (stateList.size() > 0) {

                for (int i = 0; i < countyStateDataArrayList.size(); i++) {
                    if (stateList.get(0).equalsIgnoreCase(countyStateDataArrayList.get(i).getState())) {
                        if (!countyList.contains(countyStateDataArrayList.get(i).getCounty())) {
                            countyList.add(countyStateDataArrayList.get(i).getCounty());
                        }
                    }
                }
            }
            Collections.sort(countyList);
            // The county placeholder is added once at index 0 after sorting.
            if (!countyList.contains(context.getString(R.string.select_county)))
                countyList.add(0, context.getString(R.string.select_county));
            if (countyList.size() > 0) {

                for (int i = 0; i < countyStateDataArrayList.size(); i++) {
                    if (countyList.get(0).equalsIgnoreCase(countyStateDataArrayList.get(i).getCounty())) {
                        cityList.add(countyStateDataArrayList.get(i).getCity());
                    }
                }
            }

        }

        // Cities are sorted in both branches before the city adapter is built.
        Collections.sort(cityList);
        ArrayAdapter<String> stateDataAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, stateList);
        stateDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        signUpBinding.spSignupState.setAdapter(stateDataAdapter);

        countyAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, countyList);
        countyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        signUpBinding.spSignupCountry.setAdapter(countyAdapter);

        // The city field is an autocomplete text field, so the adapter provides suggestions rather
        // than a fixed choice.
        cityAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, cityList);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Suggestions appear after one typed character.
        signUpBinding.spSignupCity.setThreshold(1);
        signUpBinding.spSignupCity.setAdapter(cityAdapter);

        // Selections point at the saved address values; without an address "" is searched.
        signUpBinding.spSignupCountry.setSelection(countyList.indexOf(address != null ? address.getCounty() : ""));
        signUpBinding.spSignupState.setSelection(stateList.indexOf(address != null ? address.getState() : ""));
        // The county listener is removed after the selection is set, so no listener is attached
        // when the spinner reports that selection.
        signUpBinding.spSignupCountry.setOnItemSelectedListener(null);
    }

    /**
     * Sorts the address types and adds a placeholder only when there are at least two, then
     * selects the saved type in edit mode.
     */
    private void setAddressTypeAdaters() {
        Collections.sort(addressTypeList);
        // For ["Residential","Commercial"] this gives ["Select Address
        // Type","Commercial","Residential"]; a single type gets no placeholder and is preselected.
        if (addressTypeList.size() > 1)
            addressTypeList.add(0, "Select Address Type");
        ArrayAdapter<String> addressadapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, addressTypeList);
        addressadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        signUpBinding.spSignupAddressType.setAdapter(addressadapter);
        // In new sign-ups "" is searched, so the spinner keeps its default selection.
        signUpBinding.spSignupAddressType.setSelection(addressTypeList.indexOf(address != null ? address.getAddressType() : ""));
    }

    /**
     * Rebuilds every tank row from the tank-count spinner, restoring picks from the row holders
     * and saved tanks and wiring photo, location and selection handling.
     */
    private void inflateLayout() {

        // Entries of the tank-count array must be plain integers, since the selected label is
        // parsed directly.
        noOfTank = Integer.parseInt(signUpBinding.spSignupNoOfTanks.getSelectedItem().toString());
        signUpBinding.llSignupTank.removeAllViews();
        // All saved tanks start unplaced (0); those that get a row become 1 below.
        for (int i = 0; i < preTempFuel.size(); i++) {
            preTempFuel.get(i).setIsPrevious(0);
        }

        // Row i reuses holder i, so picks survive each rebuild through the holders rather than the
        // views.
        for (int i = 0; i < noOfTank; i++) {
            if (numberTanks.size() > 0)
                numberTank = numberTanks.get(i);
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;
            // Edit layouts for saved addresses, add layouts otherwise; both need all the ids
            // looked up below.
            if (address != null && address.getId() > 0)
                v = inflater.inflate(R.layout.edit_tank, null, false);
            else
                v = inflater.inflate(R.layout.add_tank_fuel, null, false);
            signUpBinding.llSignupTank.addView(v);

            TextView txtFuelHeader = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.tv_fuel_type_header);
            TextView txtFuelSizeHeader = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.tv_fuel_tank_size_header);
            TextView ownerShipHeader = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.tv_fuel_tank_ownership_header);
            RelativeLayout rlFuelType = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.rl_fuel_type);
            Spinner spnFuel = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_fuel_type);
            RelativeLayout rlOwnership = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.rl_tank_ownership);

            TextView txtTankHeader = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.tv_tank_type_header);
            TextView ownerTankSizeHeader = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.tv_tank_tank_size_header);
            RelativeLayout rlTankSize = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.rl_tank_size);
            Spinner spTank_Size = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_tank_size);
            Button btnCaptureLongLat = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.btn_captureLongLat);
            TextView tankOwnerShip = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.txt_tankOwnerShip);
            Spinner spOwner = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);
            LinearLayout llMainLocation = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.ll_MainLocation);
            TextView txtLat = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.txt_lat);
            TextView txtLong = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.txt_long);
            ImageView ivTakePhoto = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.iv_take_photo);
            ConstraintLayout flImg = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.fl_img);
            ImageView ivTankLocation = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.img_tankLocation);
            ImageView imgCross = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.img_cross);
            {
                // The camera button's tag is its row index, which identifies the row when the
                // photo comes back.
                ivTakePhoto.setTag(i);
                ivTakePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without storage permission it only requests it with code 102, and the
                        // user has to tap again after granting.
                        if (ContextCompat.checkSelfPermission(context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    102);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The row index goes into pos so onActivityResult shows the photo in
                            // this row.
                            pos = (int) ivTakePhoto.getTag();
                            // Utils.setImagetPath gives the file path, which is stored for this
                            // row and decoded in onActivityResult.
                            filePath = Utils.setImagetPath(intent, context);
                            boolean isExist = false;
                            // Every existing entry for this row gets the new file and loses its
                            // removed flag, so a new photo undoes an earlier removal.
                            for (int i = 0; i < imageFuels.size(); i++) {
                                FuelTank fuelTank = imageFuels.get(i);
                                if (Integer.parseInt(fuelTank.getId()) == pos) {
                                    fuelTank.setId("" + pos);
                                    fuelTank.setImageRemove(false);
                                    fuelTank.setUrl(filePath);
                                    isExist = true;
                                }
                            }
                            // The first capture for a row adds a new entry keyed by the row index.
                            if (!isExist) {
                                FuelTank fuelTank = new FuelTank();
                                fuelTank.setId("" + pos);
                                fuelTank.setUrl(filePath);
                                imageFuels.add(fuelTank);
                            }
                            // Started from the fragment so the result arrives in this fragment's
                            // onActivityResult.
                            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

                        }
                    }
                });


            }

            selectedImages.add(i, bmp);

            // The remove button is tagged with the row index for the removal dialog; the same tag
            // and listener are set again below.
            imgCross.setTag(i);
            imgCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) imgCross.getTag();
                    showAlertDialogForRemoveImage(getActivity(), pos, imageFuels, ivTakePhoto, flImg);

                }
            });
            // Location capture as in setData, except that Proceed also stores the fix in the row
            // holder.
            btnCaptureLongLat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_demo);
                    dialog.show();
                    Button Later = dialog.findViewById(R.id.btn_Later);
                    Button proceed = dialog.findViewById(R.id.btn_proceed);
                    Later.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // The holder tag lets Proceed save the fix where the rebuilt row will find it.
                    proceed.setTag(numberTank);
                    proceed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            GpsTrackerClass gpsTracker = new GpsTrackerClass(context);

                            if (gpsTracker.canGetLocation()) {
                                double latitude = gpsTracker.getLatitude();
                                double longitude = gpsTracker.getLongitude();
                                txtLat.setVisibility(View.VISIBLE);
                                txtLong.setVisibility(View.VISIBLE);
                                llMainLocation.setVisibility(View.VISIBLE);
                                txtLat.setText(Double.toString(latitude));
                                txtLong.setText(Double.toString(longitude));
                                // Stored coordinates are shown on later rebuilds whenever both are
                                // non-zero.
                                if (proceed.getTag() != null) {
                                    NumberTanks txt_num = (NumberTanks) proceed.getTag();
                                    txt_num.setTankLatitude(latitude);
                                    txt_num.setTankLongitude(longitude);
                                }
                                dialog.dismiss();
                                Toast.makeText(context, "Location saved successfully", Toast.LENGTH_LONG).show();
                            } else {
                                gpsTracker.showSettingsAlert();
                            }

                        }
                    });


                }
            });
            // Repeats the tag and listener set above, with the same result.
            imgCross.setTag(i);
            imgCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) imgCross.getTag();
                    showAlertDialogForRemoveImage(getActivity(), pos, imageFuels, ivTakePhoto, flImg);

                }
            });
            // Fresh adapters over the shared lists give each row the current fuel types, sizes and
            // owners.
            fuelAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, fuelTypes);
            fuelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnFuel.setAdapter(fuelAdapter);
            tankSizeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, tankSizes);
            tankSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTank_Size.setAdapter(tankSizeAdapter);
            ownerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ownerShip);
            ownerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spOwner.setAdapter(ownerAdapter);
            // This first listener both shows and opens the spinner, but the listener set further
            // below replaces it and only shows the spinner.
            tankOwnerShip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tankOwnerShip.setVisibility(View.GONE);
                    spOwner.setVisibility(View.VISIBLE);
                    spOwner.performClick();
                }
            });
            rlTankSize.setOnClickListener(view -> spTank_Size.performClick());
            rlFuelType.setOnClickListener(view -> spnFuel.performClick());
            // Only rows built here open the ownership spinner from its surrounding row.
            rlOwnership.setOnClickListener(view -> spOwner.performClick());

            // Fuel and size spinners write into the row holder, as in setData.
            spnFuel.setTag(numberTank);
            spnFuel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // -1 maps to the placeholder id; the position indexes the parallel id list.
                    int fuelId = Integer.parseInt(fuelTypesId.get(position == -1 ? 0 : position));
                    if (spnFuel.getTag() != null) {
                        NumberTanks txt_num = (NumberTanks) spnFuel.getTag();
                        txt_num.setFuelTypes(fuelId);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spTank_Size.setTag(numberTank);
            spTank_Size.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String tankSize = spTank_Size.getSelectedItem().toString();
                    if (spTank_Size.getTag() != null) {
                        NumberTanks txt_num = (NumberTanks) spTank_Size.getTag();
                        txt_num.setTankSize(tankSize);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Usually selects nothing useful since the options contain no "" entry; the selection
            // is set again after the holder is checked.
            spOwner.setSelection(ownerShip.indexOf(""));
            spOwner.setTag(numberTank);
            spOwner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String tankOwnerShip = spOwner.getSelectedItem()
                            .toString();
                    if (spOwner.getTag() != null) {
                        NumberTanks txt_num = (NumberTanks) spOwner.getTag();
                        txt_num.setTankOwnership(tankOwnerShip);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                    spOwner.setSelection(ownerShip.indexOf(""));

                }
            });

            // This replaces the earlier listener, so tapping the text now only reveals the
            // spinner.
            tankOwnerShip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tankOwnerShip.setVisibility(View.GONE);
                    spOwner.setVisibility(View.VISIBLE);
                }
            });

            // Hides the keyboard before the dropdown opens; returning false lets the spinner open.
            spnFuel.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(signUpBinding.etSignupStreet.getWindowToken(), 0);

                    return false;
                }
            });
            // Sizes depend on the zip, so an empty zip gets a reminder; the touch still passes
            // through to the spinner.
            spTank_Size.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (signUpBinding.etSignupZip.getText().toString().isEmpty() || signUpBinding.etSignupZip.getText().toString().length() == 0) {

                        Toast.makeText(context, "Please select zip code first", Toast.LENGTH_SHORT).show();
                    }


                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(signUpBinding.etSignupStreet.getWindowToken(), 0);
                    return false;
                }
            });

            try {
                txtTankHeader.setTextColor(context.getResources().getColor(R.color.black));
                ownerTankSizeHeader.setTextColor(context.getResources().getColor(R.color.black));
            } catch (Exception e) {
                txtFuelHeader.setTextColor(context.getResources().getColor(R.color.black));
                txtFuelSizeHeader.setTextColor(context.getResources().getColor(R.color.black));
                ownerShipHeader.setTextColor(context.getResources().getColor(R.color.black));
            }
            // The saved fuel type is reselected by its name from the local table.
            if (numberTank != null && numberTank.getFuelTypes() > 0) {
                fuelType = fuelTypeDao.getFuelTypes(numberTank.getFuelTypes());

                spnFuel.setSelection(fuelTypes.indexOf(fuelType != null ? fuelType.getName() : ""));
            }
            if (numberTank != null && !TextUtils.isEmpty(numberTank.getTankSize()))
                spTank_Size.setSelection(tankSizes.indexOf(numberTank.getTankSize()));
            if (numberTank != null && !TextUtils.isEmpty(numberTank.getTankOwnership())) {
                // Without a saved ownership the second option is preselected.
                spOwner.setSelection(ownerShip.indexOf(numberTank.getTankOwnership()));
            } else
                spOwner.setSelection(1);

            // The saved image URL is shown unless it is empty or the text "false".
            if (numberTank != null && numberTank.getImage() != null && !TextUtils.isEmpty(numberTank.getImage())&&!numberTank.getImage().equalsIgnoreCase("false")) {
                flImg.setVisibility(View.VISIBLE);
                Picasso.get().load(numberTank.getImage()).resize(120, 80).placeholder(R.drawable.loading).into(ivTankLocation);

            }

            // String.valueOf on a double is never empty, so the "0.0" tests decide: 0.0 keeps the
            // location hidden and 37.5 shows it.
            if (numberTank != null && !TextUtils.isEmpty(String.valueOf(numberTank.getTankLatitude())) && !String.valueOf(numberTank.getTankLatitude()).equalsIgnoreCase("0.0") && !TextUtils.isEmpty(String.valueOf(numberTank.getTankLongitude())) && !String.valueOf(numberTank.getTankLongitude()).equalsIgnoreCase("0.0")) {

                llMainLocation.setVisibility(View.VISIBLE);
                txtLat.setText(String.valueOf(numberTank.getTankLatitude()));
                txtLong.setText(String.valueOf(numberTank.getTankLongitude()));
            }

            // set existing data
            if (preTempFuel.size() > 0 && preTempFuel.size() >= i + 1) {
                // Saved tanks override the holder's picks and are marked as placed.
                FuelTank fuelTank = preTempFuel.get(i);
                fuelTank.setIsPrevious(1);
                spTank_Size.setSelection(tankSizes.indexOf(preTempFuel.get(i).getTankSize()));
                spOwner.setSelection(ownerShip.indexOf(preTempFuel.get(i).getTankOwnedBy()));
                fuelType = fuelTypeDao.getFuelTypes(preTempFuel.get(i).getFuelTypeId());
                spnFuel.setSelection(fuelTypes.indexOf(fuelType != null ? fuelType.getName() : ""));
                llMainLocation.setVisibility(View.VISIBLE);
                txtLat.setText(preTempFuel.get(i).getLatitude() + " ");
                txtLong.setText(preTempFuel.get(i).getLongitude() + "");
                if (fuelTank.getTankLocationImage() != null && !TextUtils.isEmpty(fuelTank.getTankLocationImage())&&!fuelTank.getTankLocationImage().equalsIgnoreCase("false")) {
                    flImg.setVisibility(View.VISIBLE);
                    Picasso.get().load(fuelTank.getTankLocationImage()).resize(120, 80).placeholder(R.drawable.loading).into(ivTankLocation);
                }
            }
        }
        // Saved tanks beyond the row count are marked 2 and later sent with _destroy.
        for (int i = 0; i < preTempFuel.size(); i++) {
            if (preTempFuel.get(i).getIsPrevious() != 1) {
                preTempFuel.get(i).setIsPrevious(2);
            }
        }

    }


    /**
     * Appends vehicle sizes, then rebuilds the list as the placeholder, sizes that start with a
     * digit in numeric order, and the remaining sizes alphabetically ignoring case.
     */
    private void sortTankSize(ArrayList<String> s) {

        // Vehicle sizes are appended on every call, and the list was cleared by the zip watcher
        // before the call.
        if (vehicleSizes.size() > 0) {
            for (VehicleSize vehicle : vehicleSizes)
                s.add(s.size(), vehicle.getName());

        }
        // s1 collects sizes starting with a digit and s2 the rest; any placeholder already present
        // is left out of both.
        ArrayList<String> s1 = new ArrayList<String>();
        ArrayList<String> s2 = new ArrayList<String>();
        for (int i = 0; i < s.size(); i++) {
            if (!s.get(i).equalsIgnoreCase(context.getString(R.string.select_tank_size))) {
                // Only the first character decides the group: "500 gal" goes numeric, "Tank 2"
                // goes alphabetic.
                if (TextUtils.isDigitsOnly(s.get(i).substring(0, 1))) {
                    s1.add(s.get(i));
                } else {

                    s2.add(s.get(i));
                }
            }

        }
        // Alphabetic labels sort ignoring case, so "cylinder" and "Cylinder" rank together.
        Collections.sort(s2, String::compareToIgnoreCase);
        // numeric sizes are ordered by their numeric value
        Collections.sort(s1, (lhs, rhs) -> {
            // Everything except digits and dots is stripped, so "1,000 gal" compares as 1000; the
            // difference is cast to int, so "100.5" and "100.2" (0.3 apart) count as equal.
            return (int) (Float.parseFloat(!TextUtils.isEmpty(lhs.replaceAll("[^\\d.]", "")) ? lhs.replaceAll("[^\\d.]", "") : "0")
                    - Float.parseFloat(!TextUtils.isEmpty(rhs.replaceAll("[^\\d.]", "")) ? rhs.replaceAll("[^\\d.]", "") : "0"));
        });
        // Result for ["250 gal","Other","1000","500 gal"] is [placeholder,"250 gal","500
        // gal","1000","Other"].
        s.clear();
        s.add(context.getString(R.string.select_tank_size));
        s.addAll(s1);
        s.addAll(s2);
    }

    // Reads the tanks currently shown back into preTempFuel
    private void getPreviousTankFuelValues() {
        preTempFuel = new ArrayList<>();
        for (int i = 0; i < signUpBinding.llSignupTank.getChildCount(); i++) {
            Spinner spFuel = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_fuel_type);
            Spinner spTank = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_tank_size);
            Spinner spOwner = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);
            TextView txtLat = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.txt_lat);
            FuelTank fuelTank = new FuelTank();
            fuelTank.setTankSize(spTank.getSelectedItem().toString());
            // The fuel type id is resolved from the selected name within the current division; 0
            // when not found.
            FuelTypes selectedFuelType = fuelTypeDao.getFuelTypeIdByDivisionId(spFuel.getSelectedItem().toString(), divisionId);
            fuelTank.setFuelTypeId(selectedFuelType != null ? selectedFuelType.getId() : 0);
            fuelTank.setTankOwnedBy(spOwner.getSelectedItem().toString());
            fuelTank.setLatitude(Double.parseDouble(txtLat.getText().toString()));
            preTempFuel.add(fuelTank);
        }
    }

    /**
     * Returns whether the zip is a served delivery zip; when it is not, shows the company's zip
     * message and returns false at once without waiting for the user.
     */
    private boolean checkZipCode(String zip) {
        boolean isValid = true;
        // The match is exact against the zip parts of the delivery locations.
        if (!deliveryZipArrayList.contains(zip)) {
            isZipShowing = true;
            isValid = false;
            // The alert cannot be dismissed by back or outside taps, so OK is the only way to
            // clear isZipShowing.
            new AlertDialog.Builder(context)
                    .setMessage(zipCodeMessage)
                    .setCancelable(false)
                    .setPositiveButton("Ok", (dialogInterface, which) -> {
                        // OK clears the flag, empties the zip (running the zip watcher with empty
                        // text) and returns focus for a new entry.
                        isZipShowing = false;
                        dialogInterface.dismiss();
                        signUpBinding.etSignupZip.setText("");
                        signUpBinding.etSignupZip.requestFocus();
                    }).show();
        }
        // true when the zip is served; no alert is shown in that case.
        return isValid;
    }

    /**
     * Returns whether the typed city is in the known city list for the county and state; an
     * unknown non-empty city alerts with the company phone.
     */
    private boolean checkCity(String county) {
        // When counties exist, the city list is replaced by the local cities of the given county.
        if (countyList.size() > 0) {
            cityList = countyStateDataDao.getCityByCounty(county);
        }
        // Server records for the selected state add any non-empty cities not already present.
        for (CountyStateData city : countyStateDataArrayList) {
            if (signUpBinding.spSignupState.getSelectedItem().toString().equalsIgnoreCase(city.getState())
                    && !cityList.contains(city.getCity()) && !TextUtils.isEmpty(city.getCity())) {
                cityList.add(city.getCity());
            }
        }
        Collections.sort(cityList);
        boolean isCityFound = false;
        // The typed city is lower-cased and trimmed, and the test amounts to a case-insensitive
        // exact match: "springfield " matches "Springfield", "Spring" does not.
        for (int i = 0; i < cityList.size(); i++) {
            String enteredCity = signUpBinding.spSignupCity.getText().toString().toLowerCase().trim();
            if (cityList.get(i).toLowerCase().contains(enteredCity)
                    && cityList.get(i).toLowerCase().equalsIgnoreCase(enteredCity)) {
                isCityFound = true;
                break;
            }
        }
        // An empty city returns false without an alert.
        if (!isCityFound && signUpBinding.spSignupCity.getText().length() > 0) {
            // Falls back to the text "to company" when no company phone is known, giving "Please
            // contact to company".
            String phone = company != null && company.getPhoneNumber() != null
                    && !company.getPhoneNumber().equalsIgnoreCase("") ? company.getPhoneNumber() : "to company";
            new AlertDialog.Builder(context)
                    .setMessage("City not listed in the database. Please contact " + phone + " for more information.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", (dialogInterface, which) -> dialogInterface.dismiss())
                    .show();
        }
        return isCityFound;
    }

    /**
     * Runs only after the user has touched the state spinner; each new state clears the zip and
     * city, rebuilds the county list and, in Liters mode, the city list too.
     */
    AdapterView.OnItemSelectedListener stateListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            // Counties are rebuilt from scratch from the server records of the chosen state,
            // skipping empty names and duplicates.
            countyList.clear();
            signUpBinding.etSignupZip.getText().clear();
            signUpBinding.spSignupCity.setText("");
            // State names are compared ignoring case.
            for (CountyStateData countyStateData : countyStateDataArrayList) {
                if (signUpBinding.spSignupState.getSelectedItem().toString().equalsIgnoreCase(countyStateData.getState())) {
                    if (!countyList.contains(countyStateData.getCounty())) {
                        if (!TextUtils.isEmpty(countyStateData.getCounty()))
                            countyList.add(countyStateData.getCounty());
                    }
                }
            }
            // Liters mode has no county step, so cities are taken straight from the chosen state.
            if (gallonLiter.equalsIgnoreCase("Liters")) {
                signUpBinding.spSignupCity.setText("");
                cityList.clear();
                for (CountyStateData city : countyStateDataArrayList) {
                    if (signUpBinding.spSignupState.getSelectedItem().toString().equalsIgnoreCase(city.getState())) {
                        if (!cityList.contains(city.getCity())) {
                            if (!TextUtils.isEmpty(city.getCity()))
                                cityList.add(city.getCity());
                        }
                    }
                }

                cityAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cityList);
                cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                signUpBinding.spSignupCity.setThreshold(1);
                signUpBinding.spSignupCity.setAdapter(cityAdapter);
            }

            // The placeholder is inserted at index 0 after the counties are collected.
            countyList.add(0, context.getString(R.string.select_county));
            countyAdapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_spinner_item, countyList);
            countyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            signUpBinding.spSignupCountry.setAdapter(countyAdapter);
            // The county listener is attached here, so picking a state enables county-driven city
            // lists without a separate touch.
            signUpBinding.spSignupCountry.setOnItemSelectedListener(countyListener);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }
    };
    /**
     * Each new county clears the zip and city and rebuilds the city suggestions from that county's
     * non-empty, unique cities.
     */
    AdapterView.OnItemSelectedListener countyListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            // The list is cleared in place and the adapter is rebuilt below.
            cityList.clear();
            signUpBinding.etSignupZip.getText().clear();
            signUpBinding.spSignupCity.setText("");
            for (CountyStateData city : countyStateDataArrayList) {
                if (signUpBinding.spSignupCountry.getSelectedItem().toString().equalsIgnoreCase(city.getCounty())) {
                    if (!cityList.contains(city.getCity())) {
                        if (!TextUtils.isEmpty(city.getCity()))
                            cityList.add(city.getCity());
                    }
                }
            }
            // A fresh adapter wraps the rebuilt list.
            cityAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cityList);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            signUpBinding.spSignupCity.setThreshold(1);
            signUpBinding.spSignupCity.setAdapter(cityAdapter);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }
    };

    /**
     * Binds the tank-count options from the No_Tanks_Delivery array to the tank-count spinner.
     */
    private void setAdaters() {
        // The same array sizes the row holders in setAddressDetail, so both stay in step.
        List notanks = Arrays.asList(context.getResources().getStringArray(R.array.No_Tanks_Delivery));
        ArrayAdapter<String> notanksAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, notanks);
        notanksAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        signUpBinding.spSignupNoOfTanks.setAdapter(notanksAdapter);
    }

    /**
     * Binds the cylinder list vertically, passing this object as the quantity callback.
     */
    private void setAdapter1() {
        signUpBinding.rvSignupCylinderList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Every cylinder's quantity is reset to "1" before binding, so earlier quantities are not
        // kept.
        for (int i = 0; i < propaneCylinderArrayList.size(); i++) {
            propaneCylinderArrayList.get(i).setQuantity("1");

        }
        // address may be null here for a new sign-up.
        CylinderAdapter propaneCylinderAdapter = new CylinderAdapter(context, address, 0, propaneCylinderArrayList, false, false, SignUpDialog.this);
        signUpBinding.rvSignupCylinderList.setAdapter(propaneCylinderAdapter);

    }


    /**
     * Rebuilds the fuel labels and ids from FfuelTypes with the placeholder at index 0; both
     * branches add the same placeholder.
     */
    private void addValueInFuelType() {
        fuelTypes.clear();
        fuelTypesId.clear();
        // With FfuelTypes holding one type with id 3, labels become ["Select Fuel Type", its name]
        // and ids ["0","3"], so position 1 resolves to 3.
        if (FfuelTypes.size() > 0) {
            fuelTypes.add(0, "Select Fuel Type");
            fuelTypesId.add(0, "0");

        } else {
            fuelTypes.add(0, "Select Fuel Type");
            fuelTypesId.add(0, "0");
        }
        // Labels and ids are appended in the same order so their indexes match.
        for (int i = 0; i < FfuelTypes.size(); i++) {
            fuelTypes.add(FfuelTypes.get(i).getName());
            fuelTypesId.add(String.valueOf(FfuelTypes.get(i).getId()));
        }
    }

    /**
     * Seeds "Individual" and "Organization" into preferences on first use; after that the list
     * always comes from the preferences.
     */
    private void addUserTypeArrayElements() {
        sPerfs = PreferenceManager.getDefaultSharedPreferences(context);
        sEdit = sPerfs.edit();
        // "custinfo" holds the number of stored types; 0 means nothing is stored yet.
        int count_info = sPerfs.getInt("custinfo", 0);
        userTypeInfoList = new ArrayList<>();
        userTypeInfoList.add("Individual");
        userTypeInfoList.add("Organization");

        // Writes each default as custinfo_0, custinfo_1 and the count 2; commit writes
        // synchronously.
        if (count_info == 0) {
            for (int i = 0; i < userTypeInfoList.size(); i++)
                sEdit.putString("custinfo_" + i, userTypeInfoList.get(i));

            sEdit.putInt("custinfo", userTypeInfoList.size());
            sEdit.commit();
        } else {
            // Reads count entries back; a missing entry comes back as null.
            userTypeInfoList = new ArrayList<>();
            for (int i = 0; i < count_info; i++)
                userTypeInfoList.add(sPerfs.getString("custinfo_" + i, null));

        }
    }

    /**
     * Called by the cylinder adapter with a list position; the update happens only when the list
     * is non-empty.
     */
    @Override
    public void getQuanityValue(String quantity, int position, int cylinderId) {
        // position indexes the list directly.
        if (finalTempTankCylinderDelivery != null && finalTempTankCylinderDelivery.size() > 0) {
            finalTempTankCylinderDelivery.get(position).setQuantity(quantity);
        }
    }

    /**
     * Sets the remove flag on every entry whose id equals the given cylinder id.
     */
    @Override
    public void getRemove(boolean isRemove, int position, int id) {
        if (finalTempTankCylinderDelivery != null && finalTempTankCylinderDelivery.size() > 0) {
            for (int i = 0; i < finalTempTankCylinderDelivery.size(); i++) {
                if (id == finalTempTankCylinderDelivery.get(i).getId())
                    finalTempTankCylinderDelivery.get(i).setRemove(isRemove);

            }
        }
    }

    /**
     * Company settings replies are only logged here.
     */
    @Override
    public void settingsReceived(String result) {
        Log.i("settingsReceived", result);
    }

    /**
     * Loads the ownership options from "tankOwned" (the count) and "tankOwned_i" (each value),
     * replacing ownerShip, and returns how many were found.
     */
    private int addTankOwnedArrayElements() {
        sPerfs = PreferenceManager.getDefaultSharedPreferences(context);
        sEdit = sPerfs.edit();
        // A count of 0 yields an empty list and a return of 0, which onReceived takes as the
        // signal to seed the options.
        int count_owned = sPerfs.getInt("tankOwned", 0);
        ownerShip = new ArrayList<>();
        for (int i = 0; i < count_owned; i++)
            ownerShip.add(sPerfs.getString("tankOwned_" + i, null));

        // The return value counts entries including any that came back null.
        return ownerShip.size();
    }

    /**
     * Only successful camera results are handled; a cancelled capture leaves the row's photo frame
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result is matched by request code, and the file written by the camera is read from
        // filePath.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            for (int i = 0; i < signUpBinding.llSignupTank.getChildCount(); i++) {
                ImageView ivTakePhoto = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.iv_take_photo);
                ConstraintLayout flImg = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.fl_img);
                ImageView ivTankLocation = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.img_tankLocation);
                // The file is decoded once per row, but only the row equal to pos shows it.
                Bitmap bitmap = Utils.decodeFile(new File(filePath.toString()));
                // pos comes from the camera button's tag, so only the row that started the capture
                // gets the photo.
                if (pos == i) {
                    flImg.setVisibility(View.VISIBLE);
                    ivTankLocation.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Runs the multipart request on a worker thread, since Android refuses network calls on the
     * main thread. On any exception the progress dialog closes and a toast is shown, with no call
     * to onReceived.
     */
    private void CallSignUpAPI(String url, boolean isSignUp) {
        // A separate progress dialog is used here; the shared one stays for the startup requests.
        ProgressDialog progress_dialog = new ProgressDialog(context);
        progress_dialog.setCancelable(false);
        progress_dialog.setMessage("Please Wait");
        progress_dialog.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    MultipartEntity entity = new MultipartEntity();
                    // The body is built from the current views before the request is sent.
                    entity = requestParamsForNewCustomer(entity, isSignUp);

                    HttpResponse response;
                    // An address update goes as PUT and a sign-up as POST, decided only by the URL
                    // text.
                    if (url.contains("update_customer_address")) {
                        HttpPut put = new HttpPut(url);
                        put.setEntity(entity);
                        response = httpClient.execute(put);
                    } else {
                        HttpPost httpPost = new HttpPost(url);
                        httpPost.setEntity(entity);
                        response = httpClient.execute(httpPost);
                    }


                    // The reply body is read with the platform default charset.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(
                                    response.getEntity().getContent()));

                    String sResponse = "";
                    String line = null;
                    // Lines are joined without separators, which JSON parsing tolerates.
                    while ((line = reader.readLine()) != null) {
                        sResponse = sResponse + line;
                    }
                    progress_dialog.dismiss();
                    Log.e("signup response: ", sResponse);
                    // Copied into a final local so the UI-thread runnable can capture it.
                    String finalResponseResult = sResponse;
                    ((Activity) context)
                            .runOnUiThread(new Runnable() {
                                public void run() {
                                    onReceived(finalResponseResult);
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                    progress_dialog.dismiss();
                    ((Activity) context).runOnUiThread(() -> Utils.showToast(context, "Something went wrong. Please try again."));
                }
            }
        }).start();
    }

    /**
     * Fills the multipart body with the customer, the delivery address and its tanks.
     */
    private MultipartEntity requestParamsForNewCustomer(MultipartEntity entity, boolean isSignUp) {
        // mainObject is reset on every call.
        mainObject = new JSONObject();
        try {
            // The phone number is parsed against the region of the device locale after removing
            // '-' characters. For example, with locale country "US", "555-123-4567" is parsed as
            // 5551234567 and the country_code part becomes "1". If parsing fails, the country_code
            // part is left out.
            Phonenumber.PhoneNumber phoneNumberProto = null;
            // Phone parsing is attempted only when a phone was entered.
            if (signUpBinding.csEtSignupPhone.getText().toString().length() > 0) {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
                // The region comes from the device locale's country, not from the address.
                String countryCode = context.getResources().getConfiguration().locale.getCountry();

                String phone = signUpBinding.csEtSignupPhone.getText().toString().replace("-", "");

                try {
                    phoneNumberProto = phoneUtil.parse(phone, countryCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // existing_customer "no" marks this as the full-form path.
            entity.addPart("existing_customer", new StringBody("no"));
            entity.addPart("customer[email]", new StringBody(signUpBinding.csEtEmail.getText().toString().trim()));
            entity.addPart("customer[name]", new StringBody(signUpBinding.csEtName.getText().toString()));
            entity.addPart("customer[phone_number]", new StringBody(signUpBinding.csEtSignupPhone.getText().toString().trim()));
            // country_code is sent only when parsing succeeded.
            if (signUpBinding.csEtSignupPhone.getText().toString().length() > 0 && phoneNumberProto != null) {
                entity.addPart("customer[country_code]", new StringBody(phoneNumberProto.getCountryCode() + ""));
            }
            entity.addPart("customer[street]", new StringBody(signUpBinding.csEtSignupStreet.getText().toString().trim()));
            entity.addPart("customer[city]", new StringBody(signUpBinding.csEtSignupCity.getText().toString().trim()));
            entity.addPart("customer[state]", new StringBody(signUpBinding.csEtSignupState.getText().toString().trim()));
            entity.addPart("customer[zip]", new StringBody(signUpBinding.csEtSignupZip.getText().toString().trim()));
            entity.addPart("customer[location]", new StringBody(signUpBinding.csEtSignupLocation.getText().toString().trim()));
            entity.addPart("customer[password]", new StringBody(signUpBinding.csEtPassword.getText().toString().trim()));
            entity.addPart("customer[confirm_password]", new StringBody(signUpBinding.csEtConfirmpassword.getText().toString().trim()));
            // Sign-up nests the company id under customer; the update sends it top-level and again
            // inside the address.
            if (isSignUp) {
                entity.addPart("customer[company_id]", new StringBody(Constants.COMPANY_ID));
            } else {
                entity.addPart("company_id", new StringBody(Constants.COMPANY_ID));
            }

            // The selected user type is sent as the label text, for example "Individual".
            entity.addPart("customer[customer_type]", new StringBody(signUpBinding.spUserType.getSelectedItem().toString()));
            if (signUpBinding.spUserType.getSelectedItem().toString().equalsIgnoreCase("Organization")) {
                entity.addPart("customer[company_name]", new StringBody(signUpBinding.csCompanyName.getText().toString().trim()));
            }

            // Sign-up nests the address under delivery_address_details; the update uses
            // delivery_addresses_attributes[0] with the division and the saved address id.
            if (isSignUp) {
                entity.addPart("customer[delivery_address_details][delivery_address][street]", new StringBody(signUpBinding.etSignupStreet.getText().toString().trim()));
                entity.addPart("customer[delivery_address_details][delivery_address][city]", new StringBody(signUpBinding.spSignupCity.getText().toString().trim()));
                entity.addPart("customer[delivery_address_details][delivery_address][state]", new StringBody(signUpBinding.spSignupState.getSelectedItem().toString()));
                if (gallonLiter.equalsIgnoreCase("Gallons"))
                    entity.addPart("customer[delivery_address_details][delivery_address][county]", new StringBody(signUpBinding.spSignupCountry.getSelectedItem().toString()));
                entity.addPart("customer[delivery_address_details][delivery_address][zip_code]", new StringBody(signUpBinding.etSignupZip.getText().toString().trim()));
                entity.addPart("customer[delivery_address_details][delivery_address][address_type]", new StringBody(signUpBinding.spSignupAddressType.getSelectedItem().toString()));
            } else {
                entity.addPart("customer[delivery_addresses_attributes][0][street]", new StringBody(signUpBinding.etSignupStreet.getText().toString().trim()));
                entity.addPart("customer[delivery_addresses_attributes][0][city]", new StringBody(signUpBinding.spSignupCity.getText().toString().trim()));
                entity.addPart("customer[delivery_addresses_attributes][0][state]", new StringBody(signUpBinding.spSignupState.getSelectedItem().toString()));
                if (gallonLiter.equalsIgnoreCase("Gallons"))
                    entity.addPart("customer[delivery_addresses_attributes][0][county]", new StringBody(signUpBinding.spSignupCountry.getSelectedItem().toString()));
                entity.addPart("customer[delivery_addresses_attributes][0][zip_code]", new StringBody(signUpBinding.etSignupZip.getText().toString().trim()));
                entity.addPart("customer[delivery_addresses_attributes][0][address_type]", new StringBody(signUpBinding.spSignupAddressType.getSelectedItem().toString()));
                entity.addPart("customer[delivery_addresses_attributes][0][company_id]", new StringBody(Constants.COMPANY_ID));
                // divisionId is whatever the last zip lookup found, 0 if none ran.
                entity.addPart("customer[delivery_addresses_attributes][0][division_id]", new StringBody(String.valueOf(divisionId)));
                if (address != null)
                    entity.addPart("customer[delivery_addresses_attributes][0][id]", new StringBody(String.valueOf(address.getId())));
            }

            // i is declared outside the loop so numbering continues after the visible rows.
            int i;
            // Each visible row is added as fuel tank j in order.
            for (i = 0; i < signUpBinding.llSignupTank.getChildCount(); i++) {
                Spinner spTankSizeSM = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_tank_size);
                Spinner spFuelSM = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_fuel_type);
                Spinner spFuelOwnerShipSM = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);
                ImageView ivTankLocation = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.img_tankLocation);
                TextView txtLat = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.txt_lat);
                TextView txtLong = signUpBinding.llSignupTank.getChildAt(i).findViewById(R.id.txt_long);

                setJsonFuelAttribureObjectMultipart(spFuelSM, spTankSizeSM, spFuelOwnerShipSM, i, false, txtLat.getText().toString(), txtLong.getText().toString(), ivTankLocation, entity, isSignUp);
            }

            // previous tanks that are no longer shown are sent for removal, numbered after the shown ones
            for (FuelTank data : preTempFuel) {
                // Only saved tanks with a real id can be removed.
                if (data != null && !TextUtils.isEmpty(data.getId()) && !data.getId().equals("null")) {
                    // 2 marks a saved tank that did not get a row in the last rebuild.
                    if (data.getIsPrevious() == 2) {
                        // i is incremented before use: with 2 rows (0 and 1) the removed tanks get
                        // 3, 4 and so on, leaving 2 unused.
                        i++;
                        FileBody picNameBody = null;
                        boolean isImageRemove = true;
                        File bitmapUri = null;
                        try {
                            // The photo lookup uses the removal index, so it only matches an
                            // imageFuels entry stored under that same number.
                            for (FuelTank fuel : imageFuels) {
                                if (Integer.parseInt(fuel.getId()) == i) {

                                    bitmapUri = fuel.getUrl();
                                    if (fuel.isImageRemove()) {
                                        isImageRemove = false;
                                    }
                                }
                            }

                            // A removed-flag entry turns the upload off; otherwise a downloaded
                            // file for the tank is used if it exists.
                            if (isImageRemove) {
                                if (bitmapUri == null && data != null && data.getTankLocationImage() != null) {
                                    bitmapUri = data.getUrl();
                                }
                                if (bitmapUri != null && bitmapUri.exists()) {
                                    picNameBody = new FileBody(bitmapUri, "image/jpeg");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Sign-up nests the removed tank under delivery_address[0]; the update
                        // uses delivery_addresses_attributes[0].
                        if (isSignUp) {
                            try {
                                entity.addPart("customer[delivery_address_details][delivery_address][0][fuel_tanks_attributes][" + i + "][tank_size]", new StringBody(data.getTankSize()));
                                entity.addPart("customer[delivery_address_details][delivery_address][0][fuel_tanks_attributes][" + i + "][fuel_type_id]", new StringBody(String.valueOf(data.getFuelTypeId())));
                                entity.addPart("customer[delivery_address_details][delivery_address][0][fuel_tanks_attributes][" + i + "][tank_owned_by]", new StringBody(data.getTankOwnedBy()));
                                entity.addPart("customer[delivery_address_details][delivery_address][0][fuel_tanks_attributes][" + i + "][latitude]", new StringBody(String.valueOf(data.getLatitude())));
                                entity.addPart("customer[delivery_address_details][delivery_address][0][fuel_tanks_attributes][" + i + "][longitude]", new StringBody(String.valueOf(data.getLongitude())));
                                // An empty string part is sent when there is no file.
                                if (picNameBody != null) {
                                    entity.addPart("customer[attachments_attributes][0][" + i + "][avatar]", picNameBody);
                                } else {
                                    entity.addPart("customer[attachments_attributes][0][" + i + "][avatar]", new StringBody(""));
                                }
                                // Attachment parts are indexed by the same i.
                                entity.addPart("customer[attachments_attributes][0][" + i + "][attachable_type]", new StringBody("RegisteredCustomer"));
                                // reference_type numbers tanks from 1, so i of 3 gives "tank4".
                                entity.addPart("customer[attachments_attributes][0][" + i + "][reference_type]", new StringBody("tank" + (i + 1)));
                                entity.addPart("customer[attachments_attributes][0][" + i + "][attachable_id]", new StringBody(""));
                                // _destroy is sent only for a saved address with a real id.
                                if (address != null) {
                                    if (address.getId() > 0 && data != null) {
                                        if (!(data.getId() == null) && !data.getId().equalsIgnoreCase("null")) {
                                            entity.addPart("customer[delivery_address_details][delivery_address][0][fuel_tanks_attributes][" + i + "][id]", new StringBody(data.getId() != null ? data.getId() + "" : "0"));
                                            entity.addPart("customer[delivery_address_details][delivery_address][0][fuel_tanks_attributes][" + i + "][_destroy]", new StringBody("1"));
                                            // The local row for the tank is deleted when the
                                            // removal part is added, before the server replies.
                                            fuelTankDao.clearTableWithAddressFuelId(Integer.parseInt(data.getId()));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Update path with the same fields under
                            // delivery_addresses_attributes.
                            try {
                                entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + i + "][tank_size]", new StringBody(data.getTankSize()));
                                entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + i + "][fuel_type_id]", new StringBody(String.valueOf(data.getFuelTypeId())));
                                entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + i + "][tank_owned_by]", new StringBody(data.getTankOwnedBy()));
                                entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + i + "][latitude]", new StringBody(String.valueOf(data.getLatitude())));
                                entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + i + "][longitude]", new StringBody(String.valueOf(data.getLongitude())));
                                if (picNameBody == null) {
                                    entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + i + "][avatar]", new StringBody(""));
                                } else {
                                    entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + i + "][avatar]", picNameBody);
                                }

                                if (address != null) {
                                    if (address.getId() > 0 && data != null) {
                                        if (!(data.getId() == null) && !data.getId().equalsIgnoreCase("null")) {
                                            entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + i + "][id]", new StringBody(data.getId() != null ? data.getId() + "" : "0"));
                                            entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + i + "][_destroy]", new StringBody("1"));
                                            fuelTankDao.clearTableWithAddressFuelId(Integer.parseInt(data.getId()));
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure leaves the entity with the parts added so far, and the request still
            // goes out.
            e.printStackTrace();
        }
        // The entity passed in is returned, not a copy.
        return entity;
    }


    /**
     * Reads row j's spinners, location text and photo into a FuelTank and adds its parts; a row
     * whose fuel type is the placeholder adds nothing.
     */
    private void setJsonFuelAttribureObjectMultipart(Spinner spFuel, Spinner spTankSize, Spinner spOwnership, int j, boolean fuelTypeOnlyTank, String latStr, String longStr, ImageView ivTankLocationSM, MultipartEntity entity, boolean isSignUp) {
        // The selected position indexes fuelTypesId, with -1 mapped to the placeholder id 0.
        int fuelType = Integer.parseInt(fuelTypesId.get(spFuel.getSelectedItemPosition() == -1 ? 0 : spFuel.getSelectedItemPosition()));
        String tankSize = "";
        // Without a selected size a toast is posted on the UI thread and "" is sent.
        if (spTankSize.getSelectedItem() != null) {
            tankSize = spTankSize.getSelectedItem().toString();
        } else {
            ((Activity) context).runOnUiThread(() -> Toast.makeText(context, "Please Select tank size", Toast.LENGTH_SHORT).show());
        }
        // Without a selected owner a toast is posted and "" is sent.
        String owned = "";
        {

            if (spOwnership.getSelectedItem() != null) {
                owned = spOwnership.getSelectedItem().toString();
            } else {
                ((Activity) context).runOnUiThread(() -> Toast.makeText(context, "Please Select tank ownership", Toast.LENGTH_SHORT).show());
            }
        }
        // A row index beyond the saved tanks gets a new FuelTank; otherwise the saved tank is
        // reused so its id and image carry over.
        FuelTank tanks = new FuelTank();
        if (j > fuelInfoDelivery.size() - 1) {
            tanks.setFuelTypeId(fuelType);
            tanks.setTankSize(tankSize);
            tanks.setTankOwnedBy(owned);
            // Empty text is read as 0.0. parseDouble throws on other non-numeric text. This line
            // is outside the try, so the exception ends the caller's row loop, and the caller's
            // catch returns the parts added so far.
            tanks.setLatitude(TextUtils.isEmpty(latStr.trim()) ? 0.0 : Double.parseDouble(latStr));
            tanks.setLongitude(TextUtils.isEmpty(longStr.trim()) ? 0.0 : Double.parseDouble(longStr));
        } else {
            // The saved tank object is changed in place, so fuelInfoDelivery reflects the row's
            // current values afterwards.
            tanks = fuelInfoDelivery.get(j);


            tanks.setFuelTypeId(fuelType);
            tanks.setTankSize(tankSize);
            tanks.setTankOwnedBy(owned);
            // No empty-text fallback here, unlike the branch above.
            tanks.setLatitude(Double.parseDouble(latStr));
            tanks.setLongitude(Double.parseDouble(longStr));
        }
        FileBody picNameBody = null;
        boolean isImageRemove = true;
        File bitmapUri = null;
        // Photo lookup: an entry for this row supplies its file, and a removed flag turns the
        // upload off.
        try {
            // Every matching entry is visited, so the last one's file is used.
            for (FuelTank fuel : imageFuels) {
                if (Integer.parseInt(fuel.getId()) == j) {

                    bitmapUri = fuel.getUrl();
                    if (fuel.isImageRemove()) {
                        isImageRemove = false;
                    }
                }
            }

            // Falls back to the downloaded file when the tank has an image URL and no new photo
            // was taken.
            if (isImageRemove) {
                // tanks.getUrl() is the file set by onDownloadAttachment.
                if (bitmapUri == null && tanks != null && tanks.getTankLocationImage() != null) {
                    bitmapUri = tanks.getUrl();
                }
                if (bitmapUri != null && bitmapUri.exists()) {
                    picNameBody = new FileBody(bitmapUri, "image/jpeg");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A row left at "Select Fuel Type" has id 0 and sends nothing, not even its photo.
        if (fuelType <= 0) {
            return;
        }

        try {
            // Sign-up keys go under delivery_address_details without an address index; the update
            // keys go under delivery_addresses_attributes[0].
            if (isSignUp) {
                entity.addPart("customer[delivery_address_details][delivery_address][fuel_tanks_attributes][" + j + "][tank_size]", new StringBody(tanks.getTankSize()));
                entity.addPart("customer[delivery_address_details][delivery_address][fuel_tanks_attributes][" + j + "][fuel_type_id]", new StringBody(String.valueOf(tanks.getFuelTypeId())));
                entity.addPart("customer[delivery_address_details][delivery_address][fuel_tanks_attributes][" + j + "][tank_owned_by]", new StringBody(tanks.getTankOwnedBy()));
                entity.addPart("customer[delivery_address_details][delivery_address][fuel_tanks_attributes][" + j + "][latitude]", new StringBody(String.valueOf(tanks.getLatitude())));
                entity.addPart("customer[delivery_address_details][delivery_address][fuel_tanks_attributes][" + j + "][longitude]", new StringBody(String.valueOf(tanks.getLongitude())));
                if (picNameBody != null) {
                    // A file part when a photo exists, otherwise an empty string part.
                    entity.addPart("customer[attachments_attributes][" + j + "][avatar]", picNameBody);
                } else {
                    entity.addPart("customer[attachments_attributes][" + j + "][avatar]", new StringBody(""));
                }
                entity.addPart("customer[attachments_attributes][" + j + "][attachable_type]", new StringBody("RegisteredCustomer"));
                // reference_type numbers tanks from 1, so row 0 is "tank1".
                entity.addPart("customer[attachments_attributes][" + j + "][reference_type]", new StringBody("tank" + (j + 1)));
                entity.addPart("customer[attachments_attributes][" + j + "][attachable_id]", new StringBody(""));
                // Saved tanks on a saved address get their id and _destroy, and the local row is
                // cleared.
                if (address != null) {
                    if (address.getId() > 0 && tanks != null) {
                        if (!(tanks.getId() == null) && !tanks.getId().equalsIgnoreCase("null")) {
                            entity.addPart("customer[delivery_address_details][delivery_address][fuel_tanks_attributes][" + j + "][id]", new StringBody(tanks.getId() != null ? tanks.getId() + "" : "0"));
                            entity.addPart("customer[delivery_address_details][delivery_address][fuel_tanks_attributes][" + j + "][_destroy]", new StringBody("1"));
                            fuelTankDao.clearTableWithAddressFuelId(Integer.parseInt(tanks.getId()));
                        }
                    }
                }
            } else {
                // Update path: fields are sent under the address's fuel_tanks_attributes.
                entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + j + "][tank_size]", new StringBody(tanks.getTankSize()));
                entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + j + "][fuel_type_id]", new StringBody(String.valueOf(tanks.getFuelTypeId())));
                entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + j + "][tank_owned_by]", new StringBody(tanks.getTankOwnedBy()));
                entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + j + "][latitude]", new StringBody(String.valueOf(tanks.getLatitude())));
                entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + j + "][longitude]", new StringBody(String.valueOf(tanks.getLongitude())));

                if (picNameBody != null) {
                    entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + j + "][avatar]", picNameBody);
                } else {
                    entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + j + "][avatar]", new StringBody(""));
                }

                // A saved tank's id is sent so the server can match it; new tanks go without one.
                if (!(tanks.getId() == null) && !tanks.getId().equalsIgnoreCase("null")) {
                    entity.addPart("customer[delivery_addresses_attributes][0][fuel_tanks_attributes][" + j + "][id]", new StringBody(tanks.getId()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the downloaded image file on the saved tank with the same id, for upload fallback.
     */
    @Override
    public void onDownloadAttachment(FuelTank fuel_tank, String bitmap) {
        // Ids are compared as strings with TextUtils.equals.
        for (FuelTank data : fuelInfoDelivery) {
            if (TextUtils.equals(data.getId(), fuel_tank.getId())) {
                // An empty path or the text "null" is ignored.
                if (!TextUtils.isEmpty(bitmap) && bitmap != null && !bitmap.equalsIgnoreCase("null"))
                    data.setUrl(new File(bitmap));
            }

        }
    }


    /**
     * Marks row pos's photo as removed by appending an entry with no file and the remove flag
     * set, then shows the camera button again. The upload for that row stays off until a new
     * capture clears the flag. "No" only closes the dialog.
     */
    public static void showAlertDialogForRemoveImage(Context context, int pos, ArrayList<FuelTank> fuelTanks, ImageView ivTakePhoto, ConstraintLayout flImage) {
        // Builds a plain dialog so it needs only a context and the row's views.
        Dialog dialog = new Dialog(context);
        // The title bar is removed before the content view is set, which requestWindowFeature
        // requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps do not close it; only Yes or No do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.remove_image_dialog);
        // Sizing is applied to the window of the dialog being built.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        AppCompatButton btnYes = dialog.findViewById(R.id.btn_yes);
        AppCompatButton btnNo = dialog.findViewById(R.id.btn_no);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                FuelTank fuelTank = new FuelTank();
                fuelTank.setId("" + pos);
                fuelTank.setUrl(null);
                fuelTank.setImageRemove(true);
                // Any flagged entry for this row makes setJsonFuelAttribureObjectMultipart skip
                // the upload, wherever it sits in the list.
                fuelTanks.add(fuelTank);
                // The camera button is shown again and the photo frame hidden.
                ivTakePhoto.setVisibility(View.VISIBLE);
                flImage.setVisibility(View.GONE);
            }

        });
        // No only closes the dialog and leaves the photo and the list unchanged.
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }

        });
        // Set again before show; the result is the same as above.
        dialog.setCancelable(false);
        dialog.show();
    }

}
