/*
 * Binds addresses into a RecyclerView in one of two modes. In the profile list, a tapped row is
 * highlighted and reported to CustomerProfileFrag. In the delivery list, each address checkbox
 * expands into one row per fuel tank, where the user picks fill up, gallons or liters, tank
 * reading or a dollar amount. Listeners turn each entry into a quantity and an estimated cost,
 * using the pricing mode from preferences, the price records, the customer differential and the
 * price zone JSON. The results are stored on the FuelTank objects, read back from each row's views
 * by child index, summed onto the Address and pushed to DeliveryFrag.
 */
package com.welnelor.dbadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Activity.CustomerProfileFrag;
import com.welnelor.Activity.DeliveryFrag;
import com.welnelor.Activity.HomeActivity;
import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.DivisionDao;
import com.welnelor.Dao.DivisionSettingDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Dao.PropotionalPriceDao;
import com.welnelor.Dao.RangeFuelPriceDao;
import com.welnelor.Dao.VehicleSizeDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Division;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.PropotionalPrice;
import com.welnelor.Model.RangeFuelPrice;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Model.VehicleSize;
import com.welnelor.Utils.Utils;
import com.welnelor.orderpropane.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public  class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> implements HomeActivity.GallonSeleted{
    private final Context context;
    private final ArrayList<Address> addressList;
    private final boolean isCustProfile;
    private final JSONObject priceZoneObj;
    /**
     * In profile mode, this is the index of the highlighted row, starting at the first. In
     * delivery mode, it is overwritten with the index of the row whose tank views were last built
     * or torn down.
     */
    private int selectedPosition = 0;
    /**
     * Shared by every address row: true makes the next showFuelViewByExpand call build the tank
     * rows, and false makes it remove them. That call flips the flag afterwards, to false after
     * building and to true after removing, so callers set it just before calling when they need a
     * given outcome.
     */
    private boolean isHide = true;
    /**
     * Set when the gauge area is tapped. Once true, the spinner listener adds the row's tank to
     * the list of built tanks if that tank is not already in it.
     */
    private boolean isSelected = false;
    private ArrayAdapter<String> adapter;
    private ArrayList<String> gauageList;
    /**
     * Parsed from the division's same_day_fee_amount setting, with an empty value read as 0. It
     * stays 0 when there is no division or no such setting.
     */
    private double sameDatFeeAmount = 0;
    private boolean sameDay;
    /**
     * Order options enabled for the division, in the order they appear in the comma-separated
     * setting. The first entry becomes the option preselected in each new tank row. Labels are
     * matched later with equalsIgnoreCase, so spaces around an entry stop it from matching.
     */
    private ArrayList<String> radioBtnOptionsList = new ArrayList<>();
    /**
     * Every fuel type read from FuelTypeDao. It is used to fill the name list in
     * addValueInFuelType.
     */
    private final ArrayList<FuelTypes> FfuelTypes;
    private final VehicleSizeDao vehicleSizeDao;
    private final DivisionSettingDao divisionSettingDao;
    private SharedPreferences sPerfs;
    private SharedPreferences.Editor sEdit;
    /**
     * Pricing mode. "propotional_price" and "range_price", in any case, each select a pricing
     * path. Any other value leaves the computed costs and estimated quantities at 0 in the pricing
     * branches below.
     */
    private final String fuelPriceSelection;
    /**
     * Division of the first address. It is null when the list is empty or the lookup finds
     * nothing, and then no gauge readings are loaded from settings.
     */
    private Division division;
    /**
     * Raw minimum-quantity setting. It is null when no division or setting was found, and the
     * parsing sites then treat the minimum as 0.
     */
    private String min_gallons;
    private ArrayAdapter<String> tankGaugeAdapter;
    /**
     * Spinner items for the tank gauge, shared by every tank row. A custom reading entered through
     * one row is added here, so it becomes part of every row's list.
     */
    private ArrayList<String> tankGaugeReadings = new ArrayList<>();
    /**
     * Unit preference. "Liters", in any case, switches the labels to liters and stores the reading
     * value "liter"; any other value, including the empty default, means gallons.
     */
    public String gallonLiter;

    /**
     * Fuel type names, with the placeholder "Select Fuel Type" at index 0, filled once by
     * addValueInFuelType.
     */
    private final ArrayList<String> fuelTypes = new ArrayList<String>();
    /**
     * The invoice title "EstimateGallon" hides the estimated cost block in tank rows; any other
     * value shows it.
     */
    private String invoice_title;
    private String otherSize;
    public static boolean isFuelUpdateDialogShow;
    String limit_value;
    private float total;
    /**
     * Fuel additive fee found for the tank row built most recently. The quantity watcher adds this
     * field to the shown estimate and subtracts it again before storing the net cost on the tank.
     */
    float feeAddictive = 0;
    private String selectedValue = "";
    private JSONObject fuelAdditiveFee;
    private JSONObject outOfFuelFee;
    /**
     * Out-of-fuel fee found for the row being built. A positive value makes the out-of-fuel
     * question visible in that row.
     */
    float outOfFuel = 0;
    /**
     * Tank-row container of the holder bound last; MyReceiver finds rows in it by child index. In
     * profile mode it is null, because those holders never look the container up.
     */
    LinearLayout llTankFuels;
    /**
     * Minimum quantity as a number, parsed from min_gallons each time a row is built. It feeds the
     * "(Min value is N)" label.
     */
    int minValue = 0;

    /**
     * Reads the fuel types, preference values and division settings up front, so every row bound
     * later uses the same pricing mode, unit, order options and minimum.
     */
    public AddressAdapter(Context context, ArrayList<Address> addressList, boolean isCustProfile, JSONObject priceZoneObj) {
        this.context = context;
        this.addressList = addressList;
        this.isCustProfile = isCustProfile;
        this.priceZoneObj = priceZoneObj;
        // All fuel types are read once. addValueInFuelType must run after this assignment because
        // it copies their names.
        FuelTypeDao fuelTypeDao = new FuelTypeDao(context);
        FfuelTypes = fuelTypeDao.getFuelTypes();
        vehicleSizeDao = new VehicleSizeDao(context);
        divisionSettingDao = new DivisionSettingDao(context);
        DivisionDao divisionDao = new DivisionDao(context);
        addValueInFuelType();
        sPerfs = PreferenceManager.getDefaultSharedPreferences(context);
        sEdit = sPerfs.edit();
        // Each preference defaults to an empty string. The later equalsIgnoreCase calls on these
        // fields therefore never see null, and they simply match nothing when the key is absent.
        fuelPriceSelection = sPerfs.getString("fuel_price_enabled_", "");
        gallonLiter = sPerfs.getString("gallon_liter", "");
        invoice_title = sPerfs.getString("invoice_title_", "");
        fuelAdditiveFee = new JSONObject();
        outOfFuelFee = new JSONObject();
        JSONObject operationHours = new JSONObject();
        // Division settings come only from the first address's division. With an empty list, or
        // when no division is found, every setting keeps its default: no minimum, no same-day fee,
        // no same-day flag and no order options.
        if(addressList.size()>0) {
            division = divisionDao.getDivisionDetailsByDivisionId(addressList.get(0).getDivisionId());

            if (division != null) {

                // Each setting is fetched once to test for null and again to read its value, so an
                // absent setting leaves the field's default untouched.
                if (divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.MINIMUM_GALLONS) != null) {
                    min_gallons = divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.MINIMUM_GALLONS).getGetDropDownValue();
                }
                if (divisionSettingDao.getDivisionCompanySettings(division.getId(), "same_day_fee_amount") != null) {
                    // An empty value is read as "0". Any other text must parse as a double, or
                    // NumberFormatException escapes the constructor. For example, "7.5" gives 7.5.
                    sameDatFeeAmount = Double.parseDouble(!divisionSettingDao.getDivisionCompanySettings(division.getId(), "same_day_fee_amount").getGetDropDownValue().isEmpty() ? divisionSettingDao.getDivisionCompanySettings(division.getId(), "same_day_fee_amount").getGetDropDownValue() : "0");
                }
                if (divisionSettingDao.getDivisionCompanySettings(division.getId(), "same_day_delivery") != null) {
                    // Boolean.parseBoolean is true only for "true" in any case; anything else,
                    // including an empty value, gives false.
                    sameDay = Boolean.parseBoolean(divisionSettingDao.getDivisionCompanySettings(division.getId(), "same_day_delivery").getGetDropDownValue());
                }
                Log.i("sameDatFeeAmount==>", sameDatFeeAmount + "->" + invoice_title);
                // The list is rebuilt from scratch, so it holds only this division's options.
                radioBtnOptionsList = new ArrayList<>();
                if (divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.RADIO_BUTTON_OPTIONS) != null) {
                    // Splitting "Fill Up,No. of Gallons" gives two entries with Fill Up first,
                    // which makes Fill Up the preselected option in getOrderOption.
                    String[] radioButtonOptions = divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.RADIO_BUTTON_OPTIONS).getGetDropDownValue().split(",");
                    for (int i = 0; i < radioButtonOptions.length; i++) {
                        if (radioButtonOptions[i].contains(","))
                            radioButtonOptions[i] = radioButtonOptions[i].replace(",", "");
                        radioBtnOptionsList.add(radioButtonOptions[i]);
                    }
                }
            }
        }
        // Each adapter created registers a receiver on the given context for broadcasts with the
        // action "action". The receiver moves focus back to an empty quantity field in the row
        // whose index the broadcast carries.
        MyReceiver myReceiver = new MyReceiver();
        context.registerReceiver(myReceiver, new IntentFilter("action"));

    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // infalte layout according to flag
        View view;
        // The flag picks the layout, and AddressViewHolder looks up its views by the same flag.
        // The two must stay in step, or the lookups return null.
        if (isCustProfile) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_view, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_multiple_address, parent, false);
        }

        return new AddressViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder cardViewHolder, final int position) {
        // Remembered for MyReceiver. Each bind overwrites it, so broadcasts reach the tank rows of
        // whichever holder was bound last.
        llTankFuels=cardViewHolder.llTankFuel;
        final Address address = addressList.get(position);
        if (isCustProfile) {
            cardViewHolder.tvAddress.setText(Utils.getAddress(address, context));
            // The type line is hidden when the type is empty or is the literal text "null"; its
            // text is still set below either way.
            if (!TextUtils.isEmpty(address.getAddressType()) && !address.getAddressType().equalsIgnoreCase("null")) {
                cardViewHolder.llAddressType.setVisibility(View.VISIBLE);
            } else {
                cardViewHolder.llAddressType.setVisibility(View.GONE);
            }
            cardViewHolder.tvAddressType.setText(" " + address.getAddressType());
            // The highlight follows selectedPosition, which the click handler below changes before
            // rebinding every row.
            if (selectedPosition == position)
                cardViewHolder.llAddress.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
            else
                cardViewHolder.llAddress.setBackgroundColor(context.getResources().getColor(R.color.white));
            // The address bound to this row is kept on the view tag, so the click handler reads
            // exactly the object shown in that view.
            cardViewHolder.llAddress.setTag(addressList.get(position));
            cardViewHolder.llAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Address address = (Address) v.getTag();
                    // Records the new highlighted index and sends the address id and index to the
                    // profile fragment. It then rebinds every row, so the old highlight clears and
                    // the new one shows.
                    selectedPosition = position;
                    CustomerProfileFrag.getInstance().getAddressId(address.getId(), position, true);
                    notifyDataSetChanged();
                }
            });
        } else {
            // In delivery mode, the checkbox label is the formatted address.
            cardViewHolder.cbDeliveryAddress.setText(Utils.getAddress(address, context));
            SharedPrefDelivery sharedPrefDelivery = new SharedPrefDelivery(context);
            // A selected address gets a white separator and has its tank rows built at once.
            // isHide is set to true first, so the shared flag cannot turn this call into a
            // collapse.
            if (address.isSelected()) {
                isHide = address.isSelected();
                cardViewHolder.vvView.setBackgroundColor(context.getResources().getColor(R.color.white));
                showFuelViewByExpand(cardViewHolder, position, address);
            } else {
                cardViewHolder.vvView.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
            }
            // The old listener is detached before any setChecked below. Otherwise, setting the
            // checkbox from code would run clickAddress and toggle the tank rows a second time.
            cardViewHolder.cbDeliveryAddress.setOnCheckedChangeListener(null);
            // The first address is handled separately. A "yes" dialog value keeps its earlier
            // selection; anything else forces it checked and expanded with cleared quantities.
            if (position == 0) {
                if (sharedPrefDelivery.getDiaogValue().equalsIgnoreCase("yes")) {
                    // isHide copies the current selection. A selected first address is therefore
                    // rebuilt, while an unselected one goes through the collapse branch, which
                    // zeroes its total.
                    isHide = address.isSelected();
                    cardViewHolder.cbDeliveryAddress.setChecked(address.isSelected());
                    showFuelViewByExpand(cardViewHolder, position, address);
                    address.setSelected(address.isSelected());
                    DeliveryFrag.getInstance().setInDeliveryDetails(sharedPrefDelivery.getIS_SAME_AS_BILLING_ADDRESS_CHECK(), false);
                } else {
                    // Forced selection: every tank is reset to an empty order before its rows are
                    // built, and DeliveryFrag is told that the first address is in use.
                    isHide = true;
                    cardViewHolder.cbDeliveryAddress.setChecked(isHide);
                    for(int i=0;i<address.getFuelTypesArrayList().size();i++)
                    {
                        setByDaefultForUncheckFill(i,address);
                    }
                    showFuelViewByExpand(cardViewHolder, position, address);
                    address.setSelected(address.isSelected());
                    DeliveryFrag.getInstance().setInDeliveryDetails(true, false);
                }
            } else {
                // Other addresses keep their entered values only while the previous-order form is
                // active. Otherwise each tank is reset, and each reset also sends a zero address
                // total to DeliveryFrag.
                if (!sharedPrefDelivery.getIsPreviousFormForAddress())
                {   for(int i=0;i<address.getFuelTypesArrayList().size();i++)
                    {

                        setByDaefultForUncheckFill(i,address);
                    }
                }
                cardViewHolder.cbDeliveryAddress.setChecked(address.isSelected());
            }
            // Reattached only after all checkbox state has been set from code, so only later
            // changes run clickAddress.
            cardViewHolder.cbDeliveryAddress.setOnCheckedChangeListener(new clickAddress(cardViewHolder, position, address));
            cardViewHolder.ivExpand.setTag(position);
            // The arrow runs the same expand or collapse as the checkbox, without going through
            // the checkbox listener. It does nothing for an address with no tanks.
            cardViewHolder.ivExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (address.getFuelTypesArrayList() != null && address.getFuelTypesArrayList().size() > 0) {
                        showFuelViewByExpand(cardViewHolder, position, address);
                    }
                }
            });
        }

    }



    /**
     * Clears one tank's gauge, cost and quantity and sets its reading value to the unit name,
     * which puts the tank in gallons or liters mode. It also zeroes the whole address total and
     * notifies DeliveryFrag, so calling it once per tank sends 0 once per tank.
     */
    private void setByDaefultForUncheckFill(int i,Address address)
    {
        address.getFuelTypesArrayList().get(i).setTankGauge("");
        address.getFuelTypesArrayList().get(i).setEstimateCost("");
        address.getFuelTypesArrayList().get(i).setQuantity("");
        if(gallonLiter.equalsIgnoreCase("Liters"))
            address.getFuelTypesArrayList().get(i).setReadingValue("liter");
        else
            address.getFuelTypesArrayList().get(i).setReadingValue("gallon");
        address.setTotal(0.0f);
        DeliveryFrag.getInstance().setTotalGallons(0.0f);
    }
    /**
     * Adds the customer's price differential and this fuel type's price-zone amount to a unit
     * price. For example, unit "3.50", differential "0.25" and zone 0.10 give about 3.85. A sum of
     * zero or below returns the unit price unchanged. With no stored customer, the unit price
     * comes back without the zone amount either. unitPrice and the differential must parse as
     * floats.
     */
    private String calculateDifferentialPrice(String unitPrice, int fuelTypeId) {

        String price = "";
        JSONObject differentialPriceObj = null;
        float zone_price = 0.0f;
        if (priceZoneObj != null) {
            differentialPriceObj = priceZoneObj.optJSONObject("price_differential");
            zone_price = getZonePrice(differentialPriceObj, fuelTypeId);
        }
        Log.i("fuel_id===>", fuelTypeId + "");
        Log.i("zone_price===>", zone_price + "");

        CustomerDao customerDao = new CustomerDao(context);
        Customer customer = customerDao.getCustomer();
        if (customer != null) {
            // As a side effect, the customer's differential is copied onto the first address in
            // the list, so that list must not be empty when this runs.
            addressList.get(0).setPriceDifferential(customer.getPriceDifferential());
            // A null, empty or literal "null" differential counts as 0, so the zone amount is
            // still added.
            if (customer.getPriceDifferential() == null || customer.getPriceDifferential().equalsIgnoreCase("null") || TextUtils.isEmpty(customer.getPriceDifferential())) {
                price = "0";
            } else {
                price = customer.getPriceDifferential();
            }
        }
        if (!TextUtils.isEmpty(price)) {
            Float price2 = Float.parseFloat(unitPrice) + Float.parseFloat(price) + zone_price;

            if (price2 > 0) {
                String priceAfterCalculating = String.valueOf(price2);
                Log.e("valueTobe", "==priceAfterCalculating==>" + priceAfterCalculating);
                return priceAfterCalculating;
            } else {
                Log.e("valueTobe", "==price1==>" + unitPrice);
                return unitPrice;
            }
        }
        Log.e("valueTobe", "==price2==>" + unitPrice);
        return unitPrice;
    }

    /**
     * Finds the amount keyed by this fuel type id in the price_differential object. For example,
     * {"3":"0.10"} with id 3 gives 0.10. A key that is not an integer, or a value that is not a
     * float, throws inside the try; it is logged and skipped. The first matching key wins, and no
     * match gives 0.
     */
    private Float getZonePrice(JSONObject differentialPriceObj, int fuelTypeId) {
        String key;
        String value;
        float zone_price = 0f;
        if (differentialPriceObj != null && differentialPriceObj.length() > 0) {

            Iterator<String> keys = differentialPriceObj.keys();
            for (int i = 0; i < differentialPriceObj.length(); i++) {
                try {
                    key = keys.next().toString();
                    value = differentialPriceObj.getString(key);
                    if (Integer.parseInt(key) == fuelTypeId) {
                        zone_price = Float.parseFloat(value);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i("fuelZoneprice", zone_price + "");
        return zone_price;
    }

    /**
     * Returns the fuel additive fee keyed by the tank's fuel type id, or 0 when there is none, and
     * updates the tank's additive flag on the way. Each visited key first clears the flag; the
     * matching key then sets it to isFue and stops the loop. A lookup with isFue false, as done
     * while building a row, therefore clears the flag, and without a match the flag ends false. A
     * null or empty object leaves the flag untouched.
     */
    private Float getAdditiveFee(JSONObject feeAddictiveObj, FuelTank fuelTank, Boolean isFue) {
        String key;
        String value;
        float feeAddictive = 0f;
        if (feeAddictiveObj != null &&feeAddictiveObj.length() > 0) {

            Iterator<String> keys = feeAddictiveObj.keys();
            for (int i = 0; i < feeAddictiveObj.length(); i++) {
                try {
                    key = keys.next().toString();
                    value = feeAddictiveObj.getString(key);
                    fuelTank.setFeeAdditive(false);
                    if (Integer.parseInt(key) == fuelTank.getFuelTypeId()) {
                        if(isFue)
                            fuelTank.setFeeAdditive(true);
                        else
                            fuelTank.setFeeAdditive(false);
                        feeAddictive = Float.parseFloat(value);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i("feeAdditive", feeAddictive + "");
        return feeAddictive;
    }

    /**
     * Builds one row per fuel tank of the address when isHide is true; otherwise it removes the
     * rows and zeroes the totals. Each row wires its own listeners over its views, with the tank
     * object kept on their tags. They recompute quantity and cost, store them on the tank and
     * refresh the address total. Row order in llTankFuel must match the tank list order, because
     * totals and removal look rows up by the tank's list index.
     */
    private void showFuelViewByExpand(AddressViewHolder cardViewHolder, int position, Address address) {
        // Also passed to the listener re-attached in the collapse branch below.
        selectedPosition = position;
        if (isHide) {
            cardViewHolder.ivExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.drwable_up));
            // Marks the address selected and re-syncs the checkbox with its listener detached, so
            // this call cannot start another toggle.
            address.setSelected(isHide);
            cardViewHolder.cbDeliveryAddress.setOnCheckedChangeListener(null);
            cardViewHolder.cbDeliveryAddress.setChecked(isHide);
            cardViewHolder.cbDeliveryAddress.setOnCheckedChangeListener(new clickAddress(cardViewHolder, position, address));
            // Old rows are dropped first, so that child index j lines up with tank j in the list.
            if (cardViewHolder.llTankFuel.getChildCount() > 0) {
                cardViewHolder.llTankFuel.removeAllViews();
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ArrayList<FuelTank> tankFuelArrayList = new ArrayList<>();
            address.setFuelTypesArrayList(address.getFuelTypesArrayList());
            // Collects the tanks that get a row. Once all rows are built, it replaces the
            // address's tank list.
            ArrayList<FuelTank> fuelTankArrayList = new ArrayList<>();
            for (int j = 0; j < address.getFuelTypesArrayList().size(); j++) {
                cardViewHolder.tvSelectFuel.setVisibility(View.GONE);
                FuelTank fuelTank1 = null;
                FuelTank fuelTank2=null;
                SharedPrefDelivery sharedPrefDelivery = new SharedPrefDelivery(context);
                OrderDeliveryDao orderDeliveryDao = new OrderDeliveryDao(context);
                // The most recent saved order is read for every tank, but it is used only on the
                // previous-order path.
                OrderDelivery orderDelivery = orderDeliveryDao.getRecentOrderDelivery();

                // Previous-order path: the recent order's addresses are merged by id, and tank j
                // of its first address is taken. That order must therefore hold at least j + 1
                // tanks.
                if (sharedPrefDelivery.getIsPreviousFormForAddress() && address.getIsPrevious()) {
                    setAddressUniqueList(orderDelivery);
                    fuelTank1 = orderDelivery.getAddressArrayList().get(0).getFuelTypesArrayList().get(j);
                    fuelTank2=fuelTank1;
                }
                else {
                    fuelTank1 = address.getFuelTypesArrayList().get(j);
                }

                if (fuelTank1 != null) {
                    // When the ids match, the row still binds to the address's own tank object.
                    // Only in amount mode is the earlier order's estimated cost copied onto it.
                    if (fuelTank1.getId().equalsIgnoreCase(address.getFuelTypesArrayList().get(j).getId())) {
                        fuelTank1 = address.getFuelTypesArrayList().get(j);

                        if (fuelTank1.getReadingValue().equalsIgnoreCase("amount")) {
                            if(fuelTank2!=null)
                                fuelTank1.setEstimateCost(fuelTank2.getEstimateCost());
                        }
                    }
                }
                if (fuelTank1 != null) {

                    fuelTankArrayList.add(fuelTank1);
                    // Each row is inflated without a parent and then appended, so rows follow the
                    // tank order.
                    View view = inflater.inflate(R.layout.add_fuel_tank_gauge, null, false);
                    cardViewHolder.llTankFuel.addView(view);
                    final TextView tv_tank_fuel = view.findViewById(R.id.tv_tank_fuel);
                    final TextView tv_tank_size = view.findViewById(R.id.tv_tank_size);
                    final TextView tvQuestion = view.findViewById(R.id.tv_Question);
                    final TextView tvValue = view.findViewById(R.id.tv_Value);
                    final TextView tvAmountValue = view.findViewById(R.id.tv_amountValue);
                    final LinearLayout llGallonsView = view.findViewById(R.id.ll_gallons_view);
                    final TextView tv_min_value = view.findViewById(R.id.tv_min_value);

                    final TextView tvEstimateGallons = view.findViewById(R.id.tv_estimate_gallons_title);
                    final TextView tvEstimateCost = view.findViewById(R.id.tv_estimate_cost_title);
                    final Spinner sp_tank_gauge = view.findViewById(R.id.sp_tank_gauge);
                    final ImageView iv_remove_tank_fuel = view.findViewById(R.id.iv_remove_tank_fuel);
                    final LinearLayout rl_tank_gauge = view.findViewById(R.id.rl_tank_gauge);
                    FlexboxLayout flexboxLayout = view.findViewById(R.id.rg_readings);
                    final RadioButton rbTankReading = view.findViewById(R.id.rb_tank_reading);
                    final RadioButton rbNoGallons = view.findViewById(R.id.rb_no_gauge);
                    final RadioButton rbAmount = view.findViewById(R.id.rb_amount);
                    final RadioButton rbFillUp = view.findViewById(R.id.rb_fill_up);
                    final TextView txtFillUp = view.findViewById(R.id.txt_fillUp);
                    final LinearLayout llTankReadings = view.findViewById(R.id.ll_tank_readings);
                    final LinearLayout llFillUp = view.findViewById(R.id.ll_fillUp);
                    final LinearLayout llEtNo = view.findViewById(R.id.ll_et_no);
                    final LinearLayout llNoGallons = view.findViewById(R.id.ll_no_gallons);
                    final AppCompatAutoCompleteTextView etGallons = view.findViewById(R.id.et_gallons);
                    AppCompatAutoCompleteTextView etGallons1 = view.findViewById(R.id.et_gallons);

                    final TextView tvEstimatedCost = view.findViewById(R.id.tv_estimated_cost);
                    final TextView tvQuantity = view.findViewById(R.id.tv_quantity);
                    final TextView tvTextGallons = view.findViewById(R.id.tv_text_gallons);
                    final LinearLayout llGallons = view.findViewById(R.id.ll_gallons);
                    final LinearLayout llEstimateCost = view.findViewById(R.id.ll_estimate_cost);
                    final ConstraintLayout rlFuelAdditive = view.findViewById(R.id.rl_fuel_additive);
                    final RadioGroup rgFuelAdditive = view.findViewById(R.id.rg_fuel_additive);
                    final RadioButton rbFuelAdditiveNo = view.findViewById(R.id.rb_fuel_additive_no);
                    final RadioButton rbFuelAdditiveYes = view.findViewById(R.id.rb_fuel_additive_yes);
                    final TextView tvFuelAdditivePrice = view.findViewById(R.id.tv_fuel_additive_price);
                    final LinearLayoutCompat llOutOfFuel = view.findViewById(R.id.ll_out_of_fuel);
                    final RadioGroup rgOutOfFuel = view.findViewById(R.id.rg_out_of_fuel);
                    final RadioButton rbOutOfFuelYes = view.findViewById(R.id.rb_out_of_fuel_yes);
                    final RadioButton rbOutOfFuelNo = view.findViewById(R.id.rb_out_of_fuel_no);
                    final TextView tvOutOfFuelMessage = view.findViewById(R.id.tv_out_of_fuel_message);

                    tv_tank_size.setTag(fuelTank1);
                    // Default suggestion values for the quantity field; setAdapter builds the same
                    // six again each time it runs.
                    gauageList = new ArrayList<>();
                    gauageList.add("100");
                    gauageList.add("150");
                    gauageList.add("200");
                    gauageList.add("250");
                    gauageList.add("300");
                    gauageList.add("350");

                    // Fee amounts for this row's fuel type come from the price zone JSON. Without
                    // a price zone, the fee fields keep the values found for the previous row.
                    if (priceZoneObj != null) {
                        fuelAdditiveFee = priceZoneObj.optJSONObject("fuel_additive_fee");
                        outOfFuelFee = priceZoneObj.optJSONObject("out_of_fuel_fee");
                        feeAddictive = getAdditiveFee(fuelAdditiveFee, fuelTank1, false);
                        outOfFuel = getoutOfFuelFee(outOfFuelFee, fuelTank1, false);
                    }

                    // The additive question and its price show only for a positive fee.
                    if (feeAddictive > 0) {
                        rlFuelAdditive.setVisibility(View.VISIBLE);
                        tvFuelAdditivePrice.setText("Fee : $" + feeAddictive);
                    } else {
                        rlFuelAdditive.setVisibility(View.GONE);
                    }

                    // This runs before No is checked below, so it reflects the layout's initial
                    // state of the Yes button.
                    tvOutOfFuelMessage.setVisibility(rbFuelAdditiveYes.isChecked() ? View.VISIBLE : View.GONE);

                    if (outOfFuel > 0) {
                        llOutOfFuel.setVisibility(View.VISIBLE);
                    } else {
                        llOutOfFuel.setVisibility(View.GONE);
                    }

                    // No is checked before the group listener is attached further down, so this
                    // default writes nothing to the tank.
                    rbFuelAdditiveNo.setChecked(true);
                    // The group's tag is the tank from the address list, and the listener reads it
                    // when an answer is picked.
                    rgOutOfFuel.setTag(address.getFuelTypesArrayList().get(j));
                    rgOutOfFuel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            FuelTank tag = (FuelTank) rgOutOfFuel.getTag();
                            // Yes sets the tank's out-of-fuel flag through getoutOfFuelFee and
                            // shows the message; No clears the flag and hides the message. The two
                            // buttons swap the selected and regular styles.
                            if ((RadioButton) group.findViewById(checkedId) == rbOutOfFuelYes) {
                                getoutOfFuelFee(outOfFuelFee, tag, true);
                                tvOutOfFuelMessage.setVisibility(View.VISIBLE);
                                rbOutOfFuelYes.setTextColor(context.getResources().getColor(R.color.white));
                                rbOutOfFuelYes.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
                                rbOutOfFuelNo.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                                rbOutOfFuelNo.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
                            } else {
                                getoutOfFuelFee(outOfFuelFee, tag, false);
                                tvOutOfFuelMessage.setVisibility(View.GONE);
                                rbOutOfFuelYes.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                                rbOutOfFuelYes.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
                                rbOutOfFuelNo.setTextColor(context.getResources().getColor(R.color.white));
                                rbOutOfFuelNo.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
                            }
                        }
                    });
                    if (feeAddictive > 0) {
                        rlFuelAdditive.setVisibility(View.VISIBLE);
                        tvFuelAdditivePrice.setText("Fee : $" + feeAddictive);
                    } else {
                        rlFuelAdditive.setVisibility(View.GONE);
                    }
                    // The additive price line shows only while Yes is checked.
                    tvFuelAdditivePrice.setVisibility(rbFuelAdditiveYes.isChecked() ? View.VISIBLE : View.GONE);
                    rgFuelAdditive.setTag(address.getFuelTypesArrayList().get(j));
                    rgFuelAdditive.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            FuelTank tag = (FuelTank) rgFuelAdditive.getTag();
                            String price = tvEstimatedCost.getText().toString().replace("$","");
                            // Yes sets the tank's fee-additive flag and shows the price; No clears
                            // the flag and hides it. Only the flag and the styles change here; the
                            // shown estimate is not recalculated.
                            if ((RadioButton) group.findViewById(checkedId) == rbFuelAdditiveYes) {
                                getAdditiveFee(fuelAdditiveFee, tag, true);
                                tvFuelAdditivePrice.setVisibility(View.VISIBLE);
                                rbFuelAdditiveYes.setTextColor(context.getResources().getColor(R.color.white));
                                rbFuelAdditiveYes.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
                                rbFuelAdditiveNo.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                                rbFuelAdditiveNo.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
                            } else {
                                getAdditiveFee(fuelAdditiveFee, tag, false);
                                tvFuelAdditivePrice.setVisibility(View.GONE);
                                rbFuelAdditiveYes.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                                rbFuelAdditiveYes.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
                                rbFuelAdditiveNo.setTextColor(context.getResources().getColor(R.color.white));
                                rbFuelAdditiveNo.setBackground(context.getDrawable(R.drawable.radio_flat_selected));

                            }
                        }
                    });
                    // When the compass_package string resource equals one fixed package name, the
                    // tank reading button is relabelled with the fill-tank text.
                    if ("com.welnelor.freedomoilfield".equalsIgnoreCase(context.getString(R.string.compass_package)))
                        rbTankReading.setText(context.getString(R.string.fill_tank));
                    // The unit labels for the gallons option and the estimate title follow the
                    // gallonLiter preference.
                    if (gallonLiter.equalsIgnoreCase("Liters")) {
                        rbNoGallons.setText(R.string.no_of_liters);
                        tvEstimateGallons.setText(R.string.estimate_liter);
                    } else {
                        rbNoGallons.setText(R.string.no_gallons);
                        tvEstimateGallons.setText(R.string.estimate_gallon);
                    }
                    // Only the options named in the division setting are made visible. Buttons
                    // that are not named keep the visibility the layout gives them, and unknown
                    // names are ignored.
                    if (radioBtnOptionsList.size() > 0) {
                        for (int k = 0; k < radioBtnOptionsList.size(); k++) {
                            if (radioBtnOptionsList.get(k).equalsIgnoreCase("Fill Up"))
                                rbFillUp.setVisibility(View.VISIBLE);
                            else if (radioBtnOptionsList.get(k).equalsIgnoreCase("No. of Gallons"))
                                rbNoGallons.setVisibility(View.VISIBLE);
                            else if (radioBtnOptionsList.get(k).equalsIgnoreCase("Tank Reading"))
                                rbTankReading.setVisibility(View.VISIBLE);
                            else if (radioBtnOptionsList.get(k).equalsIgnoreCase("Amount"))
                                rbAmount.setVisibility(View.VISIBLE);
                        }
                    }

                    // Resets all four buttons to unselected and checks the first configured
                    // option. The branches below read that option to set up the row.
                    getOrderOption(rbFillUp, rbNoGallons, rbTankReading, rbAmount);

                    // With the EstimateGallon invoice title, the estimated cost block is hidden.
                    if (invoice_title.equalsIgnoreCase("EstimateGallon"))
                        llEstimateCost.setVisibility(View.GONE);
                    else
                        llEstimateCost.setVisibility(View.VISIBLE);
                    FuelTypeDao fuelTypeDao = new FuelTypeDao(context);
                    // The fuel type record supplies the displayed name and the base price. Without
                    // a record, the name keeps the layout's text and the base price falls back to
                    // "0.0".
                    FuelTypes fuelTypes = fuelTypeDao.getFuelTypes(address.getFuelTypesArrayList().get(j).getFuelTypeId());
                    if (fuelTypes != null && fuelTypes.getName() != null) {
                        tv_tank_fuel.setText(fuelTypes.getName());
                    }
                    tv_tank_size.setText(fuelTank1 != null ? fuelTank1.getTankSize() : "");
                    if (division != null && divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.TANK_GAUGE) != null) {
                        // The gauge list is shared by every row and rebuilt from the
                        // comma-separated division setting each time a row is built. Without a
                        // division or gauge setting, the previous contents, including any custom
                        // value, remain.
                        String[] gaugeSetting = divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.TANK_GAUGE).getGetDropDownValue().split(",");
                        if (gaugeSetting.length > 0 && tankGaugeReadings.size() > 0)
                            tankGaugeReadings.clear();
                        for (int i = 0; i < gaugeSetting.length; i++)
                            tankGaugeReadings.add(gaugeSetting[i]);
                    }
                    // Each row gets its own adapter over the shared readings list, so a reading
                    // added through one row belongs to every row's spinner data.
                    tankGaugeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, tankGaugeReadings);
                    tankGaugeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_tank_gauge.setAdapter(tankGaugeAdapter);

                    // When the tank size text names a vehicle size, the option question and
                    // buttons are hidden and gallons mode is forced. The capacity check in the
                    // quantity watcher and the minimum check on focus loss are skipped for such
                    // tanks.
                    VehicleSize vehicleSize = vehicleSizeDao.getVehicleByName(tv_tank_size.getText().toString().trim());
                    if (vehicleSize != null) {
                        tvQuestion.setVisibility(View.GONE);
                        flexboxLayout.setVisibility(View.GONE);
                        rbNoGallons.setChecked(true);
                        rbNoGallons.setTextColor(context.getResources().getColor(R.color.white));
                        rbNoGallons.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
                    }
                    // An empty setting gives 0. A non-numeric one is ignored, leaving the value
                    // the field held before.
                    try {
                        minValue = Integer.parseInt(!TextUtils.isEmpty(min_gallons) ? min_gallons : "0");
                    } catch (NumberFormatException e) {

                    }
                    setMinGallonText(tv_min_value, minValue, rbNoGallons, rbFillUp, vehicleSize);

                    // Tapping the gauge area marks the selection as made by the user and opens the
                    // spinner.
                    rl_tank_gauge.setOnClickListener(v -> {
                        isSelected = true;
                        sp_tank_gauge.performClick();
                    });

                    // Previous-order path: the row is set to the mode stored in the tank's reading
                    // value, and then its cost and totals are recalculated.
                    if (sharedPrefDelivery.getIsPreviousFormForAddress() && address.getIsPrevious()) {
                        if (fuelTank1 != null) {
                            // Both "tank_reading" and "fill_up" reopen as a tank reading, with the
                            // saved gauge preselected in the spinner.
                            if (fuelTank1.getReadingValue().equalsIgnoreCase("tank_reading") || fuelTank1.getReadingValue().equalsIgnoreCase("fill_up")) {
                                rbTankReading.setChecked(true);
                                rbTankReading.setTextColor(context.getResources().getColor(R.color.white));
                                rbTankReading.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
                                tvTextGallons.setText(context.getResources().getString(R.string.reading));
                                if ("com.welnelor.freedomoilfield".equalsIgnoreCase(context.getString(R.string.compass_package))) {
                                    llTankReadings.setVisibility(View.GONE);
                                } else {
                                    llTankReadings.setVisibility(View.VISIBLE);
                                }
                                llNoGallons.setVisibility(View.GONE);
                                llGallons.setVisibility(View.VISIBLE);
                                if (fuelTank1 != null) {
                                    sp_tank_gauge.setSelection(tankGaugeReadings.indexOf(fuelTank1.getTankGauge()));
                                }
                                if (fuelTank1 != null) {
                                    String price = "0.0";
                                    if (fuelTypes != null && fuelTypes.getPrice() != null) {
                                        price = fuelTypes.getPrice();
                                    }
                                    // The quantity field has no listeners yet at this point, so
                                    // the price uses whatever text it holds, or 0 when it is
                                    // empty.
                                    String gallons = "0";
                                    if (!TextUtils.isEmpty(etGallons.getText().toString())) {
                                        gallons = etGallons.getText().toString();
                                    }
                                    if (gallons.contains("$")) {
                                        gallons = gallons.replace("$", "");
                                    }
                                    float grossAmount = 0.0f;
                                    // Proportional pricing uses the tiered record when one exists,
                                    // otherwise quantity times the adjusted base price. Range
                                    // pricing uses the adjusted price per gallon of the band
                                    // holding the quantity, otherwise the adjusted base price. Any
                                    // other mode leaves the cost at 0. For example, 150 units at a
                                    // base of 3.00 with no adjustment cost 450.00.
                                    if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                        PropotionalPriceDao pricedao = new PropotionalPriceDao(context);
                                        PropotionalPrice propotionalPrice = pricedao.getPriceByFuelId(fuelTypes != null ? fuelTypes.getId() : 0);
                                        if (propotionalPrice != null) {
                                            if (TextUtils.isEmpty(gallons)) {
                                                gallons = "0.0";
                                            }
                                            grossAmount = calculateTotal(Float.parseFloat(gallons), propotionalPrice, fuelTypes.getId());

                                        } else {
                                            String priceAfterCalculating = calculateDifferentialPrice(price, fuelTypes.getId());
                                            if (TextUtils.isEmpty(gallons)) {
                                                gallons = "0.0";
                                            }
                                            grossAmount = Float.parseFloat(gallons) * Float.parseFloat(priceAfterCalculating);
                                        }
                                    } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {
                                        if (gallons.contains("%")) {
                                            gallons = gallons.replace("%", "");
                                        }
                                        RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(context);
                                        RangeFuelPrice rangeFuelPrice = rangeFuelPriceDao.getRangePriceByQuantity(fuelTypes != null ? fuelTypes.getId() : 0, Float.parseFloat(gallons));
                                        if (rangeFuelPrice != null) {
                                            String priceAfterCalculating = calculateDifferentialPrice(rangeFuelPrice.getPpg(), fuelTypes.getId());
                                            grossAmount = Float.parseFloat(priceAfterCalculating) * Float.parseFloat(gallons);
                                        } else {
                                            String priceAfterCalculating = calculateDifferentialPrice(price, fuelTypes.getId());
                                            if (TextUtils.isEmpty(gallons)) {
                                                gallons = "0.0";
                                            }
                                            grossAmount = Float.parseFloat(gallons) * Float.parseFloat(priceAfterCalculating);
                                        }
                                    }
                                    // The formatted cost is stored on the tank. The row total is
                                    // then read back from this row's views, and the address total
                                    // is refreshed.
                                    tvEstimatedCost.setText("$" + Utils.convert2DecimalPlace(grossAmount));
                                    fuelTank1.setEstimateCost(tvEstimatedCost.getText().toString());
                                    int indexPos = getIndexPos(fuelTank1, address);
                                    float total = calculateTotal(address, fuelTank1.getReadingValue(), cardViewHolder.llTankFuel, indexPos);
                                    fuelTank1.setTotal(total);
                                    Log.i("Total-->>", total + "");
                                    setGrandTotal(address);
                                }
                            } else if (fuelTank1.getReadingValue().equalsIgnoreCase("fill_up")) {
                                rbFillUp.setChecked(true);
                                rbFillUp.setTextColor(context.getResources().getColor(R.color.white));
                                rbFillUp.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
                                tvTextGallons.setText(context.getResources().getString(R.string.reading));
                                llTankReadings.setVisibility(View.GONE);
                                llNoGallons.setVisibility(View.VISIBLE);
                                llGallons.setVisibility(View.GONE);

                                if (fuelTank1 != null) {
                                    String price = "0.0";
                                    if (fuelTypes != null && fuelTypes.getPrice() != null) {
                                        price = fuelTypes.getPrice();
                                    }
                                    String gallons = "0";
                                    if (!TextUtils.isEmpty(etGallons.getText().toString())) {
                                        gallons = etGallons.getText().toString();
                                    }
                                    if (gallons.contains("$")) {
                                        gallons = gallons.replace("$", "");
                                    }
                                    float grossAmount = 0.0f;
                                    if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                        PropotionalPriceDao pricedao = new PropotionalPriceDao(context);
                                        PropotionalPrice propotionalPrice = pricedao.getPriceByFuelId(fuelTypes != null ? fuelTypes.getId() : 0);
                                        if (propotionalPrice != null) {
                                            if (TextUtils.isEmpty(gallons)) {
                                                gallons = "0.0";
                                            }
                                            grossAmount = calculateTotal(Float.parseFloat(gallons), propotionalPrice, fuelTypes.getId());

                                        } else {
                                            String priceAfterCalculating = calculateDifferentialPrice(price, fuelTypes.getId());
                                            if (TextUtils.isEmpty(gallons)) {
                                                gallons = "0.0";
                                            }
                                            grossAmount = Float.parseFloat(gallons) * Float.parseFloat(priceAfterCalculating);
                                        }
                                    } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {
                                        if (gallons.contains("%")) {
                                            gallons = gallons.replace("%", "");
                                        }
                                        RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(context);
                                        RangeFuelPrice rangeFuelPrice = rangeFuelPriceDao.getRangePriceByQuantity(fuelTypes != null ? fuelTypes.getId() : 0, Float.parseFloat(gallons));
                                        if (rangeFuelPrice != null) {
                                            String priceAfterCalculating = calculateDifferentialPrice(rangeFuelPrice.getPpg(), fuelTypes.getId());
                                            grossAmount = Float.parseFloat(priceAfterCalculating) * Float.parseFloat(gallons);
                                        } else {
                                            String priceAfterCalculating = calculateDifferentialPrice(price, fuelTypes.getId());
                                            if (TextUtils.isEmpty(gallons)) {
                                                gallons = "0.0";
                                            }
                                            grossAmount = Float.parseFloat(gallons) * Float.parseFloat(priceAfterCalculating);
                                        }
                                    }
                                    tvEstimatedCost.setText("$" + Utils.convert2DecimalPlace(grossAmount));
                                    fuelTank1.setEstimateCost(tvEstimatedCost.getText().toString());
                                    int indexPos = getIndexPos(fuelTank1, address);
                                    float total = calculateTotal(address, fuelTank1.getReadingValue(), cardViewHolder.llTankFuel, indexPos);
                                    fuelTank1.setTotal(total);
                                    Log.i("Total-->>", total + "");
                                    setGrandTotal(address);
                                }

                            } else if (fuelTank1.getReadingValue().equalsIgnoreCase("gallon") || fuelTank1.getReadingValue().equalsIgnoreCase("liter")) {
                                // Gallons or liters path: the saved quantity is put back in the
                                // field. The text watcher is attached further down, so this
                                // setText triggers no pricing.
                                rbNoGallons.setChecked(true);
                                rbNoGallons.setTextColor(context.getResources().getColor(R.color.white));
                                rbNoGallons.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
                                llGallons.setVisibility(View.GONE);
                                tvTextGallons.setText(context.getResources().getString(R.string.gallons));
                                llTankReadings.setVisibility(View.GONE);
                                llNoGallons.setVisibility(View.VISIBLE);
                                etGallons.setText(fuelTank1.getTankGauge());
                                selectedValue = etGallons.getText().toString();
                                setAdapter(etGallons);
                                if (fuelTank1 != null) {
                                    String price = "0.0";
                                    if (fuelTypes != null && fuelTypes.getPrice() != null) {
                                        price = fuelTypes.getPrice();
                                    }
                                    String gallons = "0";
                                    if (!TextUtils.isEmpty(etGallons.getText().toString())) {
                                        gallons = etGallons.getText().toString();
                                    }
                                    if (gallons.contains("$")) {
                                        gallons = gallons.replace("$", "");
                                    }
                                    float grossAmount = 0.0f;
                                    if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                        PropotionalPriceDao pricedao = new PropotionalPriceDao(context);
                                        PropotionalPrice propotionalPrice = pricedao.getPriceByFuelId(fuelTypes != null ? fuelTypes.getId() : 0);
                                        if (propotionalPrice != null) {
                                           if (TextUtils.isEmpty(gallons)) {
                                                gallons = "0.0";
                                            }
                                            grossAmount = calculateTotal(Float.parseFloat(gallons), propotionalPrice, fuelTypes.getId());

                                        } else {
                                            String priceAfterCalculating = calculateDifferentialPrice(price, fuelTypes.getId());
                                            if (TextUtils.isEmpty(gallons)) {
                                                gallons = "0.0";
                                            }
                                            grossAmount = Float.parseFloat(gallons) * Float.parseFloat(priceAfterCalculating);
                                        }
                                    } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {
                                        if (gallons.contains("%")) {
                                            gallons = gallons.replace("%", "");
                                        }
                                        RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(context);
                                        RangeFuelPrice rangeFuelPrice = rangeFuelPriceDao.getRangePriceByQuantity(fuelTypes != null ? fuelTypes.getId() : 0, Float.parseFloat(gallons));
                                        if (rangeFuelPrice != null) {
                                            String priceAfterCalculating = calculateDifferentialPrice(rangeFuelPrice.getPpg(), fuelTypes.getId());
                                            grossAmount = Float.parseFloat(priceAfterCalculating) * Float.parseFloat(gallons);
                                        } else {
                                            String priceAfterCalculating = calculateDifferentialPrice(price, fuelTypes.getId());
                                           if (TextUtils.isEmpty(gallons)) {
                                                gallons = "0.0";
                                            }
                                            grossAmount = Float.parseFloat(gallons) * Float.parseFloat(priceAfterCalculating);
                                        }
                                    }
                                    tvEstimatedCost.setText("$" + Utils.convert2DecimalPlace(grossAmount));
                                    fuelTank1.setEstimateCost(tvEstimatedCost.getText().toString());
                                    int indexPos = getIndexPos(fuelTank1, address);
                                    float total = calculateTotal(address, fuelTank1.getReadingValue(), cardViewHolder.llTankFuel, indexPos);
                                    fuelTank1.setTotal(total);
                                    Log.i("Total-->>", total + "");
                                    setGrandTotal(address);
                                }
                            } else if (fuelTank1.getReadingValue().equalsIgnoreCase("amount")) {
                                rbAmount.setChecked(true);
                                rbNoGallons.setChecked(false);
                                rbAmount.setTextColor(context.getResources().getColor(R.color.white));
                                rbAmount.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
                                tvAmountValue.setVisibility(View.VISIBLE);
                                llGallonsView.setVisibility(View.GONE);
                                tvAmountValue.setText(context.getResources().getString(R.string.dollar_amount));
                                setMinGallonText(tv_min_value, minValue, rbNoGallons, rbFillUp, vehicleSize);
                                tvTextGallons.setText(context.getResources().getString(R.string.amount));
                                llGallons.setVisibility(View.VISIBLE);
                                llTankReadings.setVisibility(View.GONE);
                                llNoGallons.setVisibility(View.VISIBLE);
                                llEstimateCost.setVisibility(View.GONE);
                                etGallons.setText(fuelTank1.getEstimateCost());
                                selectedValue = etGallons.getText().toString();
                                setAdapterWithEmptyList(etGallons);
                                if (fuelTank1 != null) {
                                    String price = "0.0";
                                    if (fuelTypes != null && fuelTypes.getPrice() != null) {
                                        price = fuelTypes.getPrice();
                                    }
                                    float estimatedGallons = 0.0f;
                                    String estimateCost = "0";
                                    if (!TextUtils.isEmpty(fuelTank1.getEstimateCost())) {
                                        estimateCost = fuelTank1.getEstimateCost();
                                    }
                                    if (estimateCost.contains("$")) {
                                        estimateCost = estimateCost.replace("$", "");
                                    }
                                    // Proportional pricing divides by the adjusted maximum price
                                    // when the record has one, otherwise by the adjusted base
                                    // price.
                                    if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                        PropotionalPriceDao pricedao = new PropotionalPriceDao(context);
                                        PropotionalPrice propotionalPrice = pricedao.getPriceByFuelId(fuelTypes != null ? fuelTypes.getId() : 0);
                                        if (propotionalPrice != null && !TextUtils.isEmpty(propotionalPrice.getMaxPrice())) {
                                            String priceAfterCalculating = calculateDifferentialPrice(propotionalPrice.getMaxPrice(), fuelTypes.getId());
                                            estimatedGallons = Float.parseFloat(estimateCost) / Float.parseFloat(priceAfterCalculating);

                                        } else {
                                            String priceAfterCalculating = calculateDifferentialPrice(price, fuelTypes.getId());
                                            estimatedGallons = Float.parseFloat(estimateCost) / Float.parseFloat(priceAfterCalculating);
                                        }
                                    } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {
                                        // Range pricing tests whether the amount divided by each
                                        // band's adjusted price falls inside that band. Only when
                                        // no band fits is the estimate computed from the adjusted
                                        // base price.
                                        String amount = estimateCost.contains("%") ? estimateCost.replace("%", "") : estimateCost;
                                        RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(context);
                                        boolean isValueInRange = false;
                                        for (RangeFuelPrice rangeFuelPrice : rangeFuelPriceDao.getRangePriceByFuelId(fuelTypes.getId())) {

                                            float gallonsEntered = Float.parseFloat(amount) / Float.parseFloat(calculateDifferentialPrice(rangeFuelPrice.getPpg(), fuelTypes.getId()));

                                            if (gallonsEntered >= Float.parseFloat(rangeFuelPrice.getGallonStartRange()) && gallonsEntered <= Float.parseFloat(rangeFuelPrice.getGallonEndRange())) {
                                                isValueInRange = true;
                                                break;
                                            }
                                        }
                                        if (!isValueInRange) {
                                            String priceAfterCalculating = calculateDifferentialPrice(price, fuelTypes.getId());

                                            estimatedGallons = Float.parseFloat(estimateCost) / Float.parseFloat(priceAfterCalculating);

                                        }
                                    }
                                    // The quantity is truncated, not rounded: $125 at 3.00 is
                                    // 41.67 and shows as 41. The result is stored as both the
                                    // quantity and the tank gauge.
                                    int quantityRound=(int)estimatedGallons;
                                    tvQuantity.setText("" + quantityRound);
                                    Log.e("checkVal","=sharedPrefDelivery=>"+estimatedGallons);
                                    fuelTank1.setQuantity(tvQuantity.getText().toString());
                                    fuelTank1.setTankGauge(tvQuantity.getText().toString());
                                    tvEstimatedCost.setText("$" + Utils.convert2DecimalPlace(Float.parseFloat(estimateCost)));
                                    fuelTank1.setEstimateCost(tvEstimatedCost.getText().toString());
                                    int indexPos = getIndexPos(fuelTank1, address);
                                    float total = calculateTotal(address, fuelTank1.getReadingValue(), cardViewHolder.llTankFuel, indexPos);
                                    fuelTank1.setTotal(total);
                                    Log.i("Total-->>", total + "");
                                    setGrandTotal(address);
                                }
                            }
                        }
                    } else {
                        // New row without a previous order: the tank's reading value and the
                        // visible fields are set from the option preselected by getOrderOption.
                        if (fuelTank1 != null) {
                            if (rbTankReading.isChecked()) {
                                fuelTank1.setReadingValue("tank_reading");
                                tvTextGallons.setText(context.getResources().getString(R.string.reading));
                                // Starts at the first reading. setQuantityCost then reads the
                                // selected item, so the readings list must not be empty at this
                                // point.
                                sp_tank_gauge.setSelection(0);
                                if ("com.welnelor.freedomoilfield".equalsIgnoreCase(context.getString(R.string.compass_package))) {
                                    llTankReadings.setVisibility(View.GONE);
                                } else {
                                    llTankReadings.setVisibility(View.VISIBLE);
                                }

                                llNoGallons.setVisibility(View.GONE);
                                llGallons.setVisibility(View.VISIBLE);
                                if (invoice_title.equalsIgnoreCase("EstimateGallon"))
                                    llEstimateCost.setVisibility(View.GONE);
                                else
                                    llEstimateCost.setVisibility(View.VISIBLE);

                                setMinGallonText(tv_min_value, minValue, rbNoGallons, rbFillUp, vehicleSize);
                                Log.e("checkVal","=setQuantityCost called1=>");
                                setQuantityCost(fuelTank1, sp_tank_gauge.getSelectedItem().toString(), tv_tank_fuel.getText().toString(), tv_tank_size.getText().toString(), tvQuantity);
                            } else if (rbNoGallons.isChecked()) {
                                // Gallons or liters mode opens with an empty field, a $0.0
                                // estimate and the six quantity suggestions.
                                if (gallonLiter.equalsIgnoreCase("Liters"))
                                    fuelTank1.setReadingValue("liter");
                                else
                                    fuelTank1.setReadingValue("gallon");
                                llGallons.setVisibility(View.GONE);
                                if (invoice_title.equalsIgnoreCase("EstimateGallon"))
                                    llEstimateCost.setVisibility(View.GONE);
                                else
                                    llEstimateCost.setVisibility(View.VISIBLE);
                                etGallons.setHint("0");
                                tvEstimatedCost.setText("$0.0");
                                etGallons.setFocusableInTouchMode(true);
                                etGallons.setSelection(etGallons.getText().length());
                                tvAmountValue.setVisibility(View.GONE);
                                llGallonsView.setVisibility(View.VISIBLE);
                                tvValue.setText(context.getResources().getString(R.string.gallons));
                                if (gallonLiter.equalsIgnoreCase("Liters"))
                                    tvValue.setText(context.getResources().getString(R.string.liters));
                                llTankReadings.setVisibility(View.GONE);
                                llNoGallons.setVisibility(View.VISIBLE);
                                selectedValue = "";
                                setAdapter(etGallons);
                                setMinGallonText(tv_min_value, minValue, rbNoGallons, rbFillUp, vehicleSize);
                            } else if (rbAmount.isChecked()) {
                                // Amount mode hides the estimate block and empties the suggestion
                                // list, because the user types a dollar figure.
                                fuelTank1.setReadingValue("amount");
                                llGallons.setVisibility(View.VISIBLE);
                                llEstimateCost.setVisibility(View.GONE);
                                etGallons.setHint("0");
                                etGallons.setSelection(etGallons.getText().length());
                                tvAmountValue.setVisibility(View.VISIBLE);
                                llGallonsView.setVisibility(View.GONE);
                                tvAmountValue.setText(context.getResources().getString(R.string.dollar_amount));
                                llTankReadings.setVisibility(View.GONE);
                                llNoGallons.setVisibility(View.VISIBLE);
                                selectedValue = "";
                                setAdapterWithEmptyList(etGallons);
                                setMinGallonText(tv_min_value, minValue, rbNoGallons, rbFillUp, vehicleSize);
                            }
                        }
                    }

                    sp_tank_gauge.setTag(fuelTank1);
                    // A spinner pick stores the reading on the tank, recomputes the quantity from
                    // the gauge and refreshes the totals. Android also calls this once when the
                    // spinner is first laid out, so a new row gets a quantity for its first
                    // reading without a tap.
                    sp_tank_gauge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // A row with no fuel name is pinned to the first reading, and its
                            // spinner is made unclickable.
                            if (tv_tank_fuel.getText().toString().equals("")) {
                                sp_tank_gauge.setSelection(0);
                                sp_tank_gauge.setClickable(false);
                                tv_tank_fuel.setFocusable(false);
                                tv_tank_fuel.setFocusableInTouchMode(true);

                            } else {
                                FuelTank fuelTank = (FuelTank) sp_tank_gauge.getTag();
                                fuelTank.setTankGauge(sp_tank_gauge.getSelectedItem().toString());
                                Log.e("checkVal","=setQuantityCost called2=>");
                                setQuantityCost(fuelTank, sp_tank_gauge.getSelectedItem().toString(), tv_tank_fuel.getText().toString(), tv_tank_size.getText().toString(), tvQuantity);
                                if (isSelected && fuelTankArrayList != null && !fuelTankArrayList.contains(fuelTank))
                                    fuelTankArrayList.add(fuelTank);
                                // Picking "Other" opens a dialog where the user enters a custom
                                // reading.
                                if (sp_tank_gauge.getSelectedItem().equals("Other")) {
                                    getOtherValueInTankGauge(sp_tank_gauge);

                                }
                                int position1 = getIndexPos(fuelTank, address);
                                float total = calculateTotal(address, fuelTank.getReadingValue(), cardViewHolder.llTankFuel, position1);
                                fuelTank.setTotal(total);
                                Log.i("Total-->>", total + "");
                                setGrandTotal(address);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });


                    etGallons.setTag(address.getFuelTypesArrayList().get(j));
                    // Gaining focus clears the field, which runs the text watcher below and resets
                    // the quantity and the estimate. Losing focus checks the entry against the
                    // minimum, except for tank sizes that name a vehicle.
                    etGallons.setOnFocusChangeListener((v, hasFocus) -> {
                        if (!hasFocus) {
                            etGallons.clearFocus();
                            // A null or non-numeric minimum throws NumberFormatException here,
                            // which is logged. The minimum then stays 0, so no warning can appear.
                            Integer minValue = 0;
                            try {
                                minValue = Integer.parseInt(min_gallons);
                            } catch (NumberFormatException e) {
                                Log.e("focuchange", "==>" + e.getMessage());
                            }
                            VehicleSize vehicleSize1 = vehicleSizeDao.getVehicleByName(tv_tank_size.getText().toString().trim());

                            if (vehicleSize1 == null) {
                                // Gallons and tank reading modes compare the typed quantity, while
                                // amount mode compares the dollar figure against the same minimum.
                                // For example, a minimum of 50 and an entry of 30 show the
                                // warning, and its OK button clears the field.
                                if (rbTankReading.isChecked() || rbNoGallons.isChecked()) {
                                    if (!TextUtils.isEmpty(etGallons.getText().toString())) {
                                        // Float parse, so a decimal entry such as "12.5" is
                                        // compared against the minimum as well.
                                        if (Float.parseFloat(etGallons.getText().toString() != null && !etGallons.getText().toString().equals("") ? etGallons.getText().toString() : "0") < minValue) {

                                            showAlertDialogForLessValue(etGallons, minValue.toString(), context.getString(R.string.value_should), gallonLiter);
                                        }
                                    }
                                } else if (rbAmount.isChecked()) {
                                    Log.e("tvQuantity", "==>" + etGallons.getText().toString());
                                    if (!TextUtils.isEmpty(etGallons.getText().toString()) && Float.parseFloat(etGallons.getText().toString() != null && !etGallons.getText().toString().equals("") ? etGallons.getText().toString() : "0") < minValue) {

                                        showAlertDialogForLessValue(etGallons, minValue.toString(), context.getString(R.string.value_should), gallonLiter);
                                    }
                                }
                            }

                        } else {
                            etGallons.getText().clear();
                        }
                    });
                    RadioButton rbGllons = rbNoGallons;
                    etGallons.setTag(address.getFuelTypesArrayList().get(j));
                    // Prices each non-empty entry. An empty field resets the estimate to $0.0 and
                    // the quantity to 0.
                    etGallons.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            if (!TextUtils.isEmpty(editable)) {
                                FuelTank fuelTank = (FuelTank) etGallons.getTag();
                                // Only the digits of the tank size are kept: "500 gal" gives 500,
                                // "1,000" gives 1000, and text with no digits gives 0.
                                String tank_size = tv_tank_size.getText().toString().replaceAll("\\D+", "");
                               if (tank_size.equalsIgnoreCase(""))
                                    tank_size = "0";
                                Integer minValue = 0;
                                try {
                                    minValue = Integer.parseInt(min_gallons);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                FuelTypes fuelTypes1 = new FuelTypeDao(context).getFuelTypeIdByDivisionId(tv_tank_fuel.getText().toString(), address.getDivisionId());
                                // Quantity modes first check the entry against the tank's
                                // capacity. Any other state is amount mode, handled in the final
                                // else.
                                if (rbTankReading.isChecked() || rbNoGallons.isChecked() || rbFillUp.isChecked()) {
                                    float quantity = 0;
                                    // For gallons or liters, the typed value is the quantity. For
                                    // the other modes, it is the quantity already shown from the
                                    // gauge.
                                    if (fuelTank.getReadingValue().equalsIgnoreCase("gallon") || fuelTank.getReadingValue().equalsIgnoreCase("liter")) {
                                        if (!TextUtils.isEmpty(etGallons.getText().toString()) )
                                            quantity = Float.parseFloat(etGallons.getText().toString());
                                    } else {
                                        if (!TextUtils.isEmpty(tvQuantity.getText().toString()))
                                            quantity = Float.parseFloat(tvQuantity.getText().toString());
                                    }

                                    VehicleSize vehicleSize1 = vehicleSizeDao.getVehicleByName(tv_tank_size.getText().toString().trim());
                                    if (fuelTypes1 != null) {
                                        // The entry must not exceed getEachQuantity for this tank,
                                        // unless the tank size names a vehicle. For example, in
                                        // gallons mode a 500 propane tank caps at 400.0, so 450
                                        // opens the capacity dialog while 400 passes. A size of 0
                                        // caps at 0, so any positive entry opens the dialog.
                                        if (Float.parseFloat(!editable.toString().equals("") ? editable.toString() : "0") <= Float.parseFloat(getEachQuantity(fuelTypes1.getName(), quantity, Float.parseFloat(tank_size), fuelTank.getReadingValue())) || vehicleSize1 != null) {

                                            String price = "0.0";
                                            if (fuelTypes1 != null && fuelTypes1.getPrice() != null) {
                                                price = fuelTypes1.getPrice();
                                            }
                                            String gallons = "0";
                                            if (!TextUtils.isEmpty(etGallons.getText().toString())) {
                                                gallons = etGallons.getText().toString();
                                            }
                                            if (gallons.contains("$")) {
                                                gallons = gallons.replace("$", "");
                                            }
                                            float grossAmount = 0.0f;
                                            if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                                PropotionalPriceDao pricedao = new PropotionalPriceDao(context);
                                                PropotionalPrice propotionalPrice = pricedao.getPriceByFuelId(fuelTypes1 != null ? fuelTypes1.getId() : 0);
                                                if (propotionalPrice != null) {
                                                    Log.e("priceeee", "==propotionalPrice==>" + propotionalPrice);
                                                    grossAmount = calculateTotal(Float.parseFloat(!TextUtils.isEmpty(gallons) ?gallons : "0.0"), propotionalPrice, fuelTypes1.getId());

                                                } else {
                                                    String priceAfterCalculating = calculateDifferentialPrice(price, fuelTypes1.getId());
                                                    Log.e("priceeee", "==prop price==>" + price);
                                                    Log.e("priceeee", "==prop priceAfterCalculating==>" + priceAfterCalculating);
                                                     grossAmount = Float.parseFloat(!TextUtils.isEmpty(gallons) ? gallons : "0.0") * Float.parseFloat(priceAfterCalculating);
                                                }
                                            } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {
                                                RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(context);
                                                RangeFuelPrice rangeFuelPrice = rangeFuelPriceDao.getRangePriceByQuantity(fuelTypes1 != null ? fuelTypes1.getId() : 0, Float.parseFloat(gallons));
                                                if (rangeFuelPrice != null) {
                                                    String priceAfterCalculating = calculateDifferentialPrice(rangeFuelPrice.getPpg(), fuelTypes1.getId());
                                                    Log.e("priceeee", "==range ppg==>" + rangeFuelPrice.getPpg());
                                                    Log.e("priceeee", "==range priceAfterCalculating==>" + priceAfterCalculating);


                                                    grossAmount = Float.parseFloat(priceAfterCalculating) * Float.parseFloat(gallons);
                                                } else {
                                                    String priceAfterCalculating = calculateDifferentialPrice(price, fuelTypes1.getId());
                                                    Log.e("priceeee", "==range price==>" + price);
                                                    Log.e("priceeee", "==range priceAfterCalculating==>" + priceAfterCalculating);
                                                  grossAmount = Float.parseFloat(!TextUtils.isEmpty(gallons) ? gallons : "0.0") * Float.parseFloat(priceAfterCalculating);
                                                }
                                            }

                                            // The additive fee is shown inside the estimate but
                                            // stored without it. For example, a gross of 450 and a
                                            // fee of 5 show $455.00 and store 450.0, parsed back
                                            // from the two-decimal string.
                                            String estimatedCost = Utils.convert2DecimalPlace(grossAmount + feeAddictive);
                                            tvEstimatedCost.setText("$" + estimatedCost);

                                            Float netPrice = Float.parseFloat(estimatedCost) - feeAddictive;
                                            FuelTank fuelTank1 = (FuelTank) etGallons.getTag();
                                            fuelTank1.setEstimateCost(String.valueOf(netPrice));
                                            // Setting the quantity text runs the quantity watcher
                                            // below. That watcher prices the row again from the
                                            // quantity and overwrites both the shown estimate and
                                            // the stored cost.
                                            tvQuantity.setText("" + gallons);
                                            Log.e("checkVal","=etGallonchange first=>"+gallons);
                                            fuelTank1.setQuantity("" + gallons);
                                            fuelTank1.setTankGauge(etGallons.getText().toString().trim());
                                            // The row total is read from this row's views by the
                                            // tank's list index, and then all the tank totals are
                                            // summed.
                                            int pos = getIndexPos(fuelTank, address);
                                            float total = calculateTotal(address, fuelTank.getReadingValue(), cardViewHolder.llTankFuel, pos);
                                            fuelTank1.setTotal(total);
                                            Log.i("Total-->>", total + "");
                                            setGrandTotal(address);

                                        } else {
                                            Log.e("testttt", "=gallons===>" + getEachQuantity(fuelTypes1.getName(), quantity, Float.parseFloat(tank_size), fuelTank.getReadingValue()));
                                            // Over capacity: the dialog shows the cap rounded to a
                                            // whole number, and its OK button clears the field and
                                            // the quantity.
                                            showAlertDialog(etGallons, Float.parseFloat(getEachQuantity(fuelTypes1.getName(), quantity, Float.parseFloat(tank_size), fuelTank.getReadingValue())), tvQuantity);
                                        }
                                    }
                                } else {
                                    // Amount mode: the typed figure is dollars, and the estimated
                                    // quantity is the dollars divided by the adjusted price,
                                    // truncated to a whole number. For example, $100 at 2.50 gives
                                    // 40.
                                    if (fuelTank != null) {
                                        String price = fuelTypes1 != null && fuelTypes1.getPrice() != null ? fuelTypes1.getPrice() : "0.0";
                                        String gallons = "0";
                                        if (!TextUtils.isEmpty(etGallons.getText().toString())) {
                                            gallons = etGallons.getText().toString();
                                        }
                                        if (gallons.contains("$")) {
                                            gallons = gallons.replace("$", "");
                                        }
                                        float estimatedGallons = 0.0f;
                                        if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                            PropotionalPriceDao pricedao = new PropotionalPriceDao(context);
                                            PropotionalPrice propotionalPrice = pricedao.getPriceByFuelId(fuelTypes1 != null ? fuelTypes1.getId() : 0);
                                            if (propotionalPrice != null && !TextUtils.isEmpty(propotionalPrice.getMaxPrice())) {
                                                String priceAfterCalculating = calculateDifferentialPrice(propotionalPrice.getMaxPrice(), fuelTypes1.getId());
                                                Log.e("priceeee", "==prop price==>" + propotionalPrice.getMaxPrice());
                                                Log.e("priceeee", "==prop priceAfterCalculating==>" + priceAfterCalculating);
                                                estimatedGallons = Float.parseFloat(gallons) / Float.parseFloat(priceAfterCalculating);
                                            } else {
                                                String priceAfterCalculating = calculateDifferentialPrice(price, fuelTypes1.getId());
                                                Log.e("priceeee", "==prop price==>" + price);
                                                Log.e("priceeee", "==prop priceAfterCalculating==>" + priceAfterCalculating);
                                                estimatedGallons = Float.parseFloat(gallons) / Float.parseFloat(priceAfterCalculating);
                                            }
                                        } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {
                                            String amount = gallons.contains("%") ? gallons.replace("%", "") : gallons;
                                            RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(context);
                                            boolean isValueInRange = false;
                                            for (RangeFuelPrice rangeFuelPrice : rangeFuelPriceDao.getRangePriceByFuelId(fuelTypes1.getId())) {
                                                estimatedGallons = Float.parseFloat(amount) / Float.parseFloat(calculateDifferentialPrice(rangeFuelPrice.getPpg(), fuelTypes1.getId()));
                                                if (estimatedGallons >= Float.parseFloat(rangeFuelPrice.getGallonStartRange()) && estimatedGallons <= Float.parseFloat(rangeFuelPrice.getGallonEndRange())) {
                                                    isValueInRange = true;
                                                    break;
                                                }
                                            }
                                            if (!isValueInRange) {
                                                String priceAfterCalculating = calculateDifferentialPrice(price, fuelTypes1.getId());
                                                estimatedGallons = Float.parseFloat(gallons) / Float.parseFloat(priceAfterCalculating);
                                            }
                                        }

                                        FuelTank fuelTank1 = (FuelTank) etGallons.getTag();
                                        tvQuantity.setText("" + (int) estimatedGallons);
                                        Log.e("checkVal","=etgallons second=>"+estimatedGallons);
                                        fuelTank1.setQuantity(tvQuantity.getText().toString());
                                        fuelTank1.setTankGauge(tvQuantity.getText().toString());
                                        // The dollar amount itself, to two decimals, is stored as
                                        // the estimated cost.
                                        fuelTank1.setEstimateCost(Utils.convert2DecimalPlace(Float.parseFloat(gallons)));
                                        int pos = getIndexPos(fuelTank1, address);
                                        float total = calculateTotal(address, fuelTank.getReadingValue(), cardViewHolder.llTankFuel, pos);
                                        fuelTank1.setTotal(total);
                                        Log.i("Total-->>", total + "");
                                        setGrandTotal(address);
                                    }
                                }
                            } else {
                                tvEstimatedCost.setText("$0.0");
                                tvQuantity.setText("0");

                            }
                        }
                    });
                    // Picking a suggestion hides the keyboard. The context must be an Activity for
                    // this cast to succeed.
                    etGallons.setOnItemClickListener((parent, itemView, itemPosition, id) -> Utils.hideKeyBoard((Activity) context));
                    View.OnClickListener listener = v -> Utils.hideKeyBoard((Activity) context);
                    rbTankReading.setOnClickListener(listener);
                    AppCompatAutoCompleteTextView finalEtGallons = etGallons1;
                    int finalJ = j;
                    tvQuantity.setTag(address.getFuelTypesArrayList().get(j));
                    // Runs on every change to the shown quantity, whether it comes from the gauge,
                    // the fill-up capacity or the amount conversion, and reprices the row from it.
                    tvQuantity.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            FuelTank fuelTank = (FuelTank) tvQuantity.getTag();
                            FuelTypes fuelTypes1 = new FuelTypeDao(context).getFuelTypeIdByDivisionId(tv_tank_fuel.getText().toString(), address.getDivisionId());
                            String price = fuelTypes1 != null ? fuelTypes1.getPrice() : address.getFuelTypesArrayList().get(finalJ).getFuelTypePrice();
                            // Nothing is priced when no fuel type with the row's name is found in
                            // the address's division.
                            if (fuelTypes1 != null) {
                                // Amount mode: the typed field holds dollars. The quantity must
                                // stay within capacity, and the dollars are converted to a whole
                                // quantity with the same rules the amount branch of the text
                                // watcher uses.
                                if (!rbTankReading.isChecked() && !rbNoGallons.isChecked() && !rbFillUp.isChecked()) {
                                    String tank_size = tv_tank_size.getText().toString().replaceAll("\\D+", "");
                                    if (tank_size.equalsIgnoreCase(""))
                                        tank_size = "0";
                                    String etGallonsss = "0";
                                    String tvQuantityys = "0";
                                    if (!TextUtils.isEmpty(finalEtGallons.getText().toString().trim()))
                                        etGallonsss = finalEtGallons.getText().toString().trim();
                                    if (!TextUtils.isEmpty(tvQuantity.getText().toString().trim()))
                                        tvQuantityys = tvQuantity.getText().toString().trim();
                                    // For reading value "gallon", the typed field is the quantity;
                                    // otherwise the shown quantity is used.
                                    Float quantity = fuelTank.getReadingValue().equalsIgnoreCase("gallon") ? Float.parseFloat(etGallonsss) : Float.parseFloat(tvQuantityys);
                                    if (Float.parseFloat(!tvQuantity.getText().toString().equals("") ? tvQuantity.getText().toString() : "0") <= Float.parseFloat(getEachQuantity(fuelTypes1.getName(), quantity, Float.parseFloat(tank_size), fuelTank.getReadingValue()))) {
                                       if (etGallonsss.contains("$")) {
                                            etGallonsss = etGallonsss.replace("$", "");
                                        }
                                        float estimatedGallons = 0.0f;
                                        if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                            PropotionalPriceDao pricedao = new PropotionalPriceDao(context);
                                            PropotionalPrice propotionalPrice = pricedao.getPriceByFuelId(fuelTypes1.getId());
                                            if (propotionalPrice != null && !TextUtils.isEmpty(propotionalPrice.getMaxPrice())) {
                                                String priceAfterCalculating = calculateDifferentialPrice(propotionalPrice.getMaxPrice(), fuelTypes1.getId());
                                                estimatedGallons = Float.parseFloat(etGallonsss) / Float.parseFloat(priceAfterCalculating);
                                            } else {
                                                String priceAfterCalculating = calculateDifferentialPrice(price, fuelTypes1.getId());
                                                estimatedGallons = Float.parseFloat(etGallonsss) / Float.parseFloat(priceAfterCalculating);
                                            }
                                        } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {
                                            String amount = etGallonsss.contains("%") ? etGallonsss.replace("%", "") : etGallonsss;
                                            RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(context);
                                            boolean isValueInRange = false;
                                            for (RangeFuelPrice rangeFuelPrice : rangeFuelPriceDao.getRangePriceByFuelId(fuelTypes1.getId())) {
                                                // Here the converted quantity is rounded to a whole
                                                // number before the band check.
                                                float gallonsEntered = Math.round(Float.parseFloat(amount) / Float.parseFloat(calculateDifferentialPrice(rangeFuelPrice.getPpg(), fuelTypes1.getId())));
                                                if (gallonsEntered >= Float.parseFloat(rangeFuelPrice.getGallonStartRange()) && gallonsEntered <= Float.parseFloat(rangeFuelPrice.getGallonEndRange())) {
                                                    isValueInRange = true;
                                                    break;
                                                }
                                            }
                                            if (!isValueInRange) {
                                                String priceAfterCalculating = calculateDifferentialPrice(price, fuelTypes1.getId());
                                                estimatedGallons = Float.parseFloat(etGallonsss) / Float.parseFloat(priceAfterCalculating);
                                            }
                                        }
                                        FuelTank fuelTank1 = (FuelTank) tvQuantity.getTag();
                                        // The quantity is truncated and stored as both the
                                        // quantity and the gauge, while the typed dollars, to two
                                        // decimals, become the stored cost.
                                        int quantityRound = (int) estimatedGallons;
                                        fuelTank1.setQuantity("" + quantityRound);
                                        fuelTank1.setTankGauge("" + quantityRound);
                                        fuelTank1.setEstimateCost(Utils.convert2DecimalPlace(Float.parseFloat(etGallonsss)));
                                        int pos = getIndexPos(fuelTank1, address);
                                        float total = calculateTotal(address, fuelTank.getReadingValue(), cardViewHolder.llTankFuel, pos);
                                        fuelTank1.setTotal(total);
                                        Log.i("Total-->>", total + "");
                                        setGrandTotal(address);
                                    } else {
                                        Log.e("testttt", "=quantity===>" + getEachQuantity(fuelTypes1.getName(), quantity, Float.parseFloat(tank_size), fuelTank.getReadingValue()));
                                        showAlertDialog(finalEtGallons, Float.parseFloat(getEachQuantity(fuelTypes1.getName(), quantity, Float.parseFloat(tank_size), fuelTank.getReadingValue())), tvQuantity);
                                    }
                                } else {
                                    // Quantity modes: the cost comes from the shown quantity.
                                    // Proportional pricing uses the tiered record or quantity
                                    // times the adjusted price. Range pricing uses the band's
                                    // adjusted price for that quantity or the adjusted base price.
                                    // An unknown mode gives 0.
                                    String result;
                                    String tvQuantityys = "0";
                                    if (!TextUtils.isEmpty(tvQuantity.getText().toString()))
                                        tvQuantityys = tvQuantity.getText().toString();
                                    PropotionalPriceDao pricedao = new PropotionalPriceDao(context);
                                    PropotionalPrice propotionalPrice = pricedao.getPriceByFuelId(fuelTypes1.getId());
                                    if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {

                                        if (propotionalPrice != null) {
                                            result = "" + calculateTotal(Float.parseFloat(tvQuantityys), propotionalPrice, fuelTypes1.getId());
                                        } else {
                                            String priceAfterCalculating = calculateDifferentialPrice(price, fuelTypes1.getId());
                                            result = setFuelEstimated(tvQuantityys, priceAfterCalculating);
                                        }
                                    } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {
                                        RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(context);
                                        RangeFuelPrice rangeFuelPrice = rangeFuelPriceDao.getRangePriceByQuantity(fuelTypes1.getId(), Float.parseFloat(tvQuantityys));
                                        if (rangeFuelPrice != null) {
                                            String priceAfterCalculating = calculateDifferentialPrice(rangeFuelPrice.getPpg(), fuelTypes1.getId());

                                            result = String.valueOf(Float.parseFloat(priceAfterCalculating) * Float.parseFloat(tvQuantityys));
                                        } else {
                                            String priceAfterCalculating = calculateDifferentialPrice(price, fuelTypes1.getId());
                                            result = setFuelEstimated(tvQuantityys, priceAfterCalculating);
                                        }
                                    } else {
                                        result = "";
                                    }

                                    FuelTank fuelTank1 = (FuelTank) tvQuantity.getTag();
                                    String estimatedCost = Utils.convert2DecimalPlace(Float.parseFloat(!TextUtils.isEmpty(result) ? result : "0"));
                                    tvEstimatedCost.setText("$" + estimatedCost);
                                    // Tank reading mode stores the selected reading and gallons
                                    // mode stores the shown quantity; fill up leaves its gauge
                                    // unchanged.
                                    fuelTank1.setEstimateCost(String.valueOf(Float.valueOf(Float.parseFloat(estimatedCost))));
                                    if (rbTankReading.isChecked()) {
                                        fuelTank1.setTankGauge(sp_tank_gauge.getSelectedItem().toString());
                                    } else if (rbNoGallons.isChecked()) {
                                        fuelTank1.setTankGauge(tvQuantity.getText().toString());
                                    }
                                    int pos = getIndexPos(fuelTank1, address);
                                    float total = calculateTotal(address, fuelTank.getReadingValue(), cardViewHolder.llTankFuel, pos);
                                    fuelTank1.setTotal(total);
                                    Log.i("Total-->>", total + "");
                                    setGrandTotal(address);
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    rbTankReading.setTag(address.getFuelTypesArrayList().get(j));
                    AppCompatAutoCompleteTextView finalEtGallons1 = etGallons1;

                    // Switches the row to tank reading. It clears the entries and unchecks the
                    // other modes. It also disables this button until another mode is chosen, and
                    // each of those modes re-enables it.
                    rbTankReading.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalEtGallons1.getText().clear();
                            tvQuantity.setText("0.0");
                            tvEstimatedCost.setText("$0.0");
                            rbTankReading.setChecked(true);
                            rbAmount.setChecked(false);
                            rbGllons.setChecked(false);
                            rbFillUp.setChecked(false);
                            rbTankReading.setEnabled(false);
                            FuelTank fuelTank1 = (FuelTank) rbTankReading.getTag();
                            fuelTank1.setReadingValue("tank_reading");
                            tvQuantity.setText("0.0");
                            tvEstimatedCost.setText("$0.0");
                            rbFillUp.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                            rbFillUp.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
                            rbGllons.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                            rbGllons.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
                            rbTankReading.setTextColor(context.getResources().getColor(R.color.white));
                            rbTankReading.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
                            rbAmount.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                            rbAmount.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
                            tvTextGallons.setText(context.getResources().getString(R.string.reading));
                            sp_tank_gauge.setSelection(0);
                            // When compass_package matches the fixed package name, no gauge is
                            // shown and the quantity is the digits of the tank size. Otherwise the
                            // quantity comes from the selected gauge reading.
                            if ("com.welnelor.freedomoilfield".equalsIgnoreCase(context.getString(R.string.compass_package))) {
                                llTankReadings.setVisibility(View.GONE);
                                String tankDigits = tv_tank_size.getText().toString().replaceAll("\\D+", "");
                                String tankSize = tankDigits;
                                if (TextUtils.isEmpty(tankSize))
                                    tankSize = "0";
                                if (tankSize.contains("$")) {
                                    tankSize = tankSize.replace("$", "");
                                }
                                tvQuantity.setText("" + tankSize);
                                Log.e("checkVal","=rgReading 2=>"+tankSize);
                                fuelTank1.setQuantity(tankDigits);
                                fuelTank1.setTankGauge(tankDigits);

                            } else {
                                llTankReadings.setVisibility(View.VISIBLE);
                                Log.e("checkVal","=setQuantityCost called 3=>");
                                setQuantityCost(fuelTank1, sp_tank_gauge.getSelectedItem().toString(), tv_tank_fuel.getText().toString(), tv_tank_size.getText().toString(), tvQuantity);
                            }
                            llNoGallons.setVisibility(View.GONE);
                            llGallons.setVisibility(View.VISIBLE);
                            if (invoice_title.equalsIgnoreCase("EstimateGallon"))
                                llEstimateCost.setVisibility(View.GONE);
                            else
                                llEstimateCost.setVisibility(View.VISIBLE);
                            setMinGallonText(tv_min_value, minValue, rbGllons, rbFillUp, vehicleSize);

                        }
                    });
                    rbFillUp.setTag(address.getFuelTypesArrayList().get(j));
                    AppCompatAutoCompleteTextView finalEtGallons2 = etGallons1;
                    // Switches to fill up. The quantity is the tank's capacity from
                    // getEachQuantity with reading "fill_up", cut at the decimal point, and the
                    // field is made non-focusable. For example, a 500 propane tank gives "400.0",
                    // which shows as 400.
                    rbFillUp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalEtGallons2.getText().clear();
                            tvQuantity.setText("");
                            tvEstimatedCost.setText("$0.0");
                            rbFillUp.setChecked(true);
                            rbAmount.setChecked(false);
                            rbGllons.setChecked(false);
                            rbTankReading.setChecked(false);
                            rbTankReading.setEnabled(true);
                            tvQuantity.setText("0.0");
                            tvEstimatedCost.setText("$0.0");
                            FuelTank fuelTank1 = (FuelTank) rbFillUp.getTag();
                            fuelTank1.setReadingValue("fill_up");
                            if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                                llEstimateCost.setVisibility(View.GONE);
                                llGallons.setVisibility(View.VISIBLE);
                            } else {
                                llEstimateCost.setVisibility(View.VISIBLE);
                                llGallons.setVisibility(View.GONE);
                            }
                            tvAmountValue.setVisibility(View.GONE);
                            llGallonsView.setVisibility(View.VISIBLE);
                            tvValue.setText(context.getResources().getString(R.string.gallons));
                            if (gallonLiter.equalsIgnoreCase("Liters"))
                                tvValue.setText(context.getResources().getString(R.string.liters));
                            String tankSize = tv_tank_size.getText().toString().replaceAll("\\D+", "");
                            if (TextUtils.isEmpty(tankSize))
                                tankSize = "0";
                            float tankGallons = Float.parseFloat(tankSize);
                            // Uses the tank's own fuel type name, so the 80% propane cap applies
                            // only when that name contains "propane".
                            String gallonsss = fuelTank1 != null ? getEachQuantity(fuelTank1.getFuelTypeName(), tankGallons, tankGallons, fuelTank1.getReadingValue()) : "";

                            gallonsss = gallonsss.split("\\.")[0];
                            finalEtGallons2.setText(gallonsss);
                            llFillUp.setVisibility(View.VISIBLE);
                            txtFillUp.setText(gallonsss);
                            tvQuantity.setText(gallonsss);

                            finalEtGallons2.setFocusable(false);
                            rbFillUp.setTextColor(context.getResources().getColor(R.color.white));
                            rbFillUp.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
                            rbGllons.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                            rbGllons.setBackground(context.getDrawable(R.drawable.radio_flat_regular));

                            rbTankReading.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                            rbTankReading.setBackground(context.getDrawable(R.drawable.radio_flat_regular));

                            rbAmount.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                            rbAmount.setBackground(context.getDrawable(R.drawable.radio_flat_regular));

                            if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                                llEstimateCost.setVisibility(View.GONE);
                                llGallons.setVisibility(View.VISIBLE);
                            } else {
                                llEstimateCost.setVisibility(View.VISIBLE);
                                llGallons.setVisibility(View.GONE);
                            }
                            tvAmountValue.setVisibility(View.GONE);
                            llGallonsView.setVisibility(View.VISIBLE);
                            tvValue.setText(context.getResources().getString(R.string.gallons));
                            if (gallonLiter.equalsIgnoreCase("Liters"))
                                tvValue.setText(context.getResources().getString(R.string.liters));
                            llTankReadings.setVisibility(View.GONE);
                            llNoGallons.setVisibility(View.VISIBLE);
                            selectedValue = "";
                            setMinGallonText(tv_min_value, minValue, rbGllons, rbFillUp, vehicleSize);
                        }
                    });
                    rbNoGallons.setTag(address.getFuelTypesArrayList().get(j));
                    AppCompatAutoCompleteTextView finalEtGallons3 = etGallons1;
                    // Switches to gallons or liters. It clears the field, sets it to 0, attaches
                    // the six suggestions and asks for the keyboard.
                    rbNoGallons.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalEtGallons3.getText().clear();
                            rbNoGallons.setChecked(true);
                            rbAmount.setChecked(false);
                            rbTankReading.setChecked(false);
                            rbTankReading.setEnabled(true);
                            rbFillUp.setChecked(false);
                            FuelTank fuelTank1 = (FuelTank) rbNoGallons.getTag();
                            if (gallonLiter.equalsIgnoreCase("Liters"))
                                fuelTank1.setReadingValue("liter");
                            else
                                fuelTank1.setReadingValue("gallon");
                            finalEtGallons3.setText("0");
                            tvEstimatedCost.setText("$0.0");
                            tvQuantity.setText("0");
                            llEtNo.setVisibility(View.VISIBLE);
                            llFillUp.setVisibility(View.GONE);
                            llTankReadings.setVisibility(View.GONE);
                            llNoGallons.setVisibility(View.VISIBLE);
                            finalEtGallons3.setCursorVisible(true);
                            finalEtGallons3.setSelection(finalEtGallons3.getText().length());
                            tvAmountValue.setVisibility(View.GONE);
                            llGallonsView.setVisibility(View.VISIBLE);
                            rbFillUp.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                            rbFillUp.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
                            rbNoGallons.setTextColor(context.getResources().getColor(R.color.white));
                            rbNoGallons.setBackground(context.getDrawable(R.drawable.radio_flat_selected));

                            rbTankReading.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                            rbTankReading.setBackground(context.getDrawable(R.drawable.radio_flat_regular));

                            rbAmount.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                            rbAmount.setBackground(context.getDrawable(R.drawable.radio_flat_regular));

                            if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                                llEstimateCost.setVisibility(View.GONE);
                                llGallons.setVisibility(View.VISIBLE);
                            } else {
                                llEstimateCost.setVisibility(View.VISIBLE);
                                llGallons.setVisibility(View.GONE);
                            }
                            tvValue.setText(context.getResources().getString(R.string.gallons));
                            if (gallonLiter.equalsIgnoreCase("Liters"))
                                tvValue.setText(context.getResources().getString(R.string.liters));

                            selectedValue = "";
                            setAdapter(finalEtGallons3);
                            finalEtGallons3.setCursorVisible(true);
                            // If the field takes focus here, its focus listener clears the 0 just
                            // set, so the user types into an empty field.
                            if (!finalEtGallons3.hasFocus()) {
                                finalEtGallons3.requestFocus();
                                finalEtGallons3.setFocusableInTouchMode(true);
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(finalEtGallons3, InputMethodManager.SHOW_IMPLICIT);
                            }

                        }
                    });
                    rbAmount.setTag(address.getFuelTypesArrayList().get(j));
                    AppCompatAutoCompleteTextView finalEtGallons4 = etGallons1;
                    // Switches to amount: the suggestions are emptied, the dollar label is shown,
                    // the estimate block is hidden and the keyboard is requested for the field.
                    rbAmount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalEtGallons4.getText().clear();
                            rbTankReading.setChecked(false);
                            rbTankReading.setEnabled(true);
                            rbAmount.setChecked(true);
                            rbNoGallons.setChecked(false);
                            rbFillUp.setChecked(false);
                            tvEstimatedCost.setText("$0.0");
                            tvQuantity.setText("");
                            tvTextGallons.setText("");
                            llEtNo.setVisibility(View.VISIBLE);
                            llFillUp.setVisibility(View.GONE);
                            Log.e("checkVal","=rgReadings1 set to 0=>");
                            rbFillUp.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                            rbFillUp.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
                            rbNoGallons.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                            rbNoGallons.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
                            rbTankReading.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                            rbTankReading.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
                            rbAmount.setTextColor(context.getResources().getColor(R.color.white));
                            rbAmount.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
                            FuelTank fuelTank1 = (FuelTank) rbAmount.getTag();
                            fuelTank1.setReadingValue("amount");

                            llGallons.setVisibility(View.VISIBLE);
                            llEstimateCost.setVisibility(View.GONE);
                            finalEtGallons4.setSelection(finalEtGallons4.getText().length());
                            tvAmountValue.setText(context.getResources().getString(R.string.dollar_amount));
                            llTankReadings.setVisibility(View.GONE);
                            llNoGallons.setVisibility(View.VISIBLE);
                            selectedValue = "";
                            setAdapterWithEmptyList(finalEtGallons4);
                            setMinGallonText(tv_min_value, minValue, rbNoGallons, rbFillUp, vehicleSize);
                            finalEtGallons4.setCursorVisible(true);
                            if (!finalEtGallons4.hasFocus()) {
                                finalEtGallons4.requestFocus();
                                finalEtGallons4.setFocusableInTouchMode(true);
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(finalEtGallons4, InputMethodManager.SHOW_IMPLICIT);
                            }
                            tvAmountValue.setVisibility(View.VISIBLE);
                            llGallonsView.setVisibility(View.GONE);

                        }
                    });
                    // Asks for the keyboard on each row's quantity field as that row is built.
                    etGallons1.setFocusableInTouchMode(true);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etGallons1, InputMethodManager.SHOW_IMPLICIT);
                    iv_remove_tank_fuel.setTag(j);
                    // The remove button carries the tank object, which replaces the position tag
                    // set just before.
                    iv_remove_tank_fuel.setTag(address.getFuelTypesArrayList().get(j));
                    // Removes the row at the tank's list index and then the tank from the list,
                    // which keeps both in the same order. Removing the last tank unchecks the box,
                    // but clickAddress ignores addresses whose tank list is empty.
                    iv_remove_tank_fuel.setOnClickListener(v -> {
                        if (v.getTag() != null) {

                            FuelTank fuelTank = (FuelTank) iv_remove_tank_fuel.getTag();
                            int pos = getIndexPos(fuelTank, address);
                            // removeViewAt uses the tank's list index, which matches the child
                            // index only while rows and tanks keep the same order, as the build
                            // loop creates them.
                            cardViewHolder.llTankFuel.removeViewAt(pos);
                            address.getFuelTypesArrayList().remove(fuelTank);
                            if (address.getFuelTypesArrayList().size() == 0) {
                                cardViewHolder.cbDeliveryAddress.setChecked(false);
                            }

                            float total = calculateTotal(address, fuelTank.getReadingValue(), cardViewHolder.llTankFuel, pos);
                            fuelTank.setTotal(total);
                            Log.i("Total-->>", total + "");
                            setGrandTotal(address);
                        }
                    });
                    // Initial setup when the first configured option is fill up. It repeats the
                    // fill-up click handler for a newly built row.
                    rbFillUp.setTag(address.getFuelTypesArrayList().get(j));
                    if (rbFillUp.isChecked()) {

                        etGallons1.getText().clear();
                        tvQuantity.setText("");
                        tvEstimatedCost.setText("$0.0");
                        rbFillUp.setChecked(true);
                        rbAmount.setChecked(false);
                        rbNoGallons.setChecked(false);
                        rbTankReading.setChecked(false);
                        rbTankReading.setEnabled(true);
                        tvQuantity.setText("0.0");
                        tvEstimatedCost.setText("$0.0");
                        ((FuelTank) rbFillUp.getTag()).setReadingValue("fill_up");
                        fuelTank1.setReadingValue("fill_up");
                        if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                            llEstimateCost.setVisibility(View.GONE);
                            llGallons.setVisibility(View.VISIBLE);
                        } else {
                            llEstimateCost.setVisibility(View.VISIBLE);
                            llGallons.setVisibility(View.GONE);
                        }
                        tvAmountValue.setVisibility(View.GONE);
                        llGallonsView.setVisibility(View.VISIBLE);
                        tvValue.setText(context.getResources().getString(R.string.gallons));
                        if (gallonLiter.equalsIgnoreCase("Liters"))
                            tvValue.setText(context.getResources().getString(R.string.liters));
                        String tankSize = tv_tank_size.getText().toString().replaceAll("\\D+", "");
                        if (TextUtils.isEmpty(tankSize))
                            tankSize = "0";
                        float tankSizes = Float.parseFloat(tankSize);
                        etGallons1.setFocusable(false);
                        rbFillUp.setTextColor(context.getResources().getColor(R.color.white));
                        rbFillUp.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
                        rbNoGallons.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                        rbNoGallons.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
                        rbTankReading.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                        rbTankReading.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
                        rbAmount.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                        rbAmount.setBackground(context.getDrawable(R.drawable.radio_flat_regular));

                        if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                            llEstimateCost.setVisibility(View.GONE);
                            llGallons.setVisibility(View.VISIBLE);
                        } else {
                            llEstimateCost.setVisibility(View.VISIBLE);
                            llGallons.setVisibility(View.GONE);
                        }
                        tvAmountValue.setVisibility(View.GONE);
                        llGallonsView.setVisibility(View.VISIBLE);
                        tvValue.setText(context.getResources().getString(R.string.gallons));
                        if (gallonLiter.equalsIgnoreCase("Liters"))
                            tvValue.setText(context.getResources().getString(R.string.liters));

                        llTankReadings.setVisibility(View.GONE);
                        llNoGallons.setVisibility(View.VISIBLE);
                        selectedValue = "";
                        setMinGallonText(tv_min_value, minValue, rbNoGallons, rbFillUp, vehicleSize);
                        // Without a vehicle match, the quantity is the capacity, as in the click
                        // handler. With a match, the field starts at 0 and takes focus so the user
                        // types a quantity.
                        if (vehicleSize == null) {
                            llFillUp.setVisibility(View.VISIBLE);
                            String gallonsss = "";
                            if (fuelTypes != null) {
                                gallonsss = getEachQuantity(fuelTypes.getName(), tankSizes, tankSizes, fuelTank1.getReadingValue());
                            }
                            gallonsss = gallonsss.split("\\.")[0];
                            etGallons1.setText(gallonsss);
                            tvQuantity.setText(gallonsss);
                            txtFillUp.setText(gallonsss);
                        } else {
                            etGallons1.setText("0");
                            tvQuantity.setText("0");
                            txtFillUp.setText("0");
                            setAdapter(etGallons1);
                            etGallons1.setCursorVisible(true);
                            if (!etGallons1.hasFocus()) {
                                etGallons1.requestFocus();
                                etGallons1.setFocusableInTouchMode(true);
                                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etGallons1, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }

                    }

                    // Initial setup when the first configured option is gallons. It repeats that
                    // button's click handler and sets both the tagged tank and the row's tank to
                    // the unit's reading value.
                    if (rbNoGallons.isChecked()) {
                        etGallons1.getText().clear();
                        rbNoGallons.setChecked(true);
                        rbAmount.setChecked(false);
                        rbFillUp.setChecked(false);
                        rbTankReading.setChecked(false);
                        rbTankReading.setEnabled(true);
                        FuelTank fuelTank = (FuelTank) rbNoGallons.getTag();
                        if (gallonLiter.equalsIgnoreCase("Liters")) {
                            fuelTank.setReadingValue("liter");
                            fuelTank1.setReadingValue("liter");
                        } else {
                            fuelTank.setReadingValue("gallon");
                            fuelTank1.setReadingValue("gallon");
                        }
                        etGallons1.setText("0");
                        tvEstimatedCost.setText("$0.0");
                        tvQuantity.setText("0");
                        llEtNo.setVisibility(View.VISIBLE);
                        llFillUp.setVisibility(View.GONE);
                        llTankReadings.setVisibility(View.GONE);
                        llNoGallons.setVisibility(View.VISIBLE);
                        etGallons1.setCursorVisible(true);
                        etGallons1.setSelection(etGallons1.getText().length());
                        tvAmountValue.setVisibility(View.GONE);
                        llGallonsView.setVisibility(View.VISIBLE);

                        rbFillUp.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                        rbFillUp.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
                        rbNoGallons.setTextColor(context.getResources().getColor(R.color.white));
                        rbNoGallons.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
                        rbTankReading.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                        rbTankReading.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
                        rbAmount.setTextColor(context.getResources().getColor(R.color.app_theme_main));
                        rbAmount.setBackground(context.getDrawable(R.drawable.radio_flat_regular));

                        if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                            llEstimateCost.setVisibility(View.GONE);
                            llGallons.setVisibility(View.VISIBLE);
                        } else {
                            llEstimateCost.setVisibility(View.VISIBLE);
                            llGallons.setVisibility(View.GONE);
                        }
                        tvValue.setText(context.getResources().getString(R.string.gallons));
                        if (gallonLiter.equalsIgnoreCase("Liters"))
                            tvValue.setText(context.getResources().getString(R.string.liters));
                        selectedValue = "";
                        setAdapter(etGallons1);
                        etGallons1.setCursorVisible(true);
                        if (!etGallons1.hasFocus()) {
                            etGallons1.requestFocus();
                            etGallons1.setFocusableInTouchMode(true);
                            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etGallons1, InputMethodManager.SHOW_IMPLICIT);
                        }
                        setMinGallonText(tv_min_value, minValue, rbNoGallons, rbFillUp, vehicleSize);

                    }

                }
            }
            // The address keeps only the tanks that got a row. isHide becomes false, so the next
            // toggle collapses.
            address.setFuelTypesArrayList(fuelTankArrayList);
            isHide = false;


        } else {
            // Collapse branch: removes rows and unchecks the address. Each tank's total is then
            // recomputed from the removed rows.
            cardViewHolder.ivExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.dwable_down));
            cardViewHolder.llTankFuel.removeAllViews();
            cardViewHolder.cbDeliveryAddress.setOnCheckedChangeListener(null);
            cardViewHolder.cbDeliveryAddress.setChecked(isHide);
            cardViewHolder.cbDeliveryAddress.setOnCheckedChangeListener(new clickAddress(cardViewHolder, selectedPosition, address));
            address.setSelected(isHide);
            // With llTankFuel already emptied, calculateTotal finds no child at any index. Each
            // tank total is therefore 0, and the address total sent to DeliveryFrag is 0.
            for (int t = 0; t < address.getFuelTypesArrayList().size(); t++) {
                FuelTank fuelTank = address.getFuelTypesArrayList().get(t);
                float total = calculateTotal(address, fuelTank.getReadingValue(), cardViewHolder.llTankFuel, t);
                fuelTank.setTotal(total);
                Log.i("Total-->>", total + "");
            }
            setGrandTotal(address);
            // isHide becomes true, so the next toggle builds the rows again.
            isHide = true;
            cardViewHolder.tvSelectFuel.setVisibility(View.GONE);
        }
    }


    /**
     * Clears all four option buttons to unchecked and unstyled, then checks and styles only the
     * first configured option. With no configured options, or a first entry that matches none of
     * the four labels, nothing is checked and a new row gets no mode set up.
     */
    private void getOrderOption(RadioButton rb_fill_up, RadioButton rb_no_gallons, RadioButton rb_tank_reading, RadioButton rb_amount) {
        rb_fill_up.setTextColor(context.getResources().getColor(R.color.app_theme_main));
        rb_fill_up.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
        rb_no_gallons.setTextColor(context.getResources().getColor(R.color.app_theme_main));
        rb_no_gallons.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
        rb_tank_reading.setTextColor(context.getResources().getColor(R.color.app_theme_main));
        rb_tank_reading.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
        rb_amount.setTextColor(context.getResources().getColor(R.color.app_theme_main));
        rb_amount.setBackground(context.getDrawable(R.drawable.radio_flat_regular));
        rb_no_gallons.setChecked(false);
        rb_fill_up.setChecked(false);
        rb_tank_reading.setChecked(false);
        rb_amount.setChecked(false);
        if (radioBtnOptionsList.isEmpty())
            return;
        if (radioBtnOptionsList.get(0).equalsIgnoreCase("Fill Up")) {
            rb_fill_up.setTextColor(context.getResources().getColor(R.color.white));
            rb_fill_up.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
            rb_fill_up.setChecked(true);
        } else if (radioBtnOptionsList.get(0).equalsIgnoreCase("No. of Gallons")) {
            rb_no_gallons.setTextColor(context.getResources().getColor(R.color.white));
            rb_no_gallons.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
            rb_no_gallons.setChecked(true);
        } else if (radioBtnOptionsList.get(0).equalsIgnoreCase("Tank Reading")) {
            rb_tank_reading.setTextColor(context.getResources().getColor(R.color.white));
            rb_tank_reading.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
            rb_tank_reading.setChecked(true);
        } else if (radioBtnOptionsList.get(0).equalsIgnoreCase("Amount")) {
            rb_amount.setTextColor(context.getResources().getColor(R.color.white));
            rb_amount.setBackground(context.getDrawable(R.drawable.radio_flat_selected));
            rb_amount.setChecked(true);
        }
    }

    /**
     * Shows "(Min value is N)" for a positive minimum when gallons or fill up is checked, or when
     * the tank size names a vehicle; otherwise it hides the label. For example, a minimum of 50
     * with gallons checked shows "(Min value is 50)", while a minimum of 0 hides it in every case.
     */
    private void setMinGallonText(TextView tv_min_value, int minValue, RadioButton rb_no_gallons, RadioButton rb_fill_up, VehicleSize vehicleSize) {
        if (minValue > 0 && (rb_no_gallons.isChecked() || rb_fill_up.isChecked())) {
            tv_min_value.setVisibility(View.VISIBLE);
            tv_min_value.setText("(Min value is " + minValue + ")");
        } else if (minValue > 0 && vehicleSize != null) {
            tv_min_value.setVisibility(View.VISIBLE);
            tv_min_value.setText("(Min value is " + minValue + ")");
        } else {
            tv_min_value.setVisibility(View.GONE);
        }
    }

    /**
     * Performs the same lookup as getAdditiveFee on the out_of_fuel_fee object, but the flag it
     * clears and sets on the tank is the out-of-fuel flag.
     */
    private float getoutOfFuelFee(JSONObject feeAddictiveObj, FuelTank fuelTank, boolean isFue) {
        String key;
        String value;
        float feeAddictive = 0f;
        if (feeAddictiveObj != null && feeAddictiveObj.length() > 0) {

            Iterator<String> keys = feeAddictiveObj.keys();
            for (int i = 0; i < feeAddictiveObj.length(); i++) {
                try {
                    key = keys.next().toString();
                    value = feeAddictiveObj.getString(key);
                    fuelTank.setOutOfFuel(false);
                    if (Integer.parseInt(key) == fuelTank.getFuelTypeId()) {
                        if (isFue)
                            fuelTank.setOutOfFuel(true);
                        else
                            fuelTank.setOutOfFuel(false);


                        feeAddictive = Float.parseFloat(value);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i("feeAdditive", feeAddictive + "");
        return feeAddictive;
    }

    /**
     * Returns the position of the first tank in the address list with the same id, compared
     * null-safely. A tank that is not found gives 0, so callers then act on the first row.
     */
    private int getIndexPos(FuelTank fuelTank, Address address) {
        int pos = 0;
        for (int i = 0; i < address.getFuelTypesArrayList().size(); i++) {

            if (TextUtils.equals(fuelTank.getId(), address.getFuelTypesArrayList().get(i).getId())) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Warns that the order exceeds the tank's capacity, with the cap rounded to a whole number, so
     * 399.6 shows as 400. The dialog is not cancelable. Its OK button clears the field and the
     * quantity, which runs their watchers.
     */
    private void showAlertDialog(EditText etGallons, Float maxQuantity, TextView tvQuantity) {
        int val = Math.round(maxQuantity);
        String gallonsMessage = "Gallons can not exceed tank capacity. Maximum order for this tank is " + val;
        String litersMessage = "Liters can not exceed tank capacity. Maximum order for this tank is " + val;
        if (gallonLiter.equalsIgnoreCase("Liters"))
            new AlertDialog.Builder(context)
                    .setMessage(litersMessage)
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> {
                        etGallons.getText().clear();
                        tvQuantity.setText("");
                        dialog.dismiss();
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        else
            new AlertDialog.Builder(context)
                    .setMessage(gallonsMessage)
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> {
                        etGallons.getText().clear();
                        tvQuantity.setText("");
                        dialog.dismiss();
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
    }

    /**
     * Shows the minimum warning only when HomeActivity's instance exists and the first fragment in
     * its manager is DeliveryFrag; otherwise nothing happens. The message joins the given text,
     * the minimum and the raw unit preference with spaces.
     */
    private void showAlertDialogForLessValue(EditText etGallons, String minValue, String shouldBeGreater, String gallonLiter) {
        if (HomeActivity.getInstance() != null) {
            FragmentManager fm = HomeActivity.getInstance().getSupportFragmentManager();
            if (fm.getFragments().size() > 0 && (fm.getFragments().get(0) instanceof DeliveryFrag)) {

                new AlertDialog.Builder(context)
                        .setMessage(shouldBeGreater + " " + minValue + " " + gallonLiter)
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> {
                            etGallons.getText().clear();
                            dialog.dismiss();
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }

    /**
     * Returns quantity times price as a string, reading empty inputs as 0. For example, "10" and
     * "3.5" give "35.0".
     */
    private String setFuelEstimated(String gallons, String price) {
        return String.valueOf((Float.parseFloat(TextUtils.isEmpty(gallons) ? "0.0" : gallons) * Float.parseFloat(TextUtils.isEmpty(price) ? "0" : price)));
    }

    /**
     * Turns a gauge reading into an orderable quantity, shows it to one decimal and stores the
     * unformatted value on the tank. Non-digits are stripped from both strings: gauge "30%" and
     * size "500 gal" on a propane tank in tank reading mode give 250.0. A gauge with no digits,
     * such as "Other", counts as 0 and gives the full 400.0. Nothing happens when the gauge or the
     * fuel name is empty.
     */
    public void setQuantityCost(FuelTank fuelTank, String tankGuage, String fuelTypeName, String tankSize, TextView tvQuantity) {
        if (!TextUtils.isEmpty(tankGuage) && tankGuage != null && !TextUtils.isEmpty(fuelTypeName) && fuelTypeName != null) {
            tankGuage = tankGuage.replaceAll("\\D+", "");
            tankSize = tankSize.replaceAll("\\D+", "");
            String szgallons = getEachQuantity(fuelTypeName, !TextUtils.isEmpty(tankGuage) ? Float.parseFloat(tankGuage) : 0.0f, !TextUtils.isEmpty(tankSize) ? Float.parseFloat(tankSize) : 0.0f, fuelTank.getReadingValue());
            tvQuantity.setText(Utils.convertTenthDecimalPlace(Float.parseFloat(szgallons)));
            Log.e("checkVal","=setQuantityCost =>"+szgallons);
            fuelTank.setQuantity("" + szgallons);
        }

    }

    /**
     * Fills fuelTypes with the placeholder first, then every stored fuel type name in the order
     * read.
     */
    private void addValueInFuelType() {
        fuelTypes.add(0, "Select Fuel Type");
        if (FfuelTypes.size() > 0) {
            for (int i = 0; i < FfuelTypes.size(); i++) {
                fuelTypes.add(FfuelTypes.get(i).getName());
            }
        }
    }

    /**
     * Sums the totals stored on every tank of the address, saves the sum on the address and sends
     * it to DeliveryFrag. For example, tanks at 450 and 125 give 575.
     */
    private void setGrandTotal(Address address) {
        float total = 0;
        for (int i = 0; i < address.getFuelTypesArrayList().size(); i++) {
            total += address.getFuelTypesArrayList().get(i).getTotal();
            Log.i("Grand total==>", "" + total);
        }

        address.setTotal(total);
        DeliveryFrag.getInstance().setTotalGallons(address.getTotal());
    }

    /**
     * Checkbox listener for one address row. Checking expands its tank rows and unchecking
     * collapses them, because the new state is copied into isHide before the expand call. An
     * address with no tanks is ignored, although the box itself still toggles.
     */
    class clickAddress implements CompoundButton.OnCheckedChangeListener {
        AddressViewHolder cardViewHolder;
        int position;
        Address address;

        clickAddress(AddressViewHolder cardViewHolder, int position, Address address) {
            this.cardViewHolder = cardViewHolder;
            this.position = position;
            this.address = address;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (address.getFuelTypesArrayList() != null && address.getFuelTypesArrayList().size() > 0) {
                isHide = isChecked;
                address.setSelected(isHide);
                DeliveryFrag.getInstance().setInDeliveryDetails(isHide, false);
                showFuelViewByExpand(cardViewHolder, position, address);
                setSelectedValue(address, isChecked);
            }
        }
    }

    /**
     * Gives the quantity field six fixed suggestions in a new list. With a threshold of 1, the
     * dropdown appears after one typed character.
     */
    private void setAdapter(AppCompatAutoCompleteTextView etGallons) {
        gauageList = new ArrayList<>();
        gauageList.add("100");
        gauageList.add("150");
        gauageList.add("200");
        gauageList.add("250");
        gauageList.add("300");
        gauageList.add("350");


        adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, gauageList);
        etGallons.setThreshold(1);
        etGallons.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the current suggestion list and attaches an adapter over it, so amount entry offers
     * no suggestions.
     */
    private void setAdapterWithEmptyList(AppCompatAutoCompleteTextView etGallons) {

        gauageList.clear();
        adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, gauageList);
        etGallons.setThreshold(1);
        etGallons.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads one tank's total from the views of row i. In amount mode it is the typed dollar
     * figure; otherwise it is the shown estimate. "$" is removed and empty text reads as 0, so
     * "$450.00" gives 450.0. A missing row gives 0, and the reading value must not be null.
     */
    private float calculateTotal(Address address, String readingValue, LinearLayout llTankFuel, int i) {
        View view = llTankFuel.getChildAt(i);
        float total = 0;
        if (view != null) {
            TextView tvEstimatedCost = llTankFuel.getChildAt(i).findViewById(R.id.tv_estimated_cost);
            AppCompatAutoCompleteTextView etGallons = llTankFuel.getChildAt(i).findViewById(R.id.et_gallons);
            total += (readingValue.equals("amount") ?
                    Float.parseFloat(!TextUtils.isEmpty(removeDollarSign(etGallons.getText().toString())) ? removeDollarSign(etGallons.getText().toString()) : "0.0") :
                    Float.parseFloat(!TextUtils.isEmpty(removeDollarSign(tvEstimatedCost.getText().toString())) ? removeDollarSign(tvEstimatedCost.getText().toString()) : "0.0"));

        }

        return total;
    }

    private void setSelectedValue(Address address, boolean isChecked) {
        address.setSelected(isChecked);
    }

    /**
     * Turns a reading or a tank size into the most that can be ordered, returned as a float
     * string. For "tank_reading", level is the gauge percent. A propane tank can take (80 -
     * reading)% of its size, so a 500 tank at 30 gives (80 - 30) * 500 / 100 = 250.0. Any other
     * fuel takes (100 - reading)%, so the same tank gives 350.0. For every other reading value the
     * level argument is ignored: propane gives 80% of the tank (500 -> 400.0) and other fuels
     * give the whole tank (500.0). The propane test is a case-insensitive "contains" on the fuel
     * type name, so a null or empty name counts as non-propane.
     */
    private String getEachQuantity(String fuelTypeName, float level, float tankSize, String readingValue) {
        float afterGalls = 0;
        if (readingValue.equalsIgnoreCase("tank_reading")) {
            if (fuelTypeName != null && !TextUtils.isEmpty(fuelTypeName) && fuelTypeName.toLowerCase().contains("propane")) {
                float fillablePercent = 80 - level;
                float remain = (fillablePercent * tankSize);
                afterGalls = (remain / 100);
            } else {
                float remain = (100 - level) * tankSize;
                afterGalls = (remain / 100);
            }

        } else {
            if (fuelTypeName != null && !TextUtils.isEmpty(fuelTypeName) && fuelTypeName.toLowerCase().contains("propane")) {
                afterGalls = tankSize * 80 / 100;
            } else {
                afterGalls = tankSize;
            }
        }
        return String.valueOf(afterGalls);
    }

    /**
     * Tiered proportional price. Above 0 and below 75 units: quantity times the adjusted minimum
     * price, plus the maximum surcharge. From 75 to below 100: the same, plus the minimum
     * surcharge. Exactly 100: quantity times the minimum price. Above 100 up to 250: the first 100
     * at the minimum price and the rest at the maximum price. Above 250: everything at the steady
     * price. Zero or less gives 0. For example, minimum 3.00 and maximum 2.80 at 150 units give
     * 300 + 140 = 440.
     */
    private float calculateTotal(float gallons, PropotionalPrice propotionalPrice, int fuelTypeId) {

        Log.i("calculateTotal", gallons + "//" + propotionalPrice.getMinPrice() + "//" + fuelTypeId);


        if (gallons > 0 && gallons < 75) {
            String price = calculateDifferentialPrice(propotionalPrice.getMinPrice(), fuelTypeId);
            float total = gallons * Float.parseFloat(price);
            return total + Float.parseFloat(propotionalPrice.getMaximumSurcharge());
        } else if (gallons >= 75 && gallons < 100) {
            String price = calculateDifferentialPrice(propotionalPrice.getMinPrice(), fuelTypeId);
            float total = gallons * Float.parseFloat(price);
            return total + Float.parseFloat(propotionalPrice.getMinimumSurcharge());
        } else if (gallons == 100) {
            String price = calculateDifferentialPrice(propotionalPrice.getMinPrice(), fuelTypeId);
            return gallons * Float.parseFloat(price);
        } else if (gallons > 100 && gallons <= 250) {
            String minPrice = calculateDifferentialPrice(propotionalPrice.getMinPrice(), fuelTypeId);
            String maxPrice = calculateDifferentialPrice(propotionalPrice.getMaxPrice(), fuelTypeId);
            float firstHudrePrice = Float.parseFloat(minPrice) * 100;
            return firstHudrePrice + Float.parseFloat(maxPrice) * (gallons - 100);

        } else if (gallons > 250) {
            String price = calculateDifferentialPrice(propotionalPrice.getSteadyPrice(), fuelTypeId);
            return gallons * Float.parseFloat(price);
        }
        return 0;
    }


    /**
     * Strips every "$" so that the text can be parsed as a float.
     */
    private String removeDollarSign(String string) {
        String afterRemovingString = string;
        if (string.contains("$")) {
            afterRemovingString = string.replace("$", "");
        }
        return afterRemovingString;
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    /**
     * Holds the views of one address row. Only the views for the adapter's mode are looked up, and
     * the other mode's fields stay null, so code must check isCustProfile before using them.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView tvAddress, tvAddressType, tvSelectFuel;
        LinearLayout llAddress, llCheckAddress, llAddressChangeColor, llAddressType;
        CheckBox cbDeliveryAddress;
        LinearLayout llTankFuel;
        ImageView ivExpand;
        RecyclerView rvCylinderList;
        View vvView;


        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            vvView = itemView.findViewById(R.id.vv_view);
            if (isCustProfile) {
                tvAddress = itemView.findViewById(R.id.tv_address);
                llAddress = itemView.findViewById(R.id.ll_address);
                llCheckAddress = itemView.findViewById(R.id.ll_check_box_address);
                llAddressChangeColor = itemView.findViewById(R.id.ll_address_change_color);
                tvAddressType = itemView.findViewById(R.id.tv_address_type);
                llAddressType = itemView.findViewById(R.id.ll_address_type);
            } else {
                cbDeliveryAddress = itemView.findViewById(R.id.cb_select_address);
                llTankFuel = itemView.findViewById(R.id.ll_delivery_tank_fuel);
                ivExpand = itemView.findViewById(R.id.iv_expand);
                tvSelectFuel = itemView.findViewById(R.id.tv_select_fuel);
                rvCylinderList = itemView.findViewById(R.id.rv_cylinder_list);
                // The tank row container is shown and the cylinder list hidden, so delivery rows
                // display tank rows.
                llTankFuel.setVisibility(View.VISIBLE);
                rvCylinderList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Merges repeated addresses in an order so each address id appears once with all of its tanks,
     * or with its cylinders when the reference type is not "FuelTank". The Address objects are
     * changed in place, and the order's list is replaced. For example, two entries for id 7
     * holding t1 and t2 become one address 7 holding [t1, t2]. The first entry is kept, and it
     * sees t2 because both entries share the same list from the map.
     */
    private void setAddressUniqueList(OrderDelivery orderDelivery) {
        HashMap<Integer, ArrayList<FuelTank>> fuelTypesMap = new HashMap<>();
        HashMap<Integer, ArrayList<TankCylinder>> tankCylinderMap = new HashMap<>();
        ArrayList<Address> addressList = new ArrayList<>();
        for (int i = 0; i < orderDelivery.getAddressArrayList().size(); i++) {
            Address address = orderDelivery.getAddressArrayList().get(i);
            // The reference type is checked once per address, ignoring case.
            if (orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank")&&address!=null&&address.getFuelTypesArrayList()!=null) {
                for (FuelTank fuelTank : address.getFuelTypesArrayList()) {
                    if (fuelTypesMap.size() == 0) {
                        ArrayList<FuelTank> fuelTankArrayList = new ArrayList<>();
                        fuelTankArrayList.add(fuelTank);
                        fuelTypesMap.put(address.getId(), fuelTankArrayList);
                    } else if (!fuelTypesMap.containsKey(address.getId())) {
                        ArrayList<FuelTank> fuelTankArrayList = new ArrayList<>();
                        fuelTankArrayList.add(fuelTank);
                        fuelTypesMap.put(address.getId(), fuelTankArrayList);
                    } else {
                        ArrayList<FuelTank> fuelTanks = fuelTypesMap.get(address.getId());
                        fuelTanks.add(fuelTank);
                        fuelTypesMap.put(address.getId(), fuelTanks);
                    }

                }
                address.setFuelTypesArrayList(new ArrayList<>());
                address.setFuelTypesArrayList(fuelTypesMap.get(address.getId()));
                // The first address object seen for an id is the one kept in the result.
                if (getAddressId(addressList, address.getId()) == null)
                    addressList.add(address);
            } else {
                for (TankCylinder tankCylinder : address.getTankCylinderArrayList()) {
                    if (tankCylinderMap.size() == 0) {
                        ArrayList<TankCylinder> tankCylinders = new ArrayList<>();
                        tankCylinders.add(tankCylinder);
                        tankCylinderMap.put(address.getId(), tankCylinders);
                    } else if (!tankCylinderMap.containsKey(address.getId())) {
                        ArrayList<TankCylinder> tankCylinders = new ArrayList<>();
                        tankCylinders.add(tankCylinder);
                        tankCylinderMap.put(address.getId(), tankCylinders);
                    } else {
                        ArrayList<TankCylinder> tankCylinders = tankCylinderMap.get(address.getId());
                        tankCylinders.add(tankCylinder);
                        tankCylinderMap.put(address.getId(), tankCylinders);
                    }

                }
                address.setTankCylinderArrayList(new ArrayList<>());
                address.setTankCylinderArrayList(tankCylinderMap.get(address.getId()));
                if (getAddressId(addressList, address.getId()) == null)
                    addressList.add(address);
            }
        }
        orderDelivery.setAddressArrayList(addressList);
    }

    /**
     * Returns the first address with the given id, or null. The id is unboxed, so it must not be
     * null.
     */
    private Address getAddressId(ArrayList<Address> addressList, Integer id) {
        for (Address address1 : addressList) {
            if (address1.getId() == id.intValue()) return address1;
        }
        return null;
    }

    /**
     * Asks for a custom gauge reading in a dialog. An empty entry leaves the dialog open, and
     * Cancel closes it without changes.
     */
    private void getOtherValueInTankGauge(Spinner sp_tank_gauge) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_userdefine_name, null);
        final EditText edtEnterApplianceName = (EditText) view.findViewById(R.id.edtEnterApplianceName);
        TextView lblTitle = (TextView) view.findViewById(R.id.lblTitle);
        lblTitle.setText("Please fill Tank Gauge:");
        Button btnOk = view.findViewById(R.id.btnOk);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(view);

        dialog.show();

        btnOk.setOnClickListener(view1 -> {

            otherSize = edtEnterApplianceName.getText().toString().trim();
            if (!otherSize.equalsIgnoreCase("")) {
                sPerfs = PreferenceManager.getDefaultSharedPreferences(context);
                sEdit = sPerfs.edit();
                int sizeTG = sPerfs.getInt("sizeTG", 0);
                Log.i("sizeTG", String.valueOf(sizeTG));
                // The new value goes just before the last reading, and the list is then saved.
                if (tankGaugeReadings.size() != 0) {
                    tankGaugeReadings.add(tankGaugeReadings.size() - 1, edtEnterApplianceName.getText().toString());
                }
                // All readings are written as TG_0, TG_1 and so on, with their count stored under
                // sizeTG.
                for (int i = 0; i < tankGaugeReadings.size(); i++) {
                    sEdit.putString("TG_" + i, tankGaugeReadings.get(i));
                    sEdit.putInt("sizeTG", tankGaugeReadings.size());
                    sEdit.commit();
                    sEdit.commit();
                }
                sizeTG = sPerfs.getInt("sizeTG", 0);
                Log.i("sizeTG", String.valueOf(sizeTG));
                tankGaugeAdapter.notifyDataSetChanged();
                // Index sizeTG - 2 is the reading just inserted before the last one. For example,
                // [25%, 50%, Other] plus 60% gives four items, and index 2 selects 60%. The
                // selection runs the spinner listener, which recomputes the quantity.
                sp_tank_gauge.setSelection(sizeTG - 2);
                sp_tank_gauge.setSelection(sizeTG - 2);
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(view12 -> dialog.dismiss());

    }

    /**
     * Moves focus to the quantity field of tank row "position" in the last bound container when
     * that field is empty or "0". Without the extra, getInt returns 0, which targets the first
     * row. If the field takes focus, its focus listener clears it.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                int i = intent.getExtras().getInt("position");
                if (llTankFuels != null && i >= 0 && i < llTankFuels.getChildCount()) {
                    AppCompatAutoCompleteTextView etGallons = llTankFuels.getChildAt(i).findViewById(R.id.et_gallons);

                    if (TextUtils.isEmpty(etGallons.getText().toString()) || etGallons.getText().toString().equalsIgnoreCase("0")) {
                        etGallons.requestFocus();
                    }
                }
            }
        }
    }

    @Override
    public void onSelectedGallons(String s, int pos) {
    }

}
