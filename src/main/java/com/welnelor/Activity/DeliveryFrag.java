/*
 * Builds and submits a fuel-tank or propane-cylinder delivery order form. On first inflation it
 * reads feature flags from default SharedPreferences, loads the local customer, and either fetches
 * all addresses from the server or uses the address passed to the constructor. Address and fuel
 * choice come back through dialog callbacks (onAddressReceived, tankTypeCheck, onFuelSelect,
 * onAddressSelect), which refill addressArrayList and call setAdapter. setAdapter reads division
 * settings, fills the delivery-date, payment and tank-type spinners, and binds the matching list
 * adapter. The Preview button validates the form, turns the selected addresses into an
 * OrderDelivery, saves the form to SharedPrefDelivery and opens the preview fragment with the
 * order as Gson JSON. initView must run before any setAdapter call, because setAdapter's date
 * handling reads dateValue, which initView sets.
 */
package com.welnelor.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CompanyDao;
import com.welnelor.Dao.CompanySettingDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.DeliveryZipDao;
import com.welnelor.Dao.DivisionDao;
import com.welnelor.Dao.DivisionSettingDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Dao.VehicleSizeDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Company;
import com.welnelor.Model.Coupon;
import com.welnelor.Model.Customer;
import com.welnelor.Model.DeliveryZip;
import com.welnelor.Model.Division;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.PropaneCylinder;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Model.VehicleSize;
import com.welnelor.Utils.DatePickerFragment;
import com.welnelor.Utils.GenericTextWatcher;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.GetCheckedState;
import com.welnelor.callback.GetDeliverType;
import com.welnelor.callback.IAddressApiRequest;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.AddressAdapter;
import com.welnelor.dbadapter.CylinderAdapter;
import com.welnelor.dbadapter.CylinderAddressAdapter;
import com.welnelor.dbadapter.SharedPrefDelivery;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.DeliveryBinding;
import com.welnelor.server.GetAllAddresses;
import com.welnelor.server.GetCustomerInformation;
import com.welnelor.server.GetCylinder;
import com.welnelor.server.GetOrderFuel;
import com.welnelor.server.GetVehicleSize;
import com.welnelor.server.GetZonePrice;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for the address, fuel and delivery-type dialogs, the cylinder
 * quantity adapter and the server request helpers, and as the click listener for the ten tank-fill
 * images. Most of its state lives in fields shared across those callbacks, so the order in which
 * callbacks arrive decides which address list and mode the Preview button sees.
 */
public class DeliveryFrag extends Fragment implements AddNewAddressDialogFragment.IAddNewAddressDialog, IServerRequest, CylinderAdapter.GetQuantity, GetCheckedState, AddressDialog.iAddressDialog, FuelDialog.iFuelDialog, IAddressApiRequest, GetDeliverType, View.OnClickListener {
    //region Variable Declaration
    //Binding
    private DeliveryBinding deliveryBinding;
    /**
     * Set only when Preview is pressed: the resolved mode written into the order, either FuelTank
     * or CylinderTank when the configured mode is both, otherwise the configured mode string
     * unchanged.
     */
    private String referenceType;
    /**
     * Set to the fragment whose view was inflated most recently and returned by getInstance so
     * other classes can call back into it; it is never cleared.
     */
    private static DeliveryFrag instance;
    /**
     * Text shown under the payment spinner when Cash (COD) is chosen, read from the payment_label
     * preference in onCreateView.
     */
    public String updatePaymentLabel;
    /**
     * Text shown under the payment spinner when Check or Cheque is chosen, read from the
     * cheque_label preference.
     */
    public String updateCheckLable;

    /**
     * Uses the default locale. dateValue (today), the delivery-day spinner entries and the date
     * picker result all share this MM-dd-yyyy format, so setSpinnerValues can compare them by
     * plain string equality.
     */
    private final SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
    // Dao
    private StringBuilder radioBtnTypes, gallonValues;
    private AddressDao addressDao;
    private CompanySettingDao companySettingDao;
    private Customer customer;
    private OrderDeliveryDao orderDeliveryDao;
    private CustomerDao customerDao;
    private VehicleSizeDao vehicleSizeDao;
    private DivisionDao divisionDao;
    private DivisionSettingDao divisionSettingDao;
    private SharedPrefDelivery sharedPrefDelivery;
    /**
     * Comma-terminated ids of every selected address, such as 3,7, built on Preview press and
     * saved as the selected delivery addresses.
     */
    private StringBuilder addressIds;
    private final ArrayList<String> fuelTypes = new ArrayList<>();
    /**
     * The working address list that both adapters are given. Some callbacks clear and refill this
     * same instance while others replace it with a new list, so code holding an older reference
     * can see a stale list.
     */
    private ArrayList<Address> addressArrayList = new ArrayList<>();
    private final ArrayList<FuelTank> fuelTankArrayList = new ArrayList<>();
    private Division division;
    /**
     * sameDay, sameDayDelivery and isDeliveryDateEnabled hold the raw same_day_delivery,
     * same_day_delivery_fee and delivery_scheduled division settings. They are compared
     * case-insensitively with true or false, and the empty default matches neither, which sends
     * setDate to its final branch.
     */
    private String sameDay = "";
    private String sameDayDelivery = "";
    /**
     * Parsed from same_day_fee_amount in intializeAdapter; an empty setting becomes 0.
     */
    private double sameDatFeeAmount = 0.0;
    /**
     * Comma-separated list of yyyy-MM-dd dates from the delivery_days division setting.
     * setSpinnerValues parses and filters these entries.
     */
    private String deliveryDays = "";
    private ArrayList<String> paymentList = new ArrayList<>();
    private Address address;
    private String dateValue;
    private String selectedDate;
    /**
     * mYear, mMonth and mDay seed the date picker and are overwritten by its callback. count is
     * reset to 0 on each Preview press and then counts selected fuel addresses that reference a
     * fuel type missing from the local table; any non-zero value blocks the order.
     */
    private int mYear, mMonth, mDay, count = 0;
    /**
     * Minimum quantity per fuel tank, parsed from the MINIMUM_GALLONS division setting. It stays
     * at its previous value, 0 at first, when the setting is missing or not an integer.
     */
    private Integer minValue = 0;
    /**
     * Rebuilt on every spinner refill; after setSpinnerValues it holds the exact de-duplicated
     * MM-dd-yyyy strings shown in spDeliveryDays.
     */
    private ArrayList<String> deliveryDaysList;
    /**
     * Raw delivery_scheduled setting. When it is true, a date spinner is shown and the same-day
     * radio behaves differently.
     */
    private String isDeliveryDateEnabled = "";

    /**
     * Allowed tank sizes: the division PROPANE_TANK_SIZE entries followed by vehicle size names. A
     * tank on the chosen address whose size is not in this list triggers an update-address alert.
     */
    private final ArrayList<String> tankSizes = new ArrayList<>();
    private final ArrayList<VehicleSize> vehicleSizes = new ArrayList<>();
    private AddressAdapter addressAdapter;
    private OrderDelivery order;
    /**
     * Static flag read by the delivery zip watcher once five characters have been typed.
     */
    public static boolean isExitZip;
    private ArrayList<DeliveryZip> deliveryZipArrayList;
    /**
     * Mode chosen in the delivery-type dialog. It defaults to FuelTank and decides how
     * setSelectedRadioButton resolves a both configuration and which kind of FuelDialog opens.
     */
    private String fuelOrCylinder = "FuelTank";
    private View view;
    private AlertDialog alertbox;
    private JSONObject fuelPriceObj;
    private Coupon coupon;
    /**
     * Local fuel types used for the fuel-type name list; index 0 of fuelTypes is a placeholder, so
     * list positions are shifted by one against this list.
     */
    private ArrayList<FuelTypes> FfuelTypes = new ArrayList<>();
    ArrayList<String> tankTypeList;
    /**
     * sPref and sPerfs both point at the app's default SharedPreferences. sEdit is reassigned by
     * several helpers, so it always holds the editor of whichever helper ran last.
     */
    private SharedPreferences sPref;
    private SharedPreferences sPerfs;
    private SharedPreferences.Editor sEdit;
    public String gallonLiter;
    private String isTankLoctionEnabled;
    /**
     * Raw MINIMUM_GALLONS setting. It may be null, in which case Integer.parseInt throws
     * NumberFormatException, which intializeAdapter catches.
     */
    private String min_gallons;
    /**
     * Delivery mode from the fuelCylindeTank_ preference: both, FuelTank, CylinderTank or
     * PropaneCylinder. setSelectedRadioButton and the radio listener narrow both to FuelTank or
     * CylinderTank, and validation, setAdapter and order building then branch on this value.
     */
    private String fuelTankCylinder;

    /**
     * Registered once in onCreateView for MyBroadcast.ACTION and unregistered in onDestroy; the
     * cached view keeps it from being registered twice.
     */
    private BroadcastReceiver receiver;
    /**
     * Invoice title from the broadcast or the invoice_title division setting. EstimateGallon and
     * Invoice change the preview button label and hide the fuel/cylinder radio group, and the
     * value is copied into the order.
     */
    private String invoice_title = "";
    /**
     * Index from 1 to 10 of the tapped tank-fill image, or empty if none was tapped. It is
     * required only while llLocation is visible.
     */
    private String tankFillSelected = "";

    /**
     * These four hold the cross_road, side_road, color_structure and fill_location_road
     * preferences. Each is checked case-insensitively against true to show or hide the matching
     * note section.
     */
    public String crossRoad = "";
    public String sideRoad = "";
    public String colorStructure = "";
    public String fillLocationRoad = "";

    public DeliveryFrag() {
        // Required empty public constructor
    }

    /**
     * Preselects a single address and its fuel price JSON, which makes onCreateView bind the list
     * directly instead of fetching addresses. The values are not stored in arguments, so a
     * fragment recreated through the empty constructor starts with both null and takes the fetch
     * path.
     */
    public DeliveryFrag(Address address, JSONObject fuelPriceObj) {
        this.address = address;
        this.fuelPriceObj = fuelPriceObj;
    }

    //endregion

    //region On Create View

    @Override
    public void onResume() {
        // Runs on every resume, not only the first, so this fragment becomes HomeActivity's
        // item-selected listener again after returning from another screen and the
        // current-fragment marker is set to 1.
        super.onResume();
        HomeActivity.getInstance().setOnItemSelected(this);
        //Track Current Fragment
        Constants.CURRENT_FRAGMENT = 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once. Later onCreateView calls, such as after popping back from
        // the preview, return the cached view without reloading data or registering the receiver
        // again, so the form keeps what the user entered.
        if (view == null) {
            deliveryBinding = DeliveryBinding.inflate(inflater, container, false);
            view = deliveryBinding.getRoot();
            instance = this;
            ((AppCompatActivity) (getActivity())).getSupportActionBar().setTitle("");

            sPerfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sEdit = sPerfs.edit();

            // gallon_liter decides between gallon and liter wording. Liters also switches the
            // billing hints and renames Check to Cheque in the payment list.
            gallonLiter = sPerfs.getString("gallon_liter", "");
            updatePaymentLabel = sPerfs.getString("payment_label", "");
            updateCheckLable = sPerfs.getString("cheque_label", "");

            // These four feature flags are strings and are compared case-insensitively with true
            // at the end of this method to toggle the optional note sections.
            crossRoad = sPerfs.getString("cross_road", "");
            sideRoad = sPerfs.getString("side_road", "");
            colorStructure = sPerfs.getString("color_structure", "");
            fillLocationRoad = sPerfs.getString("fill_location_road", "");

            sharedPrefDelivery = new SharedPrefDelivery(getActivity());
            customerDao = new CustomerDao(getActivity());
            divisionSettingDao = new DivisionSettingDao(getActivity());
            companySettingDao = new CompanySettingDao(getActivity());
            divisionDao = new DivisionDao(getActivity());
            vehicleSizeDao = new VehicleSizeDao(getActivity());
            orderDeliveryDao = new OrderDeliveryDao(getActivity());
            // Resets the shared dialog flag to no each time a form is built; the radio listener
            // resets it the same way.
            sharedPrefDelivery.setDialogValue("no");

            InternetConnection connection = new InternetConnection(getContext());
            receiver = new DeliveryFrag.MyBroadcast();
            // Listens for the estimate broadcast, which updates invoice_title and the preview
            // button label. Android's registerReceiver requires the matching unregister in
            // onDestroy.
            getActivity().registerReceiver(receiver, new IntentFilter(MyBroadcast.ACTION));

            // Handed to GetAllAddresses for the address fetch; it is never shown or dismissed in
            // this class.
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());

            //get Preferce
            fuelTankCylinder = sPerfs.getString("fuelCylindeTank_", "");


            // Coupon arrives from CouponFrag as JSON under DISCOUNT_VALUE. With no arguments
            // coupon stays null and the coupon row stays hidden.
            Bundle bundle = getArguments();
            if (bundle != null) {
                coupon = new Gson().fromJson(bundle.getString(CouponFrag.DISCOUNT_VALUE), Coupon.class);
            }
            // invoice_title is still empty here, so the button starts as Preview Invoice until a
            // division setting or broadcast sets it.
            setTitleInvoice();

            // Loads the local fuel types before initView so the name list with its placeholder at
            // index 0 is ready.
            FfuelTypes = new FuelTypeDao(getActivity()).getFuelTypes();
            addValueInFuelType();
            // Re-points sEdit to an editor from the activity's default preferences, the same file
            // sPerfs reads, so later commits go to the same store.
            sPref = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getInstance());
            sEdit = sPref.edit();

            customer = customerDao.getCustomer();
            // Nothing below loads when offline: initView never runs, the list stays empty and only
            // the internet alert appears, while the calendar and note-section toggles after this
            // block still run.
            if (connection.isConnectingToInternet()) {
                if (customer != null) {
                    // Refreshes the customer record and the fuel order data in the background,
                    // with this fragment as the callback for their replies.
                    new GetCustomerInformation(getActivity(), customer.getId(), this).getCustomerInfoApi();
                    new GetOrderFuel(getActivity(), null, false, false, this).getOrderFuelApi();

                    // Without a preselected address the full address list is fetched and the rest
                    // of setup continues in onAddressReceived; with one, setup finishes
                    // synchronously below.
                    if (address == null) {
                        new GetAllAddresses(getContext(), this, progressDialog, true).GetAllAddressesApi();
                    } else {
                        // initView loads every stored address into addressArrayList, so the list
                        // is replaced afterwards to hold only the preselected address; reversing
                        // these steps would show all addresses.
                        initView();
                        addressArrayList = new ArrayList<>();
                        addressArrayList.add(address);
                        // vehicleSizes is appended to without clearing; addTankSize then appends
                        // these names to tankSizes through sortTankSize.
                        vehicleSizes.addAll(vehicleSizeDao.getVehicleSize());

                        addTankSize(address.getZip());
                        // Shows one update-address alert for each tank on the address whose size
                        // is not in tankSizes. Example: allowed sizes 100,250 and tanks of 250 and
                        // 500 give one alert naming 500.
                        if (addressArrayList.size() > 0) {
                            ArrayList<FuelTank> fuelTankArrayList = addressArrayList.get(0).getFuelTypesArrayList();
                            for (FuelTank fuelTank : fuelTankArrayList) {
                                if (fuelTank != null && !tankSizes.contains(fuelTank.getTankSize())) {
                                    String msg = String.format(getResources().getString(R.string.change_tank_size), fuelTank.getTankSize());
                                    Utils.showAlertDialogForUpdatingAddres(getActivity(), msg, addressArrayList.get(0).getId());
                                }
                            }
                        }
                        // Binds the list for the current mode. dateValue is already set by
                        // initView above, which setDate and setSpinnerValues need.
                        setAdapter();
                    }
                }
            } else {
                Utils.showAlertDialogForInternet(getContext());
            }

            // Seeds the date picker with today; it runs on both the online and offline paths.
            initCal();
            // Shows each optional note section only when its preference string equals true,
            // ignoring case; any other value, including empty, hides it.
            if (crossRoad.equalsIgnoreCase("true")) {
                deliveryBinding.llCrossRoad.setVisibility(View.VISIBLE);
            } else {
                deliveryBinding.llCrossRoad.setVisibility(View.GONE);
            }

            if (sideRoad.equalsIgnoreCase("true")) {
                deliveryBinding.llSideNote.setVisibility(View.VISIBLE);
            } else {
                deliveryBinding.llSideNote.setVisibility(View.GONE);
            }

            if (colorStructure.equalsIgnoreCase("true")) {
                deliveryBinding.llColorNotes.setVisibility(View.VISIBLE);
            } else {
                deliveryBinding.llColorNotes.setVisibility(View.GONE);
            }

            if (fillLocationRoad.equalsIgnoreCase("true")) {
                deliveryBinding.llFillLocation.setVisibility(View.VISIBLE);
            } else {
                deliveryBinding.llFillLocation.setVisibility(View.GONE);
            }
        }
        return view;
    }

    //endregion

    //region UnRegister Receiver and Hide Keyboard
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard when leaving; because the view is cached, the form itself is
        // kept.
        Utils.hideKeyBoard(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null guard together with clearing the field makes a second onDestroy a no-op.
        // unregisterReceiver would throw for a receiver that is not registered.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }
    //endregion

    //region init Calendar for Restriction
    private void initCal() {
        // Only seeds the picker fields; the delivery-day spinner uses dateValue from initView
        // instead.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day
    }
    //endregion

    //region Change Title name Invice Or preview
    private void setTitleInvoice() {

        // Empty title gives Preview Invoice with the radio group untouched. EstimateGallon gives
        // Preview Estimate and Invoice gives Preview Invoice, and both hide the fuel/cylinder
        // radio group. Any other title gives Preview Invoice and leaves the group's visibility as
        // it was.
        if (TextUtils.isEmpty(invoice_title)) {
            deliveryBinding.btnGetDelivery.setText("Preview Invoice");
        } else {
            if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                deliveryBinding.btnGetDelivery.setText("Preview Estimate");
                deliveryBinding.rgFuelCylinder.setVisibility(View.GONE);
            } else if (invoice_title.equalsIgnoreCase("Invoice")) {
                deliveryBinding.btnGetDelivery.setText("Preview Invoice");
                deliveryBinding.rgFuelCylinder.setVisibility(View.GONE);
            } else {
                deliveryBinding.btnGetDelivery.setText("Preview Invoice");
            }
        }

    }

    /**
     * Inner receiver registered in onCreateView. It reads the type extra, saves it synchronously
     * under invoice_title_, stores it in invoice_title and relabels the preview button; intents
     * without the extra are ignored.
     */
    public class MyBroadcast extends BroadcastReceiver {
        public static final String ACTION = "com.example.ACTION_ESTIMATE";

        @Override
        public void onReceive(Context c, Intent i) {
            String type = i.getStringExtra("type");
            if (type != null){
                // Uses whichever editor sEdit currently holds; every such editor writes to the
                // default preferences file.
                sEdit.putString("invoice_title_", type);
                sEdit.commit();
                invoice_title = type;
                setTitleInvoice();
            }
        }
    }

    //endregion

    //region List Of Qunatity
    public void setQuantity(String value, int cylinderId, int position, Address address) {
        // Called by the cylinder adapter when a quantity changes. It finds the cylinder with the
        // given id on the address at position in addressArrayList and stores the new quantity
        // text, stopping at the first match. The non-empty check uses the passed address, but the
        // update goes to addressArrayList at position, so both must refer to the same entry. The
        // total field is recomputed afterwards in any case.
        if (addressArrayList != null && addressArrayList.size() > 0) {
            if (address.getTankCylinderArrayList() != null && address.getTankCylinderArrayList().size() > 0) {
                for (int i = 0; i < addressArrayList.get(position).getTankCylinderArrayList().size(); i++) {
                    if (addressArrayList.get(position).getTankCylinderArrayList().get(i).getPropaneCylinderId() == cylinderId) {
                        addressArrayList.get(position).getTankCylinderArrayList().get(i).setQuantity(value);
                        break;
                    }
                }
            }
        }
        // Shows the recomputed price total with two decimals and no dollar sign, while
        // setTotalGallons adds one; the Preview button strips a dollar sign before parsing either
        // form.
        deliveryBinding.tvTotalAmountGallons.setText(Utils.convert2DecimalPlace(setFinalTotalByQuantityEdit()));
    }

    /**
     * Sums price times quantity over the cylinders of every selected address, looking each price
     * up in the local cylinder table and skipping cylinders not found there; an empty quantity
     * counts as 0. Example: quantities 2 and 1 at prices 20.50 and 10 give a total of 51.0 and a
     * count of 3. A non-numeric price or quantity throws NumberFormatException out of this method.
     */
    private float setFinalTotalByQuantityEdit() {
        float totalTemp = 0, totalPrice = (float) 0.0, tvTotalQty = 0;
        for (int i = 0; i < addressArrayList.size(); i++) {
            Address address = addressArrayList.get(i);
            if (address.isSelected()) {
                ArrayList<TankCylinder> tankCylinderArrayList = address.getTankCylinderArrayList();
                for (int j = 0; j < tankCylinderArrayList.size(); j++) {
                    TankCylinder tankCylinder = tankCylinderArrayList.get(j);
                    PropaneCylinder propaneCylinder = new PropaneCylinderDao(getActivity()).getCylinderByPropaneId(tankCylinder.getPropaneCylinderId());
                    if (propaneCylinder != null) {
                        float price = Float.parseFloat(propaneCylinder.getPrice());
                        totalTemp = price * (Float.parseFloat(TextUtils.isEmpty(tankCylinder.getQuantity()) ? "0" : tankCylinder.getQuantity()));
                        tvTotalQty = tvTotalQty + (Float.parseFloat(TextUtils.isEmpty(tankCylinder.getQuantity()) ? "0" : tankCylinder.getQuantity()));
                        totalPrice = totalPrice + totalTemp;
                    }
                }
            }
        }
        // %.0f rounds the summed count for display, so 2.6 shows as 3; validationSuccess compares
        // this text with 0.
        deliveryBinding.tvTotalQty.setText(String.format("%.0f", tvTotalQty));
        return totalPrice;

    }
    //endregion

    //region Open Profile Dialog
    public void openProfile() {
        Utils.navigateFrag(getActivity(), new CustomerProfileFrag());
    }

    //endregion

    //region Getting Check Estate List
    @Override
    public void onGettingCheckedState(ArrayList<Address> addressArrayList) {
        // Only zeroes the totals when no address is selected; with one or more selected it leaves
        // them for the quantity and adapter callbacks to update.
        int selectedSize = 0;
        for (Address address : addressArrayList) {
            if (address.isSelected())
                selectedSize++;
        }
        if (selectedSize <= 0) {
            deliveryBinding.tvTotalQty.setText("0");
            deliveryBinding.tvTotalAmountGallons.setText("0.00");
        }
    }
    //endregion

    //region Select addres dialog checkbox Method
    @Override
    public void onAddressSelect(int id) {
        // Address chosen in the address dialog. The list is cleared and refilled in place, so
        // adapters still holding this instance see only the new address. Tank sizes are then
        // rebuilt for its zip and one alert is raised per tank whose size is not allowed before
        // the list is rebound.
        Address address = new AddressDao(getActivity()).getAddressFromId(id);
        addressArrayList.clear();
        addressArrayList.add(address);
        vehicleSizes.addAll(vehicleSizeDao.getVehicleSize());
        addTankSize(address.getZip());
        if (addressArrayList.size() > 0) {
            ArrayList<FuelTank> fuelTankArrayList = addressArrayList.get(0).getFuelTypesArrayList();
            for (FuelTank fuelTank : fuelTankArrayList) {
                if (fuelTank != null && !tankSizes.contains(fuelTank.getTankSize())) {
                    // Logs the rejected tank size and every allowed size, one line each.
                    Log.i("Fule Tank", fuelTank.getTankSize());
                    for (int i = 0; i < tankSizes.size(); i++)
                        Log.i("Tank Sizes", tankSizes.get(i));
                    String msg = String.format(getResources().getString(R.string.change_tank_size), fuelTank.getTankSize());
                    Utils.showAlertDialogForUpdatingAddres(getActivity(), msg, addressArrayList.get(0).getId());
                }
            }
        }
        setAdapter();
    }

    /**
     * Looks up the division by zip and, when it has a PROPANE_TANK_SIZE setting, rebuilds
     * tankSizes from its comma-separated value. Example: 100,250,500 gives three entries followed
     * by the vehicle size names. String.split always returns at least one element, so the list is
     * always cleared, and an empty setting leaves one empty entry. With no division or no setting,
     * tankSizes keeps its previous contents.
     */
    private void addTankSize(String zip) {
        division = divisionDao.getDivisionDetailsByZipCode(zip);
        if (division != null && division.getId() > 0) {
            if (divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.PROPANE_TANK_SIZE) != null) {
                String tankSizeList = divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.PROPANE_TANK_SIZE).getGetDropDownValue();
                String[] tankSizeArray = tankSizeList.split(",");
                if (tankSizeArray.length > 0)
                    tankSizes.clear();
                for (int i = 0; i < tankSizeArray.length; i++) {
                    tankSizes.add(tankSizeArray[i]);
                }
                sortTankSize(tankSizes);
            }
        }
    }

    /**
     * Appends each vehicle size name to the end of the list in the order loaded and leaves the
     * division sizes where they are, so a tank size matching a vehicle name also passes the check
     * in the callers.
     */
    private void sortTankSize(ArrayList<String> tankSizes) {
        if (vehicleSizes.size() > 0)
            for (VehicleSize vehicleSize : vehicleSizes) {
                tankSizes.add(tankSizes.size(), vehicleSize.getName());
            }
    }
    //endregion

    //region Get Selected Address and Assign FuleTypes
    @Override
    public void onFuelSelect(Address address, JSONObject fuelPriceList, String fuleType, Context context) {
        // Fuel choice from FuelDialog. It keeps the price JSON for the fuel adapter and the
        // preview fragment and replaces the list with a new one holding only this address.
        // setSelectedRadioButton runs before setAdapter so a both mode is narrowed before the
        // adapter type is chosen.
        this.fuelPriceObj = fuelPriceList;
        addressArrayList = new ArrayList<>();
        addressArrayList.add(address);
        vehicleSizes.addAll(vehicleSizeDao.getVehicleSize());
        addTankSize(address.getZip());
        if (addressArrayList.size() > 0) {
            ArrayList<FuelTank> fuelTankArrayList = addressArrayList.get(0).getFuelTypesArrayList();
            for (FuelTank fuelTank : fuelTankArrayList) {
                if (fuelTank != null && !tankSizes.contains(fuelTank.getTankSize())) {
                    String msg = String.format(getResources().getString(R.string.change_tank_size), fuelTank.getTankSize());
                    Utils.showAlertDialogForUpdatingAddres(getActivity(), msg, addressArrayList.get(0).getId());
                }
            }
        }
        setSelectedRadioButton();
        setAdapter();
    }
    //endregion

    //region Rediret page PreOder
    @Override
    public void finishServiceFragment(String value) {
        // Only the value finish has an effect: it closes alertbox if present and pops this screen
        // off the back stack.
        if (value.equalsIgnoreCase("finish")) {
            if (alertbox != null) {
                alertbox.dismiss();
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void addNewAddress(Context context) {
        // Opens the profile screen with the flags used for adding a new address; the Add New
        // button does the same.
        Utils.navigateFrag(getActivity(), new CustomerProfileFrag(true, false));
    }
    //endregion

    @Override
    public void tankTypeCheck(Context context, String fuelOrCylinder) {
        // Mode picked in the delivery-type dialog. It is stored so setSelectedRadioButton can
        // resolve a both configuration, and the fuel dialog opens for it.
        this.fuelOrCylinder = fuelOrCylinder;
        setAddressDailog();
    }


    //region Open Dailod address

    private void setAddressDailog() {
        // Creates the fuel dialog for the chosen mode and sizes its window to fill the screen; the
        // choice returns through onFuelSelect.
        new FuelDialog(getActivity(), this, "deliveryFrag", fuelOrCylinder).getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
    //endregion

    //region Tank Fill DropDown Select
    @Override
    public void onClick(View v) {

        // Every image is first reset to its normal drawable so only the tapped one shows as
        // pressed, which keeps the ten images acting as a single-choice group.
        deliveryBinding.ivOne.setBackgroundResource(R.drawable.a);
        deliveryBinding.ivTwo.setBackgroundResource(R.drawable.b);
        deliveryBinding.ivThree.setBackgroundResource(R.drawable.c);
        deliveryBinding.ivFour.setBackgroundResource(R.drawable.d);
        deliveryBinding.ivFive.setBackgroundResource(R.drawable.e);
        deliveryBinding.ivSix.setBackgroundResource(R.drawable.f);
        deliveryBinding.ivSeven.setBackgroundResource(R.drawable.g);
        deliveryBinding.ivEight.setBackgroundResource(R.drawable.h);
        deliveryBinding.ivNine.setBackgroundResource(R.drawable.i);
        deliveryBinding.ivTen.setBackgroundResource(R.drawable.j);


        // Each image maps to its position from 1 to 10, stored as a string in tankFillSelected and
        // copied into the order. A click from any other view leaves the previous value and only
        // resets the drawables.
        if (v.getId() == deliveryBinding.ivOne.getId()){
            tankFillSelected = "1";
            deliveryBinding.ivOne.setBackgroundResource(R.drawable.a_pressed);
        } else if (v.getId() == deliveryBinding.ivTwo.getId()){
            tankFillSelected = "2";
            deliveryBinding.ivTwo.setBackgroundResource(R.drawable.b_pressed);
        } else if (v.getId() == deliveryBinding.ivThree.getId()){
            tankFillSelected = "3";
            deliveryBinding.ivThree.setBackgroundResource(R.drawable.c_pressed);
        } else if (v.getId() == deliveryBinding.ivFour.getId()){
            tankFillSelected = "4";
            deliveryBinding.ivFour.setBackgroundResource(R.drawable.d_pressed);
        } else if (v.getId() == deliveryBinding.ivFive.getId()){
            tankFillSelected = "5";
            deliveryBinding.ivFive.setBackgroundResource(R.drawable.e_pressed);
        } else if (v.getId() == deliveryBinding.ivSix.getId()){
            tankFillSelected = "6";
            deliveryBinding.ivSix.setBackgroundResource(R.drawable.f_pressed);
        } else if (v.getId() == deliveryBinding.ivSeven.getId()){
            tankFillSelected = "7";
            deliveryBinding.ivSeven.setBackgroundResource(R.drawable.g_pressed);
        } else if (v.getId() == deliveryBinding.ivEight.getId()){
            tankFillSelected = "8";
            deliveryBinding.ivEight.setBackgroundResource(R.drawable.h_pressed);
        } else if (v.getId() == deliveryBinding.ivNine.getId()){
            tankFillSelected = "9";
            deliveryBinding.ivNine.setBackgroundResource(R.drawable.i_pressed);
        } else if (v.getId() == deliveryBinding.ivTen.getId()){
            tankFillSelected = "10";
            deliveryBinding.ivTen.setBackgroundResource(R.drawable.j_pressed);
        }
    }
    //endregion


    @Override
    public void onReceived(String jsonString) {
        // Receives replies for server requests that pass this fragment as callback, including the
        // zone price request from setAdapter. The unprocessable-entity string triggers the logout
        // dialog, and other non-empty replies are parsed as JSON and checked for zone_price.
        try {
            if (jsonString.equalsIgnoreCase(getActivity().getString(R.string.unprocess_entity))) {
                Utils.showLogoutSameLoginDialog(getActivity());
            } else {
                if (!(TextUtils.isEmpty(jsonString))) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonString);
                        if (jsonObj.has("zone_price")) {
                            jsonObj.optJSONObject("zone_price");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the instance set in onCreateView, or null if no view has been created yet.
     */
    public static DeliveryFrag getInstance() {
        return instance;
    }

    /**
     * Opens the profile screen on top of this one with flags telling it to open the edit dialog
     * for addressId in the current mode; navigateFragAdd keeps this fragment underneath.
     */
    public void openDirectEditProfileDialog(int addressId) {
        Bundle bundle = new Bundle();
        bundle.putString("OpenEditDialog", "openDialog");
        bundle.putInt("addressId", addressId);
        bundle.putString("referenceType", fuelTankCylinder);
        Fragment fragment = new CustomerProfileFrag();
        fragment.setArguments(bundle);
        Utils.navigateFragAdd(getActivity(), fragment);
    }

    /**
     * Writes the fuel total with a leading dollar sign and two decimals. The Preview button strips
     * the sign and requires a value above 0.
     */
    public void setTotalGallons(float total) {
        deliveryBinding.tvTotalAmountGallons.setText("$" + Utils.convert2DecimalPlace(total));
    }

    /**
     * Rebuilds the fuel-type name list with Select Fuel Type at index 0, so list position i
     * matches FfuelTypes position i minus 1.
     */
    private void addValueInFuelType() {
        fuelTypes.clear();
        fuelTypes.add(0, "Select Fuel Type");
        for (int i = 0; i < FfuelTypes.size(); i++) {
            fuelTypes.add(FfuelTypes.get(i).getName());
        }
    }

    private void setTitle() {
        deliveryBinding.tvTitle.setText(getResources().getString(R.string.order_fuel));
    }

    /**
     * Prepares the form once the address flow is known: labels, variant-specific sections, coupon,
     * customer and company fields, payment and date listeners, the Preview button and the
     * tank-fill images. It also reloads addressArrayList from the DAO, so callers that want a
     * narrower list must replace it afterwards.
     */
    private void initView() {
        ////region initialize
        sPref.getString("cust_offer_title_", "");
        // Offer description; shown under the price only when non-empty.
        String des = sPref.getString("cust_offer_description_", "");
        String label = sPref.getString("delivery_date_label", "");
        // Uses the delivery_date_label preference for both date labels and falls back to the
        // delivery_day string when it is empty.
        deliveryBinding.tvDeliveryDateLabel.setText(!TextUtils.isEmpty(label) && label != null ? label : getString(R.string.delivery_day));
        deliveryBinding.tvDeliveryLabel.setText(!TextUtils.isEmpty(label) && label != null ? label : getString(R.string.delivery_day));
        // This value is overwritten by getRecentQuestionsData on the next line with the most
        // recent cylinder order, which is what the note fields are restored from.
        order = orderDeliveryDao.getRecentOrderDelivery();

        getRecentQuestionsData();

        // The Liters setting switches the billing hints to State/Province and Postal Code;
        // anything else uses State and Zip.
        if (gallonLiter.equalsIgnoreCase("Liters")) {
            deliveryBinding.etState.setHint("State/Province");
            deliveryBinding.etZip.setHint("Postal Code");
        } else {
            deliveryBinding.etState.setHint("State");
            deliveryBinding.etZip.setHint("Zip");
        }

        //Set Driscription here
        if (!TextUtils.isEmpty(des)) {
            deliveryBinding.tvPriceDes.setVisibility(View.VISIBLE);
            deliveryBinding.tvPriceDes.setText(des);
        } else {
            deliveryBinding.tvPriceDes.setVisibility(View.GONE);
        }
        setTitle();
        final Calendar c = Calendar.getInstance();
        // Today's date as MM-dd-yyyy. setDate, setSpinnerValues and the same-day choice all read
        // it, so setAdapter must not run before this line has.
        dateValue = df.format(c.getTime());
        // When the compass_package string resource equals the package-name literal, the compass
        // form shows, with its own name, phone and note fields, and the notes and
        // other-tank-location sections are hidden. The same check decides which OrderDelivery
        // constructor the Preview button uses and which payment spinner is saved.
        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.compass_package))) {
            deliveryBinding.llCompass.setVisibility(View.VISIBLE);
            deliveryBinding.llNotes.setVisibility(View.GONE);
            deliveryBinding.llOtherTankLocation.setVisibility(View.GONE);
        } else {
            deliveryBinding.llCompass.setVisibility(View.GONE);
            deliveryBinding.llNotes.setVisibility(View.VISIBLE);
            deliveryBinding.llOtherTankLocation.setVisibility(View.VISIBLE);
        }

        // The fuel/cylinder radio group is hidden here in every case; the mode comes from the
        // delivery-type dialog instead.
        deliveryBinding.rgFuelCylinder.setVisibility(View.GONE);
        //Hide Keyboard
        Utils.hideSoftKeyboard(getActivity(), deliveryBinding.llMain);

        //Manage Coupon Values
        if (coupon != null && coupon.getDiscount().length() > 0) {
            deliveryBinding.llCouponApply.setVisibility(View.VISIBLE);
            deliveryBinding.tvDiscountApply.setText(coupon.getType().equalsIgnoreCase("amount") ? "$" + coupon.getDiscount() + " off" : coupon.getDiscount() + "% off");
        }

        deliveryBinding.etCompassPhone.addTextChangedListener(new GenericTextWatcher(deliveryBinding.etCompassPhone));
        // Prefills the company field from the local company record, or leaves it empty when there
        // is none.
        CompanyDao dao = new CompanyDao(getActivity());
        Company company = dao.getCompanyDetails();
        deliveryBinding.etCompanyName.setText(company != null ? company.getName() : "");

        deliveryBinding.etCompassName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        DeliveryZipDao deliveryZipDao = new DeliveryZipDao(getActivity());
        addressDao = new AddressDao(getActivity());

        // Organization customers get an editable company name field; for others the order carries
        // NA instead.
        if (customer != null && customer.getUserType().equalsIgnoreCase("Organization")) {
            deliveryBinding.llCompName.setVisibility(View.VISIBLE);
            deliveryBinding.etCompName.setText(customer.getCompanyName());
        }

        // Refreshes vehicle sizes from the server. This runs in the background, so the addTankSize
        // calls use whatever vehicleSizeDao holds at that moment.
        new GetVehicleSize(getActivity(), false).GetVehicleApi();

        if (customer != null) {
            // Replaces the list with every stored address; callers that want a single address
            // overwrite it after initView returns.
            addressArrayList = addressDao.getAddress();
            for (int i = 0; i < addressArrayList.size(); i++) {
                ArrayList<FuelTank> fuelArrayList = new ArrayList<>();
                Address address = addressArrayList.get(i);
                address.setFuelTypesArrayList(address.getFuelTypesArrayList());
            }
        }
        // Seeds the tank gauge labels into preferences on first run.
        addTankGaugeReading();

        // Clears the previous-form-for-address flag, so setInDeliveryDetails and setCustDetails
        // prefill billing from the selected address instead of the saved checkbox state.
        sharedPrefDelivery.setPreviousFormForAddress(false);
        // With no stored addresses the no-address panel replaces the list.
        if (addressArrayList != null && addressArrayList.size() > 0) {
        } else {
            deliveryBinding.llNoAddress.setVisibility(View.VISIBLE);
            deliveryBinding.rvAddressListDelivery.setVisibility(View.GONE);
        }

        // For a both configuration the local mode string follows the hidden radio group's checked
        // button, or stays both when neither is checked. It is used only in the comparison with
        // the saved form below.
        String fuelCylinderTank = sPerfs.getString("fuelCylindeTank_", "");

        if (fuelCylinderTank.equalsIgnoreCase("both")) {
            deliveryBinding.rgFuelCylinder.setVisibility(View.GONE);
            if (deliveryBinding.rgFuelCylinder.getCheckedRadioButtonId() == deliveryBinding.rbFuelTank.getId()) {
                fuelCylinderTank = "FuelTank";
            } else if (deliveryBinding.rgFuelCylinder.getCheckedRadioButtonId() == deliveryBinding.rbCylinder.getId()) {
                fuelCylinderTank = "CylinderTank";
            }
        }

        setSelectedRadioButton();
        // Re-resolves a both mode when no previous form exists, a fuel update dialog is pending,
        // or the saved mode differs from the current one. The call above has usually narrowed
        // fuelTankCylinder already, in which case the inner check finds it is no longer both.
        if ((!sharedPrefDelivery.getIsPreviousForm() || AddressAdapter.isFuelUpdateDialogShow || !sharedPrefDelivery.getFuelCylinderBoth().equalsIgnoreCase(fuelCylinderTank))) {
            if (fuelTankCylinder.equalsIgnoreCase("both")) {
                setSelectedRadioButton();
            }
        }
        // Copies name, phone, email, delivery address and account number from the customer into
        // the form.
        setCustomerInfo();
        if (deliveryZipArrayList != null && deliveryZipArrayList.size() > 0)
            deliveryZipArrayList.clear();
        // Suggests delivery zips from the local table after the first typed character.
        deliveryZipArrayList = deliveryZipDao.getDeliveryZip();
        final ArrayAdapter<DeliveryZip> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, deliveryZipArrayList);
        deliveryBinding.etDeliveryZip.setThreshold(1);
        deliveryBinding.etDeliveryZip.setAdapter(arrayAdapter);
        arrayAdapter.notifyDataSetChanged();

        deliveryBinding.etDeliveryZip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 5) {
                    if (isExitZip) {
                    }
                }
            }
        });

        // Each payment change clears the check note and hides its section, then shows it for Cash
        // (COD) with the payment label or for Check or Cheque with the cheque label. Cheque is the
        // spelling used when the liters setting renames Check.
        deliveryBinding.spPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //check notes
                deliveryBinding.etCheckNote.getText().clear();
                deliveryBinding.llCheckNote.setVisibility(View.GONE);

                String type = deliveryBinding.spPaymentType.getSelectedItem().toString();
                if (type.equalsIgnoreCase("Cash (COD)")) {
                    deliveryBinding.llCheckNote.setVisibility(View.VISIBLE);
                    deliveryBinding.tvCashNote.setVisibility(View.VISIBLE);
                    deliveryBinding.tvCashNote.setText(updatePaymentLabel);
                    deliveryBinding.tvCheckNote.setVisibility(View.GONE);
                } else if (type.equalsIgnoreCase("Check")) {
                    deliveryBinding.llCheckNote.setVisibility(View.VISIBLE);
                    deliveryBinding.tvCashNote.setVisibility(View.GONE);
                    deliveryBinding.tvCheckNote.setText(updateCheckLable);
                    deliveryBinding.tvCheckNote.setVisibility(View.VISIBLE);
                } else if (type.equalsIgnoreCase("Cheque")) {
                    deliveryBinding.llCheckNote.setVisibility(View.VISIBLE);
                    deliveryBinding.tvCashNote.setVisibility(View.GONE);
                    deliveryBinding.tvCheckNote.setText(updateCheckLable);
                    deliveryBinding.tvCheckNote.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        deliveryBinding.spPaymentTypeCompass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Tracks the chosen delivery day; it is null until the spinner first reports a selection.
        // The Preview button uses it as the delivery date unless the today option applies.
        deliveryBinding.spDeliveryDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedDate = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //endregion

        //region Button Get Delivery
        deliveryBinding.btnGetDelivery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // count is reset on every press because it counts missing fuel types for this
                // press only.
                hideKeyboard(v);
                count = 0;
                if (validationSuccess()) {

                    customer = customerDao.getCustomer();
                    // Re-reads the customer so a login completed since the form was built is
                    // picked up; without one, the login dialog opens and no order is built.
                    if (customer == null) {
                        LoginDialog loginDialog = new LoginDialog(getActivity());
                        loginDialog.show(getActivity().getFragmentManager(), "MyDP");
                    } else {
                        int orderId;
                        // current time in millis, truncated to int and made non-positive, as a temporary order id
                        orderId = (int) new Date().getTime() > 0 ? (int) new Date().getTime() * -1 : (int) new Date().getTime();
                        String strFormattedServerDate;

                        // Formats now in UTC with a longer pattern, then parses with outputFormat,
                        // whose pattern is a prefix; parse ignores trailing text. Since
                        // outputFormat uses the default zone for both parse and format, the result
                        // is the UTC wall-clock time. S means milliseconds padded to six digits,
                        // so 10:15:30.045 local at UTC-5 becomes 15:15:30.000045Z. If parsing
                        // fails, the local time is used.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z' zzz yyyy", Locale.US);
                        Date date = null;
                        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.US);
                        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String strServerDate = inputFormat.format(new Date());
                        try {
                            date = outputFormat.parse(strServerDate);
                            Log.i(getClass().getName(), "formatted Date -->>" + strServerDate);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        strFormattedServerDate = outputFormat.format(date != null ? date : new Date());
                        // Reads the customer from the DAO again; it was checked non-null just
                        // above.
                        int customerId = customerDao.getCustomer().getId();

                        // A both configuration resolves to FuelTank when rbFuelTank is checked and
                        // CylinderTank otherwise; any other mode is copied as is.
                        referenceType = fuelTankCylinder.equalsIgnoreCase("both") ? (deliveryBinding.rbFuelTank.isChecked() ? "FuelTank" : "CylinderTank") : fuelTankCylinder;
                        String isComercialOrder = deliveryBinding.chCommercialOrder.isChecked() ? "yes" : "no";
                        String pipeInfo = deliveryBinding.etPipeInfo.getText().toString();
                        String tankType = deliveryBinding.spTankType.getSelectedItem().toString();
                        String crossNote = deliveryBinding.etCrossNote.getText().toString();
                        String sideNote = "";

                        // The side note is sent only when its spinner has a non-empty selection
                        // and its section is visible, so a hidden section sends an empty string.
                        // The fill-location note below follows the same rule.
                        if (deliveryBinding.spSideNote.getSelectedItem() != null && !deliveryBinding.spSideNote.getSelectedItem().toString().equalsIgnoreCase("")) {
                            if (deliveryBinding.llSideNote.getVisibility() == View.VISIBLE){
                                sideNote = deliveryBinding.spSideNote.getSelectedItem().toString();
                            }
                        }

                        String colorNote = deliveryBinding.etColorNote.getText().toString();

                        String fillLocationNote = "";
                        if (deliveryBinding.spFillLocationNote.getSelectedItem() != null && !deliveryBinding.spFillLocationNote.getSelectedItem().toString().equalsIgnoreCase("")) {
                            if (deliveryBinding.llFillLocation.getVisibility() == View.VISIBLE){
                                fillLocationNote = deliveryBinding.spFillLocationNote.getSelectedItem().toString();
                            }
                        }


                        //region Set delivery Date
                        String forDeliveryDate = selectedDate;
                        // When same-day delivery and its fee are both on and date scheduling is
                        // off, the today section is forced visible and the date section hidden.
                        // The order then gets today's date when Yes is checked, otherwise the
                        // spinner choice. In every other case the spinner choice is used.
                        if (sameDay.equalsIgnoreCase("true") && sameDayDelivery.equalsIgnoreCase("true") && isDeliveryDateEnabled.equalsIgnoreCase("false")) {
                            deliveryBinding.rlTodayDelivery.setVisibility(View.VISIBLE);
                            deliveryBinding.llDeliveryDate.setVisibility(View.GONE);
                            if (deliveryBinding.rbTodayDeliveryYes.isChecked()) {
                                forDeliveryDate = dateValue;
                            } else {
                                forDeliveryDate = selectedDate;
                            }
                        }
                        //endregion

                        //region Build Order Details
                        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.compass_package))) {
                            order = new OrderDelivery(orderId,
                                    customerId,
                                    deliveryBinding.etCompassName.getText().toString(),
                                    customer.getEmail(),
                                    customer.getUserType().equalsIgnoreCase("Organization") ? deliveryBinding.etCompName.getText().toString() : "NA",
                                    deliveryBinding.etCompassPhone.getText().toString(),//phone
                                    deliveryBinding.etDeliveryAddress.getText().toString().trim(), deliveryBinding.etDeliveryCity.getText().toString().trim(), deliveryBinding.etDeliveryState.getText().toString(),
                                    deliveryBinding.etDeliveryZip.getText().toString().trim(), deliveryBinding.etAddress.getText().toString().trim(), deliveryBinding.etCity.getText().toString().trim(),
                                    deliveryBinding.etState.getText().toString().trim(), deliveryBinding.etZip.getText().toString().trim(), deliveryBinding.etDeliveryNoteCompass.getText().toString(),
                                    -1, strFormattedServerDate, strFormattedServerDate,
                                    "", "Open", customer.getAccountNumber(), 0, "", "", "", "", referenceType, invoice_title, forDeliveryDate, isComercialOrder, "", pipeInfo, tankFillSelected,deliveryBinding.etLocation.getText().toString(), tankType, crossNote, sideNote, colorNote, fillLocationNote);

                        } else {
                            order = new OrderDelivery(orderId,
                                    customerId,
                                    customer.getName(),
                                    customer.getEmail(),
                                    customer.getUserType().equalsIgnoreCase("Organization") ? deliveryBinding.etCompName.getText().toString() : "NA",
                                    customer.getPhoneNumber(),
                                    deliveryBinding.etDeliveryAddress.getText().toString().trim(), deliveryBinding.etDeliveryCity.getText().toString().trim(), deliveryBinding.etDeliveryState.getText().toString(),
                                    deliveryBinding.etDeliveryZip.getText().toString().trim(), deliveryBinding.etAddress.getText().toString().trim(), deliveryBinding.etCity.getText().toString().trim(),
                                    deliveryBinding.etState.getText().toString().trim(), deliveryBinding.etZip.getText().toString().trim(), deliveryBinding.etDeliveryNote.getText().toString(),
                                    -1, strFormattedServerDate, strFormattedServerDate,
                                    deliveryBinding.spPaymentType.getSelectedItem().toString(), "Open", customer.getAccountNumber(), 0, "", "", "", "", referenceType, invoice_title, forDeliveryDate, tankFillSelected,deliveryBinding.etLocation.getText().toString(), deliveryBinding.etCheckNote.getText().toString(), crossNote, sideNote, colorNote, fillLocationNote);

                        }

                        // Starts empty; only selected addresses with at least one usable cylinder
                        // quantity or tank reading are added below.
                        order.setAddressArrayList(new ArrayList<>());

                        addressIds = new StringBuilder();
                        radioBtnTypes = new StringBuilder();
                        gallonValues = new StringBuilder();

                        // Set when any address is selected. If none is, the select-address toast
                        // appears no matter what the tank checks found.
                        boolean counter = false;
                        // tanks with no usable reading or below the minimum value
                        int lessValueCount = 0;
                        for (Address address : addressArrayList) {
                            if (address.isSelected()) {
                                counter = true;
                                addressIds.append(address.getId()).append(",");
                                // Cylinder modes copy size and price from the local cylinder table
                                // onto each entry, or empty strings when the cylinder is unknown.
                                // The address joins the order when at least one quantity parses to
                                // more than 0; a non-numeric quantity counts as 0.
                                if (fuelTankCylinder.equalsIgnoreCase("CylinderTank") || fuelTankCylinder.equalsIgnoreCase("PropaneCylinder")) {
                                    int selectedSize = 0;
                                    for (int i = 0; i < address.getTankCylinderArrayList().size(); i++) {
                                        TankCylinder tankCylinder = address.getTankCylinderArrayList().get(i);
                                        PropaneCylinder propaneCylinder = new PropaneCylinderDao(getActivity()).getCylinderByPropaneId(tankCylinder.getPropaneCylinderId());
                                        tankCylinder.setTankSize(propaneCylinder != null ? propaneCylinder.getTankSize() : "");
                                        tankCylinder.setFuelTypePrice(propaneCylinder != null ? propaneCylinder.getPrice() : "");
                                        int qty;
                                        try {
                                            qty = Integer.parseInt(address.getTankCylinderArrayList().get(i).getQuantity());
                                        } catch (Exception e) {
                                            qty = 0;
                                            Log.i("Quantity::", "Quantity wrong");
                                        }
                                        if (qty > 0) {
                                            selectedSize++;
                                        }
                                    }
                                    if (selectedSize > 0) {
                                        order.getAddressArrayList().add(address);
                                    }

                                } else {
                                    // Fuel mode: every selected address opens a group in both
                                    // builders with its id, even if none of its tanks is accepted.
                                    int selectedSize = 0;
                                    radioBtnTypes.append(address.getId()).append(",");
                                    gallonValues.append(address.getId()).append(",");

                                    for (int i = 0; i < address.getFuelTypesArrayList().size(); i++) {
                                        FuelTank f = address.getFuelTypesArrayList().get(i);
                                        // Copies the fuel type name and price onto each tank from
                                        // the local table, using empty strings when the id is
                                        // unknown; the check further down counts such addresses.
                                        FuelTypes fuelTypes = new FuelTypeDao(getActivity()).getFuelTypes(address.getFuelTypesArrayList().get(i).getFuelTypeId());
                                        address.getFuelTypesArrayList().get(i).setFuelTypeName(fuelTypes != null ? fuelTypes.getName() : "");
                                        address.getFuelTypesArrayList().get(i).setFuelTypePrice(fuelTypes != null ? fuelTypes.getPrice() : "");
                                        float value = 0.0F;
                                        boolean isMatched = true;
                                        boolean isParsed = false;
                                        // First pass: a gallon or liter reading takes the tank
                                        // gauge with everything but digits and dots removed, so
                                        // 120 gal gives 120, and unparseable text gives 0.
                                        // tank_reading, amount and fill_up take the quantity text,
                                        // where empty gives 0 and non-numeric text throws out of
                                        // the click handler.
                                        if (f.getReadingValue().equalsIgnoreCase("gallon") || f.getReadingValue().equalsIgnoreCase("liter")) {
                                            if (!TextUtils.isEmpty(f.getTankGauge())) {
                                                try {
                                                    value = Float.parseFloat(f.getTankGauge().replaceAll("[^\\d.]", ""));
                                                } catch (NumberFormatException e) {
                                                    value = 0.0F;
                                                }
                                            }
                                        }
                                        //#Quantity
                                        if (f.getReadingValue().equalsIgnoreCase("tank_reading")) {
                                            if (!TextUtils.isEmpty(f.getQuantity())) {
                                                value = Float.parseFloat(f.getQuantity());
                                            } else {
                                                value = 0.0f;
                                            }
                                        }
                                        if (f.getReadingValue().equalsIgnoreCase("amount")) {
                                            if (!TextUtils.isEmpty(f.getQuantity())) {
                                                value = Float.parseFloat(f.getQuantity());
                                            } else {
                                                value = 0.0f;
                                            }
                                        }

                                        if (f.getReadingValue().equalsIgnoreCase("fill_up")) {
                                            if (!TextUtils.isEmpty(f.getQuantity())) {
                                                value = Float.parseFloat(f.getQuantity());
                                            } else {
                                                value = 0.0f;
                                            }
                                        }
                                        //END
                                        try {
                                            // Second pass decides acceptance. tank_reading needs a
                                            // value above 0 and a non-empty gauge. Because of
                                            // operator precedence gallon is always accepted while
                                            // liter needs a value above 0. amount and fill_up need
                                            // a value above 0. Anything else, including an unknown
                                            // reading type, counts in lessValueCount, is excluded
                                            // and sets the value to 0.
                                            if (f.getReadingValue().equalsIgnoreCase("tank_reading") && value > 0.0F && address.getFuelTypesArrayList().get(i).getTankGauge() != null && !TextUtils.isEmpty(address.getFuelTypesArrayList().get(i).getTankGauge())) {
                                                value = Float.parseFloat(!TextUtils.isEmpty(address.getFuelTypesArrayList().get(i).getQuantity()) ? address.getFuelTypesArrayList().get(i).getQuantity() : "0");
                                            } else if (f.getReadingValue().equalsIgnoreCase("gallon") || (f.getReadingValue().equalsIgnoreCase("liter") && value > 0.0F)) {
                                                // For gallon and liter the value is parsed again
                                                // from the stripped gauge, with empty text treated
                                                // as 0. If this throws, the catch sets the value to
                                                // 0 and isParsed stays false, so the quantity is not
                                                // written back.
                                                String tankGauge = address.getFuelTypesArrayList().get(i).getTankGauge().replaceAll("[^\\d.]", "");
                                                if (TextUtils.isEmpty(tankGauge))
                                                    tankGauge = "0";
                                                value = Float.parseFloat(tankGauge);
                                            } else if ((f.getReadingValue().equalsIgnoreCase("amount") || f.getReadingValue().equalsIgnoreCase("fill_up")) && value > 0.0F) {
                                                value = Float.parseFloat(!TextUtils.isEmpty(address.getFuelTypesArrayList().get(i).getQuantity()) ? address.getFuelTypesArrayList().get(i).getQuantity() : "0");
                                            } else {
                                                // no usable reading, this tank is not sent
                                                lessValueCount++;
                                                isMatched = false;
                                                value = 0.0F;
                                            }
                                            isParsed = isMatched;
                                        } catch (Exception e) {
                                            value = 0;
                                            Log.i("Quantity Fuel::", "Quantity Fuel wrong");
                                        }
                                        // Accepted tanks get the value written back as a float
                                        // string, such as 120.0, and a value below minValue adds
                                        // to lessValueCount. Example: minValue 100 and a value of
                                        // 50 raise the minimum alert instead of navigating.
                                        if (isParsed) {
                                            try {
                                                address.getFuelTypesArrayList().get(i).setQuantity("" + value);
                                                if (value < minValue) {
                                                    lessValueCount++;
                                                }
                                                if (f.getReadingValue().equalsIgnoreCase("amount") || f.getReadingValue().equalsIgnoreCase("fill_up")) {
                                                    int quantity = !TextUtils.isEmpty(address.getFuelTypesArrayList().get(i).getTankGauge()) ? Integer.parseInt(address.getFuelTypesArrayList().get(i).getTankGauge()) : 0;
                                                }
                                            } catch (Exception e) {
                                                Log.i("Quantity Fuel::", "Quantity Fuel wrong");
                                            }
                                        }
                                        // Appends the reading type and value for each accepted
                                        // tank; gallon and liter readings are both recorded as
                                        // gallon. selectedSize counts accepted tanks, and the
                                        // address joins the order only when it is above 0.
                                        if (address.getFuelTypesArrayList().get(i).getReadingValue().equalsIgnoreCase("gallon") ||
                                                address.getFuelTypesArrayList().get(i).getReadingValue().equalsIgnoreCase("liter")) {
                                            if (isMatched) {
                                                radioBtnTypes.append("gallon").append(",");
                                                gallonValues.append(value).append(",");
                                                selectedSize++;
                                            }
                                        } else if (address.getFuelTypesArrayList().get(i).getReadingValue().equalsIgnoreCase("tank_reading")) {
                                            if (value >= 0.0F && isMatched) {
                                                radioBtnTypes.append("tank_reading").append(",");
                                                gallonValues.append(value).append(",");
                                                selectedSize++;
                                            }
                                        } else if (address.getFuelTypesArrayList().get(i).getReadingValue().equalsIgnoreCase("amount")) {
                                            if (value >= 0.0F && isMatched) {
                                                radioBtnTypes.append("amount").append(",");
                                                gallonValues.append(value).append(",");
                                                selectedSize++;
                                            }
                                        } else if (address.getFuelTypesArrayList().get(i).getReadingValue().equalsIgnoreCase("fill_up")) {
                                            if (value >= 0.0F && isMatched) {
                                                radioBtnTypes.append("fill_up").append(",");
                                                gallonValues.append(value).append(",");
                                                selectedSize++;
                                            }
                                        }
                                    }
                                    // Both builders are always non-null here, so every fuel
                                    // address group ends with a slash.
                                    if (radioBtnTypes != null && gallonValues != null) {
                                        radioBtnTypes.append("/");
                                        gallonValues.append("/");
                                    }
                                    if (selectedSize > 0) {
                                        order.getAddressArrayList().add(address);
                                    }

                                    // Adds one to count for each selected address with at least
                                    // one tank whose fuel type is missing locally; the break stops
                                    // at the first such tank.
                                    for (int i = 0; i < address.getFuelTypesArrayList().size(); i++) {
                                        try {
                                            if (new FuelTypeDao(getContext()).getFuelTypes(address.getFuelTypesArrayList().get(i).getFuelTypeId()) == null) {
                                                count++;
                                                break;
                                            }
                                        } catch (Exception e) {
                                            Log.i("Tank Fuel::", "======>" + e.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                        //endregion

                        //Save form details in shared prfe
                        SaveFormInformation();
                        //Condition For do not go to next Fragment
                        if (counter) {
                            // Checks run in this order: unknown fuel types, no fuel tanks or no
                            // cylinders on the first address, prompts for empty fields, total not
                            // above 0, tanks below the minimum, and finally navigation to the
                            // preview.
                            if (count == 0) {
                                if (order.getReferenceType().equalsIgnoreCase("FuelTank") && addressArrayList != null && addressArrayList.size() > 0 && addressArrayList.get(0).getFuelTypesArrayList().size() == 0) {
                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_fuel), Toast.LENGTH_SHORT).show();
                                } else if (order.getReferenceType().equalsIgnoreCase("CylinderTank") && addressArrayList != null && addressArrayList.size() > 0 && addressArrayList.get(0).getTankCylinderArrayList().size() == 0) {
                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_cylinder), Toast.LENGTH_SHORT).show();
                                } else {
                                    // For each selected address's non tank_reading tanks, every
                                    // row from 0 to the adapter's item count is read through the
                                    // recycler and the et_gallons fields in its
                                    // ll_delivery_tank_fuel container are checked. A broadcast
                                    // with action named action and the field index as position is
                                    // sent for each field that is empty or 0.
                                    if (order.getReferenceType().equalsIgnoreCase("FuelTank")) {
                                        for (int i = 0; i < addressArrayList.size(); i++) {
                                            if (addressArrayList.get(i).isSelected()) {
                                                for (int j = 0; j < addressArrayList.get(i).getFuelTypesArrayList().size(); j++) {
                                                    if (addressArrayList.get(i).getFuelTypesArrayList().get(j).getReadingValue().equalsIgnoreCase("tank_reading")) {

                                                    } else {
                                                        for (int l = 0; l < addressAdapter.getItemCount(); l++) {
                                                            View preOrderRowView = deliveryBinding.rvAddressListDelivery.findViewHolderForAdapterPosition(l).itemView;
                                                            LinearLayout llDeliveryNewFuel = (LinearLayout) preOrderRowView.findViewById(R.id.ll_delivery_tank_fuel);
                                                            for (int k = 0; k < llDeliveryNewFuel.getChildCount(); k++) {
                                                                View convertView = llDeliveryNewFuel.getChildAt(k);
                                                                AppCompatAutoCompleteTextView et_value = convertView.findViewById(R.id.et_gallons);
                                                                Log.i("et_value==>", et_value.getText().toString());
                                                                if (TextUtils.isEmpty(et_value.getText().toString()) || et_value.getText().toString().equalsIgnoreCase("0")) {
                                                                    Intent intent = new Intent();
                                                                    intent.putExtra("position", k);
                                                                    intent.setAction("action");
                                                                    getActivity().sendBroadcast(intent);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Reads the total back from its text with the dollar sign
                                    // removed: $45.50 gives 45.5. A total of 0 or less shows the
                                    // gallon or liter toast, opens the keyboard and scrolls to the
                                    // top.
                                    float totalPrice = 0;
                                    String rTotalAmountGallons = deliveryBinding.tvTotalAmountGallons.getText().toString().replace("$", "");
                                    if (!TextUtils.isEmpty(rTotalAmountGallons))
                                        totalPrice = Float.parseFloat(deliveryBinding.tvTotalAmountGallons.getText().toString().replace("$", ""));
                                    if (totalPrice <= 0.0F) {
                                        if (gallonLiter.equalsIgnoreCase("Liters"))
                                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.select_liter), Toast.LENGTH_SHORT).show();
                                        else
                                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.select_gallon), Toast.LENGTH_SHORT).show();
                                        openKeybaord();
                                        deliveryBinding.nestedView.fullScroll(View.FOCUS_UP);
                                        deliveryBinding.etDeliveryNote.clearFocus();
                                    } else if (lessValueCount > 0) {
                                        showAlertDialogForLessValue(minValue.toString());
                                    } else {
                                        // Passes the order and coupon as Gson JSON and the mode
                                        // string to the preview fragment, which also gets the fuel
                                        // price JSON. navigateFragAdd keeps this fragment, and its
                                        // cached view, underneath.
                                        Bundle bundle = new Bundle();
                                        bundle.putString(Utils.DELIVERY_DATA, new Gson().toJson(order));
                                        Log.e("DELIVERY_DATA", new Gson().toJson(order));
                                        bundle.putString(CouponFrag.DISCOUNT_VALUE, new Gson().toJson(coupon));
                                        bundle.putString(Utils.FUEL_OPTION, fuelTankCylinder);
                                        Fragment fragment = new PreviewOrderPaymentInvoiceFrag(fuelPriceObj);
                                        fragment.setArguments(bundle);
                                        Utils.navigateFragAdd(getActivity(), fragment);
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.select_fuel_type), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.select_address), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });
        //endregion

        //region Add New Address
        deliveryBinding.btnAddNew.setOnClickListener(view -> Utils.navigateFrag(getActivity(), new CustomerProfileFrag(true, false)));
        //endregion

        //region
        setInDeliveryDetails(true, true);
        // Ticking the same-as-delivery box copies the selected address into billing, and unticking
        // restores the customer's own address; both go through setCustDetails because isClicked is
        // true.
        deliveryBinding.chBillingDetails.setOnCheckedChangeListener((compoundButton, state) -> {
            setInDeliveryDetails(state, true);
        });
        // Hides the keyboard when the payment spinner is touched. Returning false lets the spinner
        // still handle the touch and open.
        deliveryBinding.spPaymentType.setOnTouchListener((view, motionEvent) -> {
            Utils.hideKeyBoard(getActivity());
            return false;
        });
        // The ten tank-fill images share this fragment's onClick, which keeps a single selection.
        deliveryBinding.ivOne.setOnClickListener(this);
        deliveryBinding.ivTwo.setOnClickListener(this);
        deliveryBinding.ivThree.setOnClickListener(this);
        deliveryBinding.ivFour.setOnClickListener(this);
        deliveryBinding.ivFive.setOnClickListener(this);
        deliveryBinding.ivSix.setOnClickListener(this);
        deliveryBinding.ivSeven.setOnClickListener(this);
        deliveryBinding.ivEight.setOnClickListener(this);
        deliveryBinding.ivNine.setOnClickListener(this);
        deliveryBinding.ivTen.setOnClickListener(this);

    }

    /**
     * Any failure, such as a missing context, is swallowed, so the keyboard may simply stay open.
     */
    public void hideKeyboard(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }


    /**
     * toggleSoftInput flips the keyboard state, so when the keyboard is already open this call
     * hides it.
     */
    private void openKeybaord() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Shows a non-cancelable alert naming the minimum in liters or gallons according to the
     * gallon_liter setting; OK only dismisses it.
     */
    private void showAlertDialogForLessValue(String msg) {
        if (gallonLiter.equalsIgnoreCase("Liters")) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("Minimum liters should be " + msg + " liters")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialogInterface, i) -> dialogInterface.dismiss())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setMessage("Minimum gallons should be " + msg + " gallons")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialogInterface, i) -> dialogInterface.dismiss())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    /**
     * A both configuration is narrowed from fuelOrCylinder: FuelTank stays FuelTank, while
     * CylinderTank and PropaneCylinder become CylinderTank; every address is deselected and the
     * quantity row shown or hidden. Once narrowed, later calls only replace the radio group
     * listener.
     */
    private void setSelectedRadioButton() {
        if (fuelTankCylinder.equalsIgnoreCase("both")) {
            if (fuelOrCylinder.equalsIgnoreCase("FuelTank")) {
                for (Address address : addressArrayList) {
                    address.setSelected(false);
                    address.setIsPrevious(false);
                }
                fuelTankCylinder = "FuelTank";
                deliveryBinding.llTotalQty.setVisibility(View.GONE);
            } else if (fuelOrCylinder.equalsIgnoreCase("CylinderTank") || fuelOrCylinder.equalsIgnoreCase("PropaneCylinder")) {
                for (Address address : addressArrayList) {
                    address.setSelected(false);
                    address.setIsPrevious(false);
                }
                fuelTankCylinder = "CylinderTank";
                deliveryBinding.llTotalQty.setVisibility(View.VISIBLE);
                setAdapter();
            }

        }
        deliveryBinding.rgFuelCylinder.setOnCheckedChangeListener((radioGroup, i) -> {
            sharedPrefDelivery.setDialogValue("no");
            // Switching the radio to fuel tank or cylinder deselects every address when the
            // dialog-chosen mode was the other kind, sets the mode and rebinds the list.
            if (i == deliveryBinding.rbFuelTank.getId()) {
                if (fuelOrCylinder.equalsIgnoreCase("CylinderTank") || fuelOrCylinder.equalsIgnoreCase("PropaneCylinder")) {
                    for (Address address : addressArrayList) {
                        address.setSelected(false);
                        address.setIsPrevious(false);
                    }
                }
                fuelTankCylinder = "FuelTank";
                deliveryBinding.llTotalQty.setVisibility(View.GONE);

            } else if (i == deliveryBinding.rbCylinder.getId()) {
                if (fuelOrCylinder.equalsIgnoreCase("FuelTank")) {
                    for (Address address : addressArrayList) {
                        address.setSelected(false);
                        address.setIsPrevious(false);
                    }
                }
                fuelTankCylinder = "CylinderTank";
                deliveryBinding.llTotalQty.setVisibility(View.VISIBLE);
                setAdapter();
            }
            setAdapter();
        });
    }

    /**
     * Only CylinderTank, ignoring case, gets the cylinder adapter, the quantity row and a zone
     * price request; every other mode value uses AddressAdapter. intializeAdapter runs first
     * because the division settings and spinners it sets are read by the adapters and the Preview
     * button.
     */
    private void setAdapter() {
        intializeAdapter();
        if (addressArrayList.size() > 0) {
            deliveryBinding.rvAddressListDelivery.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
                deliveryBinding.llTotalQty.setVisibility(View.VISIBLE);
                // Resets the shared cylinder quantity counter before the cylinder adapter is
                // bound.
                Constants.QUANTITY = 0;
                // Runs one second later on the thread that created the handler. It requests zone
                // prices for the first selected address with a blocking progress dialog, and
                // replies go to onReceived. With no address selected at that moment, a validation
                // toast appears instead.
                Handler handler = new Handler();
                Runnable r = () -> {
                    Address selectedAddress = null;
                    for (Address a : addressArrayList) {
                        if (a.isSelected()) {
                            selectedAddress = a;
                            break;
                        }
                    }
                    if (selectedAddress != null) {
                        ProgressDialog progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage("Please wait....");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        new GetZonePrice(getActivity(), this, progressDialog, selectedAddress.getId(), true).GetZonePriceApi();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.address_validation), Toast.LENGTH_SHORT).show();

                    }
                };
                handler.postDelayed(r, 1000);

                CylinderAddressAdapter cylinderAddressAdapter = new CylinderAddressAdapter(getActivity(), addressArrayList, false, false, this);

                deliveryBinding.rvAddressListDelivery.setAdapter(cylinderAddressAdapter);
            } else {
                addRadioButtonOptions();
                addressAdapter = new AddressAdapter(getActivity(), addressArrayList, false, fuelPriceObj);
                deliveryBinding.rvAddressListDelivery.setAdapter(addressAdapter);
            }
        }
    }

    //endregion

    //region Set Customer Details
    private void setCustomerInfo() {
        // Capitalizes each word of the customer name. Example: first  last is split on single
        // spaces into first, two empty words and last; the empty words are skipped, giving First
        // Last, with a space added after every non-empty word except the last.
        if (customer != null) {
            String[] words = customer.getName().trim().split(" ");
            StringBuilder ret = new StringBuilder();
            for (int i = 0; i < words.length; i++) {
                if (words[i].trim().length() > 0) {
                    Log.e("words[i].trim", "" + words[i].trim().charAt(0));
                    ret.append(Character.toUpperCase(words[i].trim().charAt(0)));
                    ret.append(words[i].trim().substring(1));
                    if (i < words.length - 1) {
                        ret.append(' ');
                    }
                }
            }
            deliveryBinding.etCompassName.setText(ret.toString());
            // When the stored phone equals the email, the email field is left blank; either way
            // the phone field gets the stored phone.
            if (customer.getPhoneNumber().equalsIgnoreCase(customer.getEmail())) {
                deliveryBinding.etCompassPhone.setText(customer.getPhoneNumber());
                deliveryBinding.etEmail.setText("");
            } else {
                deliveryBinding.etEmail.setText(customer.getEmail());
                deliveryBinding.etCompassPhone.setText(customer.getPhoneNumber());
            }
            //Customer Editable(Shipping Address) address
            deliveryBinding.etDeliveryAddress.setText(customer.getStreet());
            deliveryBinding.etDeliveryCity.setText(customer.getCity());
            deliveryBinding.etDeliveryState.setText(customer.getState());
            deliveryBinding.etDeliveryZip.setText(customer.getZip());
            deliveryBinding.etAccountNumber.setText(customer.getAccountNumber());
        }
    }
    //endregion

    //region Intialize View Or Adpater

    private void intializeAdapter() {
        // Division settings come from the first address in the list. With no division found, the
        // previous setting values stay in the fields.
        if (addressArrayList.size() > 0) {
            division = divisionDao.getDivisionDetailsByDivisionId(addressArrayList.get(0).getDivisionId());


            if (division != null) {

                if (divisionSettingDao.getDivisionCompanySettings(division.getId(), "same_day_delivery") != null) {
                    sameDay = divisionSettingDao.getDivisionCompanySettings(division.getId(), "same_day_delivery").getGetDropDownValue();
                }

                if (divisionSettingDao.getDivisionCompanySettings(division.getId(), "same_day_delivery_fee") != null) {
                    sameDayDelivery = divisionSettingDao.getDivisionCompanySettings(division.getId(), "same_day_delivery_fee").getGetDropDownValue();
                }

                if (divisionSettingDao.getDivisionCompanySettings(division.getId(), "same_day_fee_amount") != null) {
                    // An empty same_day_fee_amount is parsed as 0; 12.5 gives 12.5.
                    sameDatFeeAmount = Double.parseDouble(!divisionSettingDao.getDivisionCompanySettings(division.getId(), "same_day_fee_amount").getGetDropDownValue().isEmpty() ? divisionSettingDao.getDivisionCompanySettings(division.getId(), "same_day_fee_amount").getGetDropDownValue() : "0");
                }

                if (divisionSettingDao.getDivisionCompanySettings(division.getId(), "delivery_days") != null) {
                    deliveryDays = divisionSettingDao.getDivisionCompanySettings(division.getId(), "delivery_days").getGetDropDownValue();
                }

                //Invoice title and other division settings
                if (divisionSettingDao.getDivisionCompanySettings(division.getId(), "invoice_title") != null) {
                    // A division invoice title overrides any title set earlier by the broadcast.
                    invoice_title = divisionSettingDao.getDivisionCompanySettings(division.getId(), "invoice_title").getGetDropDownValue();
                }
                if (divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.MINIMUM_GALLONS) != null) {
                    min_gallons = divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.MINIMUM_GALLONS).getGetDropDownValue();
                }
                if (divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.TANK_LOCATION) != null) {
                    isTankLoctionEnabled = divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.TANK_LOCATION).getGetDropDownValue();
                }
                //set date
                if (divisionSettingDao.getDivisionCompanySettings(division.getId(), "delivery_scheduled") != null) {
                    isDeliveryDateEnabled = divisionSettingDao.getDivisionCompanySettings(division.getId(), "delivery_scheduled").getGetDropDownValue();
                }
            }
            // Keeps the previous minValue when min_gallons is missing or not an integer.
            try {
                minValue = Integer.parseInt(min_gallons);
            } catch (NumberFormatException ex) {
                Log.e("minValuedelivery", "==>" + ex.getMessage());
            }
            setTitleInvoice();

            // Fills the delivery-day spinner and picks which of the today and date sections to
            // show, using dateValue from initView.
            setDate();

            if (division != null && divisionSettingDao.getDivisionCompanySettings(division.getId(), "same_day_delivery") != null) {
                sameDay = divisionSettingDao.getDivisionCompanySettings(division.getId(), "same_day_delivery").getGetDropDownValue();
            }
            // The later delivery_scheduled check overrides this one, so the label is finally
            // visible only when scheduling is true.
            if (sameDay.equalsIgnoreCase("true")) {
                deliveryBinding.tvDeliveryLabel.setVisibility(View.VISIBLE);
            } else {
                deliveryBinding.tvDeliveryLabel.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(isDeliveryDateEnabled) && isDeliveryDateEnabled.equalsIgnoreCase("true")) {
                deliveryBinding.tvDeliveryLabel.setVisibility(View.VISIBLE);
                deliveryBinding.rvDeliveryDate.setVisibility(!TextUtils.isEmpty(isDeliveryDateEnabled) && isDeliveryDateEnabled.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);

            } else {
                deliveryBinding.tvDeliveryLabel.setVisibility(View.GONE);
            }

            //Set for today Delivery Check Or In
            deliveryBinding.rgTodayDelivery.setOnCheckedChangeListener((radioGroup, i) -> {
                RadioButton rb = radioGroup.findViewById(i);
                if (rb == deliveryBinding.rbTodayDeliveryYes) {
                    deliveryBinding.spDeliveryDays.setEnabled(false);
                    deliveryBinding.ivDeliverySpinArrow.setVisibility(View.INVISIBLE);

                    if (sameDay.equalsIgnoreCase("true") && sameDayDelivery.equalsIgnoreCase("false") && isDeliveryDateEnabled.equalsIgnoreCase("true")) {
                        deliveryDaysList = new ArrayList<>();
                        deliveryDaysList.add(0, dateValue);
                        setSpinnerValues(deliveryDaysList.get(0).split(","));
                    } else {
                        setSpinnerValues(deliveryDays.split(","));
                    }

                } else {

                    if (sameDay.equalsIgnoreCase("true") && sameDayDelivery.equalsIgnoreCase("false") && isDeliveryDateEnabled.equalsIgnoreCase("true")) {
                        String[] mDay = deliveryDays.split(",");
                        deliveryDaysList = new ArrayList<>();
                        for (String string : mDay) {
                            deliveryDaysList.add(string);
                            Log.e("deliveryDay", string);
                        }
                        setSpinnerValues(insertDate(deliveryDaysList.toArray(new String[deliveryDaysList.size()]), dateValue, 0));
                        deliveryBinding.spDeliveryDays.setEnabled(true);
                        deliveryBinding.ivDeliverySpinArrow.setVisibility(View.VISIBLE);
                    }
                }
            });

            //Verify if Location Show Or Not
            if (fuelOrCylinder.equalsIgnoreCase("FuelTank")) {
                deliveryBinding.llLocation.setVisibility(!TextUtils.isEmpty(isTankLoctionEnabled) && isTankLoctionEnabled.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
            }


            if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                deliveryBinding.llTotalCost.setVisibility(View.GONE);
            } else {
                deliveryBinding.llTotalCost.setVisibility(View.GONE);
            }

            // Rebuilds paymentList from the customer, or from the company setting when the
            // customer has none.
            if (addressArrayList.size() > 0) {
                addPayment();
            }

            Log.e("payment_lstist===>", paymentList.size() + "");
            addTankTypeArrayElements();
            ArrayAdapter<String> mytankLocationAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, getContext().getResources().getStringArray(R.array.tank_location));
            ArrayAdapter<String> spTankType = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, tankTypeList);

            ArrayAdapter<String> paymentAdapter;
            if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.compass_package))) {
                paymentAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, paymentList);
                deliveryBinding.spPaymentTypeCompass.setAdapter(paymentAdapter);
            } else {
                // White 17sp text applies only to the closed spinner's view; dropdown rows use the
                // standard dropdown layout.
                paymentAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, android.R.id.text1, paymentList) {
                    @Override
                    public View getView(int position, View convertView,
                                        ViewGroup parent) {
                        TextView textView = (TextView) super.getView(position, convertView, parent);
                        textView.setTextColor(Color.WHITE);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
                        return textView;
                    }
                };
                paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                deliveryBinding.spPaymentType.setAdapter(paymentAdapter);
            }

            //region check Cheche Lable
            if (gallonLiter.equalsIgnoreCase("Liters")) {
                for (int i = 0; i < paymentList.size(); i++) {
                    if (paymentList.get(i).equalsIgnoreCase("Check")) {
                        paymentList.set(i, "Cheque");
                    }
                }
            }
            //endregion


            deliveryBinding.spFillLocation.setAdapter(mytankLocationAdapter);
            deliveryBinding.spTankType.setAdapter(spTankType);
        }
    }

    /**
     * The three settings select one case. All three true: today plus the listed days, with the
     * date section shown and the today section hidden. Same-day and fee true with scheduling
     * false, or same-day true with fee and scheduling false: only the today section is shown.
     * Same-day false with scheduling true: only the listed days. Same-day and scheduling true with
     * fee false: today put in front of the listed days, both sections shown. Otherwise both are
     * hidden and the spinner gets the listed days when there are any.
     */
    private void setDate() {
        if (deliveryDays != null) {
            String[] mDay = deliveryDays.split(",");
            if (sameDay.equalsIgnoreCase("true") && sameDayDelivery.equalsIgnoreCase("true") && isDeliveryDateEnabled.equalsIgnoreCase("true")) {
                deliveryDaysList = new ArrayList<>();
                deliveryDaysList.add(dateValue);
                for (String string : mDay) {
                    deliveryDaysList.add(string);
                    Log.e("deliveryDay", string);
                }
                setSpinnerValues(deliveryDaysList.toArray(new String[deliveryDaysList.size()]));
                deliveryBinding.llDeliveryDate.setVisibility(View.VISIBLE);
                deliveryBinding.rlTodayDelivery.setVisibility(View.GONE);
            } else if (sameDay.equalsIgnoreCase("true") && sameDayDelivery.equalsIgnoreCase("true") && isDeliveryDateEnabled.equalsIgnoreCase("false")) {
                deliveryBinding.rlTodayDelivery.setVisibility(View.VISIBLE);
                deliveryBinding.llDeliveryDate.setVisibility(View.GONE);
            } else if (sameDay.equalsIgnoreCase("true") && sameDayDelivery.equalsIgnoreCase("false") && isDeliveryDateEnabled.equalsIgnoreCase("false")) {
                deliveryBinding.rlTodayDelivery.setVisibility(View.VISIBLE);
                deliveryBinding.llDeliveryDate.setVisibility(View.GONE);
            } else if (sameDay.equalsIgnoreCase("false") && isDeliveryDateEnabled.equalsIgnoreCase("true")) {
                deliveryDaysList = new ArrayList<>();
                deliveryDaysList.add(dateValue);
                setSpinnerValues(mDay);
                deliveryBinding.tvDeliveryLabel.setVisibility(View.VISIBLE);
                deliveryBinding.llDeliveryDate.setVisibility(View.VISIBLE);
                deliveryBinding.rlTodayDelivery.setVisibility(View.GONE);
            } else if (sameDay.equalsIgnoreCase("true") && sameDayDelivery.equalsIgnoreCase("false") && isDeliveryDateEnabled.equalsIgnoreCase("true")) {
                deliveryDaysList = new ArrayList<>();
                deliveryDaysList.add(dateValue);
                setSpinnerValues(insertDate(mDay, dateValue, 0));
                deliveryBinding.llDeliveryDate.setVisibility(View.VISIBLE);
                deliveryBinding.rlTodayDelivery.setVisibility(View.VISIBLE);
            } else {
                deliveryBinding.rlTodayDelivery.setVisibility(View.GONE);
                deliveryBinding.llDeliveryDate.setVisibility(View.GONE);
                deliveryDaysList = new ArrayList<>();
                if (deliveryDays.length() != 0) {
                    setSpinnerValues(mDay);
                }
            }
        }
    }

    /**
     * Returns a copy with element placed at index and later items moved up by one. Example: a,b
     * with t at 0 gives t,a,b.
     */
    private String[] insertDate(String[] original, String element, int index) {
        final int N = original.length;
        String[] destination = new String[N + 1];
        for (int i = 0; i < index; ++i) {
            destination[i] = original[i];
        }
        destination[index] = element;
        for (int i = index + 1; i <= N; ++i) {
            destination[i] = original[i - 1];
        }
        return destination;
    }

    /**
     * An entry equal to today's string is kept as is. Other entries are parsed as yyyy-MM-dd and
     * kept, reformatted to MM-dd-yyyy, only when on or after today; entries that do not parse are
     * skipped. Duplicates are then removed keeping the first one, so today listed twice, once in
     * each format, appears once. The spinner selects its first item, which updates selectedDate.
     */
    private void setSpinnerValues(String[] mDay) {
        deliveryDaysList = new ArrayList<>();
        for (String value : mDay) {
            Date inputDate = null;
            try {
                if (!dateValue.equals(value)) {
                    inputDate = stringToDate(value);
                } else {
                    deliveryDaysList.add(value);
                }
                Date currentDate = df.parse(dateValue);
                if (inputDate != null && inputDate.compareTo(currentDate) >= 0) {
                    String outputDateStr = df.format(inputDate);
                    deliveryDaysList.add(outputDateStr);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        ArrayList<String> updateList = new ArrayList<>();
        updateList.addAll(deliveryDaysList);
        deliveryDaysList.clear();
        for (String day : updateList) {
            if (!deliveryDaysList.contains(day)) {
                deliveryDaysList.add(day);
            }
        }
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, deliveryDaysList);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deliveryBinding.spDeliveryDays.setAdapter(dataAdapter2);
    }


    /**
     * Parses yyyy-MM-dd and round-trips the result through MM-dd-yyyy, returning midnight of that
     * day in the default time zone so it compares cleanly with today's parsed dateValue.
     */
    private Date stringToDate(String input) throws ParseException {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date = format1.parse(input);
        SimpleDateFormat format2 = new SimpleDateFormat("MM-dd-yyyy");
        return format2.parse(format2.format(date));
    }

    /**
     * On first run, writes the five default tank types under tankType_0 to tankType_4 with the
     * count under tankType. Later runs read that many entries back, and a missing entry becomes
     * null.
     */
    private void addTankTypeArrayElements() {
        sPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sEdit = sPref.edit();
        String tankTypePref = "tankType";
        int tankTypes = sPref.getInt(tankTypePref, 0);
        if (tankTypes == 0) {
            tankTypeList = new ArrayList<>();
            tankTypeList.add("Select Tank Type");
            tankTypeList.add("Unknown");
            tankTypeList.add("Above ground tank");
            tankTypeList.add("In ground tank");
            tankTypeList.add("Basement tank");
            for (int i = 0; i < tankTypeList.size(); i++)
                sEdit.putString(tankTypePref + "_" + i, tankTypeList.get(i));
            sEdit.putInt(tankTypePref, tankTypeList.size());
            sEdit.commit();

        } else {
            tankTypeList = new ArrayList<>();
            for (int i = 0; i < tankTypes; i++) {
                tankTypeList.add(sPref.getString(tankTypePref + "_" + i, null));
            }
        }
    }

    /**
     * Seeds twelve gauge labels under TG_0 to TG_11 with the count under sizeTG on first run;
     * later runs read them back into a local list.
     */
    private void addTankGaugeReading() {
        sPerfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sEdit = sPerfs.edit();
        String tankTypePref = "TG";
        int size = sPerfs.getInt("sizeTG", 0);
        if (size == 0) {
            ArrayList<String> list = new ArrayList<>();
            list.add("Tank Reading");
            list.add("Out Of Propane");
            list.add("Less than 10%");
            list.add("20%");
            list.add("30%");
            list.add("40%");
            list.add("50%");
            list.add("60%");
            list.add("70%");
            list.add("More than 70%");
            list.add("Unknown");
            list.add("Other");

            for (int i = 0; i < list.size(); i++)
                sEdit.putString(tankTypePref + "_" + i, list.get(i));

            sEdit.putInt("sizeTG", list.size());
            sEdit.commit();
        } else {
            ArrayList<String> list1 = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                list1.add(sPerfs.getString(tankTypePref + "_" + i, null));
            }
        }
    }

    /**
     * Saves the entered form, the selected address ids and the per-address reading strings, and
     * marks a previous form as present. It reads addressIds, radioBtnTypes and gallonValues, so it
     * must run only after the Preview button has built them.
     */
    private void SaveFormInformation() {
        sharedPrefDelivery.setUser_NAME(deliveryBinding.etCompassName.getText().toString().trim());
        sharedPrefDelivery.setUSER_EMAIL(deliveryBinding.etEmail.getText().toString().trim());
        sharedPrefDelivery.setUSER_COMPANY_NAME(deliveryBinding.etCompanyName.getText().toString().trim());
        sharedPrefDelivery.setUSER_PHONE(deliveryBinding.etCompassPhone.getText().toString().trim());
        sharedPrefDelivery.setBILLING_ADDRESS(deliveryBinding.etAddress.getText().toString().trim());
        sharedPrefDelivery.setBILLING_CITY(deliveryBinding.etCity.getText().toString().trim());
        sharedPrefDelivery.setBILLING_STATE(deliveryBinding.etState.getText().toString());
        sharedPrefDelivery.setBILLING_ZIP(deliveryBinding.etZip.getText().toString().trim());
        sharedPrefDelivery.setDELIVERY_ADDRESS_SELECTED(addressIds.toString());
        sharedPrefDelivery.setIS_SAME_AS_BILLING_ADDRESS_CHECK(deliveryBinding.chBillingDetails.isChecked());
        sharedPrefDelivery.setRADIO_BTN_TYPE(radioBtnTypes.toString());
        sharedPrefDelivery.setGALLON_VAL(gallonValues.toString());
        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.compass_package)))
            sharedPrefDelivery.setPAYMENT_TYPE(deliveryBinding.spPaymentTypeCompass.getSelectedItem().toString());
        else
            sharedPrefDelivery.setPAYMENT_TYPE(deliveryBinding.spPaymentType.getSelectedItem().toString());
        sharedPrefDelivery.setDELIVERY_ACCOUNT_NUMBER(deliveryBinding.etAccountNumber.getText().toString().trim());
        sharedPrefDelivery.setIsFuelCylinder(deliveryBinding.rbFuelTank.isChecked());
        sharedPrefDelivery.setPreviousForm(true);

        sEdit.commit();
    }

    /**
     * When isClicked is false and addresses exist, the first selected address decides the
     * checkbox: from the saved form when one exists for the address, otherwise ticked. Ticked
     * copies that address into billing; unticked applies isChecked through setCustDetails. Other
     * calls go straight to setCustDetails.
     */
    public void setInDeliveryDetails(boolean isChecked, boolean isClicked) {
        if (addressArrayList != null && addressArrayList.size() > 0 && !isClicked) {
            int selectedId = 0;
            boolean state = false;
            for (int i = 0; i < addressArrayList.size(); i++) {
                if (addressArrayList.get(i).isSelected()) {
                    selectedId = i;
                    if (sharedPrefDelivery.getIsPreviousFormForAddress()) {
                        state = sharedPrefDelivery.getIS_SAME_AS_BILLING_ADDRESS_CHECK();
                        deliveryBinding.chBillingDetails.setChecked(sharedPrefDelivery.getIS_SAME_AS_BILLING_ADDRESS_CHECK());
                    } else {
                        state = true;
                        deliveryBinding.chBillingDetails.setChecked(true);
                    }
                    break;
                }
            }
            if (state) {
                deliveryBinding.etAddress.setText(addressArrayList.get(selectedId).getStreet());
                deliveryBinding.etCity.setText(addressArrayList.get(selectedId).getCity());
                deliveryBinding.etState.setText(addressArrayList.get(selectedId).getState());
                deliveryBinding.etZip.setText(addressArrayList.get(selectedId).getZip());
            } else {
                deliveryBinding.chBillingDetails.setChecked(isChecked);
                setCustDetails(isChecked);
            }
        } else {
            setCustDetails(isChecked);
        }
    }

    /**
     * When ticked, billing is copied from the first selected address unless a saved form says the
     * box was unticked. With no address selected, state stays false and the customer's own address
     * is used. When unticked, the customer's address is used directly.
     */
    public void setCustDetails(boolean isChecked) {
        if (isChecked) {
            int selectedId = 0;
            boolean state = false;
            if (addressArrayList != null && addressArrayList.size() > 0) {
                for (int i = 0; i < addressArrayList.size(); i++) {
                    if (addressArrayList.get(i).isSelected()) {
                        selectedId = i;
                        if (sharedPrefDelivery.getIsPreviousFormForAddress()) {
                            state = sharedPrefDelivery.getIS_SAME_AS_BILLING_ADDRESS_CHECK();
                            deliveryBinding.chBillingDetails.setChecked(sharedPrefDelivery.getIS_SAME_AS_BILLING_ADDRESS_CHECK());
                        } else {
                            deliveryBinding.chBillingDetails.setChecked(true);
                            state = true;
                        }
                        break;
                    }
                }
            }
            if (state) {
                deliveryBinding.etAddress.setText(addressArrayList.get(selectedId).getStreet());
                deliveryBinding.etCity.setText(addressArrayList.get(selectedId).getCity());
                deliveryBinding.etState.setText(addressArrayList.get(selectedId).getState());
                deliveryBinding.etZip.setText(addressArrayList.get(selectedId).getZip());
            } else {
                deliveryBinding.etAddress.setText(customer.getStreet());
                deliveryBinding.etCity.setText(customer.getCity());
                deliveryBinding.etState.setText(customer.getState());
                deliveryBinding.etZip.setText(customer.getZip());
            }
        } else {
            deliveryBinding.etAddress.setText(customer.getStreet());
            deliveryBinding.etCity.setText(customer.getCity());
            deliveryBinding.etState.setText(customer.getState());
            deliveryBinding.etZip.setText(customer.getZip());
        }
    }
    //endregion

    //region Validation success
    private boolean validationSuccess() {
        // Cylinder mode needs a displayed total quantity other than 0 before anything else is
        // checked.
        if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
            if (deliveryBinding.tvTotalQty.getText().toString().trim().equalsIgnoreCase("0")) {
                Utils.showToast(getActivity(), "Cylinder quantity must be at least 1");
                openKeybaord();
                return false;
            }
        }
        // Billing street, city, state and zip are checked in that order and the first empty one
        // stops validation with its toast. A payment position of -1 means nothing is selected in
        // spPaymentType.
        if (TextUtils.isEmpty(deliveryBinding.etAddress.getText().toString().trim())) {
            Utils.showToast(getActivity(), "Please fill Billing street address");
            openKeybaord();
            return false;
        } else if (TextUtils.isEmpty(deliveryBinding.etCity.getText().toString().trim())) {
            Utils.showToast(getActivity(), "Please fill Billing city");
            openKeybaord();
            return false;
        } else if (TextUtils.isEmpty(deliveryBinding.etState.getText().toString().trim())) {
            Utils.showToast(getActivity(), "Please fill Billing State");
            openKeybaord();
            return false;
        } else if (TextUtils.isEmpty(deliveryBinding.etZip.getText().toString().trim())) {
            Utils.showToast(getActivity(), "Please fill Billing Zip");
            openKeybaord();
            return false;
        } else if (deliveryBinding.spPaymentType.getSelectedItemPosition() == -1) {
            Utils.showToast(getActivity(), "Please select payment type");
            openKeybaord();
            return false;
        }
        // A tank-fill image must be chosen whenever the tank location row is showing.
        if (TextUtils.isEmpty(tankFillSelected) && deliveryBinding.llLocation.getVisibility() == View.VISIBLE){
            Utils.showLongToast(getActivity(), getString(R.string.tank_fill_location_required));
            return false;
        }
        return true;
    }
    //endregion

    //region Manage Dynamic payment Options here
    private void addPayment() {
        // Splits the customer's payment types on commas and falls back to the company PAYMENT_TYPE
        // setting when the first entry is empty. Each entry goes through Utils.cashToCod before
        // being added, in the order given.
        paymentList = new ArrayList<>();
        sPerfs = PreferenceManager.getDefaultSharedPreferences(getContext());
        sEdit = sPerfs.edit();

        //Customer payment types, falling back to the company setting
        String[] splitedPaymentType = customerDao.getCustomer().getPaymentType().split(",");
        if (splitedPaymentType.length == 0 || (splitedPaymentType.length > 0 && TextUtils.isEmpty(splitedPaymentType[0]))) {
            splitedPaymentType = companySettingDao.getCompanySettings(Constants.PAYMENT_TYPE).getGetDropDownValue().split(",");
        }
        for (String paymentType : splitedPaymentType) {
            if (paymentType.contains(",")) {
                paymentType.replace(",", "");
            }
            paymentType = Utils.cashToCod(getActivity(), paymentType);
            paymentList.add(paymentType);
        }
    }

    // Add RadioButton load from if user change inside setting
    private void addRadioButtonOptions() {
        // Reads the count under radioButtonOptions and then each radioButtonOptions_i entry into a
        // local list.
        ArrayList<String> list1 = new ArrayList<>();
        sPerfs = PreferenceManager.getDefaultSharedPreferences(getContext());
        sEdit = sPerfs.edit();

        int size1 = sPerfs.getInt("radioButtonOptions", 0);
        for (int i = 0; i < size1; i++) {
            String strRadioButton = sPerfs.getString("radioButtonOptions" + "_" + i, null);
            list1.add(strRadioButton);
        }
    }
    //endregion

    //region DatePickerDialog
    private void showDatePicker() {
        // Opens the date picker at the stored year, month and day; the choice returns through
        // ondate.
        DatePickerFragment date = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("year", mYear);
        args.putInt("month", mMonth);
        args.putInt("day", mDay);
        date.setArguments(args);
        date.setCallBack(ondate);
        date.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Stores the picked date for the next picker opening and shows it as MM-dd-yyyy. The month is
     * zero-based, as in Calendar.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mDay = dayOfMonth;
            mMonth = monthOfYear;
            mYear = year;
            final Calendar c = Calendar.getInstance();
            c.set(mYear, mMonth, mDay);
            deliveryBinding.tvDeliveryDate.setText(df.format(c.getTime()));
        }
    };
    //endregion

    @Override
    public void onAddressReceived(String response) {
        // Reply to the address fetch. The unprocessable-entity string triggers the logout dialog.
        // Otherwise the list is refilled in place from the local table, cylinders are refreshed,
        // the form is prepared, and, when addresses exist, the dialog for the configured mode
        // opens: the delivery-type dialog for both and the fuel dialog for FuelTank or
        // CylinderTank. Any other mode opens no dialog.
        if (response.equalsIgnoreCase(getString(R.string.unprocess_entity))) {
            Utils.showLogoutSameLoginDialog(getActivity());
        } else {
            addressArrayList.clear();
            addressDao = new AddressDao(getActivity());
            addressArrayList.addAll(addressDao.getAddress());

            if (customer != null) {
                new GetCylinder(getActivity(), false).getCylinderApi();
            }
            initView();
            if (addressArrayList != null && addressArrayList.size() > 0) {
                // Re-reads the mode because setSelectedRadioButton may have narrowed a both
                // configuration during initView; this restores both so the delivery-type dialog
                // can offer the choice again.
                fuelTankCylinder = sPerfs.getString("fuelCylindeTank_", "");

                if (fuelTankCylinder.equalsIgnoreCase("both")) {
                    new DeliveryTypeDialog(getActivity(), this, "deliveryFrag", this).getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                } else if (fuelTankCylinder.equalsIgnoreCase("FuelTank")) {
                    new FuelDialog(getActivity(), this, "deliveryFrag", fuelTankCylinder).getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                } else if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
                    new FuelDialog(getActivity(), this, "deliveryFrag", fuelTankCylinder).getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                }
            }
        }
    }

    /**
     * Restores the check, cross-road, color and delivery notes and the two note spinners from the
     * most recent cylinder order. indexOf gives -1 when the stored text is not in the string
     * array.
     */
    private void getRecentQuestionsData() {
        order = orderDeliveryDao.getRecentCylinderOrderDelivery();
        if (order != null){
            deliveryBinding.etCheckNote.setText(order.getCheckNote());

            String[] questionValue = getResources().getStringArray(R.array.select_side_notes);
            String[] questionValue1 = getResources().getStringArray(R.array.select_fill_location);

            deliveryBinding.etCrossNote.setText(order.getCrossNote());
            deliveryBinding.spSideNote.setSelection(Arrays.asList(questionValue).indexOf(order.getSideNote()));
            deliveryBinding.etColorNote.setText(order.getColorNote());
            deliveryBinding.etDeliveryNote.setText(order.getOrderNote());
            deliveryBinding.spFillLocationNote.setSelection(Arrays.asList(questionValue1).indexOf(order.getFillLocationNote()));
        }
    }

    /**
     * No-op: adding a new address has no effect on this screen.
     */
    @Override
    public void onNewAddress(int addressId) {
    }

    /**
     * No-op: cylinder quantity changes reach this fragment through setQuantity instead.
     */
    @Override
    public void getQuanityValue(String quanity, int position, int cylinderId) {

    }

    /**
     * No-op: removal events from the cylinder adapter are not handled here.
     */
    @Override
    public void getRemove(boolean isRemove, int position, int id) {

    }
}
