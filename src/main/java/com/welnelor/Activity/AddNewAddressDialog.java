/*
 * Android dialog that adds or edits a customer's delivery address with its fuel tanks or propane
 * cylinders, saves it to the server and then stores the server's reply in the local database.
 * Constructing it calls show(), so onCreate and initView run right away; initView asks for state
 * and county data, and that callback, onAddressReceived, calls setData. setData builds the
 * spinners, watchers and tank rows and ends by filling in a stored address through
 * setAddressDetail. The zip watcher, the state and county listeners and the tank-count spinner
 * share fuelTypes, fuelTypesId, tankSizes, ownerShip and preTempFuel, and every rebuild of the
 * tank rows by inflateLayout reads these lists. Saving runs checkValidation plus a zip or city
 * check, then apiCall builds the JSON and sends it, and onReceived handles both that reply and the
 * address-type list.
 */
package com.welnelor.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CountyStateDataDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.DivisionDao;
import com.welnelor.Dao.DivisionSettingDao;
import com.welnelor.Dao.FuelTankDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Dao.VehicleSizeDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Division;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.NumberTanks;
import com.welnelor.Model.PropaneCylinder;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Model.VehicleSize;
import com.welnelor.Utils.GpsTrackerClass;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.ICountyAddressServerRequest;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.AddressAdapter;
import com.welnelor.dbadapter.CylinderAdapter;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.AddNewAddressBinding;
import com.welnelor.server.GetAddressType;
import com.welnelor.server.GetStateCounty;
import com.welnelor.server.GetVehicleSize;
import com.welnelor.server.ServerRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as three callbacks at once: IServerRequest delivers the save reply and the address-type
 * list to onReceived, ICountyAddressServerRequest delivers state and county data to
 * onAddressReceived, and CylinderAdapter.GetQuantity reports cylinder row edits. As the click
 * listener it also handles save, cancel, the close icon and the tank-count row.
 */
public class AddNewAddressDialog extends Dialog implements View.OnClickListener, IServerRequest , CylinderAdapter.GetQuantity, ICountyAddressServerRequest {


    private AddNewAddressBinding addNewAddressBinding;
    private final Context context;
    private NumberTanks numberTank;
    /**
     * Holds this same dialog, so the ServerRequest built in apiCall sends its reply back to
     * onReceived.
     */
    private final IServerRequest iServerRequest;
    private Customer customer = null;
    private AddressDao addressDao;
    private CountyStateDataDao countyStateDataDao;
    private SharedPreferences.Editor sEdit;
    private SharedPreferences sPerfs;
    /**
     * In edit mode, setAddressDetail fills this with one NumberTanks per entry of the tank-count
     * array. Row spinners carry an entry as their tag and write each selection into it, so
     * inflateLayout can reapply the choices after it rebuilds the rows. For a new address the list
     * stays empty, the tags are null and no selection is remembered.
     */
    private ArrayList<NumberTanks> numberTanks = new ArrayList<>();
    /**
     * Becomes fuel_tanks_attributes in the request, with one entry per tank keyed by its row index
     * as a string ("0", "1", ...). apiCall replaces it with a fresh object on every save.
     */
    private JSONObject mainObject = new JSONObject();
    /**
     * Becomes cylinder_tanks_attributes, keyed by index. Because the field is final and never
     * recreated, entries from an earlier save attempt stay in it unless the same index is written
     * again.
     */
    private final JSONObject cylinderObj = new JSONObject();
    public String fuelTankCylinder;
    /**
     * Unit preference read in setData. "Liters" hides the county row, allows 7-character postal
     * codes and uses the state/province wording. "Gallons" allows 5-character zips and is the only
     * mode in which the county is validated and sent.
     */
    public String gallonLiter;
    /**
     * Text of the alert checkZipCode shows when the entered zip matches no division, read from
     * default preferences.
     */
    public String zipCodeMessage;
    private final OnDialogBtnClicked onDialogBtnClicked;

    private final String title;
    private Address address;
    private static final int pic_id = 123;
    /**
     * Adapters are rebuilt, not updated, whenever their lists are reloaded, so these fields always
     * point at the adapter created most recently.
     */
    ArrayAdapter<String> fuelAdapter, countyAdapter, cityAdapter, stateAdapter, tankSizeAdapter, tankAdapter;
    /**
     * Tanks already saved on the address. Each rebuild resets isPrevious to 0, sets it to 1 for
     * every tank that still has a row, and sets 2 for the rest. apiCall sends the tanks marked 2
     * with _destroy.
     */
    private ArrayList<FuelTank> preTempFuel = new ArrayList<>();
    private final VehicleSizeDao vehicleSizeDao;
    /**
     * Kept parallel to fuelTypes: index k of both lists describes the same type, and the
     * placeholder row uses id "0". Spinner positions from a fuel-type spinner index straight into
     * this list.
     */
    private final ArrayList<String> fuelTypesId = new ArrayList<>();
    private FuelTypes fuelType;
    private final ArrayList<String> fuelTypes = new ArrayList<>();
    /**
     * Tanks stored on the address being edited. setJsonFuelAttribureObject reuses entry i for row
     * i, so the server id of an existing tank is carried into the request.
     */
    private final ArrayList<FuelTank> fuelInfoDelivery = new ArrayList<>();
    private ArrayList<String> countyList = new ArrayList<>();
    private ArrayList<String> cityList = new ArrayList<>();
    private final FuelTankDao fuelTankDao;
    private FuelTypeDao fuelTypeDao;
    /**
     * Only the exact string "true" turns on zip validation against divisions; any other value,
     * including the empty default, makes save check the city instead.
     */
    public String zip_enabled = "";
    /**
     * Zip codes gathered from every division's delivery locations. It feeds the zip autocomplete
     * and decides whether a stored zip is put back into the field when editing.
     */
    private final ArrayList<String> deliveryZipArrayList = new ArrayList<>();


    /**
     * Filled from the address-type reply in onReceived, then sorted and shown by
     * setAddressTypeAdaters.
     */
    private final ArrayList<String> addressTypeList  = new ArrayList<>();
    private DivisionDao divisionDao;
    private DivisionSettingDao divisionSettingDao;
    /**
     * Positive means editing: rows use the edit_tank layout, the request is a PUT, and tank
     * entries may carry id and _destroy. Zero means a new address sent by POST.
     */
    private final int addressId;
    /**
     * Set by the zip watcher from the matched division. It is sent as division_id and used to
     * narrow fuel types to that division.
     */
    private Division division;
    /**
     * While true, the zip watcher skips the division lookup entirely. Being static, it is shared
     * by every instance of this dialog.
     */
    public static boolean isExitZip;
    /**
     * Tank-size choices for the current division. After sortTankSize the placeholder sits at
     * position 0, which is why checkValidation rejects position 0. Emptying the zip or city field
     * clears this list.
     */
    private final ArrayList<String> tankSizes = new ArrayList<>();
    /**
     * Cylinders saved on the address, loaded in setData only when editing. Whether this list is
     * empty chooses the cylinder branch in apiCall and whether getCylinderTankRequest writes id
     * and _destroy.
     */
    private ArrayList<TankCylinder> tankCylinderDelivery = new ArrayList<>();
    private final ArrayList<TankCylinder> finalTempTankCylinderDelivery = new ArrayList<>();
    /**
     * Full fuel-type records. addValueInFuelType turns them into the fuelTypes and fuelTypesId
     * lists, and the zip watcher replaces them with the chosen division's types.
     */
    private ArrayList<FuelTypes> FfuelTypes=new ArrayList<>();
    private  ArrayList<PropaneCylinder> propaneCylinderArrayList=new ArrayList<>();
    private final ArrayList<VehicleSize> vehicleSizes = new ArrayList<>();
    /**
     * Number of tank rows to build. It starts at 1 so setData shows one blank row, and later comes
     * from the tank-count spinner or from the number of saved tanks.
     */
    private int noOfTank = 1;
    public String fuelCylinder = "";

    private final String openFromOrder;

    /**
     * Stores the arguments and opens the dialog at once. show() triggers onCreate, so all setup
     * starts inside this constructor and the caller needs no further call.
     */
    public AddNewAddressDialog(Context context, IAddNewAddressDialog iAddressDialog, String title, int addressId, String openFromOrder, String fuelTankCylinder, Address address, OnDialogBtnClicked onDialogBtnClicked) {
        super(context);
        this.context = context;
        this.title = title;
        this.address = address;
        this.addressId=addressId;
        iServerRequest = this;
        this.fuelTankCylinder = fuelTankCylinder;
        this.openFromOrder = openFromOrder;
        fuelTankDao = new FuelTankDao(context);
        vehicleSizeDao = new VehicleSizeDao(context);
        this.onDialogBtnClicked = onDialogBtnClicked;
        show();
    }
    /**
     * Same as the first constructor, but it also records isFromDelivery, which decides whether
     * onReceived reports a saved address through onDialogBtnClicked.
     */
    public AddNewAddressDialog(Context context, IAddNewAddressDialog iAddressDialog, String title, int addressId, String openFromOrder, String fuelTankCylinder, Address address, OnDialogBtnClicked onDialogBtnClicked, boolean isFromDelivery) {
        super(context);
        this.context = context;
        this.title = title;
        this.address = address;
        this.addressId=addressId;
        iServerRequest = this;
        this.fuelTankCylinder = fuelTankCylinder;
        this.openFromOrder = openFromOrder;
        fuelTankDao = new FuelTankDao(context);
        vehicleSizeDao = new VehicleSizeDao(context);
        this.onDialogBtnClicked = onDialogBtnClicked;
        this.isFromDelivery = isFromDelivery;
        show();
    }

    /**
     * Field initializers run before any constructor body, whatever their place in the source, so
     * the value assigned in the second constructor is not overwritten by this false.
     */
    private boolean isFromDelivery = false;

    interface IAddNewAddressDialog {
        void onNewAddress(int addressId);
    }
    /**
     * Ownership choices loaded from preferences by addTankOwnedArrayElements. Every ownership
     * spinner shares this list, and selections are matched against it by text.
     */
    private ArrayList<String> ownerShip = new ArrayList<>();

    /**
     * Inflates the view binding, asks for location permission if it is missing, stretches the
     * window to full width and hands off to initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addNewAddressBinding = AddNewAddressBinding.inflate(getLayoutInflater());
        setContentView(addNewAddressBinding.getRoot());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        try {
            // Request code 101 is reported to the hosting Activity's permission callback. If the
            // context is not an Activity, the cast throws and the catch below only logs it.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //Ask the permission
                ActivityCompat.requestPermissions((Activity)context,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh LayoutParams replaces the window attributes: full width with a height that wraps
        // the content. The transparent background set above lets the layout's own shape show.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        // Back presses and outside taps cannot close the dialog; only the cancel button and close
        // icon dismiss it.
        setCancelable(false);
        initView();
    }

    /**
     * Loads the ownership list, shows the progress bar and, when online, requests vehicle sizes
     * and state/county data. The dialog itself is the county callback, so setData runs from
     * onAddressReceived once that reply arrives. Offline, only an alert is shown and no data
     * request is made.
     */
    private void initView() {
        addTankOwnedArrayElements();
        InternetConnection internetConnection = new InternetConnection(getContext());

        addNewAddressBinding.pbLoder.setVisibility(View.VISIBLE);
        if (internetConnection.isConnectingToInternet()) {
            new GetVehicleSize(context, false).GetVehicleApi();
            new GetStateCounty(context, this).getStateCountyApi();
        } else {
            Utils.showAlertDialogForInternet(getContext());
        }
        Utils.hideSoftKeyboardDialog(AddNewAddressDialog.this, addNewAddressBinding.llMainAddress);
        // setData and the zip watcher rely on these two DAOs, so they must exist before the
        // state/county reply leads to setData.
        divisionSettingDao = new DivisionSettingDao(context);
        divisionDao = new DivisionDao(context);
    }

    /**
     * Builds the whole form once state and county data are stored. It reads the unit and zip
     * preferences, loads the customer and the stored address, requests address types, fills the
     * zip autocomplete, draws the first tank rows, attaches every watcher and listener, and ends
     * with setAddressDetail.
     */
    private void setData() {
        vehicleSizes.addAll(vehicleSizeDao.getVehicleSize());

        sPerfs = PreferenceManager.getDefaultSharedPreferences(getContext());
        gallonLiter = sPerfs.getString("gallon_liter", "");
        zipCodeMessage = sPerfs.getString("zip_code_message", "");
        zip_enabled = sPerfs.getString("zip_enabled_", "");
        // Liters mode hides the county row and limits postal codes to 7 characters. Gallons mode
        // keeps the county and limits zips to 5. Any other value adds no length filter.
        if (gallonLiter.equalsIgnoreCase("Liters")) {
            addNewAddressBinding.rlCounty.setVisibility(View.GONE);
            addNewAddressBinding.tvState.setText(R.string.select_state_ltr_case);
            addNewAddressBinding.tvZip.setText(R.string.select_zipCode);
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(7);
            addNewAddressBinding.etZip.setFilters(filterArray);
        } else if (gallonLiter.equalsIgnoreCase("Gallons")) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(5);
            addNewAddressBinding.etZip.setFilters(filterArray);
        }
        // "both" is narrowed to the tank form, so the rest of the dialog only has to tell tank
        // mode and the two cylinder modes apart.
        if (fuelTankCylinder.equalsIgnoreCase("both")) {
            fuelTankCylinder = "FuelTank";
        }
        Log.e("zip_enabled", "zip_enabled=====" + zip_enabled);
        addNewAddressBinding.tvTitle.setText(title);
        // The button reads as update when editing an existing id and as save otherwise.
        addNewAddressBinding.btnSave.setText(addressId > 0 ? context.getResources().getString(R.string.update_address) : context.getResources().getString(R.string.save_address));
        customer = new CustomerDao(context).getCustomer();
        addressDao = new AddressDao(context);
        countyStateDataDao = new CountyStateDataDao(context);
        setTintDarkDrawable(addNewAddressBinding.btnSave);
        setTintDarkDrawable(addNewAddressBinding.btnCancel);
        // With zip validation on, the autocomplete is rebuilt from the divisions' comma-separated
        // delivery locations. It is cleared first so that running setData again does not add
        // duplicates.
        if (zip_enabled.equals("true")) {
            if (deliveryZipArrayList != null && deliveryZipArrayList.size() > 0) {
                deliveryZipArrayList.clear();
            }
            ArrayList<Division> divisionArrayList = divisionDao.getDivisionDetails();
            StringBuilder zipcodeList = new StringBuilder();
            for (Division divisionDetail : divisionArrayList) {
                zipcodeList.append(divisionDetail.getDeliveryLocations());
            }
            String[] parts = zipcodeList.toString().split(",");
            for (String part : parts) {
                if (part.contains(",")) {
                    part.replace(",", "");
                }
                deliveryZipArrayList.add(part);
            }
            // In Gallons mode, entries that are not purely letters and digits are dropped from
            // both lists. Example: ["12345", "K1A 0B1", "67890"] leaves ["12345", "67890"]. The
            // index is not advanced after a removal because the next element moves into the same
            // slot.
            if (gallonLiter.equalsIgnoreCase("Gallons")) {
                int kv = 0;
                ArrayList<String> usaZip = new ArrayList<>();
                while (kv < deliveryZipArrayList.size()) {
                    if (!isStringOnlyAlphabet(deliveryZipArrayList.get(kv))) {
                        deliveryZipArrayList.remove(kv);
                    } else {
                        usaZip.add(deliveryZipArrayList.get(kv));
                        kv++;
                    }
                }

                ArrayAdapter<String> zipAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, usaZip);
                // A threshold of 1 shows matching zips after the first typed character.
                addNewAddressBinding.etZip.setThreshold(1);
                addNewAddressBinding.etZip.setAdapter(zipAdapter);
                zipAdapter.notifyDataSetChanged();
            } else {
                ArrayAdapter<String> zipAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, deliveryZipArrayList);
                addNewAddressBinding.etZip.setThreshold(1);
                addNewAddressBinding.etZip.setAdapter(zipAdapter);
                zipAdapter.notifyDataSetChanged();
            }
        }
        fuelTypeDao = new FuelTypeDao(getContext());
        FfuelTypes = fuelTypeDao.getFuelTypes();


        addNewAddressBinding.pbLoder.setVisibility(View.VISIBLE);
        // The address-type reply comes back through onReceived, which fills addressTypeList and
        // refreshes the address-type spinner.
        new GetAddressType(context, this).getAddressTypeApi();
        PropaneCylinderDao propaneCylinderDao = new PropaneCylinderDao(context);
        propaneCylinderArrayList = propaneCylinderDao.getPropaneCylinder();
        // The address is reloaded from the local database by addressId and replaces the one passed
        // to the constructor. If this lookup returns null, the rest of setup behaves as for a new
        // address.
        address = addressDao.getAddressFromId(addressId);
        if (address != null) {
            fuelInfoDelivery.addAll(address.getFuelTypesArrayList());
            if (addressId > 0) {
                tankCylinderDelivery = address.getTankCylinderArrayList();
            }
        }
        ArrayAdapter<String> fuelTypeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, fuelTypes);
        fuelTypeAdapter.setDropDownViewResource(R.layout.spinner_item);
        // Both cylinder modes hide the tank section and show the cylinder list instead; tank mode
        // keeps the tank section visible.
        if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")||fuelTankCylinder.equalsIgnoreCase("PropaneCylinder")) {
            addNewAddressBinding.llTankFuel.setVisibility(View.GONE);
            setAdapter1();
        } else {
            addNewAddressBinding.llTankFuel.setVisibility(View.VISIBLE);

        }
        setAdaters();
        // First build of the tank rows, noOfTank rows (1 at this point). An edit uses the
        // edit_tank layout and a new address uses add_tank_fuel. inflateLayout repeats this same
        // work each time the zip or the tank count changes.
        addNewAddressBinding.llTank.removeAllViews();
        for (FuelTank fuelTank : preTempFuel) {
            fuelTank.setIsPrevious(0);
        }
        // numberTanks is still empty here because setAddressDetail has not run yet, so numberTank
        // keeps its last value (null at first) and the row spinners get no usable tag.
        for (int i = 0; i < noOfTank; i++) {
            if (numberTanks.size() > 0) {
                numberTank = numberTanks.get(i);
            }
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View stepView;
            if(addressId > 0){
                stepView = inflater.inflate(R.layout.edit_tank, null, false);
            }else{
                stepView = inflater.inflate(R.layout.add_tank_fuel, null, false);
            }
            addNewAddressBinding.llTank.addView(stepView);
            TextView fuelTypeInParsable = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.tv_fuel_type_header);
            TextView tankSizeInParsable = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.tv_fuel_tank_size_header);
            TextView fuelTankOwnershipInParsable = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.tv_fuel_tank_ownership_header);
            RelativeLayout fueltypeRL = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.rl_fuel_type);
            Spinner sp_fuelType = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_type);

            TextView tvTankType = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.tv_tank_type_header);
            TextView tvTankSizeHeader = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.tv_tank_tank_size_header);
            RelativeLayout tankSizeRL = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.rl_tank_size);
            Spinner sp_tankType = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_tank_size);
            Spinner sp_fuelTankOwnership = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);

            try {
                tvTankType.setTextColor(getContext().getResources().getColor(R.color.navy_blue));
                tvTankSizeHeader.setTextColor(getContext().getResources().getColor(R.color.navy_blue));
            } catch (Exception e) {
                tvTankType.setTextColor(getContext().getResources().getColor(R.color.navy_blue));
                tvTankSizeHeader.setTextColor(getContext().getResources().getColor(R.color.navy_blue));
            }
            // The tank-size spinner gets an adapter only when sizes already exist; otherwise it
            // stays empty until a zip picks a division and inflateLayout rebuilds the rows.
            if (tankSizes.size() > 0) {
                tankSizeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, tankSizes);
                tankSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_tankType.setAdapter(tankSizeAdapter);
            }
            fuelAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, fuelTypes);
            fuelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_fuelType.setAdapter(fuelAdapter);
            // With a single fuel type, addValueInFuelType adds no placeholder, so that type is the
            // only possible choice and the spinner is locked on it.
            if (fuelTypes.size() == 1) {
                sp_fuelType.setEnabled(false);
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, ownerShip);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The tag links this row's spinners to one NumberTanks, and the listeners below write
            // each selection into it so the choice survives a rebuild.
            sp_fuelTankOwnership.setTag(numberTank);
            sp_fuelTankOwnership.setAdapter(dataAdapter);


            sp_fuelTankOwnership.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    String tankName = ownerShip.get(position);
                    if (sp_fuelTankOwnership.getTag() != null) {
                        ((NumberTanks) sp_fuelTankOwnership.getTag()).setTankOwnership(tankName);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
            // Tapping anywhere on the surrounding row opens the spinner's own dropdown.
            tankSizeRL.setOnClickListener(view -> sp_tankType.performClick());
            fueltypeRL.setOnClickListener(view -> sp_fuelType.performClick());
            sp_fuelType.setTag(numberTank);
            sp_fuelType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                    // A position of -1 is treated as the first entry. The id at that index of the
                    // parallel fuelTypesId list is stored on the tagged NumberTanks.
                    if (pos == -1) {
                        pos = 0;
                    }
                    int fuelTypeId = Integer.parseInt(fuelTypesId.get(pos));
                    if (sp_fuelType.getTag() != null) {
                        ((NumberTanks) sp_fuelType.getTag()).setFuelTypes(fuelTypeId);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            sp_tankType.setTag(numberTank);
            sp_tankType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                    String tankName = sp_tankType.getSelectedItem().toString();
                    if (sp_tankType.getTag() != null) {
                        ((NumberTanks) sp_tankType.getTag()).setTankSize(tankName);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // Hides the keyboard when a spinner is touched. Returning false lets the spinner still
            // handle the touch and open its dropdown.
            sp_fuelType.setOnTouchListener((arg0, arg1) -> {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addNewAddressBinding.etStreet.getWindowToken(), 0);
                return false;
            });
            sp_tankType.setOnTouchListener((arg0, arg1) -> {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addNewAddressBinding.etStreet.getWindowToken(), 0);
                return false;
            });
            // Selections are restored in order: first from the remembered NumberTanks, then from
            // the saved tank at the same row index. The saved tank is applied last, so its values
            // win. indexOf returns -1 when a value is no longer offered.
            if (numberTank != null && numberTank.getFuelTypes() > 0) {
                fuelType = fuelTypeDao.getFuelTypes(numberTank.getFuelTypes());
                sp_fuelType.setSelection(fuelTypes.indexOf(fuelType != null ? fuelType.getName() : ""));
            }
            if (numberTank != null && !TextUtils.isEmpty(numberTank.getTankSize())) {
                sp_tankType.setSelection(tankSizes.indexOf(numberTank.getTankSize()));
            }
            if (numberTank != null && !TextUtils.isEmpty(numberTank.getTankOwnership()) ) {
                sp_fuelTankOwnership.setSelection(ownerShip.indexOf(numberTank.getTankOwnership()));
            }
            // Row i exists, so saved tank i is kept and marked 1. Example: three saved tanks and
            // two rows mark tanks 0 and 1 as 1, and the loop below marks tank 2 as 2.
            if (preTempFuel.size() > 0 && preTempFuel.size() >= i + 1) {
                preTempFuel.get(i).setIsPrevious(1);
                sp_tankType.setSelection(tankSizes.indexOf(preTempFuel.get(i).getTankSize()));
                fuelType = fuelTypeDao.getFuelTypes(preTempFuel.get(i).getFuelTypeId());
                sp_fuelType.setSelection(fuelTypes.indexOf(fuelType != null ? fuelType.getName() : ""));
                sp_fuelTankOwnership.setSelection(ownerShip.indexOf(preTempFuel.get(i).getTankOwnedBy()));
            }
        }
        // Any saved tank that got no row in this build is marked 2, which tells apiCall to send it
        // with _destroy.
        for (FuelTank fuelTank : preTempFuel) {
            if (fuelTank.getIsPrevious() != 1) {
                fuelTank.setIsPrevious(2);
            }
        }
        // An empty city clears the tank sizes. Leaving the field runs checkCity, which alerts when
        // the typed city is not in the list.
        addNewAddressBinding.spCity.setOnFocusChangeListener((view, b) -> {
            if (addNewAddressBinding.spCity.getText().length() == 0) {
                tankSizes.clear();
            }
            if (!b) {
                checkCity();
            }
        });
        // Any edit to the city clears the zip. That fires the zip watcher with an empty value,
        // which clears the tank sizes and fuel types and rebuilds the rows.
        addNewAddressBinding.spCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                addNewAddressBinding.etZip.getText().clear();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Central refresh on every zip change. An empty zip clears the size and fuel lists. A zip
        // of 5 to 7 characters, with zip validation on, is matched to a division whose tank sizes
        // and fuel types then replace the lists. In every case the tank count goes back to the
        // first entry and the rows are rebuilt.
        addNewAddressBinding.etZip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    tankSizes.clear();
                    fuelTypes.clear();
                }
                // checkZipCode runs on every keystroke in the 5-to-7 range and shows its alert
                // whenever the current text matches no division, including partial postal codes.
                if (zip_enabled.equals("true") && s.length() >= 5 && s.length() <= 7) {
                    if (!isExitZip) {
                        if (checkZipCode()) {
                            division = divisionDao.getDivisionDetailsByZipCode(s.toString());
                            if (division != null && division.getId() > 0) {
                                // The division's tank-size setting is one comma-separated string.
                                // Example: "100 lb,500 gal" becomes two entries, and sortTankSize
                                // then appends the vehicle sizes, orders everything and puts the
                                // placeholder first.
                                if (divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.PROPANE_TANK_SIZE) != null) {
                                    String vehicleSize = divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.PROPANE_TANK_SIZE).getGetDropDownValue();
                                    String[] vehicleSizeArray = vehicleSize.split(",");
                                    if (vehicleSizeArray.length > 0) {
                                        tankSizes.clear();
                                    }
                                    Collections.addAll(tankSizes, vehicleSizeArray);
                                    sortTankSize(tankSizes);
                                    tankSizeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, tankSizes);
                                }
                                // Fuel types are narrowed to the matched division, then rebuilt
                                // into the parallel name and id lists.
                                FfuelTypes.clear();
                                FfuelTypes.addAll(fuelTypeDao.getFuelTypesByDivisionId(division.getId()));
                                addValueInFuelType();
                            }
                        }
                    }
                }
                // Resets the tank count to the first entry and rebuilds the rows, so that new
                // adapters pick up the refreshed size and fuel lists.
                addNewAddressBinding.spNoOfTanks.setSelection(0);
                inflateLayout();
            }
        });
        addNewAddressBinding.rlNoOfTanks.setOnClickListener(this);
        // Each change of tank count rebuilds all rows from scratch; remembered selections come
        // back only through numberTanks and preTempFuel.
        addNewAddressBinding.spNoOfTanks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                inflateLayout();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        addNewAddressBinding.spNoOfTanks.setOnTouchListener((arg0, arg1) -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(addNewAddressBinding.etStreet.getWindowToken(), 0);
            return false;
        });
        // The state and county listeners are attached only when the user touches the spinner. The
        // programmatic setSelection calls in setStateCountyCityItems therefore do not clear the
        // city and zip the user has entered.
        addNewAddressBinding.spState.setOnTouchListener((arg0, arg1) -> {
            addNewAddressBinding.spState.setOnItemSelectedListener(stateListener);
            return false;
        });
        addNewAddressBinding.spCounty.setOnTouchListener((arg0, arg1) -> {
            addNewAddressBinding.spCounty.setOnItemSelectedListener(countyListener);
            return false;
        });
        // Both the close icon and the two buttons are handled in onClick.
        addNewAddressBinding.ivCancel.setOnClickListener(this);
        addNewAddressBinding.btnCancel.setOnClickListener(this);
        addNewAddressBinding.btnSave.setOnClickListener(this);
        // Runs last, so that the zip watcher and the tank-count listener are already attached when
        // the stored values are written into the fields.
        setAddressDetail();
    }

    /**
     * Rebuilds the tank rows to match the tank-count spinner. The selected text is parsed as the
     * count (for example "3" gives three rows), and the same isPrevious marking as in setData
     * decides which saved tanks are kept and which are sent for removal.
     */
    private void inflateLayout() {
        noOfTank = Integer.parseInt(addNewAddressBinding.spNoOfTanks.getSelectedItem().toString());
        addNewAddressBinding.llTank.removeAllViews();
        for (FuelTank fuelTank : preTempFuel) {
            fuelTank.setIsPrevious(0);
        }
        for (int i = 0; i < noOfTank; i++) {
            // When numberTanks is filled (edit mode), row i reuses entry i. This assumes there are
            // at least as many entries as rows, and setAddressDetail creates one per tank-count
            // option.
            if (numberTanks.size() > 0) {
                numberTank = numberTanks.get(i);
            }
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View stepView;
            if(addressId > 0){
                stepView = inflater.inflate(R.layout.edit_tank, null, false);
            }else{
                stepView = inflater.inflate(R.layout.add_tank_fuel, null, false);
            }
            addNewAddressBinding.llTank.addView(stepView);

            TextView fuelTypeInParsable = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.tv_fuel_type_header);
            TextView tankSizeInParsable = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.tv_fuel_tank_size_header);
            TextView fuelTankOwnershipInParsable = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.tv_fuel_tank_ownership_header);
            RelativeLayout fueltypeRL = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.rl_fuel_type);
            Spinner sp_fuelType = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_type);
            Spinner sp_fuelTankOwnership = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);

            TextView tvTankType = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.tv_tank_type_header);
            TextView tvTankSizeHeader = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.tv_tank_tank_size_header);
            RelativeLayout tankSizeRL = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.rl_tank_size);
            Spinner sp_tankType = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_tank_size);
            Button btn_captureLongLat = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.btn_captureLongLat);
            final TextView txt_lat = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.txt_lat);
            final TextView txt_long = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.txt_long);

            // Per-row location capture: a prompt opens, and on proceed the current fix is written
            // into this row's latitude and longitude labels and the prompt closes. If no fix can
            // be read, GpsTrackerClass shows its settings alert and the prompt stays open. apiCall
            // builds each tank entry from the spinners only.
            btn_captureLongLat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_demo);
                    dialog.show();
                    Button btn_later = dialog.findViewById(R.id.btn_Later);
                    Button btn_proceed = dialog.findViewById(R.id.btn_proceed);
                    btn_later.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    btn_proceed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GpsTrackerClass gpsTracker = new GpsTrackerClass(context);
                            if (gpsTracker.canGetLocation()) {
                                double latitude = gpsTracker.getLatitude();
                                double longitude =  gpsTracker.getLongitude();
                                txt_lat.setVisibility(View.VISIBLE);
                                txt_long.setVisibility(View.VISIBLE);
                                txt_lat.setText("Lat : "+latitude);
                                txt_long.setText("Long : "+longitude);
                                dialog.dismiss();
                            } else {
                                gpsTracker.showSettingsAlert();
                            }

                        }
                    });
                }
            });

            fuelAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, fuelTypes);
            fuelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_fuelType.setAdapter(fuelAdapter);


            // Unlike setData, this always sets a size adapter, so the spinner is simply empty
            // while tankSizes is empty.
            tankSizeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, tankSizes);
            tankSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_tankType.setAdapter(tankSizeAdapter);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, ownerShip);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_fuelTankOwnership.setTag(numberTank);
            sp_fuelTankOwnership.setAdapter(dataAdapter);

            sp_fuelTankOwnership.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    String tankName = ownerShip.get(position);
                    if (sp_fuelTankOwnership.getTag() != null) {
                        ((NumberTanks) sp_fuelTankOwnership.getTag()).setTankOwnership(tankName);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            tankSizeRL.setOnClickListener(view -> sp_tankType.performClick());
            fueltypeRL.setOnClickListener(view -> sp_fuelType.performClick());
            sp_fuelType.setTag(numberTank);
            sp_fuelType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                    // The guard avoids indexing an empty id list when the fuel types have not been
                    // loaded yet, for example before any zip has been entered.
                    if (fuelTypesId.size() > 0) {
                        if (pos == -1) {
                            pos = 0;
                        }
                        int fuelTypeId = Integer.parseInt(fuelTypesId.get(pos));
                        if ((NumberTanks) sp_fuelType.getTag() != null) {
                            ((NumberTanks) sp_fuelType.getTag()).setFuelTypes(fuelTypeId);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            sp_tankType.setTag(numberTank);
            sp_tankType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                    String tankName = sp_tankType.getSelectedItem().toString();
                    if ((NumberTanks) sp_tankType.getTag() != null) {
                        ((NumberTanks) sp_tankType.getTag()).setTankSize(tankName);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            try {
                tvTankType.setTextColor(getContext().getResources().getColor(R.color.navy_blue));
                tvTankSizeHeader.setTextColor(getContext().getResources().getColor(R.color.navy_blue));
            } catch (Exception e) {
                tvTankType.setTextColor(getContext().getResources().getColor(R.color.navy_blue));
                tvTankSizeHeader.setTextColor(getContext().getResources().getColor(R.color.navy_blue));

            }
            sp_fuelType.setOnTouchListener((arg0, arg1) -> {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addNewAddressBinding.etStreet.getWindowToken(), 0);
                return false;
            });
            // Shows a reminder when no zip has been entered, because tank sizes come from the
            // zip's division. The touch still opens the spinner.
            sp_tankType.setOnTouchListener((arg0, arg1) -> {
                if (addNewAddressBinding.etZip.getText().toString().isEmpty() || addNewAddressBinding.etZip.getText().toString().length() == 0) {
                    Toast.makeText(getContext(), "Please select zip code first", Toast.LENGTH_SHORT).show();
                }
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addNewAddressBinding.etStreet.getWindowToken(), 0);
                return false;
            });
            // Restores selections in the same order as setData: the remembered NumberTanks first,
            // then the saved tank for this row, which overrides it.
            if (numberTank != null && numberTank.getFuelTypes() > 0) {
                fuelType = fuelTypeDao.getFuelTypes(numberTank.getFuelTypes());
                sp_fuelType.setSelection(fuelTypes.indexOf(fuelType != null ? fuelType.getName() : ""));
            }
            if (numberTank != null && !TextUtils.isEmpty(numberTank.getTankSize())) {
                sp_tankType.setSelection(tankSizes.indexOf(numberTank.getTankSize()));
            }
            if (numberTank != null && !TextUtils.isEmpty(numberTank.getTankOwnership())) {
                sp_fuelTankOwnership.setSelection(ownerShip.indexOf(numberTank.getTankOwnership()));
            }
            if (preTempFuel.size() > 0 && preTempFuel.size() >= i + 1) {
                preTempFuel.get(i).setIsPrevious(1);
                sp_tankType.setSelection(tankSizes.indexOf(preTempFuel.get(i).getTankSize()));
                fuelType = fuelTypeDao.getFuelTypes(preTempFuel.get(i).getFuelTypeId());
                sp_fuelType.setSelection(fuelTypes.indexOf(fuelType != null ? fuelType.getName() : ""));
                sp_fuelTankOwnership.setSelection(ownerShip.indexOf(preTempFuel.get(i).getTankOwnedBy()));
            }
        }
        // Saved tanks left without a row after this rebuild are marked for deletion on save.
        for (FuelTank fuelTank : preTempFuel) {
            if (fuelTank.getIsPrevious() != 1) {
                fuelTank.setIsPrevious(2);
            }
        }
    }

    /**
     * Shows the location-capture prompt outside any tank row. Proceed queries latitude and
     * longitude if a fix can be read; otherwise GpsTrackerClass shows its settings alert.
     */
    public void openDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_demo);
        dialog.setTitle("Please click PROCEED to Capture Location while standing nearby your tank.");
        dialog.show();

        TextView txtmsg = (TextView) dialog.findViewById(R.id.txtmsg);
        Button btn_later = (Button) dialog.findViewById(R.id.btn_Later);
        Button btn_proceed = (Button) dialog.findViewById(R.id.btn_proceed);

        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GpsTrackerClass gpsTracker = new GpsTrackerClass(context);
                if (gpsTracker.canGetLocation()) {
                    gpsTracker.getLatitude();
                    gpsTracker.getLongitude();
                } else {
                    gpsTracker.showSettingsAlert();
                }

            }
        });
    }

    /**
     * True only for a non-null, non-empty string made solely of ASCII letters and digits. "12345"
     * passes, while "K1A 0B1" (space) and "12345-6789" (hyphen) fail.
     */
    public static boolean isStringOnlyAlphabet(String str) {
        return ((str != null)
                && (!str.equals(""))
                && (str.matches("^[a-zA-Z0-9]*$")));
    }

    /**
     * Attached by the touch listener on the state spinner. A user's state choice clears the city
     * and zip, reloads the counties with a placeholder in front and, in Liters mode, loads that
     * state's cities straight into the city autocomplete.
     */
    AdapterView.OnItemSelectedListener stateListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            addNewAddressBinding.spCity.setText("");
            addNewAddressBinding.etZip.getText().clear();
            countyList = countyStateDataDao.getCountyByState(addNewAddressBinding.spState.getSelectedItem().toString());
            countyList.add(0, context.getString(R.string.select_county));
            countyAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, countyList);
            countyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            addNewAddressBinding.spCounty.setAdapter(countyAdapter);
            addNewAddressBinding.spCounty.setOnItemSelectedListener(countyListener);
            // Liters mode hides counties, so cities come from the state rather than from a county.
            if (gallonLiter.equalsIgnoreCase("Liters")) {
                cityList = countyStateDataDao.getCityByState(addNewAddressBinding.spState.getSelectedItem().toString());
                cityAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, cityList);
                cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                addNewAddressBinding.spCity.setThreshold(1);
                addNewAddressBinding.spCity.setAdapter(cityAdapter);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };
    /**
     * When the user picks a county, the city and zip are cleared and the city autocomplete is
     * filled with that county's cities.
     */
    AdapterView.OnItemSelectedListener countyListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            addNewAddressBinding.spCity.setText("");
            addNewAddressBinding.etZip.getText().clear();
            cityList = countyStateDataDao.getCityByCounty(addNewAddressBinding.spCounty.getSelectedItem().toString());
            cityAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, cityList);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            addNewAddressBinding.spCity.setThreshold(1);
            addNewAddressBinding.spCity.setAdapter(cityAdapter);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    /**
     * Replaces preTempFuel with a single tank read from row i's spinners. It needs division to be
     * set, because the fuel-type id is looked up by name within that division; a name not found
     * gives id 0.
     */
    private void getPreviousTankFuelValues(int i) {
        preTempFuel = new ArrayList<>();
        Spinner sp_fuelType = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_type);
        Spinner tankSizeSp = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_tank_size);
        Spinner fuelTankOwnershipSp = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);
        FuelTank fuelTank = new FuelTank();
        fuelTank.setTankSize(tankSizeSp.getSelectedItem().toString());
        if (fuelTankOwnershipSp.getSelectedItem() != null) {
            fuelTank.setTankOwnedBy(fuelTankOwnershipSp.getSelectedItem().toString());
        }
        FuelTypes fuelType = fuelTypeDao.getFuelTypeIdByDivisionId(sp_fuelType.getSelectedItem().toString(), division.getId());
        fuelTank.setFuelTypeId(fuelType != null ? fuelType.getId() : 0);
        preTempFuel.add(fuelTank);
    }

    /**
     * The tank-count choices come from the No_Tanks_Delivery string array, and inflateLayout
     * parses the selected entry as an integer.
     */
    private void setAdaters() {
        tankAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, Arrays.asList(context.getResources().getStringArray(R.array.No_Tanks_Delivery)));
        tankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addNewAddressBinding.spNoOfTanks.setAdapter(tankAdapter);

    }

    /**
     * Sorts the types alphabetically and preselects the stored address's type. It runs once from
     * setStateCountyCityItems and again when the address types arrive, so it works whether the
     * list is empty or filled.
     */
    private void setAddressTypeAdaters() {
        Collections.sort(addressTypeList);
        ArrayAdapter<String> addressTypeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, addressTypeList);
        addressTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addNewAddressBinding.spAddressType.setAdapter(addressTypeAdapter);
        addNewAddressBinding.spAddressType.setSelection(addressTypeList.indexOf(address != null ? address.getAddressType(): ""));
    }

    /**
     * Cylinder mode: every catalog cylinder is reset to quantity "1" and listed vertically. This
     * dialog is passed as the quantity callback.
     */
    private void setAdapter1() {
        addNewAddressBinding.rvCylinderList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        for(int k = 0; k < propaneCylinderArrayList.size(); k++){
            propaneCylinderArrayList.get(k).setQuantity( "1");
        }
        CylinderAdapter tankCylinderAdapter = new CylinderAdapter(context, address, 0, propaneCylinderArrayList, false, false, this);
        addNewAddressBinding.rvCylinderList.setAdapter(tankCylinderAdapter);
    }

    /**
     * Wraps the button background so the tint applies to the wrapped drawable rather than the
     * shared resource, then tints it with the theme color.
     */
    private void setTintDarkDrawable(Button button) {
        Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
        DrawableCompat.setTint(wrappedDrawable, context.getResources().getColor(R.color.app_theme_main));
        button.setBackground(wrappedDrawable);
    }

    /**
     * Adds row i's tank to mainObject under key i. The fuel-type id comes from the parallel
     * fuelTypesId list at the spinner's position (-1 counts as 0), so the placeholder row gives id
     * 0 and is skipped by the fuelTypeId > 0 check.
     */
    private void setJsonFuelAttribureObject(Spinner spnFuelType, Spinner spnTankSize, Spinner fuelTankOwnership, int i, boolean isRemove) {
        int fuelTypeId = Integer.parseInt(fuelTypesId.get(spnFuelType.getSelectedItemPosition() == -1 ? 0 : spnFuelType.getSelectedItemPosition()));
        String tankSize = spnTankSize.getSelectedItem().toString();
        String tankOwnedBy = fuelTankOwnership.getSelectedItem() != null ? fuelTankOwnership.getSelectedItem().toString() : "";
        FuelTank fuelTank = new FuelTank();
        // Rows beyond the saved tanks get a new FuelTank. Rows that match a saved tank reuse and
        // update that same object, so its server id goes into the request and the entry in
        // fuelInfoDelivery changes too.
        if (i > fuelInfoDelivery.size() - 1) {
            fuelTank.setFuelTypeId(fuelTypeId);
            fuelTank.setTankSize(tankSize);
        } else {
            fuelTank = fuelInfoDelivery.get(i);
            fuelTank.setFuelTypeId(fuelTypeId);
            fuelTank.setTankSize(tankSize);
        }
        if (fuelTypeId > 0) {
            try {
                mainObject.put(String.valueOf(i), getFuelTankRequest(spnTankSize.getSelectedItem().toString(), fuelTank != null ? fuelTank.getFuelTypeId() + "" : "0", tankOwnedBy, fuelTank != null ? fuelTank.getId() + "" : "0"
                        , isRemove));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fills the form from a stored address. It loads state, county and city choices, one
     * NumberTanks per tank-count option, and the street, sub-account and zip. It then rebuilds one
     * edit_tank row per saved tank with its size, fuel type and ownership, and copies those tanks
     * into preTempFuel so later rebuilds can keep them or send them for removal.
     */
    private void setAddressDetail() {
        setStateCountyCityItems();
        if (address != null) {
            numberTanks = new ArrayList<>();
            for (int i = 0; i < Arrays.asList(context.getResources().getStringArray(R.array.No_Tanks_Delivery)).size(); i++) {
                NumberTanks tank = new NumberTanks();
                numberTanks.add(tank);
            }
            System.out.println("notanks==>"+numberTanks.size());
            addNewAddressBinding.etSubaccount.setText(address.getSubAccountNo());
            addNewAddressBinding.etStreet.setText(address.getStreet());

            // The stored zip is put back only when it is one of the delivery zips. That list is
            // filled only when zip validation is on, so otherwise the zip field starts empty.
            if (deliveryZipArrayList.contains(address.getZip())) {
                addNewAddressBinding.etZip.setText(address.getZip());
            } else {
                addNewAddressBinding.etZip.setText("");
            }
            // Selects the tank-count entry whose text equals the number of saved tanks, for
            // example "2" for two tanks; indexOf gives -1 when no entry matches.
            addNewAddressBinding.spNoOfTanks.setSelection(Arrays.asList(context.getResources().getStringArray(R.array.No_Tanks_Delivery)).indexOf(fuelInfoDelivery != null ? fuelInfoDelivery.size() + "" : 0));
            preTempFuel = new ArrayList<>();
            addNewAddressBinding.llTank.removeAllViews();
            if (fuelInfoDelivery != null) {
                for (int i = 0; i < fuelInfoDelivery.size(); i++) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The rows are built directly here, one per saved tank, instead of through
                    // inflateLayout, so each row shows that tank's own values.
                    View stepView = inflater.inflate(R.layout.edit_tank, null, false);
                    addNewAddressBinding.llTank.addView(stepView);
                    RelativeLayout fuelTypeRL = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.rl_fuel_type);
                    Spinner sp_fuelType = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_type);
                    Button btn_captureLongLat = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.btn_captureLongLat);
                    RelativeLayout tankSizeRL = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.rl_tank_size);
                    Spinner sp_tankSize = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_tank_size);
                    Spinner sp_fuelCompanyAccount = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);
                    Spinner sp_fuelTankOwnership = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);

                    fuelAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, fuelTypes);
                    fuelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_fuelType.setAdapter(fuelAdapter);

                    tankSizeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, tankSizes);
                    tankSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_tankSize.setAdapter(tankSizeAdapter);

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, ownerShip);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_fuelTankOwnership.setTag(numberTank);
                    sp_fuelTankOwnership.setAdapter(dataAdapter);

                    btn_captureLongLat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(context, "HI CLICKED", Toast.LENGTH_SHORT).show();

                        }
                    });

                    sp_fuelTankOwnership.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            String tankName = ownerShip.get(position);
                            NumberTanks numberTanks = new NumberTanks();
                            numberTanks.setTankOwnership(tankName);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }

                    });

                    tankSizeRL.setOnClickListener(view -> sp_tankSize.performClick());

                    fuelTypeRL.setOnClickListener(view -> sp_fuelType.performClick());

                    // A saved size or fuel type that is no longer offered falls back to position
                    // 1, the first real entry after the placeholder.
                    if (!tankSizes.contains(fuelInfoDelivery.get(i).getTankSize())) {
                        sp_tankSize.setSelection(1);
                    } else {
                        sp_tankSize.setSelection(tankSizes.indexOf(fuelInfoDelivery.get(i).getTankSize()));
                    }
                    if (!fuelTypes.contains(fuelInfoDelivery.get(i).getFuelTypeName() != null ? fuelInfoDelivery.get(i).getFuelTypeName() : "")) {
                        sp_fuelType.setSelection(1);
                    } else {
                        sp_fuelType.setSelection(fuelTypes.indexOf(fuelInfoDelivery.get(i).getFuelTypeName()));
                    }
                    if (!ownerShip.contains(fuelInfoDelivery.get(i).getTankOwnedBy() != null ? fuelInfoDelivery.get(i).getTankOwnedBy() : "")) {
                        sp_fuelCompanyAccount.setSelection(1);
                    } else {
                        sp_fuelCompanyAccount.setSelection(ownerShip.indexOf(fuelInfoDelivery.get(i).getTankOwnedBy()));
                    }
                    fuelType = fuelTypeDao.getFuelTypes(fuelInfoDelivery.get(i).getFuelTypeId());
                    // Records the shown size on the matching NumberTanks so inflateLayout can
                    // reselect it after a rebuild.
                    if (sp_tankSize.getSelectedItem() != null) {
                        numberTanks.get(i).setTankSize(sp_tankSize.getSelectedItem().toString());
                    }
                    preTempFuel.add(fuelInfoDelivery.get(i));
                }
            }
            // The row count now follows the saved tanks, for example 3 after loading three tanks.
            noOfTank = preTempFuel.size();
            if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
                setAdapter1();
            }
        }
    }

    /**
     * Loads the state, county and city lists and their adapters. An existing address gets sorted
     * lists with no placeholders, and counties fall back to the first state's when its own state
     * has none. A new address gets sorted lists with a "select" placeholder in front of each.
     */
    private void setStateCountyCityItems() {
        countyList.clear();
        cityList.clear();
        ArrayList<String> stateList;
        if (address != null) {
            stateList = countyStateDataDao.getStates();
            Collections.sort(stateList);
            countyList = countyStateDataDao.getCountyByState(address.getState());
            if (countyList.size() == 0 && stateList.size() > 0) {
                countyList = countyStateDataDao.getCountyByState(stateList.get(0));
            }
            Collections.sort(countyList);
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
        } else {
            stateList = countyStateDataDao.getStates();
            Collections.sort(stateList);
            if (gallonLiter.equalsIgnoreCase("Liters")) {
                stateList.add(0, context.getString(R.string.select_state_list));
            } else {
                stateList.add(0, context.getString(R.string.select_state));
            }

            if (stateList.size() > 0) {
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
        stateAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, stateList);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addNewAddressBinding.spState.setAdapter(stateAdapter);
        countyAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, countyList);
        countyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addNewAddressBinding.spCounty.setAdapter(countyAdapter);
        cityAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, cityList);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addNewAddressBinding.spCity.setThreshold(1);
        addNewAddressBinding.spCity.setAdapter(cityAdapter);
        // indexOf returns -1 for values not in the lists, for example a stored state missing from
        // the local data.
        addNewAddressBinding.spState.setSelection(stateList.indexOf(address != null ? address.getState() : ""));
        addNewAddressBinding.spCounty.setSelection(countyList.indexOf(address != null ? address.getCounty() : ""));
        addNewAddressBinding.spCity.setThreshold(1);
        setAddressTypeAdaters();
        // Listeners are removed after the programmatic selections so they cannot clear the city
        // and zip; the touch listeners attach them again when the user interacts.
        addNewAddressBinding.spState.setOnItemSelectedListener(null);
        addNewAddressBinding.spCounty.setOnItemSelectedListener(null);
    }

    /**
     * Builds one fuel_tanks_attributes entry, for example
     * {"tank_size":"250","fuel_type_id":"3","tank_owned_by":"","id":"41","_destroy":false}. id and
     * _destroy are added only when editing and the id is known.
     */
    private JSONObject getFuelTankRequest(String tankSize, String fuelTypeId, String tankOwnedBy,
                                          String id,boolean isRemove) {
        JSONObject object = new JSONObject();
        try {
            object.put("tank_size", tankSize);
            object.put("fuel_type_id", fuelTypeId);
            object.put("tank_owned_by", tankOwnedBy);
            if (addressId > 0 && id != null && !id.equalsIgnoreCase("null")) {
                object.put("id", id);
                // _destroy is the integer 1 when removing and the boolean false otherwise, so the
                // JSON type differs between the two cases.
                object.put("_destroy",isRemove?1:false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Builds one cylinder_tanks_attributes entry. id and _destroy are added only when editing an
     * address that already has cylinders, and id only when it parses to a number above 0, so "0"
     * is left out.
     */
    private JSONObject getCylinderTankRequest(String quantity, String typeId, String id, boolean isRemove) {
        JSONObject object = new JSONObject();
        try {
            object.put("quantity", quantity);
            object.put("propane_cylinder_id", typeId);
            if (addressId > 0 && tankCylinderDelivery != null && tankCylinderDelivery.size() > 0) {
                // A non-numeric id makes parseInt throw NumberFormatException. The JSONException
                // catch here does not cover it, so it reaches the catch in apiCall's loop and that
                // cylinder gets no entry.
                if (id != null && !id.equalsIgnoreCase("null") && Integer.parseInt(id) > 0 ) {
                    object.put("id", id);
                }
                object.put("_destroy", isRemove ? 1 : false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Rebuilds the parallel name and id lists from FfuelTypes. A placeholder ("Select Fuel Type",
     * id "0") is added only when there is more than one type. Example: Propane (3) and Diesel (5)
     * give names [placeholder, Propane, Diesel] and ids ["0", "3", "5"].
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
     * Appends every vehicle size name to the list, then rebuilds it as: placeholder, then sizes
     * starting with a digit in numeric order, then the others alphabetically, ignoring case. Any
     * placeholder already in the list is dropped first so it appears only once.
     */
    private void sortTankSize(ArrayList<String> vehicleSize) {
        if (vehicleSizes.size() > 0) {
            for (VehicleSize size : vehicleSizes) {
                vehicleSize.add(vehicleSize.size(), size.getName());
            }
        }
        ArrayList<String> vehicleSizeDigit = new ArrayList<>();
        ArrayList<String> vehicleSizeAlpha = new ArrayList<>();
        for (int i = 0; i < vehicleSize.size(); i++) {
            if (!vehicleSize.get(i).equalsIgnoreCase(context.getString(R.string.select_tank_size))) {
                if (TextUtils.isDigitsOnly(vehicleSize.get(i).substring(0, 1))) {
                    vehicleSizeDigit.add(vehicleSize.get(i));
                } else {
                    vehicleSizeAlpha.add(vehicleSize.get(i));
                }
            }
        }
        Collections.sort(vehicleSizeAlpha, String::compareToIgnoreCase);
        // Digit sizes compare by their digits and dots alone, and a size with none counts as 0.
        // Example: "100 lb", "1000", "500 gal" sort as 100, 500, 1000. The float difference is
        // cast to int, so values less than 1 apart compare as equal and keep their order.
        Collections.sort(vehicleSizeDigit, (o1, o2) -> (int) (Float.parseFloat(!TextUtils.isEmpty(o1.replaceAll("[^\\d.]", "")) ? o1.replaceAll("[^\\d.]", "") : "0") - Float.parseFloat(!TextUtils.isEmpty(o2.replaceAll("[^\\d.]", "")) ? o2.replaceAll("[^\\d.]", "") : "0")));
        vehicleSize.clear();
        vehicleSize.add(context.getString(R.string.select_tank_size));
        vehicleSize.addAll(vehicleSizeDigit);
        vehicleSize.addAll(vehicleSizeAlpha);
    }

    /**
     * Cancel closes the dialog, clears the adapter's dialog flag and tells the profile fragment.
     * The close icon only closes. Save validates and submits. The tank-count row opens its
     * spinner.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == addNewAddressBinding.btnCancel.getId()) {
            dismiss();
            AddressAdapter.isFuelUpdateDialogShow = false;
            CustomerProfileFrag.getInstance().getCancelCallBack();
        } else if (view.getId() == addNewAddressBinding.ivCancel.getId()) {
            dismiss();
        } else if (view.getId() == addNewAddressBinding.btnSave.getId()) {
            // The zip check or the city check runs only after checkValidation passes, because &&
            // stops at the first false, so at most one alert or toast appears per tap.
            if (zip_enabled.equals("true")) {
                if (checkValidation() && checkZipCode()) {
                    apiCall();
                }
            } else {
                if (checkValidation() && checkCity()) {
                    apiCall();
                }
            }
        } else if (view.getId() == addNewAddressBinding.rlNoOfTanks.getId()) {
            addNewAddressBinding.spNoOfTanks.performClick();
        }
    }

    /**
     * Builds the tank and cylinder attribute objects for the current mode and sends the whole
     * address: a PUT for an existing id, otherwise a POST. The reply reaches onReceived.
     */
    private void apiCall() {
        mainObject = new JSONObject();
        // Cylinder modes send only cylinders. Tank mode sends every tank row and any removed saved
        // tanks, plus, for a new address, every catalog cylinder.
        if (fuelTankCylinder.equalsIgnoreCase("CylinderTank") || fuelTankCylinder.equalsIgnoreCase("PropaneCylinder")) {
            if (addressId > 0) {
                if (tankCylinderDelivery.size() == 0) {
                    //Add Cylinder
                    for (int i = 0; i < propaneCylinderArrayList.size(); i++) {
                        // Editing an address with no saved cylinders: every catalog cylinder is
                        // sent with quantity "1". Since tankCylinderDelivery is empty,
                        // getCylinderTankRequest adds no id or _destroy.
                        try {
                            PropaneCylinder propaneCylinder = propaneCylinderArrayList.get(i);
                            TankCylinder tankCylinder = null;
                            ArrayList<TankCylinder> tankCylinderArrayList = address.getTankCylinderArrayList();
                            for (int k = 0; k < tankCylinderArrayList.size(); k++) {
                                if (tankCylinderArrayList.get(k).getPropaneCylinderId() == propaneCylinder.getId()) {
                                    tankCylinder = tankCylinderArrayList.get(k);
                                    break;
                                }
                            }
                            String cylinderTankId = tankCylinder != null ? tankCylinder.getId() + "" : "0";
                            propaneCylinder.setQuantity( "1");
                            cylinderObj.put(String.valueOf(i), getCylinderTankRequest(propaneCylinder.getQuantity(), propaneCylinder != null ? propaneCylinder.getId() + "" : "0", cylinderTankId, false));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Editing an address with saved cylinders: one entry per saved cylinder, with
                    // quantity "1", its stored id and its remove flag as _destroy.
                    for (int i = 0; i < tankCylinderDelivery.size(); i++) {
                        try {
                            TankCylinder tankCylinder = tankCylinderDelivery.get(i);
                            PropaneCylinderDao propaneCylinderDao = new PropaneCylinderDao(context);
                            PropaneCylinder propaneCylinder = propaneCylinderDao.getCylinderByPropaneId(tankCylinder.getPropaneCylinderId());
                            cylinderObj.put(String.valueOf(i), getCylinderTankRequest("1", propaneCylinder != null ? propaneCylinder.getId() + "" : "0", tankCylinder != null ? tankCylinder.getId() + "" : "0", tankCylinder != null ? tankCylinder.isRemove() : false));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                //Add Cylinder
                for (int i = 0; i < propaneCylinderArrayList.size(); i++) {
                    // New address in cylinder mode: every catalog cylinder is sent with quantity
                    // "1" and id "0", which getCylinderTankRequest leaves out.
                    try {
                        PropaneCylinder propaneCylinder = propaneCylinderArrayList.get(i);
                        propaneCylinder.setQuantity( "1");
                        cylinderObj.put(String.valueOf(i), getCylinderTankRequest(propaneCylinder.getQuantity(), propaneCylinder != null ? propaneCylinder.getId() + "" : "0", "0", false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // A new address in tank mode also gets every catalog cylinder attached.
            if (address == null) {
                //Add Cylinder
                for (int i = 0; i < propaneCylinderArrayList.size(); i++) {
                    try {
                        PropaneCylinder propaneCylinder = propaneCylinderArrayList.get(i);
                        propaneCylinder.setQuantity( "1");
                        cylinderObj.put(String.valueOf(i), getCylinderTankRequest(propaneCylinder.getQuantity(), propaneCylinder != null ? propaneCylinder.getId() + "" : "0", "0", false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            int i = 0;
            // i is declared outside the loop so the removal entries below continue numbering after
            // the rows.
            for (i = 0; i < addNewAddressBinding.llTank.getChildCount(); i++) {
                Spinner sp_tankSize = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_tank_size);
                Spinner spnFuelType = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_type);
                Spinner spnFuelTankOwnership = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_tank_ownership);
                setJsonFuelAttribureObject(spnFuelType, sp_tankSize,spnFuelTankOwnership, i, false);
            }
            // Tanks no longer shown are sent with _destroy
            for (FuelTank fuelTank : preTempFuel) {
                // Only saved tanks with a real id that were marked 2 are sent for removal. i is
                // incremented before use, so with two rows (keys "0" and "1") the first removed
                // tank goes under key "3".
                if (!TextUtils.isEmpty(fuelTank.getId()) && !fuelTank.getId().equals("null") && fuelTank.getIsPrevious() == 2) {
                    i++;
                    try {
                        mainObject.put(String.valueOf(i), getFuelTankRequest(fuelTank.getTankSize(), fuelTank != null ? fuelTank.getFuelTypeId() + "" : "0", fuelTank.getTankOwnedBy(), fuelTank != null ? fuelTank.getId() + "" : "0", true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        ServerRequest serverRequest;
        // Editing puts the id into the path and uses PUT; a new address uses POST to the
        // collection.
        if (addressId > 0) {
            String url = "https://app.delivery-service.example/api/v2/delivery_addresses/"+addressId;
            serverRequest = new ServerRequest(context, url, ServerType.ServerRequestType.PUT, getJsonRequestAddress(), iServerRequest, true, true);
        } else {
            String url = "https://app.delivery-service.example/api/v2/delivery_addresses";
            serverRequest = new ServerRequest(context, url, ServerType.ServerRequestType.POST, getJsonRequestAddress(), iServerRequest, true, true);
        }
        serverRequest.execute();
    }

    /**
     * Accepts the zip only if it maps to a division with a nonzero id and non-empty delivery
     * locations. Otherwise an alert shows zipCodeMessage and returns focus to the zip field when
     * closed. The check is done on the trimmed text.
     */
    private boolean checkZipCode() {
        Division division = divisionDao.getDivisionDetailsByZipCode(addNewAddressBinding.etZip.getText().toString().trim());
        System.out.println("====>delivery");
        if (division != null && division.getId() != 0 && division.getDeliveryLocations().length() != 0) {
            return true;
        } else {
            new AlertDialog.Builder(context)
                    .setMessage(zipCodeMessage)
                    .setCancelable(false)
                    .setPositiveButton("Ok", (dialog, which) -> {
                        dialog.dismiss();
                        addNewAddressBinding.etZip.requestFocus();
                    })
                    .show();

            return false;
        }
    }

    /**
     * Accepts the typed city only if it equals a listed city, ignoring case and surrounding
     * spaces; the contains test is implied by the equality. An empty city list is first filled
     * from the first county. An empty field returns false without an alert.
     */
    private boolean checkCity() {
        boolean cityPresent = false;
        System.out.println("====>delivery");
        if (cityList.size() == 0 && countyList.size() > 0) {
            cityList = countyStateDataDao.getCityByCounty(countyList.get(0));
        }

        Collections.sort(cityList);
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).toLowerCase().contains(addNewAddressBinding.spCity.getText().toString().toLowerCase().trim()) && cityList.get(i).toLowerCase().equalsIgnoreCase(addNewAddressBinding.spCity.getText().toString().toLowerCase().trim())) {
                cityPresent = true;
                break;
            }
        }
        if (!cityPresent && addNewAddressBinding.spCity.getText().length() > 0) {
            new AlertDialog.Builder(context)
                    .setMessage("City not listed in the database. Please contact 555-0123-4567 for more information.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss())
                    .show();
        }
        return cityPresent;
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast: address
     * type, street, state and zip (with wording by unit), city, county (Gallons only), and in tank
     * mode each row's fuel type and size.
     */
    private boolean checkValidation() {
        if (addNewAddressBinding.spAddressType.getSelectedItemPosition() == -1) {
            Utils.showToast(context, "Please select address type");
            return false;
        }else if (TextUtils.isEmpty(addNewAddressBinding.etStreet.getText().toString().trim())) {
            Utils.showToast(context, "Please fill street address");
            return false;
        } else if (gallonLiter.equalsIgnoreCase("Liters")) {
            if (addNewAddressBinding.spState.getSelectedItem().toString().equalsIgnoreCase(context.getString(R.string.select_state_list))) {
                Utils.showToast(context, "Please select State/Province");
                return false;
            } else if (TextUtils.isEmpty(addNewAddressBinding.etZip.getText().toString().trim())) {
                Utils.showToast(context, "Please fill Postal Code");
                return false;
            }
        } else if (addNewAddressBinding.spState.getSelectedItem().toString().equalsIgnoreCase(context.getString(R.string.select_state))) {
            Utils.showToast(context, "Please select State");
            return false;
        } else if (TextUtils.isEmpty(addNewAddressBinding.etZip.getText().toString().trim())) {
            Utils.showToast(context, "Please fill Zip");
            return false;
        }
        if (TextUtils.isEmpty(addNewAddressBinding.spCity.getText().toString().trim())) {
            Utils.showToast(context, "Please select City");
            return false;
        } else if (gallonLiter.equalsIgnoreCase("Gallons") && addNewAddressBinding.spCounty.getSelectedItem().toString().equalsIgnoreCase(context.getString(R.string.select_county))) {
            Utils.showToast(context, "Please select County");
            return false;
        }
        // A fuel type fails when nothing is selected, the placeholder is shown or the text is
        // empty. Size position 0 is the placeholder that sortTankSize puts first.
        if (fuelTankCylinder.equalsIgnoreCase("FuelTank")) {
            for (int i = 0; i < addNewAddressBinding.llTank.getChildCount(); i++) {
                Spinner spnTankSize = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_tank_size);
                Spinner spnFuelType = addNewAddressBinding.llTank.getChildAt(i).findViewById(R.id.sp_fuel_type);
                if (spnFuelType.getSelectedItem() == null || spnFuelType.getSelectedItem().toString().contains("Select Fuel Type") || spnFuelType.getSelectedItem().toString().isEmpty()) {
                    Utils.showToast(context, "Please select fuel type");
                    return false;
                } else if (spnTankSize.getSelectedItemPosition() == 0) {
                    Utils.showToast(context, "Please select tank size");
                    return false;
                }
            }


        }
        return true;
    }

    /**
     * Wraps the form fields and the two attribute objects in the request body. The top level holds
     * customer_id, company_id, device_id, order_propane and delivery_address. Any exception, for
     * example when no customer is stored, makes it return null.
     */
    private JSONObject getJsonRequestAddress() {
        try {
            SharedPreferences gcmPrefs = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
            // This local mainObject is the outer body and hides the field, so the field is written
            // as this.mainObject below.
            JSONObject mainObject = new JSONObject();
            JSONObject object = new JSONObject();
            mainObject.put("customer_id", customer.getId());
            mainObject.put("company_id", Constants.COMPANY_ID);
            object.put("street", addNewAddressBinding.etStreet.getText().toString().trim());
            object.put("city", addNewAddressBinding.spCity.getText().toString().trim());
            object.put("state", addNewAddressBinding.spState.getSelectedItem().toString());
            object.put("county", gallonLiter.equalsIgnoreCase("Gallons") ? addNewAddressBinding.spCounty.getSelectedItem().toString() : "");
            object.put("zip_code", addNewAddressBinding.etZip.getText().toString().trim());
            object.put("address_type", addNewAddressBinding.spAddressType.getSelectedItem().toString());
            object.put("sub_account_number", addNewAddressBinding.etSubaccount.getText().toString().trim());
            object.put("fuel_tanks_attributes", this.mainObject);
            object.put("cylinder_tanks_attributes", cylinderObj);
            if (division != null && division.getId() > 0) {
                object.put("division_id", division.getId());
                Log.i("division_id===>", division.getId() + "");
            }
            object.put("cylinder_tanks_attributes", cylinderObj);
            mainObject.put("device_id", gcmPrefs.getString(Constants.DEVICE_ID, ""));
            mainObject.put("order_propane", true);
            mainObject.put("delivery_address", object);
            return mainObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Handles three kinds of reply, told apart by substring. "message" is checked first, so any
     * reply containing it only closes the dialog and shows the message. "delivery_address" saves
     * the parsed address locally and updates the profile screen. "address_type" fills the type
     * spinner.
     */
    @Override
    public void onReceived(String result) {
        try {
            if (addNewAddressBinding.pbLoder.getVisibility() == View.VISIBLE)
                addNewAddressBinding.pbLoder.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(result)) {
                if (result.contains("message")) {
                    dismiss();
                    AddressAdapter.isFuelUpdateDialogShow = false;
                    fuelCylinder = fuelTankCylinder;
                    JSONObject jsonObject = new JSONObject(result);
                    Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                } else if (result.contains("delivery_address")) {
                    dismiss();
                    AddressAdapter.isFuelUpdateDialogShow = false;
                    fuelCylinder = fuelTankCylinder;
                    Address addr = Parsing.getNewAddress(result, context, false);
                    // The address's stored fuel tanks are cleared before the parsed address is
                    // inserted, so tanks removed on the server do not linger locally.
                    fuelTankDao.clearTableWithAddressId(addr.getId());
                    addressDao.insertAddress(addr,customer.getId());

                    // After save, the adapter flag stays set only when the dialog was opened with
                    // "openDialog", overriding the false set just above.
                    AddressAdapter.isFuelUpdateDialogShow = openFromOrder.equalsIgnoreCase("openDialog");
                    if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
                        if (addr.getTankCylinderArrayList() != null) {
                            CustomerProfileFrag.getInstance().addNewAddressForCylinder(addr, addressId > 0);
                        }
                    } else {
                        addr.setFuelTypesArrayList(addr.getFuelTypesArrayList());
                        CustomerProfileFrag.getInstance().addNewAddress(addr, addressId > 0);
                    }
                    // Callers from the delivery flow are told through onAddressSaved, or through
                    // onAddressSavedFromService when the profile fragment's service-request flag
                    // is set.
                    if (isFromDelivery && !CustomerProfileFrag.isFromServiceRequest) {
                        onDialogBtnClicked.onAddressSaved();
                    }else if (isFromDelivery) {
                        onDialogBtnClicked.onAddressSavedFromService();
                    }
                } else if (result.contains("address_type")) {
                    // The address-type reply is a JSON array of objects, each with an address_type
                    // field; the names are added to the list in the order received.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        addressTypeList.add(jsonObject.optString("address_type"));
                    }
                    setAddressTypeAdaters();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a changed cylinder quantity into the entry at the same position. Nothing happens
     * while finalTempTankCylinderDelivery is empty.
     */
    @Override
    public void getQuanityValue(String quanityValue, int position, int cylinderId) {
        if (finalTempTankCylinderDelivery.size() > 0) {
            finalTempTankCylinderDelivery.get(position).setQuantity(quanityValue);
        }
    }


    /**
     * Sets the remove flag on every entry whose id matches. Nothing happens while
     * finalTempTankCylinderDelivery is empty.
     */
    @Override
    public void getRemove(boolean isRemove, int position, int id) {
        if (finalTempTankCylinderDelivery.size() > 0) {
            for (int i = 0; i < finalTempTankCylinderDelivery.size(); i++) {
                if (id == finalTempTankCylinderDelivery.get(i).getId()) {
                    finalTempTankCylinderDelivery.get(i).setRemove(isRemove);
                }
            }
        }
    }

    /**
     * State/county data arrives here. A reply equal to the unprocess_entity string shows the
     * same-login logout dialog. Any other reply is parsed and stored, then setData builds the
     * form, and a new address also gets an info toast.
     */
    @Override
    public void onAddressReceived(String result) {
        try {
            if (result.equalsIgnoreCase(context.getString(R.string.unprocess_entity))) {
                Utils.showLogoutSameLoginDialog(context);
            } else {
                if (addNewAddressBinding.pbLoder.getVisibility() == View.VISIBLE)
                    addNewAddressBinding.pbLoder.setVisibility(View.GONE);
                if (result.equalsIgnoreCase(context.getString(R.string.unprocess_entity))) {
                    Utils.showLogoutSameLoginDialog(context);
                } else {
                    JSONArray array = new JSONArray(result);
                    Parsing.getCountyStateData(context, array, false);
                    Log.i("States===>", result);
                    // setData runs only on API level 24 (Android N) or higher, both here and on
                    // the error path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        setData();
                    }
                    if (addressId == 0) {
                        Utils.showToast(context, context.getResources().getString(R.string.add_new_address_info));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If parsing fails, setData still runs so the form is built from whatever county and
            // state data is already stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setData();
            }
        }
    }

    /**
     * Rebuilds the ownership choices from preferences: "tankOwned" gives the count and
     * "tankOwned_0", "tankOwned_1", ... give the entries. A missing count gives an empty list, and
     * a missing entry adds null.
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
     * Lets the caller learn that an address was saved, with a separate call when the save came
     * from the service-request flow.
     */
    public interface OnDialogBtnClicked {
        void onAddressSaved();
        void onAddressSavedFromService();
    }
}
