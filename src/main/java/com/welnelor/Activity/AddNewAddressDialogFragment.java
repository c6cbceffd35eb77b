/*
 * Runs a full-screen dialog that adds a new delivery address or edits a stored one, along with its
 * fuel tanks or propane cylinders. onCreateView calls initView, which wires the header and starts
 * the vehicle-size and state/county downloads. The state/county reply arrives in
 * onAddressReceived, which calls setData to load preferences, zip suggestions, fuel types and the
 * tank rows, and setData ends by calling setAddressDetail to fill in the stored address. Save runs
 * validation and a zip or city check, then apiCall builds a multipart body from the form and the
 * tank rows and sends it on a worker thread. onReceived handles the reply, stores the address
 * locally and notifies the profile screen and the caller. The form rows share state through
 * numberTanks, preTempFuel, imageFuels and fuelInfoDelivery, and setJsonFuelAttribureObject and
 * getCylinderTankRequest both append to the shared multiPartEntity.
 */
package com.welnelor.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CompanyDao;
import com.welnelor.Dao.CountyStateDataDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.DivisionDao;
import com.welnelor.Dao.DivisionSettingDao;
import com.welnelor.Dao.FuelTankDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.NotificationDao;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Dao.VehicleSizeDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Company;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Division;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.NumberTanks;
import com.welnelor.Model.PropaneCylinder;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Model.VehicleSize;
import com.welnelor.Utils.GpsTrackerClass;
import com.welnelor.Utils.IDownloadAttachment;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.ICountyAddressServerRequest;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.AddressAdapter;
import com.welnelor.dbadapter.CylinderAdapter;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.AddNewAddressBinding;
import com.welnelor.server.DownloadAttachment;
import com.welnelor.server.GetAddressType;
import com.welnelor.server.GetStateCounty;
import com.welnelor.server.GetVehicleSize;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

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
 * Its callbacks come from several sources: IServerRequest through onReceived (address types and
 * save replies), ICountyAddressServerRequest through onAddressReceived (state/county data),
 * CylinderAdapter.GetQuantity through getQuanityValue and getRemove, and IDownloadAttachment
 * through onDownloadAttachment (tank images downloaded for an edited address).
 */
public class AddNewAddressDialogFragment extends DialogFragment implements View.OnClickListener,
        IServerRequest, CylinderAdapter.GetQuantity, ICountyAddressServerRequest,
        IDownloadAttachment {

    /**
     * Request code passed to startActivityForResult by the per-row camera buttons, and the only
     * code onActivityResult acts on.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1888;
    private static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Notified after a successful save, but only when the dialog was opened with isFromDelivery
     * set.
     */
    private final OnDialogBtnClicked onDialogBtnClicked;
    /**
     * Holds the stored cylinder id for the catalog cylinder being processed in apiCall, or "0"
     * when the edited address has no matching cylinder.
     */
    String tankCylinderId;
    private String title;
    /**
     * Compared with "openDialog" in onReceived to decide the value of
     * AddressAdapter.isFuelUpdateDialogShow after a save.
     */
    private String openFromOrder;
    /**
     * setData replaces this with the AddressDao lookup for addressId, so the constructor argument
     * only matters until then. Null means the form is for a new address.
     */
    private Address address;
    /**
     * A value above zero means edit mode, which switches to the edit_tank row layout, the update
     * label, an HTTP PUT to the address-specific URL, and sending tank and cylinder ids with
     * _destroy flags.
     */
    private int addressId;
    private String mCurrentPhotoPath;
    private String clickpath;
    PropaneCylinder propaneCylinder;
    /**
     * Points at this fragment so the worker thread in apiCall can hand the server reply to
     * onReceived on the UI thread.
     */
    private IServerRequest iServerRequest;
    private Customer customer = null;
    private AddressDao addressDao;
    private SharedPreferences sPref;
    private SharedPreferences.Editor sEdit;
    private HomeActivity homeActivity;
    private DivisionSettingDao divisionSettingDao;
    private Context context;
    private VehicleSizeDao vehicleSizeDao;
    /**
     * apiCall resets this before each save, and getJsonRequestAddress places it under
     * fuel_tanks_attributes.
     */
    private JSONObject mainObject = new JSONObject();
    private final JSONObject cylinderObj = new JSONObject();
    private DivisionDao divisionDao;
    /**
     * Zip or postal codes taken from every division's delivery locations. It feeds the zip field's
     * autocomplete, and setAddressDetail restores a stored zip only when the zip appears here.
     */
    private final ArrayList<String> deliveryZipArrayList = new ArrayList<>();
    private FuelTankDao fuelTankDao;
    /**
     * Set to the current tank/cylinder mode after a save reply is handled.
     */
    public String fuelCylinder = "";
    /**
     * Selects whether onDialogBtnClicked is called after a save. The first constructor leaves it
     * false.
     */
    private boolean isFromDelivery = false;
    private CountyStateDataDao countyStateDataDao;
    ArrayAdapter<String> fuelAdapter;
    ArrayAdapter<String> tankAdapter;
    ArrayAdapter<String> ownerAdapter;
    ArrayAdapter<String> countyAdapter;
    ArrayAdapter<String> cityAdapter;
    ArrayAdapter<String> tankSizeAdapter;
    ArrayAdapter<String> stateAdapter;

    private FuelTypeDao fuelTypeDao;
    private SharedPreferences sPerfs;
    /**
     * Message shown by checkZipCode when the entered zip maps to no usable division. It is read
     * from preferences in setData.
     */
    public String zipCodeMessage;
    private Company company;
    /**
     * Either "Liters" or "Gallons" from preferences. Liters hides the county, uses postal codes up
     * to 7 characters and finds cities by state. Gallons uses 5-character zips and finds cities by
     * county.
     */
    public String gallonLiter;
    /**
     * Only the exact string "true" turns on zip checking against divisions, both while typing and
     * on save.
     */
    public String zip_enabled = "";
    /**
     * True while the zip error alert is on screen. The zip watcher skips its division lookup
     * meanwhile, so further keystrokes cannot open a second alert.
     */
    boolean isZipShowing;
    ImageView ivBackButton;
    /**
     * Last GPS fix taken by a row's capture-location button, shared across all rows.
     */
    double latitude;
    double longitude;
    private AddNewAddressBinding addNewAddressBinding;
    /**
     * Division found from the typed zip by the zip watcher. When its id is positive, it is sent as
     * division_id with the save.
     */
    private Division division;
    private FuelTypes fuelType;
    /**
     * Current NumberTanks while a row-building loop runs. Each row's spinners are tagged with the
     * value it has at that point, so their listeners update that row's NumberTanks.
     */
    private NumberTanks numberTank;

    /**
     * One NumberTanks per option of the tank-count array. It is created only in setAddressDetail
     * when an address is being edited, and the row loops index it by row position.
     */
    private ArrayList<NumberTanks> numberTanks = new ArrayList<>();
    /**
     * Tanks already stored on the edited address. isPrevious marks each one: 0 after a reset, 1
     * when a row currently shows it, and 2 when no row shows it, which causes
     * UploadTankSpotterImage to send it for deletion.
     */
    private ArrayList<FuelTank> preTempFuel = new ArrayList<FuelTank>();
    /**
     * Fuel tanks of the stored address. setJsonFuelAttribureObject updates the entry at the row's
     * index, and onDownloadAttachment attaches downloaded images to these entries.
     */
    private final ArrayList<FuelTank> fuelInfoDelivery = new ArrayList<FuelTank>();

    /**
     * Updated by the cylinder adapter callbacks, and only when it already holds entries.
     */
    private final ArrayList<TankCylinder> finalTempTankCylinderDelivery = new ArrayList<>();
    /**
     * Cylinders of the edited address, filled in setData only when addressId is positive. apiCall
     * uses it to decide which cylinder parts to send.
     */
    private ArrayList<TankCylinder> tankCylinderDelivery = new ArrayList<>();

    /**
     * Fuel type models. At first this holds all types from the local database; after a valid zip
     * it holds only the division's types. addValueInFuelType derives the spinner names and ids
     * from it.
     */
    private ArrayList<FuelTypes> FfuelTypes = new ArrayList<>();
    /**
     * Kept parallel to fuelTypes, so index i in both refers to the same fuel type. The placeholder
     * entry has id "0".
     */
    private final ArrayList<String> fuelTypesId = new ArrayList<>();
    /**
     * Ownership choices read from preferences by addTankOwnedArrayElements before any row is
     * built.
     */
    private ArrayList<String> ownerShip = new ArrayList<>();

    /**
     * Tank-size choices with the placeholder first, as produced by sortTankSize. The list is
     * cleared when the zip or the city field becomes empty.
     */
    private final ArrayList<String> tankSizes = new ArrayList<>();
    private final ArrayList<String> fuelTypes = new ArrayList<>();
    private ArrayList<String> countyList = new ArrayList<>();
    private ArrayList<String> cityList = new ArrayList<>();
    private final ArrayList<String> addressTypeList = new ArrayList<>();

    /**
     * Number of tank rows to build. setAddressDetail and inflateLayout change it from the stored
     * tanks and the tank-count spinner.
     */
    private int noOfTank = 1;
    private ArrayList<PropaneCylinder> propaneCylinderArrayList = new ArrayList<>();
    private final ArrayList<VehicleSize> vehicleSizes = new ArrayList<>();
    public String fuelTankCylinder;

    /**
     * When true, the zip watcher skips the division and tank-size lookup entirely.
     */
    public static boolean isExitZip ;

    /**
     * Stores the dialog inputs and creates the DAOs needed before setData runs. fuelTankDao is
     * also used in onReceived to clear a saved address's tanks.
     */
    public AddNewAddressDialogFragment(Context context, IAddNewAddressDialog iAddNewAddressDialog, String title
            , int addressId, String openFromOrder, String fuelTankCylinders, Address address,
                                       OnDialogBtnClicked onDialogBtnClicked) {

        this.context = context;
        this.title = title;
        this.address = address;
        this.addressId = addressId;
        this.iServerRequest = this;
        this.fuelTankCylinder = fuelTankCylinders;
        this.openFromOrder = openFromOrder;
        fuelTankDao = new FuelTankDao(context);
        vehicleSizeDao = new VehicleSizeDao(context);
        this.onDialogBtnClicked = onDialogBtnClicked;
    }

    /**
     * Same as the other constructor, except that it also sets isFromDelivery, which enables the
     * onDialogBtnClicked callbacks after a save.
     */
    public AddNewAddressDialogFragment(Context context, IAddNewAddressDialog iAddNewAddressDialog, String title
            , int addressId, String openFromOrder, String fuelTankCylinders, Address address,
                                       OnDialogBtnClicked onDialogBtnClicked, boolean isFromDelivery) {

        this.context = context;
        this.title = title;
        this.address = address;
        this.addressId = addressId;
        this.iServerRequest = this;
        this.fuelTankCylinder = fuelTankCylinders;
        this.openFromOrder = openFromOrder;
        fuelTankDao = new FuelTankDao(context);
        vehicleSizeDao = new VehicleSizeDao(context);
        this.onDialogBtnClicked = onDialogBtnClicked;
        this.isFromDelivery = isFromDelivery;
    }

    private DownloadAttachment downloadAttachment;

    @Override
    public void onDownloadAttachment(FuelTank fuelTank, String result) {
        if (fuelInfoDelivery.size() > 0) {
            for (FuelTank fuelTank1:fuelInfoDelivery){
                if (fuelTank1.getId() == fuelTank.getId()){
                    if (!TextUtils.isEmpty(result) && result != null && !result.equalsIgnoreCase("null")) {
                        fuelTank1.setUrl(new File(result));
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // View binding gives typed access to the form, the header include and the tank container
        // llTank.
        addNewAddressBinding = AddNewAddressBinding.inflate(inflater, container, false);
        View view = addNewAddressBinding.getRoot();
        try {
            // Fine location is requested up front because each row's capture button reads GPS. The
            // cast assumes the context is an Activity, and any exception is only printed.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The company's phone number is used in the message of checkCity's alert.
        CompanyDao companyDao = new CompanyDao(context);
        company = companyDao.getCompanyDetails();
        // Back presses and outside touches do not close the form. Only the header buttons, the
        // cancel buttons, navigation and a successful save dismiss it.
        setCancelable(false);
        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable((Color.TRANSPARENT)));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // This fragment is the callback, so each image download finishes in onDownloadAttachment.
        downloadAttachment = new DownloadAttachment(getActivity(), this);
        checkNotificationCount();

        addNewAddressBinding.llHeader.ivBack.setVisibility(View.VISIBLE);
        addNewAddressBinding.llHeader.ivLogo.setVisibility(View.VISIBLE);
        addNewAddressBinding.llHeader.ivMenu.setVisibility(View.GONE);
        addNewAddressBinding.llHeader.ivNotification.setVisibility(View.VISIBLE);

        addNewAddressBinding.llHeader.ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the logo replaces the activity's container with the home screen
                // synchronously through commitNow, then closes the dialog.
                HomeFrag homeFrag = new HomeFrag();
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, homeFrag).commitNow();
                dismiss();
            }
        });
        // When the package string resource equals this value, the toolbar is fixed at 200 pixels
        // high and the logo is scaled 1.5 times.
        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.vesbachoilandpropane_package))) {
            addNewAddressBinding.llHeader.toolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 200));
            addNewAddressBinding.llHeader.ivLogo.setScaleX(1.5f);
            addNewAddressBinding.llHeader.ivLogo.setScaleY(1.5f);
        }
        // The dialog is dismissed before the back stack is cleared, so the notifications screen
        // opens on a clean stack.
        addNewAddressBinding.llHeader.rlNotification.setOnClickListener(v -> {
            dismiss();
            NotificationsFrag notificationsFrag = new NotificationsFrag();
            Utils.clearBackStackFragment(((FragmentActivity) context).getSupportFragmentManager());
            Utils.navigateFrag((FragmentActivity) getActivity(), notificationsFrag);
            checkNotificationCount();
        });
        addNewAddressBinding.llHeader.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The address type starts as a placeholder text. Tapping it swaps in the spinner and opens
        // it at once.
        addNewAddressBinding.txtSelectAddressType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewAddressBinding.txtSelectAddressType.setVisibility(View.GONE);
                addNewAddressBinding.spAddressType.setVisibility(View.VISIBLE);
                addNewAddressBinding.spAddressType.performClick();
            }
        });

        // Besides opening the spinner, this re-attaches the state and county listeners, because
        // setStateCountyCityItems removes them after its own programmatic selections.
        addNewAddressBinding.txtSelectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewAddressBinding.txtSelectState.setVisibility(View.GONE);
                addNewAddressBinding.spState.setVisibility(View.VISIBLE);
                addNewAddressBinding.spState.setOnItemSelectedListener(stateListener);
                addNewAddressBinding.spCounty.setOnItemSelectedListener(countyListener);
                addNewAddressBinding.spState.performClick();
            }
        });

        addNewAddressBinding.txtSelectCounty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewAddressBinding.txtSelectCounty.setVisibility(View.GONE);
                addNewAddressBinding.spCounty.setVisibility(View.VISIBLE);
                addNewAddressBinding.spCounty.performClick();
            }
        });


        // This only swaps visibility; the spinner opens on a later tap through rlNoOfTanks.
        addNewAddressBinding.txtNumberOfTanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewAddressBinding.txtNumberOfTanks.setVisibility(View.GONE);
                addNewAddressBinding.spNoOfTanks.setVisibility(View.VISIBLE);
            }
        });
        // The ownership list must be loaded before setData builds the rows, because every row's
        // ownership spinner uses it.
        addTankOwnedArrayElements();

        // The connection helper is created only on API level M and above.
        InternetConnection connection = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            connection = new InternetConnection(getContext());
        }

        addNewAddressBinding.pbLoder.setVisibility(View.VISIBLE);

        divisionSettingDao = new DivisionSettingDao(context);
        divisionDao = new DivisionDao(context);

        // When online, GetStateCounty reports back to onAddressReceived, which calls setData.
        // Without a connection only the alert is shown and this path does not reach setData.
        if (connection.isConnectingToInternet()) {
            addNewAddressBinding.pbLoder.setVisibility(View.VISIBLE);
            new GetVehicleSize(context, false).GetVehicleApi();
            new GetStateCounty(context, this).getStateCountyApi();
        } else {
            Utils.showAlertDialogForInternet(getContext());
        }


        // The selection listeners are attached on first touch. Programmatic selections made during
        // setup therefore do not clear the city and zip, but user choices still cascade.
        addNewAddressBinding.spState.setOnTouchListener((v, event) -> {
            addNewAddressBinding.spState.setOnItemSelectedListener(stateListener);
            return false;
        });
        addNewAddressBinding.spCounty.setOnTouchListener((v, event) -> {
            addNewAddressBinding.spCounty.setOnItemSelectedListener(countyListener);
            return false;
        });

    }


    /**
     * Shows the unread badge with its count when at least one notification is unread, and hides
     * the badge otherwise.
     */
    private void checkNotificationCount() {
        int count = new NotificationDao(getActivity()).getUnReadNotificationCount();
        if (count > 0) {
            addNewAddressBinding.llHeader.ivCount.setVisibility(View.VISIBLE);
            addNewAddressBinding.llHeader.llCount.setVisibility(View.VISIBLE);
            addNewAddressBinding.llHeader.tvCount.setText("");

            System.out.println("count===>" + new NotificationDao(getActivity()).getUnReadNotificationCount());
            addNewAddressBinding.llHeader.tvCount.setText("" + new NotificationDao(getActivity()).getUnReadNotificationCount());
        } else {
            addNewAddressBinding.llHeader.ivCount.setVisibility(View.GONE);
            addNewAddressBinding.llHeader.llCount.setVisibility(View.GONE);
        }
    }

    AdapterView.OnItemSelectedListener stateListener = new AdapterView.OnItemSelectedListener() {
        // A new state clears the city and zip and reloads the county list for that state.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            addNewAddressBinding.spCity.setText("");
            addNewAddressBinding.etZip.getText().clear();

            countyList = countyStateDataDao.getCountyByState(addNewAddressBinding.spState.getSelectedItem().toString());
            countyAdapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_spinner_item, countyList);
            countyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // The county adapter is replaced only when the state has counties, so a state without
            // counties leaves the previous county list in place.
            if (countyList.size() > 0) {
                addNewAddressBinding.spCounty.setAdapter(countyAdapter);
                addNewAddressBinding.spCounty.setOnItemSelectedListener(countyListener);
            }

            // In Liters mode the county row is hidden, so the city suggestions come directly from
            // the state.
            if (gallonLiter.equalsIgnoreCase("Liters")) {
                cityList = countyStateDataDao.getCityByState(addNewAddressBinding.spState.getSelectedItem().toString());
                cityAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, cityList);
                cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // A threshold of 1 shows city suggestions after the first typed character.
                addNewAddressBinding.spCity.setThreshold(1);
                addNewAddressBinding.spCity.setAdapter(cityAdapter);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemSelectedListener countyListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            addNewAddressBinding.spCity.setText("");
            addNewAddressBinding.etZip.getText().clear();
            cityList = countyStateDataDao.getCityByCounty(addNewAddressBinding.spCounty.getSelectedItem().toString());
            cityAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, cityList);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            addNewAddressBinding.spCity.setThreshold(1);
            addNewAddressBinding.spCity.setAdapter(cityAdapter);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Accepts only non-empty strings made of ASCII letters and digits. For example, "12345" and
     * "A1B2C3" pass, while "A1B 2C3" (a space) and "" fail.
     */
    public static boolean isStringOnlyAlphabet(String str) {
        return str != null && !str.equals("") && str.matches("^[a-zA-Z0-9]*$");
    }

    /**
     * Main form setup, run after the state/county data has been stored. It reads preferences,
     * builds the zip suggestions, requests address types, builds the first tank rows and wires the
     * city, zip and tank-count listeners. It ends with setAddressDetail so that stored values
     * override the defaults.
     */
    private void setData() {
        vehicleSizes.addAll(vehicleSizeDao.getVehicleSize());
        sPerfs = PreferenceManager.getDefaultSharedPreferences(getContext());
        gallonLiter = sPerfs.getString("gallon_liter", "");
        zipCodeMessage = sPerfs.getString("zip_code_message", "");
        zip_enabled = sPerfs.getString("zip_enabled_", "");

        // Liters mode hides the county and relabels the zip as a postal code of up to 7
        // characters. Gallons mode limits input to 5 characters. Any other value leaves the filter
        // unchanged.
        if (gallonLiter.equalsIgnoreCase("Liters")) {
            addNewAddressBinding.rlCounty.setVisibility(View.GONE);
            addNewAddressBinding.tvState.setText(R.string.select_state_ltr_case);
            addNewAddressBinding.tvZip.setText(R.string.select_zipCode);
            addNewAddressBinding.etZip.setHint(R.string.enter_postal_code);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(7);
            addNewAddressBinding.etZip.setFilters(FilterArray);
        } else if (gallonLiter.equalsIgnoreCase("Gallons")) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(5);
            addNewAddressBinding.etZip.setFilters(FilterArray);
        }

        // A "both" mode is treated as fuel tanks from here on, so this form shows tank rows and
        // skips the cylinder list.
        if (fuelTankCylinder.equalsIgnoreCase("both")) {
            fuelTankCylinder = "FuelTank";
        }

        Log.e("zip_enabled", "zip_enabled=====" + zip_enabled);

        addNewAddressBinding.tvTitle.setText(title);
        // The button reads "update" when editing an existing id and "save" otherwise.
        addNewAddressBinding.btnSave.setText(addressId > 0 ? context.getResources().getString(R.string.update_address) : context.getResources().getString(R.string.save_address));
        customer = new CustomerDao(context).getCustomer();
        addressDao = new AddressDao(context);
        countyStateDataDao = new CountyStateDataDao(context);
        setTintDarkDrawable(addNewAddressBinding.btnSave);
        setTintDarkDrawable(addNewAddressBinding.btnCancel);
        // Every division's delivery-location string is appended into one string and then split on
        // commas to get the candidate zips.
        if (zip_enabled.equals("true")) {
            if (deliveryZipArrayList != null) {
                if (deliveryZipArrayList.size() > 0) {
                    deliveryZipArrayList.clear();
                }
            }

            ArrayList<Division> divisions = divisionDao.getDivisionDetails();

            StringBuilder sb = new StringBuilder();
            for (Division division : divisions) {
                sb.append(division.getDeliveryLocations());
            }

            String strLocat = sb.toString();

            String[] temp = strLocat.split(",");

            for (String s : temp) {

                if (s.contains(",")) {
                    s = s.replace(",", "");
                }
                deliveryZipArrayList.add(s);
            }

            // In Gallons mode, entries that are not purely alphanumeric are removed. The i-- keeps
            // the index on the element that slid into the removed slot. Example: for ["12345", "
            // 678", "54321"], removing index 1 steps back to 0, and the loop then checks "54321"
            // at 1.
            if (gallonLiter.equalsIgnoreCase("Gallons")) {
                ArrayList<String> gallonsZipCodeList = new ArrayList<>();
                for (int i = 0; i < deliveryZipArrayList.size(); i++) {
                    if (isStringOnlyAlphabet(deliveryZipArrayList.get(i)) == false) {
                        deliveryZipArrayList.remove(i--);
                    } else {
                        gallonsZipCodeList.add(deliveryZipArrayList.get(i));
                    }
                }
                ArrayAdapter<String> valueAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, gallonsZipCodeList);

                addNewAddressBinding.etZip.setThreshold(1);
                addNewAddressBinding.etZip.setAdapter(valueAdapter);
                valueAdapter.notifyDataSetChanged();
            } else {
                ArrayAdapter<String> valueAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, deliveryZipArrayList);
                addNewAddressBinding.etZip.setThreshold(1);
                addNewAddressBinding.etZip.setAdapter(valueAdapter);
                valueAdapter.notifyDataSetChanged();
            }
        }

        fuelTypeDao = new FuelTypeDao(getContext());
        // This starts with every locally stored fuel type. A valid zip later replaces it with the
        // division's types in the zip watcher.
        FfuelTypes = fuelTypeDao.getFuelTypes();

        addNewAddressBinding.pbLoder.setVisibility(View.VISIBLE);
        // The reply arrives in onReceived, which recognises it by the text "address_type".
        new GetAddressType(context, this).getAddressTypeApi();

        propaneCylinderArrayList = new PropaneCylinderDao(context).getPropaneCylinder();

        // Reloads the address by id. When found, its stored tanks seed fuelInfoDelivery, and its
        // cylinders are used only in edit mode.
        address = addressDao.getAddressFromId(addressId);
        if (address != null) {
            fuelInfoDelivery.addAll(address.getFuelTypesArrayList());

            if (addressId > 0) {
                tankCylinderDelivery = address.getTankCylinderArrayList();
            }
        }

        new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, fuelTypes)
                .setDropDownViewResource(R.layout.spinner_item);
        new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, ownerShip)
                .setDropDownViewResource(R.layout.spinner_item);

        // Cylinder mode hides the tank section and shows the cylinder list instead. Tank rows are
        // still built below.
        if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
            addNewAddressBinding.llTankFuel.setVisibility(View.GONE);
            setAdapter1();
        } else {
            addNewAddressBinding.llTankFuel.setVisibility(View.VISIBLE);
        }

        setAdaters();
        // The container is emptied and every stored tank is reset to isPrevious 0 before rows are
        // built, so the marks set below describe only the rows built now.
        addNewAddressBinding.llTank.removeAllViews();
        for (FuelTank fuelTank : preTempFuel) {
            fuelTank.setIsPrevious(0);
        }

        // Until setAddressDetail fills numberTanks, the list is empty and numberTank keeps its
        // previous value, which is null at first, so the row tags start out null.
        for (int i = 0; i < noOfTank; i++) {

            if (numberTanks.size() > 0) {
                this.numberTank = numberTanks.get(i);
            }

            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View view;

            // Edit mode uses the edit_tank layout and a new address uses add_tank_fuel. Both
            // layouts must contain every view id looked up below.
            if (addressId > 0) {
                view = inflater.inflate(R.layout.edit_tank, null, false);

            } else {
                view = inflater.inflate(R.layout.add_tank_fuel, null, false);
            }

            addNewAddressBinding.llTank.addView(view);

            // getChildAt(i) returns the row just added, because the container was emptied first
            // and rows are added in index order.
            RelativeLayout rl_fuel_type = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.rl_fuel_type);
            Spinner sp_fuel_type = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_type);
            TextView tvTankType = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.tv_tank_type_header);
            TextView tv_tank_tank_size_header = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.tv_tank_tank_size_header);
            TextView tv_tank_ownership_header = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.tv_tank_ownership_header);
            RelativeLayout rl_tank_size = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.rl_tank_size);
            Spinner sp_tank_size = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_tank_size);
            Spinner sp_fuel_tank_ownership = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);
            LinearLayout llMainLocation = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.ll_MainLocation);
            TextView txt_lat = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.txt_lat);
            TextView txt_long = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.txt_long);
            ImageView ivTakePhoto = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.iv_take_photo);
            ConstraintLayout flImg = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.fl_img);
            ImageView imgCross = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.img_cross);
            ImageView imgTankLocation = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.img_tankLocation);
            final Button btnCaptureLongLat = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.btn_captureLongLat);
            // A failure to recolour the headers is ignored and does not stop the row from being
            // built.
            try {
                tvTankType.setTextColor(getContext().getResources().getColor(R.color.navy_blue));
                tv_tank_tank_size_header.setTextColor(getContext().getResources().getColor(R.color.navy_blue));
                tv_tank_ownership_header.setTextColor(getContext().getResources().getColor(R.color.navy_blue));
            } catch (Exception e) {
            }

            // The tank-size spinner gets an adapter only when sizes are already known, which is
            // after a valid zip has been entered.
            if (tankSizes.size() > 0) {
                tankSizeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, tankSizes);
                tankSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_tank_size.setAdapter(tankSizeAdapter);
            }
            fuelAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, fuelTypes);
            fuelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_fuel_type.setAdapter(fuelAdapter);

            ownerAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, ownerShip);
            ownerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_fuel_tank_ownership.setAdapter(ownerAdapter);

            // A spinner with a single choice is disabled. addValueInFuelType adds no placeholder
            // when there is one fuel type, so that type stays selected.
            if (fuelTypes.size() == 1) {
                sp_fuel_type.setEnabled(false);
            }
            if (ownerShip.size() == 1) {
                sp_fuel_tank_ownership.setEnabled(false);
            }

            sp_fuel_tank_ownership.setTag(numberTank);
            sp_fuel_tank_ownership.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The choice is written to the NumberTanks tagged on this row, if there is
                    // one.
                    String tankOwnership = sp_fuel_tank_ownership.getSelectedItem().toString();

                    if ((NumberTanks) sp_fuel_tank_ownership.getTag() != null) {

                        NumberTanks numberTanks = (NumberTanks) sp_fuel_tank_ownership.getTag();
                        numberTanks.setTankOwnership(tankOwnership);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Opens a confirmation dialog. On proceed, the GPS fix is shown in this row and
            // written to the NumberTanks held in numberTank when the dialog opened.
            btnCaptureLongLat.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onClick(View v) {

                    FuelTank fuelTank = (FuelTank) btnCaptureLongLat.getTag();
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_demo);
                    dialog.show();
                    Button btnLater = (Button) dialog.findViewById(R.id.btn_Later);
                    Button btnProceed = (Button) dialog.findViewById(R.id.btn_proceed);

                    btnLater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    btnProceed.setTag(numberTank);
                    btnProceed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The old coordinates are blanked first, so a failed fix leaves the
                            // row without coordinates; setJsonFuelAttribureObject then sends 0.
                            txt_lat.setText("");
                            txt_long.setText("");
                            GpsTrackerClass obj = new GpsTrackerClass(context);
                            // Check if GPS enabled
                            if (obj.canGetLocation()) {
                                latitude = obj.getLatitude();
                                longitude = obj.getLongitude();
                                llMainLocation.setVisibility(View.VISIBLE);
                                txt_lat.setVisibility(View.VISIBLE);
                                txt_long.setVisibility(View.VISIBLE);

                                if ((NumberTanks) btnProceed.getTag() != null) {

                                    NumberTanks tankSpotterObject = (NumberTanks) btnProceed.getTag();
                                    tankSpotterObject.setTankLatitude(latitude);
                                    tankSpotterObject.setTankLongitude(longitude);
                                }
                                String lat = String.valueOf(latitude);
                                txt_lat.setText(lat);
                                String longi = String.valueOf(longitude);
                                txt_long.setText(longi);
                                dialog.dismiss();
                                Toast.makeText(context, "Location saved successfully", Toast.LENGTH_LONG).show();

                            } else {
                                // Can't get location.
                                // GPS or network is not enabled.
                                // Ask user to enable GPS/network in settings.
                                obj.showSettingsAlert();
                            }
                        }
                    });
                }
            });

            // The tag holds the row index. imageFuels entries use that index as their id, and
            // onActivityResult uses pos to find the row for the preview.
            ivTakePhoto.setTag(i);
            ivTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    pos = (int) ivTakePhoto.getTag();
                    filePath = Utils.setImagetPath(callCameraApplicationIntent, context);
                    boolean isId = false;

                    // Every existing entry for this row gets the new file, and any removal mark is
                    // cleared, so a photo taken after a removal is uploaded again. If the row has
                    // no entry yet, one is added.
                    for (int i = 0; i < imageFuels.size(); i++) {
                        FuelTank fuelTank = imageFuels.get(i);
                        if (Integer.parseInt(fuelTank.getId()) == pos) {
                            isId = true;
                            fuelTank.setId("" + pos);
                            fuelTank.setImageRemove(false);
                            fuelTank.setUrl(filePath);
                        }
                    }

                    if (!isId) {
                        FuelTank fuelTank = new FuelTank();
                        fuelTank.setId("" + pos);
                        fuelTank.setUrl(filePath);
                        imageFuels.add(fuelTank);
                    }
                    startActivityForResult(callCameraApplicationIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                }
            });

            // The remove confirmation adds a removal mark for this row to imageFuels and switches
            // the row back to the camera icon.
            imgCross.setTag(i);
            imgCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) imgCross.getTag();
                    showAlertDialogForRemoveImage(getActivity(), position, imageFuels, ivTakePhoto, flImg);
                }
            });

            // Tapping the surrounding layout opens the spinner, so the whole row area responds.
            rl_tank_size.setOnClickListener(v -> sp_tank_size.performClick());

            rl_fuel_type.setOnClickListener(v -> sp_fuel_type.performClick());
            txt_lat.setTag(numberTank);
            txt_long.setTag(numberTank);
            sp_fuel_type.setTag(numberTank);

            sp_fuel_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The position indexes fuelTypesId, and -1 is treated as 0. Example: with
                    // names ["Select Fuel Type", X, Y] and ids ["0", "3", "7"], choosing Y stores
                    // 7 on the row's NumberTanks.
                    int selectedPosition = position == -1 ? 0 : position;

                    int fuelTypeId = Integer.parseInt(fuelTypesId.get(selectedPosition));

                    if ((NumberTanks) sp_fuel_type.getTag() != null) {

                        NumberTanks tankSpotterObject = (NumberTanks) sp_fuel_type.getTag();
                        tankSpotterObject.setFuelTypes(fuelTypeId);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            sp_tank_size.setTag(numberTank);
            sp_tank_size.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String str_tank_size = sp_tank_size.getSelectedItem().toString();
                    if ((NumberTanks) sp_tank_size.getTag() != null) {
                        NumberTanks tankSpotterObject = (NumberTanks) sp_tank_size.getTag();
                        tankSpotterObject.setTankSize(str_tank_size);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // These touch listeners hide the keyboard and return false, so the spinner still
            // opens.
            sp_fuel_type.setOnTouchListener((v, event) -> {
                ((InputMethodManager)
                        context.getSystemService(Activity.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(addNewAddressBinding.etStreet.getWindowToken(), 0);
                return false;
            });
            sp_tank_size.setOnTouchListener((v, event) -> {
                ((InputMethodManager)
                        context.getSystemService(Activity.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(addNewAddressBinding.etStreet.getWindowToken(), 0);
                return false;
            });

            sp_fuel_tank_ownership.setOnTouchListener((v, event) -> {
                ((InputMethodManager)
                        context.getSystemService(Activity.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(addNewAddressBinding.etStreet.getWindowToken(), 0);
                return false;
            });

            // Restores the row's saved choices from numberTank. indexOf returns -1 when a saved
            // value is no longer among the current choices.
            if (numberTank != null && numberTank.getFuelTypes() > 0) {
                fuelType = fuelTypeDao.getFuelTypes(numberTank.getFuelTypes());
                sp_fuel_type.setSelection(fuelTypes.indexOf(fuelType != null ? fuelType.getName() : ""));

            }
            if (numberTank != null && !TextUtils.isEmpty(numberTank.getTankSize())) {
                sp_tank_size.setSelection(tankSizes.indexOf(numberTank.getTankSize()));
            }
            if (numberTank != null && !TextUtils.isEmpty(numberTank.getTankOwnership())) {
                sp_fuel_tank_ownership.setSelection(ownerShip.indexOf(numberTank.getTankOwnership()));
            }

            // The text form of the coordinates is never empty, so any non-null numberTank shows
            // its coordinates, including 0.0.
            if (numberTank != null && !TextUtils.isEmpty(String.valueOf(numberTank.getTankLatitude()))
                    && !TextUtils.isEmpty(String.valueOf(numberTank.getTankLongitude()))) {
                llMainLocation.setVisibility(View.VISIBLE);
                txt_lat.setText(String.valueOf(numberTank.getTankLatitude()));
                txt_long.setText(String.valueOf(numberTank.getTankLongitude()));
            }

            // When a stored tank exists at this row index, its values override the row and it is
            // marked isPrevious 1, meaning it is still shown.
            if (preTempFuel.size() > 0) {
                if (preTempFuel.size() >= i + 1) {
                    preTempFuel.get(i).setIsPrevious(1);
                    sp_tank_size.setSelection(tankSizes.indexOf(preTempFuel.get(i).getTankSize()));
                    fuelType = fuelTypeDao.getFuelTypes(preTempFuel.get(i).getFuelTypeId());
                    sp_fuel_type.setSelection(fuelTypes.indexOf(fuelType != null ? fuelType.getName() : ""));
                    sp_fuel_tank_ownership.setSelection(ownerShip.indexOf(preTempFuel.get(i).getTankOwnedBy()));
                    llMainLocation.setVisibility(View.VISIBLE);
                    txt_lat.setText(preTempFuel.get(i).getLatitude() + " ");
                    txt_long.setText(preTempFuel.get(i).getLongitude() + " ");
                }
            }
        }

        // Any stored tank without a row is marked 2 for deletion. Example: with 3 stored tanks and
        // 2 rows, tanks 0 and 1 stay 1 and tank 2 becomes 2.
        for (FuelTank fuelTank : preTempFuel) {
            if (fuelTank.getIsPrevious() != 1) {
                fuelTank.setIsPrevious(2);
            }
        }

        // When the city field loses focus, the city is checked against the selected county's
        // cities (the state's cities in Liters mode).
        addNewAddressBinding.spCity.setOnFocusChangeListener((v, hasFocus) -> {
            // Clearing the city also clears the tank sizes, so a new city and zip must be chosen
            // before sizes return.
            if (addNewAddressBinding.spCity.getText().length() == 0) {
                tankSizes.clear();
            }
            if (!hasFocus) {
                checkCity(gallonLiter.equalsIgnoreCase("Liters") ? ""
                        : addNewAddressBinding.spCounty.getSelectedItem().toString());
            }
        });
        // Any change to the city clears the zip, so the zip watcher runs again and the zip must be
        // re-entered for the new city.
        addNewAddressBinding.spCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                addNewAddressBinding.etZip.getText().clear();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        addNewAddressBinding.etZip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty zip drops the sizes and fuel types that depended on the division of the
                // earlier zip.
                if (s.length() == 0 ) {
                    tankSizes.clear();
                    fuelTypes.clear();
                }

                // The division lookup runs only with zip checking on, a length of 5 to 7,
                // isExitZip false and no zip alert open. checkZipCode opens the alert on failure
                // and sets isZipShowing, which blocks later keystrokes until the alert is closed.
                if (zip_enabled.equals("true") && s .length()>= 5 && s.length() <= 7 && !isExitZip&&!isZipShowing) {
                    if (checkZipCode()) {
                        division = divisionDao.getDivisionDetailsByZipCode(s.toString());
                        if (division != null && division.getId() > 0) {
                            // The division's tank-size setting is a comma-separated list. It
                            // replaces the sizes and is sorted with the vehicle sizes added; for
                            // example "500,120" becomes [placeholder, "120", "500", ...].
                            if (divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.PROPANE_TANK_SIZE) != null) {
                                String get_propane_tank_size = divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.PROPANE_TANK_SIZE).getGetDropDownValue();
                                String[] temp = get_propane_tank_size.split(",");
                                if (temp.length > 0) {
                                    tankSizes.clear();
                                }
                                Collections.addAll(tankSizes, temp);
                                sortTankSize(tankSizes);
                                tankSizeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, tankSizes);
                            }

                            // Fuel types are narrowed to the division and the parallel name and id
                            // lists are rebuilt, so the rows built next use them.
                            FfuelTypes.clear();
                            FfuelTypes.addAll(fuelTypeDao.getFuelTypesByDivisionId(division.getId()));
                            addValueInFuelType();
                        }
                    }
                }

                // Every zip change resets the count to its first option and rebuilds the rows with
                // the new sizes and fuel types.
                addNewAddressBinding.spNoOfTanks.setSelection(0);
                inflateLayout();
            }
        });


        addNewAddressBinding.rlNoOfTanks.setOnClickListener(this);


        // Choosing a count rebuilds every row. inflateLayout restores values from numberTanks and
        // preTempFuel by row index.
        addNewAddressBinding.spNoOfTanks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                inflateLayout();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        addNewAddressBinding.spNoOfTanks.setOnTouchListener((v, event) -> {
            ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(addNewAddressBinding.etStreet.getWindowToken(), 0);
            return false;
        });

        addNewAddressBinding.ivCancel.setOnClickListener(this);
        addNewAddressBinding.btnCancel.setOnClickListener(this);
        addNewAddressBinding.btnSave.setOnClickListener(this);

        // Runs last so stored address values override the defaults set above.
        setAddressDetail();
    }

    /**
     * Rebuilds the tank rows after the tank count or the zip changes, following the same row steps
     * as setData. It also sets the ownership placeholder, loads saved images, warns about a
     * missing zip on the size spinner and ignores fuel-type picks while fuelTypesId is empty. The
     * selected count is parsed as an integer, so the count array must hold numeric strings.
     */
    private void inflateLayout() {
        noOfTank = Integer.parseInt(addNewAddressBinding.spNoOfTanks.getSelectedItem().toString());
        addNewAddressBinding.llTank.removeAllViews();

        // Stored tanks are reset to 0 so the marks after this loop reflect only the rows built
        // now.
        for (FuelTank fuelTank : preTempFuel) {
            fuelTank.setIsPrevious(0);
        }

        for (int i = 0; i < noOfTank; i++) {
            // numberTanks is indexed by row, so when filled it must have at least noOfTank
            // entries. setAddressDetail sizes it to the number of count options.
            if (numberTanks.size() > 0) {
                numberTank = numberTanks.get(i);
            }

            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View view;
            if (addressId > 0) {
                view = inflater.inflate(R.layout.edit_tank, null, false);
            } else {
                view = inflater.inflate(R.layout.add_tank_fuel, null, false);
            }

            addNewAddressBinding.llTank.addView(view);

            RelativeLayout rl_fuel_type = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.rl_fuel_type);
            RelativeLayout rl_tank_ownership = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.rl_tank_ownership);
            Spinner sp_fuel_type = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_type);
            Spinner sp_fuel_tank_ownership = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);
            final TextView txt_tankOwnerShip = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.txt_tankOwnerShip);
            final TextView tv_tank_type_header = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.tv_tank_type_header);
            final TextView tv_tank_tank_size_header = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.tv_tank_tank_size_header);
            final TextView tv_tank_ownership_header = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.tv_tank_ownership_header);
            final RelativeLayout rl_tank_size = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.rl_tank_size);
            final Spinner sp_tank_size = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_tank_size);

            final Button btnCaptureLongLat = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.btn_captureLongLat);
            final LinearLayout llMainLocation = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.ll_MainLocation);
            final TextView txt_lat = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.txt_lat);
            final TextView txt_long = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.txt_long);
            ImageView ivTakePhoto = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.iv_take_photo);
            ConstraintLayout flImg = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.fl_img);
            ImageView imgCross = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.img_cross);
            ImageView imgTankLocation = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.img_tankLocation);

            fuelAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, fuelTypes);
            fuelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_fuel_type.setAdapter(fuelAdapter);


            // Unlike setData, the size adapter is set even when tankSizes is empty, so the spinner
            // shows nothing until a valid zip supplies sizes.
            tankSizeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, tankSizes);
            tankSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_tank_size.setAdapter(tankSizeAdapter);

            ownerAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, ownerShip);
            ownerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_fuel_tank_ownership.setAdapter(ownerAdapter);
            // This listener also opens the spinner, but the listener set further down replaces it
            // for this view.
            txt_tankOwnerShip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txt_tankOwnerShip.setVisibility(View.GONE);
                    sp_fuel_tank_ownership.setVisibility(View.VISIBLE);
                    sp_fuel_tank_ownership.performClick();
                }
            });
            btnCaptureLongLat.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onClick(View v) {

                    FuelTank fuelTank = (FuelTank) btnCaptureLongLat.getTag();

                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_demo);
                    dialog.show();
                    Button btnLater = (Button) dialog.findViewById(R.id.btn_Later);
                    Button btnProceed = (Button) dialog.findViewById(R.id.btn_proceed);

                    btnLater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The fix is written to the NumberTanks held in numberTank when the dialog
                    // opens, which is the value the field has at that moment.
                    btnProceed.setTag(numberTank);
                    btnProceed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            txt_lat.setText("");
                            txt_long.setText("");
                            GpsTrackerClass obj = new GpsTrackerClass(context);
                            // Check if GPS enabled
                            if (obj.canGetLocation()) {
                                latitude = obj.getLatitude();
                                longitude = obj.getLongitude();
                                llMainLocation.setVisibility(View.VISIBLE);
                                txt_lat.setVisibility(View.VISIBLE);
                                txt_long.setVisibility(View.VISIBLE);

                                if ((NumberTanks) btnProceed.getTag() != null) {

                                    NumberTanks tankSpotterObject = (NumberTanks) btnProceed.getTag();
                                    tankSpotterObject.setTankLatitude(latitude);
                                    tankSpotterObject.setTankLongitude(longitude);
                                }
                                String lat = String.valueOf(latitude);
                                txt_lat.setText(lat);
                                String longi = String.valueOf(longitude);
                                txt_long.setText(longi);
                                dialog.dismiss();
                                Toast.makeText(context, "Location saved successfully", Toast.LENGTH_LONG).show();

                            } else {
                                // Can't get location.
                                // GPS or network is not enabled.
                                // Ask user to enable GPS/network in settings.
                                obj.showSettingsAlert();
                            }
                        }
                    });

                }
            });


            // Same keying as in setData: the row index becomes the imageFuels id that the upload
            // code looks up.
            ivTakePhoto.setTag(i);
            ivTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    pos = (int) ivTakePhoto.getTag();
                    filePath = Utils.setImagetPath(callCameraApplicationIntent, context);
                    boolean isId = false;
                    for (int i = 0; i < imageFuels.size(); i++) {
                        FuelTank fuelTank = imageFuels.get(i);
                        if (Integer.parseInt(fuelTank.getId()) == pos) {
                            isId = true;
                            fuelTank.setId("" + pos);
                            fuelTank.setImageRemove(false);
                            fuelTank.setUrl(filePath);
                        }
                    }

                    if (!isId) {
                        FuelTank fuelTank = new FuelTank();
                        fuelTank.setId("" + pos);
                        fuelTank.setUrl(filePath);
                        imageFuels.add(fuelTank);
                    }
                    startActivityForResult(callCameraApplicationIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                }
            });

            imgCross.setTag(i);
            imgCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) imgCross.getTag();
                    showAlertDialogForRemoveImage(getActivity(), position, imageFuels, ivTakePhoto, flImg);
                }
            });


            rl_tank_size.setOnClickListener(v -> sp_tank_size.performClick());

            rl_fuel_type.setOnClickListener(v -> sp_fuel_type.performClick());
            rl_tank_ownership.setOnClickListener(v -> sp_fuel_tank_ownership.performClick());
            sp_fuel_type.setTag(numberTank);
            sp_fuel_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Skips the update while fuelTypesId is empty, before any fuel type list has
                    // been built, so an empty list causes no lookup.
                    if (fuelTypesId.size() > 0) {
                        int selectedPosition = position == -1 ? 0 : position;
                        int fuelTypeId = Integer.parseInt(fuelTypesId.get(selectedPosition));
                        if ((NumberTanks) sp_fuel_type.getTag() != null) {
                            NumberTanks tankSpotterObject = (NumberTanks) sp_fuel_type.getTag();
                            tankSpotterObject.setFuelTypes(fuelTypeId);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            sp_tank_size.setTag(numberTank);
            sp_tank_size.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String str_tank_size = sp_tank_size.getSelectedItem().toString();
                    if ((NumberTanks) sp_tank_size.getTag() != null) {
                        NumberTanks tankSpotterObject = (NumberTanks) sp_tank_size.getTag();
                        tankSpotterObject.setTankSize(str_tank_size);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Selects the empty ownership entry, if ownerShip has one, before restoring saved
            // values.
            sp_fuel_tank_ownership.setSelection(ownerShip.indexOf(""));
            sp_fuel_tank_ownership.setTag(numberTank);
            sp_fuel_tank_ownership.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String tankOwnership = sp_fuel_tank_ownership.getSelectedItem().toString();
                    if ((NumberTanks) sp_fuel_tank_ownership.getTag() != null) {
                        NumberTanks tankSpotterObject = (NumberTanks) sp_fuel_tank_ownership.getTag();
                        tankSpotterObject.setTankOwnership(tankOwnership);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    sp_fuel_tank_ownership.setSelection(ownerShip.indexOf(""));
                }
            });

            // Replaces the listener set above, so tapping the text now only swaps in the spinner
            // without opening it.
            txt_tankOwnerShip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txt_tankOwnerShip.setVisibility(View.GONE);
                    sp_fuel_tank_ownership.setVisibility(View.VISIBLE);
                }
            });

            try {
                tv_tank_type_header.setTextColor(getContext().getResources().getColor(R.color.navy_blue));
                tv_tank_tank_size_header.setTextColor(getContext().getResources().getColor(R.color.navy_blue));
                tv_tank_ownership_header.setTextColor(getContext().getResources().getColor(R.color.navy_blue));
            } catch (Exception e) {
            }


            sp_fuel_type.setOnTouchListener((v, event) -> {
                ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(addNewAddressBinding.etStreet.getWindowToken(), 0);
                return false;
            });
            sp_tank_size.setOnTouchListener((v, event) -> {

                // Shows a hint when the zip is empty, but still returns false so the spinner
                // opens, perhaps with no sizes.
                if (addNewAddressBinding.etZip.getText().toString().isEmpty() || addNewAddressBinding.etZip.getText().toString().length() == 0)
                    Toast.makeText(getContext(), "Please select zip code first", Toast.LENGTH_SHORT).show();

                ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(addNewAddressBinding.etStreet.getWindowToken(), 0);
                return false;
            });

            if (numberTank != null && numberTank.getFuelTypes() > 0) {
                fuelType = fuelTypeDao.getFuelTypes(numberTank.getFuelTypes());
                sp_fuel_type.setSelection(fuelTypes.indexOf(fuelType != null ? fuelType.getName() : ""));

            }
            if (numberTank != null && !TextUtils.isEmpty(numberTank.getTankSize())) {
                sp_tank_size.setSelection(tankSizes.indexOf(numberTank.getTankSize()));
            }
            if (numberTank != null && !TextUtils.isEmpty(numberTank.getTankOwnership())) {
                sp_fuel_tank_ownership.setSelection(ownerShip.indexOf(numberTank.getTankOwnership()));
            }

            // A saved image url that is not empty and not "false" is shown as a 120×80 preview
            // through Picasso.
            if (numberTank != null && numberTank.getImage() != null && !TextUtils.isEmpty(numberTank.getImage()) && !numberTank.getImage().equalsIgnoreCase("false")) {
                flImg.setVisibility(View.VISIBLE);
                Picasso.get().load(numberTank.getImage()).resize(120, 80).placeholder(R.drawable.loading).into(imgTankLocation);
            }

            // The location block appears only when neither coordinate is exactly 0.0.
            if (numberTank != null && !TextUtils.isEmpty(String.valueOf(numberTank.getTankLatitude())) && !String.valueOf(numberTank.getTankLatitude()).equalsIgnoreCase("0.0")
                    && !TextUtils.isEmpty(String.valueOf(numberTank.getTankLongitude())) && !String.valueOf(numberTank.getTankLongitude()).equalsIgnoreCase("0.0")) {
                llMainLocation.setVisibility(View.VISIBLE);
                txt_lat.setText(String.valueOf(numberTank.getTankLatitude()));
                txt_long.setText(String.valueOf(numberTank.getTankLongitude()));
            }

            // A stored tank at this index overrides the row and is marked as still shown. The
            // trailing space in the latitude text is harmless, because Double.parseDouble trims
            // whitespace when the row is read at save.
            if (preTempFuel.size() > 0) {
                if (preTempFuel.size() >= i + 1) {
                    FuelTank fuelTank = preTempFuel.get(i);
                    fuelTank.setIsPrevious(1);
                    sp_tank_size.setSelection(tankSizes.indexOf(preTempFuel.get(i).getTankSize()));
                    sp_fuel_tank_ownership.setSelection(ownerShip.indexOf(preTempFuel.get(i).getTankOwnedBy()));
                    fuelType = fuelTypeDao.getFuelTypes(preTempFuel.get(i).getFuelTypeId());
                    sp_fuel_type.setSelection(fuelTypes.indexOf(fuelType != null ? fuelType.getName() : ""));
                    llMainLocation.setVisibility(View.VISIBLE);
                    txt_lat.setText(preTempFuel.get(i).getLatitude() + " ");
                    txt_long.setText("" + preTempFuel.get(i).getLongitude());

                    if (fuelTank.getTankLocationImage() != null && !TextUtils.isEmpty(fuelTank.getTankLocationImage()) && !fuelTank.getTankLocationImage().equalsIgnoreCase("false")) {
                        flImg.setVisibility(View.VISIBLE);
                        Picasso.get().load(fuelTank.getTankLocationImage()).resize(120, 80).placeholder(R.drawable.loading).into(imgTankLocation);
                    }
                }
            }
        }

        // Stored tanks left without a row are marked 2, so UploadTankSpotterImage sends them with
        // _destroy.
        for (FuelTank fuelTank : preTempFuel) {
            if (fuelTank.getIsPrevious() != 1) {
                fuelTank.setIsPrevious(2);
            }
        }
    }

    private void setAdaters() {
        // Count options come from the No_Tanks_Delivery array. inflateLayout parses the selected
        // option as the row count.
        tankAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
                Arrays.asList(context.getResources().getStringArray(R.array.No_Tanks_Delivery)));
        tankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addNewAddressBinding.spNoOfTanks.setAdapter(tankAdapter);
    }

    /**
     * Called once during setup, possibly with an empty list, and again after the address types
     * arrive. It sorts the types alphabetically and selects the stored type when editing.
     */
    private void setAddressTypeAdaters() {
        Collections.sort(addressTypeList);
        ArrayAdapter<String> addressTypeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, addressTypeList);
        addressTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addNewAddressBinding.spAddressType.setAdapter(addressTypeAdapter);

        if (address != null && address.getAddressType() != null && !TextUtils.isEmpty(address.getAddressType())) {
            addNewAddressBinding.txtSelectAddressType.setVisibility(View.GONE);
            addNewAddressBinding.spAddressType.setVisibility(View.VISIBLE);
        }

        // For a new address this looks up "", which selects nothing unless an empty type exists.
        addNewAddressBinding.spAddressType.setSelection(addressTypeList.indexOf(address != null ? address.getAddressType() : ""));
    }


    /**
     * Shows the cylinder catalog with each quantity preset to "1". The adapter reports changes
     * back through getQuanityValue and getRemove.
     */
    private void setAdapter1() {

        addNewAddressBinding.rvCylinderList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        for (int i = 0; i < propaneCylinderArrayList.size(); i++) {
            propaneCylinderArrayList.get(i).setQuantity("1");
        }
        final CylinderAdapter adapter = new CylinderAdapter(context, address, 0, propaneCylinderArrayList, false, false, this);

        addNewAddressBinding.rvCylinderList.setAdapter(adapter);
    }

    private void setTintDarkDrawable(Button btnView) {
        // Wraps the button background in a DrawableCompat wrapper so it can take a tint on older
        // platform versions; no tint is applied here.
        Drawable wrappedDrawable = DrawableCompat.wrap(btnView.getBackground());
        btnView.setBackground(wrappedDrawable);
    }


    /**
     * Appends one row's tank parts to multiPartEntity, so UploadTankSpotterImage must create that
     * entity first. id is the row index. A row within the stored tanks updates the stored
     * FuelTank, and a later row builds a new one without a server id. A row still on the fuel-type
     * placeholder (id 0) adds no parts.
     */
    private void setJsonFuelAttribureObject(Spinner sp_fuel_type, Spinner sp_tank_size, Spinner sp_fuel_tank_ownership
            , TextView txtLat, TextView txtLong, int id, boolean isDestroy) {

        // -1 (nothing selected) maps to index 0. This needs fuelTypesId to hold at least one
        // entry, as after addValueInFuelType.
        int selectedPosition = sp_fuel_type.getSelectedItemPosition() == -1 ? 0 : sp_fuel_type.getSelectedItemPosition();
        int fuelTypeId = Integer.parseInt(fuelTypesId.get(selectedPosition));
        String tankSize = sp_tank_size.getSelectedItem().toString();
        String tankOwnership = sp_fuel_tank_ownership.getSelectedItem().toString() != null ? sp_fuel_tank_ownership.getSelectedItem().toString() : "";
        // An empty coordinate text is sent as 0. Otherwise the text is parsed, with surrounding
        // whitespace ignored.
        double tankLat = TextUtils.isEmpty(txtLat.getText().toString().trim()) ? 0 : Double.parseDouble(txtLat.getText().toString());
        double tankLong = TextUtils.isEmpty(txtLong.getText().toString().trim()) ? 0 : Double.parseDouble(txtLong.getText().toString());

        FuelTank fuelTank = new FuelTank();
        // Example: with 2 stored tanks and 3 rows, rows 0 and 1 update the stored tanks and row 2
        // gets a fresh FuelTank.
        if (id > fuelInfoDelivery.size() - 1) {

            fuelTank.setFuelTypeId(fuelTypeId);
            fuelTank.setTankSize(tankSize);
            fuelTank.setTankOwnedBy(tankOwnership);
            fuelTank.setLatitude(tankLat);
            fuelTank.setLongitude(tankLong);

        } else {
            fuelTank = fuelInfoDelivery.get(id);
            fuelTank.setFuelTypeId(fuelTypeId);
            fuelTank.setTankSize(tankSize);
            fuelTank.setTankOwnedBy(tankOwnership);
            fuelTank.setLatitude(tankLat);
            fuelTank.setLongitude(tankLong);
        }

        FileBody bin = null;
        try {
            // the image is sent unless the user removed it for this tank
            boolean isId = true;
            File mFile1 = null;
            // Any entry for this row that carries a removal mark suppresses the image, even if
            // another entry for the row holds a file.
            for (int i = 0; i < imageFuels.size(); i++) {
                FuelTank tempTank = imageFuels.get(i);
                if (Integer.parseInt(tempTank.getId()) == id) {
                    mFile1 = tempTank.getUrl();
                    if (tempTank.isImageRemove()) {
                        isId = false;
                    }
                }
            }
            if (isId) {
                // Without a new photo, the image downloaded for the stored tank (its url) is used
                // if the tank had an image on the server. Any failure in this block leaves bin
                // null and an empty avatar part is sent instead.
                if (mFile1 == null) {
                    if (fuelTank != null && fuelTank.getTankLocationImage() != null)
                        mFile1 = fuelTank.getUrl();
                }
                if (mFile1.exists()) {
                    bin = new FileBody(mFile1, "image/jpeg");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            String str_fuelType = fuelTank != null ? fuelTank.getFuelTypeId() + "" : "0";
            String str_Latitude = String.valueOf(tankLat);
            String strLongitude = String.valueOf(tankLong);
            String str_fuelId = fuelTank != null && fuelTank.getId() != null ? fuelTank.getId() : "0";

            // Every tank repeats the same "[]" field names, so the parts of each tank form one
            // array element on the server side. The order of the parts is therefore the same for
            // every tank.
            if (fuelTypeId > 0) {
                multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][tank_size]", new StringBody(sp_tank_size.getSelectedItem().toString()));
                multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][fuel_type_id]", new StringBody(str_fuelType));
                multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][tank_owned_by]", new StringBody(tankOwnership));
                multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][latitude]", new StringBody(str_Latitude));
                multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][longitude]", new StringBody(strLongitude));
                if (bin != null) {
                    multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][avatar]", bin);
                } else {
                    multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][avatar]", new StringBody(""));
                }
                // The id and _destroy parts are sent only when editing and the tank has a positive
                // server id. Here _destroy is the text "false" for rows that are kept.
                if (addressId > 0 && !TextUtils.isEmpty(str_fuelId) &&
                        Integer.parseInt(str_fuelId) > 0) {
                    if (str_fuelId != null && !str_fuelId.equalsIgnoreCase("null")) {
                        multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][id]", new StringBody(str_fuelId));
                        multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][_destroy]", new StringBody(isDestroy + ""));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Bitmap bitmap ;
    Uri uri ;
    File file;
    String avatar ;
    byte[] byteArray;
    /**
     * File the camera writes to. It is set when a row's camera button is tapped and read in
     * onActivityResult.
     */
    File filePath;

    Bitmap bmp = null;
    /**
     * Row index of the most recent photo request. onActivityResult shows the preview in this row.
     */
    private int pos = 0;


    /**
     * Maps a url or path to a file with the same name inside the app's files directory under
     * PARENT_FOLDER, creating that folder if needed. Example: ".../img/tank_1.jpg" becomes
     * filesDir/PARENT_FOLDER/tank_1.jpg.
     */
    public File getPath(String url) {
        String filename = new File(url).getName();
        Log.i("image==>", filename);
        File sd = new File(context.getFilesDir(), Constants.PARENT_FOLDER);
        if (!sd.exists()) {
            sd.mkdir();
        }

        return new File(sd, filename);
    }

    /**
     * Fills the form from the stored address and builds one edit row per stored tank, copying
     * those tanks into preTempFuel. For a new address it only sets up the state, county and city
     * lists.
     */
    private void setAddressDetail() {

        setStateCountyCityItems();

        if (address != null) {
            numberTanks = new ArrayList<>();

            // One NumberTanks per count option, so any row index the count spinner allows has an
            // entry.
            for (int i = 0; i < Arrays.asList(context.getResources().getStringArray(R.array.No_Tanks_Delivery)).size(); i++) {
                NumberTanks tankSpotterObject = new NumberTanks();
                numberTanks.add(tankSpotterObject);
            }

            System.out.println("notanks==>" + numberTanks.size());
            addNewAddressBinding.etSubaccount.setText(address.getSubAccountNo());
            addNewAddressBinding.etStreet.setText(address.getStreet());

            // The stored zip is restored only if it appears among the delivery zips, and that list
            // is filled only with zip checking on. With zip checking off the zip field is
            // therefore cleared. Setting the text also runs the zip watcher, which rebuilds the
            // rows before they are replaced below.
            if (deliveryZipArrayList.contains(address.getZip())) {
                addNewAddressBinding.etZip.setText(address.getZip());
            } else {
                addNewAddressBinding.etZip.setText("");
            }


            // Selects the count option equal to the number of stored tanks; for example, 2 tanks
            // select "2". indexOf gives -1 when the count is not an option.
            addNewAddressBinding.spNoOfTanks.setSelection(Arrays.asList(context.getResources().getStringArray(R.array.No_Tanks_Delivery))
                    .indexOf(fuelInfoDelivery != null ? fuelInfoDelivery.size() + "" : 0));

            preTempFuel = new ArrayList<>();

            addNewAddressBinding.llTank.removeAllViews();

            if (fuelInfoDelivery != null) {
                for (int i = 0; i < fuelInfoDelivery.size(); i++) {
                    LayoutInflater inflater = (LayoutInflater) getContext()
                            .getSystemService(context.LAYOUT_INFLATER_SERVICE);

                    View view = inflater.inflate(R.layout.edit_tank, null, false);

                    addNewAddressBinding.llTank.addView(view);

                    final RelativeLayout rl_fuel_type = addNewAddressBinding.llTank.getChildAt(i)
                            .findViewById(R.id.rl_fuel_type);
                    final Spinner sp_fuel_type = addNewAddressBinding.llTank.getChildAt(i)
                            .findViewById(R.id.sp_fuel_type);
                    final Button btnCaptureLongLat = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.btn_captureLongLat);
                    final LinearLayout llMainLocation = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.ll_MainLocation);

                    final TextView txt_lat = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.txt_lat);
                    final TextView txt_long = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.txt_long);
                    final RelativeLayout rl_tank_size = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.rl_tank_size);
                    final Spinner sp_tank_size = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_tank_size);
                    final Spinner sp_fuel_tank_ownership = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);
                    final TextView txt_tankOwnerShip = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.txt_tankOwnerShip);
                    ImageView ivTakePhoto = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.iv_take_photo);
                    final ConstraintLayout flImg = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.fl_img);
                    final ImageView imgCross = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.img_cross);
                    final ImageView imgTankLocation = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.img_tankLocation);

                    txt_tankOwnerShip.setVisibility(View.GONE);

                    fuelAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, fuelTypes);
                    fuelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_fuel_type.setAdapter(fuelAdapter);


                    tankSizeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, tankSizes);
                    tankSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_tank_size.setAdapter(tankSizeAdapter);

                    ownerAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, ownerShip);
                    ownerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_fuel_tank_ownership.setAdapter(ownerAdapter);

                    rl_tank_size.setOnClickListener(v -> sp_tank_size.performClick());

                    rl_fuel_type.setOnClickListener(v -> sp_fuel_type.performClick());
                    llMainLocation.setVisibility(View.VISIBLE);
                    txt_lat.setText(fuelInfoDelivery.get(i).getLatitude() + "");
                    txt_long.setText(fuelInfoDelivery.get(i).getLongitude() + "");
                    // Starts downloading each stored tank's image. The file comes back through
                    // onDownloadAttachment and serves as the upload fallback.
                    downloadAttachment.submit(fuelInfoDelivery.get(i));

                    if (fuelInfoDelivery.get(i).getTankLocationImage() != null
                            && !TextUtils.isEmpty(fuelInfoDelivery.get(i).getTankLocationImage())
                            && !fuelInfoDelivery.get(i).getTankLocationImage().equalsIgnoreCase("false")) {
                        flImg.setVisibility(View.VISIBLE);
                        Picasso.get().load(fuelInfoDelivery.get(i).getTankLocationImage()).resize(120, 80).placeholder(R.drawable.loading).into(imgTankLocation);
                    }

                    // A stored fuel type or owner missing from the current lists selects position
                    // 1 instead. With a placeholder first, that is the first real choice.
                    if (!fuelTypes.contains(fuelInfoDelivery.get(i).getFuelTypeName()!=null?fuelInfoDelivery.get(i).getFuelTypeName():""))
                        sp_fuel_type.setSelection(1);
                    else
                        sp_fuel_type.setSelection(fuelTypes.indexOf(fuelInfoDelivery.get(i).getFuelTypeName()));

                    if (!ownerShip.contains(fuelInfoDelivery.get(i).getTankOwnedBy()))
                        sp_fuel_tank_ownership.setSelection(1);
                    else
                        sp_fuel_tank_ownership.setSelection(ownerShip.indexOf(fuelInfoDelivery.get(i).getTankOwnedBy()));

                    fuelType = fuelTypeDao.getFuelTypes(fuelInfoDelivery.get(i).getFuelTypeId());

                    // Copies the row's tank size into numberTanks[i], which needs fewer stored
                    // tanks than count options.
                    if (sp_tank_size.getSelectedItem() != null) {
                        numberTanks.get(i).setTankSize(sp_tank_size.getSelectedItem().toString());
                    }


                    preTempFuel.add(fuelInfoDelivery.get(i));
                }

            }

            // The row count follows the stored tanks, so a later inflateLayout or save covers the
            // same tanks.
            noOfTank = preTempFuel.size();

            if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
                setAdapter1();
            }
        }
    }

    /**
     * Loads the state, county and city adapters and selects the stored values. For a new address,
     * placeholders are put first in each list. It ends by removing the state and county listeners,
     * so these programmatic selections do not clear the city and zip.
     */
    private void setStateCountyCityItems() {
        ArrayList<String> stateList = null;
        if (address != null) {
            stateList = countyStateDataDao.getStates();
            Collections.sort(stateList);
            countyList = countyStateDataDao.getCountyByState(address.getState());

            // When the stored state has no counties, the counties of the first state in sorted
            // order are used instead.
            if (countyList.size() == 0 && stateList.size() > 0) {
                countyList = countyStateDataDao.getCountyByState(stateList.get(0));
            }

            Collections.sort(countyList);

            // Both modes load cities by the stored state and restore the stored city text.
            if (gallonLiter.equalsIgnoreCase("Liters")) {
                cityList.clear();
                cityList = countyStateDataDao.getCityByState(address.getState());
                addNewAddressBinding.spCity.setText(address.getCity());
                Collections.sort(cityList);
            } else {
                cityList.clear();
                cityList = countyStateDataDao.getCityByState(address.getState());
                addNewAddressBinding.spCity.setText(address.getCity());
                Collections.sort(cityList);
            }

            if (address.getState() != null && !TextUtils.isEmpty(address.getState())) {
                addNewAddressBinding.txtSelectState.setVisibility(View.GONE);
                addNewAddressBinding.spState.setVisibility(View.VISIBLE);


                addNewAddressBinding.spState.setOnTouchListener((v, event) -> {
                    addNewAddressBinding.spState.setOnItemSelectedListener(stateListener);
                    return false;
                });
                addNewAddressBinding.spCounty.setOnTouchListener((v, event) -> {
                    addNewAddressBinding.spCounty.setOnItemSelectedListener(countyListener);
                    return false;
                });
            }

            if (address.getCounty() != null && !TextUtils.isEmpty(address.getCounty())) {
                addNewAddressBinding.txtSelectCounty.setVisibility(View.GONE);
                addNewAddressBinding.spCounty.setVisibility(View.VISIBLE);
            }
        } else {
            stateList = countyStateDataDao.getStates();

            Collections.sort(stateList);

            // The state placeholder text depends on the mode, and checkValidation compares against
            // the same string to detect that no state was chosen.
            if (gallonLiter.equalsIgnoreCase("Liters")) {
                stateList.add(0, context.getString(R.string.select_state_list));
            } else {
                stateList.add(0, context.getString(R.string.select_state));
            }

            if (stateList.size() > 0) {
                // stateList always has at least the placeholder here, so the county lookup uses
                // the placeholder text as the state name.
                countyList = countyStateDataDao.getCountyByState(stateList.get(0));
            }

            Collections.sort(countyList);
            countyList.add(0, context.getString(R.string.select_county));

            if (countyList.size() > 0) {
                cityList = countyStateDataDao.getCityByCounty(countyList.get(0));
            }
            Collections.sort(cityList);
            cityList.add(0, context.getString(R.string.select_city));
        }

        stateAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, stateList);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addNewAddressBinding.spState.setAdapter(stateAdapter);

        countyAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, countyList);
        countyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addNewAddressBinding.spCounty.setAdapter(countyAdapter);

        cityAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, cityList);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addNewAddressBinding.spCity.setThreshold(1);
        addNewAddressBinding.spCity.setAdapter(cityAdapter);

        addNewAddressBinding.spState.setSelection(stateList.indexOf(address != null ? address.getState() : ""));
        addNewAddressBinding.spCounty.setSelection(countyList.indexOf(address != null ? address.getCounty() : ""));

        addNewAddressBinding.spCity.setThreshold(1);

        setAddressTypeAdaters();

        // Done after setSelection, so the selections above fire no listener. Touching a spinner,
        // or tapping the state placeholder, attaches them again.
        addNewAddressBinding.spState.setOnItemSelectedListener(null);
        addNewAddressBinding.spCounty.setOnItemSelectedListener(null);
    }

    /**
     * Appends one cylinder's quantity and catalog id to multiPartEntity. When editing an address
     * that has stored cylinders, it also sends _destroy as "1" or "0" and the id when that id is a
     * positive number. Encoding errors are only printed.
     */
    private void getCylinderTankRequest(String str_quantity, String str_propaneCylinder
            , String str_tankCylinderId, boolean isDestroy) {
        try {

            multiPartEntity.addPart("delivery_address[cylinder_tanks_attributes][quantity]", new StringBody(str_quantity));

            multiPartEntity.addPart("delivery_address[cylinder_tanks_attributes][propane_cylinder_id]", new StringBody(str_propaneCylinder));

            if (addressId > 0 && tankCylinderDelivery != null && tankCylinderDelivery.size() > 0) {
                if (str_tankCylinderId != null && !str_tankCylinderId.equalsIgnoreCase("null") && Integer.parseInt(str_tankCylinderId) > 0) {
                    multiPartEntity.addPart("delivery_address[cylinder_tanks_attributes][id]", new StringBody(str_tankCylinderId));
                }
                multiPartEntity.addPart("delivery_address[cylinder_tanks_attributes][_destroy]", new StringBody(isDestroy ? "1" : "0"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the parallel name and id lists from FfuelTypes. The placeholder with id "0" is
     * added only when there is more than one type. Example: types {3: X, 7: Y} give names ["Select
     * Fuel Type", X, Y] and ids ["0", "3", "7"], while a single {3: X} gives [X] and ["3"].
     */
    private void addValueInFuelType() {
        fuelTypes.clear();
        fuelTypesId.clear();

        if (FfuelTypes.size() > 1) {
            fuelTypes.add(0, "Select Fuel Type");
            fuelTypesId.add(0, "0");
        }

        for (int i = 0; i < FfuelTypes.size(); i++) {
            fuelTypes.add(FfuelTypes.get(i).getName());
            fuelTypesId.add(String.valueOf(FfuelTypes.get(i).getId()));
        }
    }

    /**
     * Sorts the sizes in place: placeholder first, then sizes starting with a digit in numeric
     * order, then the rest case-insensitively. Example: ["500", "120", "Large"] plus vehicle
     * "Small" gives [placeholder, "120", "500", "Large", "Small"].
     */
    private void sortTankSize(ArrayList<String> tankSizes) {
        // append the vehicle sizes to the tank sizes
        if (vehicleSizes.size() > 0) {
            for (VehicleSize vehicleSize : vehicleSizes) {
                tankSizes.add(tankSizes.size(), vehicleSize.getName());
            }
        }
        ArrayList<String> tankSizeDigit = new ArrayList<>();
        ArrayList<String> tankSizeAlpha = new ArrayList<>();

        for (int j = 0; j < tankSizes.size(); j++) {
            // Any placeholder already in the list is skipped, so the list ends with exactly one
            // placeholder at index 0, which checkValidation treats as "no size".
            if (!tankSizes.get(j).equalsIgnoreCase(context.getString(R.string.select_tank_size))) {
                String str = tankSizes.get(j).substring(0, 1);
                if (TextUtils.isDigitsOnly(str)) {
                    tankSizeDigit.add(tankSizes.get(j));
                } else {
                    tankSizeAlpha.add(tankSizes.get(j));
                }
            }
        }
        Collections.sort(tankSizeAlpha, String::compareToIgnoreCase);

        // Compares the numbers left after removing everything except digits and dots. Casting the
        // float difference to int makes values less than 1 apart compare equal; for example, "1.2"
        // and "1.5" give (int)-0.3 = 0.
        Collections.sort(tankSizeDigit, (str1, str2) -> {
            String getValueStr1 = !TextUtils.isEmpty(str1.replaceAll("[^\\d.]", "")) ? str1.replaceAll("[^\\d.]", "") : "0";
            String getValueStr2 = !TextUtils.isEmpty(str2.replaceAll("[^\\d.]", "")) ? str2.replaceAll("[^\\d.]", "") : "0";
            float difference = (Float.parseFloat(getValueStr1) - Float.parseFloat(getValueStr2));
            return (int) difference;
        });

        tankSizes.clear();
        tankSizes.add(context.getString(R.string.select_tank_size));
        tankSizes.addAll(tankSizeDigit);
        tankSizes.addAll(tankSizeAlpha);
    }


    @Override
    public void onClick(View view) {
        // Cancel also resets the shared dialog flag and calls the profile screen's cancel hook.
        // The close icon only dismisses.
        if (view.getId() == addNewAddressBinding.btnCancel.getId()) {
            dismiss();
            AddressAdapter.isFuelUpdateDialogShow = false;
            CustomerProfileFrag.getInstance().getCancelCallBack();
        } else if (view.getId() == addNewAddressBinding.ivCancel.getId()) {
            dismiss();
        } else if (view.getId() == addNewAddressBinding.btnSave.getId()) {
            // With zip checking on, the zip must map to a division. Otherwise the city must be one
            // of the selected county's cities (the state's cities in Liters mode).
            if (zip_enabled.equals("true")) {
                if (checkValidation() && checkZipCode()) {
                    apiCall();
                }
            } else {
                if (checkValidation() && checkCity(gallonLiter.equalsIgnoreCase("Liters") ? ""
                        : addNewAddressBinding.spCounty.getSelectedItem().toString())) {
                    apiCall();
                }
            }
        } else if (view.getId() == addNewAddressBinding.rlNoOfTanks.getId()) {
            // The surrounding layout opens the tank-count spinner, so the whole row responds to
            // taps.
            addNewAddressBinding.spNoOfTanks.performClick();
        }
    }

    /**
     * Adds the cylinder parts for the current mode, then builds the multipart body and sends it
     * from a worker thread, as a PUT to the address URL when editing or a POST to the collection
     * otherwise. The reply goes to onReceived on the UI thread.
     */
    private void apiCall() {
        
        mainObject = new JSONObject();
        if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
            if (addressId > 0) {
                // When editing an address with no stored cylinder list, each catalog cylinder is
                // matched to the address's cylinders by catalog id. A match supplies the stored
                // id, and no match sends "0". The quantity is forced to "1".
                if (tankCylinderDelivery.size() == 0) {
                    for (int i = 0; i < propaneCylinderArrayList.size(); i++) {
                        try {

                            propaneCylinder = propaneCylinderArrayList.get(i);

                            TankCylinder tankCylinder = null;
                            ArrayList<TankCylinder> tempCylinderList = address.getTankCylinderArrayList();
                            for (int j = 0; j < tempCylinderList.size(); j++) {
                                if (tempCylinderList.get(j).getPropaneCylinderId() == propaneCylinder.getId()) {
                                    tankCylinder = tempCylinderList.get(j);
                                    break;
                                }
                            }

                            tankCylinderId = tankCylinder != null ? tankCylinder.getId() + "" : "0";
                            propaneCylinder.setQuantity("1");
                            getCylinderTankRequest(propaneCylinder.getQuantity(),
                                    propaneCylinder != null ? propaneCylinder.getId() + "" : "0", tankCylinderId, false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // When the edited address has stored cylinders, each one is sent with quantity
                    // "1" and its own removal flag as _destroy.
                    for (int i = 0; i < tankCylinderDelivery.size(); i++) {
                        try {
                            TankCylinder tankCylinder = tankCylinderDelivery.get(i);
                            PropaneCylinder propaneCylinder = new PropaneCylinderDao(context).getCylinderByPropaneId(tankCylinder.getPropaneCylinderId());
                            getCylinderTankRequest("1",
                                    propaneCylinder != null ? propaneCylinder.getId() + "" : "0",
                                    tankCylinder != null ? tankCylinder.getId() + "" : "0",
                                    tankCylinder != null ? tankCylinder.isRemove() : false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                for (int i = 0; i < propaneCylinderArrayList.size(); i++) {
                    try {
                        PropaneCylinder propaneCylinder = propaneCylinderArrayList.get(i);
                        propaneCylinder.setQuantity("1");
                        getCylinderTankRequest(propaneCylinder.getQuantity(),
                                propaneCylinder != null ? propaneCylinder.getId() + "" : "0", "0", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (address == null) {
            for (int i = 0; i < propaneCylinderArrayList.size(); i++) {
                try {
                    PropaneCylinder propaneCylinder = propaneCylinderArrayList.get(i);
                    propaneCylinder.setQuantity("1");
                    getCylinderTankRequest(propaneCylinder.getQuantity(),
                            propaneCylinder != null ? propaneCylinder.getId() + "" : "0", "0", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // The address id is appended only in edit mode, matching the PUT and POST choice below.
        final String url = addressId > 0 ? "https://app.fueldelivery.example/api/v2/delivery_addresses/" + addressId
                : "https://app.fueldelivery.example/api/v2/delivery_addresses";

        final ProgressDialog pDialog = new ProgressDialog(context);
        Utils.showProgressDialog(context, pDialog, false);

        // The network call runs off the UI thread, and results return through runOnUiThread, so
        // the context must be an Activity. UploadTankSpotterImage reads the form views from this
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String line;
                    String result = "";

                    HttpClient httpclient = new DefaultHttpClient();

                    Log.i("URL-Connect Server", url);
                    HttpResponse response = null;
                    if (addressId > 0) {

                        HttpPut httpPut = new HttpPut(url);
                        Utils.getVersionName(httpPut, context);

                        httpPut.setEntity(UploadTankSpotterImage());
                        try {
                            response = httpclient.execute(httpPut);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        HttpPost httpPost = new HttpPost(url);
                        Utils.getVersionName(httpPost, context);

                        httpPost.setEntity(UploadTankSpotterImage());
                        try {
                            response = httpclient.execute(httpPost);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // If execute failed, response is still null and this dereference throws. The
                    // catch below then dismisses the progress dialog and shows the failure toast.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response
                            .getEntity().getContent()));
                    Log.e("Connect Server", "" + response);

                    Utils.dismissProgressDialog(context, pDialog);

                    // Lines are joined without separators, which does not affect parsing of a JSON
                    // reply.
                    while ((line = reader.readLine()) != null) {
                        result += line;
                        Log.e("Connect Server", " Response" + result);
                    }
                    if (iServerRequest != null) {
                        final String reply = result;
                        ((Activity) context).runOnUiThread(() -> iServerRequest.onReceived(reply));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.dismissProgressDialog(context, pDialog);
                    ((Activity) context).runOnUiThread(() -> Utils.showToast(context, "Unable to save address. Please try again."));
                }
            }
        }).start();

    }

    /**
     * A zip passes only when it maps to a division with a nonzero id and non-empty delivery
     * locations. Otherwise the configured message is shown, isZipShowing stays true until OK is
     * pressed, and focus returns to the zip field.
     */
    private boolean checkZipCode() {
        Division divisionObj = divisionDao.getDivisionDetailsByZipCode(addNewAddressBinding.etZip
                .getText().toString().trim());
        System.out.println("====>delivery");
        if (!(divisionObj != null && divisionObj.getId() != 0 && divisionObj
                .getDeliveryLocations().length() != 0)) {
            isZipShowing = true;
            new AlertDialog.Builder(context)
                    .setMessage(zipCodeMessage)
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            (dialog, which) -> {
                                isZipShowing = false;
                                dialog.dismiss();
                                addNewAddressBinding.etZip.requestFocus();
                            }).show();
            return false;
        }
        return true;
    }

    /**
     * Accepts the city only on a case-insensitive, trimmed exact match among the county's cities
     * (the state's cities in Liters mode);
     * contains() only narrows the candidates. An empty city returns false without an alert.
     */
    private boolean checkCity(String str_county) {
        boolean flag = false;
        // In Liters mode cities come from the selected state. Otherwise they come from the given
        // county, but only when county data exists; without it the current cityList is kept.
        if (gallonLiter.equalsIgnoreCase("Liters")) {
            cityList = countyStateDataDao.getCityByState(addNewAddressBinding.spState.getSelectedItem().toString());
        } else if (countyList.size() > 0) {
            cityList = countyStateDataDao.getCityByCounty(str_county);
        }
        Collections.sort(cityList);
        for (int i = 0; i < cityList.size(); i++) {

            String str_city = cityList.get(i).toLowerCase();

            // Example: typing "Spring" against ["springfield", "spring"]: "springfield" contains
            // it but is not equal, so the loop continues; "spring" is equal, so the flag is set.
            if (str_city.contains(addNewAddressBinding.spCity.getText().toString().toLowerCase().trim())) {
                if (!str_city.equalsIgnoreCase(addNewAddressBinding.spCity.getText().toString().toLowerCase().trim())) {
                    continue;
                } else {
                    flag = true;
                    break;
                }
            }
        }

        if (!flag && addNewAddressBinding.spCity.getText().length() > 0) {

            // The alert names the company phone number when one is stored, and otherwise uses the
            // fallback text.
            String mail = "to company";
            if (company != null && company.getPhoneNumber() != null
                    && !company.getPhoneNumber().equalsIgnoreCase("")) {
                mail = company.getPhoneNumber();
            }
            new AlertDialog.Builder(context)
                    .setMessage("City not listed in the database. Please contact "
                            + mail
                            + " for more information.")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            (dialog, which) -> dialog.dismiss()).show();
        }
        return flag;
    }

    /**
     * Checks the fields in order: address type, street, state (mode-specific placeholder), zip,
     * city, county in Gallons mode, then each tank row in FuelTank mode. The first failure shows a
     * toast and returns false.
     */
    private boolean checkValidation() {
        if (addNewAddressBinding.spAddressType.getSelectedItemPosition() == -1) {
            Utils.showToast(context, "Please select address type");
            return false;
        } else if (TextUtils.isEmpty(addNewAddressBinding.etStreet.getText().toString().trim())) {
            Utils.showToast(context, "Please fill street address");
            return false;
        } else if (gallonLiter.equalsIgnoreCase("Liters")) {
            if (addNewAddressBinding.spState == null
                    || addNewAddressBinding.spState.getSelectedItem() == null
                    || TextUtils.isEmpty(addNewAddressBinding.spState.getSelectedItem().toString())
                    || addNewAddressBinding.spState.getSelectedItem().toString()
                    .equalsIgnoreCase(context.getString(R.string.select_state_list))) {
                Utils.showToast(context, "Please select State/Province");
                return false;
            } else if (TextUtils.isEmpty(addNewAddressBinding.etZip.getText().toString().trim())) {
                Utils.showToast(context, "Please fill Postal Code");
                return false;
            }
        } else {
            // The Gallons branch also resets the zip hint each time it runs.
            addNewAddressBinding.etZip.setHint(R.string.enter_zip_code);
            if (addNewAddressBinding.spState == null
                    || addNewAddressBinding.spState.getSelectedItem() == null
                    || TextUtils.isEmpty(addNewAddressBinding.spState.getSelectedItem().toString())
                    || addNewAddressBinding.spState.getSelectedItem().toString()
                    .equalsIgnoreCase(context.getString(R.string.select_state))) {
                Utils.showToast(context, "Please select State");
                return false;
            } else if (TextUtils.isEmpty(addNewAddressBinding.etZip.getText().toString().trim())) {
                Utils.showToast(context, "Please fill Zip");
                return false;
            }
        }
        if (addNewAddressBinding.spCity.getText().toString().equalsIgnoreCase(context.getString(R.string.select_city)) || TextUtils.isEmpty(addNewAddressBinding.spCity.getText().toString().trim())) {
            Utils.showToast(context, "Please select City");
            return false;

        } else if (gallonLiter.equalsIgnoreCase("Gallons")) {
            if (addNewAddressBinding.spCounty == null
                    || addNewAddressBinding.spCounty.getSelectedItem() == null
                    || TextUtils.isEmpty(addNewAddressBinding.spCounty.getSelectedItem().toString())
                    || addNewAddressBinding.spCounty.getSelectedItem().toString()
                    .equalsIgnoreCase(context.getString(R.string.select_county))) {
                Utils.showToast(context, "Please select County");
                return false;
            }
        }
        if (fuelTankCylinder.equalsIgnoreCase("FuelTank")) {
            for (int i = 0; i < addNewAddressBinding.llTank.getChildCount(); i++) {
                Spinner spin_tank_size = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_tank_size);
                Spinner spin_fuel_type = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_type);
                Spinner spin_fuel_tank_ownership = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);

                if (spin_fuel_type.getSelectedItem() == null || spin_fuel_type.getSelectedItem().toString().contains("Select Fuel Type") || spin_fuel_type.getSelectedItem().toString().isEmpty()) {
                    Utils.showToast(context, "Please select fuel type");
                    return false;
                } else if (spin_tank_size.getSelectedItemPosition() == 0) {
                    Utils.showToast(context, "Please select tank size");
                    return false;
                } else if (spin_fuel_tank_ownership.getSelectedItemPosition() == -1) {
                    Utils.showToast(context, "Please Select Ownership");
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * Builds a JSON form of the address with the same fields as the multipart body, wrapped with
     * the customer, company and device ids. It returns null if any step throws, for example when
     * customer is null.
     */
    private JSONObject getJsonRequestAddress() {
        try {
            SharedPreferences pref = context.getSharedPreferences(
                    Constants.GCM_PREF, Activity.MODE_PRIVATE);
            JSONObject companyObj = new JSONObject();
            JSONObject addressObj = new JSONObject();
            companyObj.put("customer_id", customer.getId());
            companyObj.put("company_id", Constants.COMPANY_ID);
            addressObj.put("street", addNewAddressBinding.etStreet.getText().toString().trim());
            addressObj.put("city", addNewAddressBinding.spCity.getText().toString().trim());
            addressObj.put("state", addNewAddressBinding.spState.getSelectedItem().toString());
            addressObj.put("county", gallonLiter.equalsIgnoreCase("Gallons")
                    ? addNewAddressBinding.spCounty.getSelectedItem().toString() : "");
            addressObj.put("zip_code", addNewAddressBinding.etZip.getText().toString().trim());
            addressObj.put("address_type", addNewAddressBinding.spAddressType.getSelectedItem().toString());
            addressObj.put("sub_account_number", addNewAddressBinding.etSubaccount.getText().toString().trim());
            addressObj.put("fuel_tanks_attributes", mainObject);
            addressObj.put("cylinder_tanks_attributes", cylinderObj);

            if (division != null && division.getId() > 0) {
                addressObj.put("division_id", division.getId());
                Log.i("division_id===>", (division.getId()) + "");
            }
            addressObj.put("cylinder_tanks_attributes", cylinderObj);

            companyObj.put("device_id", pref.getString(Constants.DEVICE_ID, ""));
            companyObj.put("order_propane", true);
            companyObj.put("delivery_address", addressObj);
            return companyObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    interface IAddNewAddressDialog {
        /**
         * Callback contract that receives the id of a newly saved address.
         */
        void onNewAddress(int addressId);
    }

    @Override
    public void onReceived(String result) {
        try {
            Log.i("", result);

            if (addNewAddressBinding.pbLoder.getVisibility() == View.VISIBLE) {
                addNewAddressBinding.pbLoder.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(result)) {
                if (result.contains("message")) {
                    dismiss();
                    AddressAdapter.isFuelUpdateDialogShow = false;
                    fuelCylinder = fuelTankCylinder;
                    JSONObject mainobj = new JSONObject(result);
                    Toast.makeText(context, mainobj.optString("message"), Toast.LENGTH_SHORT).show();
                } else if (result.contains("delivery_address")) {
                    dismiss();
                    AddressAdapter.isFuelUpdateDialogShow = false;
                    fuelCylinder = fuelTankCylinder;
                    Address deliveryAddress = Parsing.getNewAddress(result, context, false);
                    // The address's local tanks are cleared before the address is inserted, so the
                    // local tanks match the server reply.
                    fuelTankDao.clearTableWithAddressId(deliveryAddress.getId());
                    addressDao.insertAddress(deliveryAddress, customer.getId());
                    // The shared flag ends up true only when the dialog was opened with
                    // "openDialog".
                    AddressAdapter.isFuelUpdateDialogShow = openFromOrder.equalsIgnoreCase("openDialog") ? true : false;
                    if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
                        if (deliveryAddress.getTankCylinderArrayList() != null) {
                            CustomerProfileFrag.getInstance().addNewAddressForCylinder(deliveryAddress
                                    , addressId > 0 ? true : false);
                        }
                    } else {
                        deliveryAddress.setFuelTypesArrayList(deliveryAddress.getFuelTypesArrayList());
                        CustomerProfileFrag.getInstance().addNewAddress(deliveryAddress
                                , addressId > 0 ? true : false);
                    }

                    // Exactly one callback fires when isFromDelivery is set: onAddressSaved unless
                    // a service request is in progress, and onAddressSavedFromService otherwise.
                    // Without isFromDelivery neither fires.
                    if (isFromDelivery && !CustomerProfileFrag.isFromServiceRequest) {
                        onDialogBtnClicked.onAddressSaved();
                    } else {
                        if (isFromDelivery) {
                            onDialogBtnClicked.onAddressSavedFromService();
                        }
                    }
                } else if (result.contains("address_type")) {
                    // Each reply appends its address types to the list, and the adapter is then
                    // rebuilt and re-sorted.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        addressTypeList.add(object.optString("address_type"));
                    }
                    setAddressTypeAdaters();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getQuanityValue(String quantity, int pos, int cylinderId) {
        if (finalTempTankCylinderDelivery.size() > 0) {
            finalTempTankCylinderDelivery.get(pos).setQuantity(quantity);
        }
    }

    @Override
    public void getRemove(boolean isRemove, int pos, int id) {
        if (finalTempTankCylinderDelivery.size() > 0) {

            for (int k = 0; k < finalTempTankCylinderDelivery.size(); k++) {
                if (id == finalTempTankCylinderDelivery.get(k).getId()) {
                    finalTempTankCylinderDelivery.get(k).setRemove(isRemove);
                }
            }
        }
    }

    @Override
    public void onAddressReceived(String result) {

        try {

            if (addNewAddressBinding.pbLoder.getVisibility() == View.VISIBLE) {
                addNewAddressBinding.pbLoder.setVisibility(View.GONE);
            }
            if (result.equalsIgnoreCase(context.getString(R.string.unprocess_entity))) {
                Utils.showLogoutSameLoginDialog(context);
            } else {
                if (addNewAddressBinding.pbLoder.getVisibility() == View.VISIBLE) {
                    addNewAddressBinding.pbLoder.setVisibility(View.GONE);
                }

                if (result.equalsIgnoreCase(context.getString(R.string.unprocess_entity))) {
                    Utils.showLogoutSameLoginDialog(context);
                } else {
                    JSONArray jsonObject = new JSONArray(result);
                    Parsing.getCountyStateData(context, jsonObject, false);
                    Log.i("States===>", result);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        setData();
                    }
                    // The info toast appears only for a new address.
                    if (addressId == 0) {
                        Utils.showToast(context, context.getResources().getString(R.string.add_new_address_info));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setData();
            }
        }
    }



    /**
     * Reads the ownership choices stored as a count under "tankOwned" plus keys "tankOwned_0" up
     * to count-1. Example: tankOwned = 2 reads tankOwned_0 and tankOwned_1. A missing key adds
     * null.
     */
    private void addTankOwnedArrayElements() {
        sPerfs = PreferenceManager.getDefaultSharedPreferences(getContext());
        sEdit = sPerfs.edit();
        int size = sPerfs.getInt("tankOwned", 0);
        ownerShip = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ownerShip.add(sPerfs.getString("tankOwned_" + i, null));
        }
    }

    /**
     * Per-row image state: each entry's id is a row index as text, with a file url or a removal
     * mark. A row can have several entries, and the upload code checks them all.
     */
    ArrayList<FuelTank> imageFuels = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful camera result for the capture request code is handled. The preview
        // goes to the row whose index equals pos, decoded from filePath.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                for (int i = 0; i < addNewAddressBinding.llTank.getChildCount(); i++) {
                    ImageView ivTakePhoto = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.iv_take_photo);
                    ConstraintLayout flImg = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.fl_img);
                    ImageView imgTankLocation = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.img_tankLocation);
                    Bitmap bitmap = Utils.decodeFile(new File(filePath.toString()));
                    if (pos == i) {
                        flImg.setVisibility(View.VISIBLE);
                        imgTankLocation.setImageBitmap(bitmap);
                    }

                }
            }
        }
    }

    MultipartEntity multiPartFuelAttributesEntity = null;
    MultipartEntity multiPartCylinderAttributesEntity = null;
    /**
     * Recreated for every save by UploadTankSpotterImage. setJsonFuelAttribureObject and
     * getCylinderTankRequest append parts to whatever entity is current when they run.
     */
    MultipartEntity multiPartEntity = null;

    /**
     * Builds the save body: the address fields, one part set per visible tank row, a deletion part
     * set for each stored tank marked 2, then the cylinder placeholder, division and device id. On
     * an exception it returns the entity built so far.
     */
    public MultipartEntity UploadTankSpotterImage() {
        try {
            multiPartEntity = new MultipartEntity();
            final String str_customer_id = String.valueOf(customer.getId());

            multiPartEntity.addPart("customer_id", new StringBody(str_customer_id));
            multiPartEntity.addPart("company_id", new StringBody(Constants.COMPANY_ID));
            multiPartEntity.addPart("delivery_address[street]", new StringBody(addNewAddressBinding.etStreet.getText().toString().trim()));
            multiPartEntity.addPart("delivery_address[city]", new StringBody(addNewAddressBinding.spCity.getText().toString().trim()));
            multiPartEntity.addPart("delivery_address[state]", new StringBody(addNewAddressBinding.spState.getSelectedItem().toString()));
            multiPartEntity.addPart("delivery_address[county]", new StringBody(gallonLiter.equalsIgnoreCase("Gallons")
                    ? addNewAddressBinding.spCounty.getSelectedItem().toString() : ""));
            multiPartEntity.addPart("delivery_address[zip_code]", new StringBody(addNewAddressBinding.etZip.getText().toString().trim()));
            multiPartEntity.addPart("delivery_address[address_type]", new StringBody(addNewAddressBinding.spAddressType.getSelectedItem().toString()));
            multiPartEntity.addPart("delivery_address[sub_account_number]", new StringBody(addNewAddressBinding.etSubaccount.getText().toString().trim()));

            for (int i = 0; i < addNewAddressBinding.llTank.getChildCount(); i++) {
                final Spinner spin_tank_size = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_tank_size);
                final Spinner spin_fuel_type = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_type);
                final Spinner spin_fuel_tank_ownership = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);
                final ImageView imgTankLocation = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.img_tankLocation);

                setJsonFuelAttribureObject(spin_fuel_type,
                        spin_tank_size, spin_fuel_tank_ownership,
                        (TextView) addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.txt_lat),
                        (TextView) addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.txt_long), i, false);
            }
            // tanks no longer shown are sent with _destroy
            if (preTempFuel.size() > 0) {
                // Example: 3 stored tanks with 2 rows shown. Only tank 2 is marked 2, and it is
                // sent with its stored values, its id and _destroy "1".
                for (int i = 0; i < preTempFuel.size(); i++) {
                    FuelTank fuelTank = preTempFuel.get(i);
                    if (!TextUtils.isEmpty(fuelTank.getId()) && !fuelTank.getId().equals("null")) {
                        if (fuelTank.getIsPrevious() == 2) {
                            FileBody bin = null;
                            try {

                                boolean isId = true;
                                File mFile = null;
                                for (int j = 0; j < imageFuels.size(); j++) {
                                    FuelTank tempTank = imageFuels.get(j);
                                    // The removal-mark lookup uses the stored tank's index, the
                                    // same key used for rows, so a mark on row i also applies to
                                    // stored tank i.
                                    if (Integer.parseInt(tempTank.getId()) == i) {
                                        mFile = tempTank.getUrl();
                                        if (tempTank.isImageRemove()) {
                                            isId = false;
                                        }
                                    }
                                }
                                if (isId) {
                                    if (mFile == null) {
                                        if (fuelTank != null && fuelTank.getTankLocationImage() != null)
                                            mFile = fuelTank.getUrl();
                                    }
                                    if (mFile != null && mFile.exists()) {
                                        bin = new FileBody(mFile, "image/jpeg");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                String str_fuelType = fuelTank != null ? fuelTank.getFuelTypeId() + "" : "0";
                                String str_Latitude = String.valueOf(fuelTank.getLatitude());
                                String strLongitude = String.valueOf(fuelTank.getLongitude());
                                String str_fuelId = fuelTank != null && fuelTank.getId() != null ? fuelTank.getId() : "0";

                                multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][tank_size]"
                                        , new StringBody(fuelTank.getTankSize()));
                                multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][fuel_type_id]"
                                        , new StringBody(str_fuelType));
                                multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][tank_owned_by]"
                                        , new StringBody(fuelTank.getTankOwnedBy()));
                                multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][latitude]"
                                        , new StringBody(str_Latitude));
                                multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][longitude]"
                                        , new StringBody(strLongitude));
                                if (bin != null) {
                                    multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][avatar]"
                                            , bin);
                                } else {
                                    multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][avatar]"
                                            , new StringBody(""));
                                }
                                // Only edits send the id and deletion flag. A new address has no
                                // stored tanks to remove.
                                if (addressId > 0) {
                                    multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][id]"
                                            , new StringBody(str_fuelId));
                                    multiPartEntity.addPart("delivery_address[fuel_tanks_attributes][][_destroy]"
                                            , new StringBody("1"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // The cylinder_tanks field is always sent with a single space as its value.
            multiPartEntity.addPart("delivery_address[cylinder_tanks]", new StringBody(" "));

            // The division comes from the zip watcher's last successful lookup, so it is sent only
            // after a valid zip was typed in this dialog.
            if (division != null && division.getId() > 0) {
                multiPartEntity.addPart("delivery_address[division_id]", new StringBody(division.getId() + ""));
            }
            SharedPreferences pref = context.getSharedPreferences(
                    Constants.GCM_PREF, Activity.MODE_PRIVATE);

            multiPartEntity.addPart("device_id", new StringBody(pref.getString(Constants.DEVICE_ID, "")));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return multiPartEntity;
    }


    /**
     * Asks whether to remove a row's photo. On yes it adds a removal mark with id pos and no file
     * to the shared list, hides the preview and shows the camera icon again. On no it only closes.
     */
    public static void showAlertDialogForRemoveImage(final Context context, final int pos, ArrayList<FuelTank> imageFuels, ImageView ivTakePhoto, ConstraintLayout flImg) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.remove_image_dialog);

        final int width = ViewGroup.LayoutParams.MATCH_PARENT;
        final int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);

        final AppCompatButton yes = (AppCompatButton) dialog.findViewById(R.id.btn_yes);
        final AppCompatButton no = (AppCompatButton) dialog.findViewById(R.id.btn_no);


        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                FuelTank fuelTank = new FuelTank();
                fuelTank.setId("" + pos);
                fuelTank.setUrl(null);
                fuelTank.setImageRemove(true);
                imageFuels.add(fuelTank);
                ivTakePhoto.setVisibility(View.VISIBLE);
                flImg.setVisibility(View.GONE);

            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Save callbacks for the caller. Which one fires depends on isFromDelivery and on whether the
     * profile screen is handling a service request.
     */
    public interface OnDialogBtnClicked {
        void onAddressSaved();

        void onAddressSavedFromService();
    }

    private void saveNumberTankData() {
    }
}
