/*
 * Shows a preview invoice for a delivery order built on earlier screens, then submits it. On first
 * view creation it reads the order, the coupon and the zone pricing from the arguments, keeps only
 * the fuel tanks or cylinders being bought, totals them and asks the tax service for taxes. The
 * reply arrives in onReceived, which stores the taxes and fees on the addresses, calls setDataOnUi
 * to draw the rows and compute the grand total, and then re-sends any coupon chosen earlier.
 * Coupon replies and submit replies come back through the same onReceived, which branches on the
 * keys in the JSON. Business-hour rules in zonePrice decide the extra fee and whether a message is
 * shown before submitting. Submitting saves the order locally first and then posts it.
 */
package com.welnelor.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.icu.text.DecimalFormat;
import android.net.ParseException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.DivisionDao;
import com.welnelor.Dao.DivisionSettingDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Coupon;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Division;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.callback.ISuccessDialog;
import com.welnelor.dbadapter.AddressAdapter;
import com.welnelor.dbadapter.SharedPrefDelivery;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.ActivityPreviewOrderPaymentInvoiceBinding;
import com.welnelor.server.CreateRequest;
import com.welnelor.server.GetZipTaxes;
import com.welnelor.server.ServerRequest;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The fragment is its own click listener, dialog callback and server-response callback, so every
 * button, dialog choice and network reply comes back into onClick, onSuccessCallback or
 * onReceived.
 */
public class PreviewOrderPaymentInvoiceFrag extends Fragment implements View.OnClickListener, ISuccessDialog, IServerRequest {

    private SuccessDialog successDialog;
    private ActivityPreviewOrderPaymentInvoiceBinding previewOrderPaymentInvoiceBinding;
    private View view;
    /**
     * The order being previewed. It is deserialized from the arguments and then changed in place
     * by initVariables, setAddressUniqueList and setDataOnUi before submitOrder sends it.
     */
    private OrderDelivery orderDelivery;
    private OrderDeliveryDao orderDeliveryDao;
    private SharedPrefDelivery sharedPrefDelivery;
    private SharedPreferences sPerfs;
    private ISuccessDialog iSuccessDialog;
    private FuelTypeDao fuelTypeDao;
    /**
     * orderId and retRef start from the arguments and are replaced by getSucessPayment;
     * submitOrder copies both onto the order.
     */
    private String orderId;
    private String retRef;
    /**
     * Progress dialog that setDataOnUi, onReceived and the broadcast receiver dismiss. The
     * receiver shows its success dialog only while this dialog is still showing.
     */
    private ProgressDialog dialog;
    /**
     * Filled from the applied coupon's discount and type when a discount reply arrives.
     * submitOrder writes them onto the order, and they stay empty when no coupon reply has
     * arrived.
     */
    private String percentageValue = "", amountType = "";
    private Coupon couponObj;
    private Division division;
    private DivisionDao divisionDao;
    private DivisionSettingDao divisionSettingDao;
    private String largeDeliveryFee;
    private String smallDeliveryFee;
    private String deliveryDateLabel;
    private String isTankLoctionEnabled;
    private String isDeliveryDateEnabled;
    /**
     * Grand-total text produced by setDataOnUi, possibly with thousands separators; the discount
     * reply strips the commas before subtracting the coupon from it.
     */
    private String formattedTotalCost = "";
    private boolean isClickOrderItem = false;
    /**
     * Fees, taxes and special discount without the product cost. It is kept so a coupon request
     * can add it back onto the coupon's base amount.
     */
    private float totalFeeTaxValue = 0f;
    private String fuelTankCylinder;
    /**
     * Ids of the fuel tanks with a positive quantity, each followed by a comma, for example
     * "12,15,".
     */
    private final StringBuilder sbFuelIds = new StringBuilder();
    /**
     * gallons and total are sums over the kept fuel tanks or cylinders, built in initVariables.
     * total is the amount sent with the tax request, and gallons may later be replaced by a
     * coupon's matched gallons.
     */
    private float gallons = 0;
    private float total = 0;
    /**
     * Zone pricing. Its business_hours object holds per-day start and end times, closed flags, fee
     * names, an optional message and the fuel or cylinder delivery fee tables read throughout this
     * class.
     */
    private JSONObject zonePrice;
    private String isOrderInvoiceEnabled;
    private String orderInvoice;
    /**
     * Progress dialog shown while taxes load; onReceived dismisses it on any reply.
     */
    private ProgressDialog pDialog;
    private IServerRequest iServerRequest;
    private SharedPreferences.Editor sEdit;
    private Context mContext;
    private BroadcastReceiver receiver;
    private InternetConnection iConnect;
    /**
     * Coupon id from the last discount reply. It is 0 until such a reply arrives and is sent with
     * the order.
     */
    private int couponId;
    public String crossRoad = "", sideRoad = "", colorStructure = "", fillLocationRoad = "", otherTankLocation = "";
    public String paymentType = "";
    public String deliveryDate = "";
    private static final int REQUEST_PHONE_CALL = 1;
    /**
     * Last instance whose view was created, returned by getInstance.
     */
    private static PreviewOrderPaymentInvoiceFrag instace;
    /**
     * Per-gallon customer discount. It is set only for fuel orders whose customer discount is
     * non-empty and not "0.0", so it stays 0 otherwise.
     */
    private float discountPerGallons;
    /**
     * Coupon code from the last discount reply, sent with the order.
     */
    private String coupon;

    private String invoice_title;
    private String gallonLiter;
    /**
     * Per-gallon fee read from preferences, default "0.0". It is used only when gallon_fee_enabled
     * is "true".
     */
    private String gallonFeeAmount;
    private String isGallonFee;

    /**
     * The zone pricing given here is replaced in onCreateView whenever arguments are present.
     */
    public PreviewOrderPaymentInvoiceFrag(JSONObject zonePrice) {
        this.zonePrice = zonePrice;
    }

    /**
     * Each time the fragment becomes visible it registers itself again as the home activity's
     * item-selected target and records its screen code in Constants.CURRENT_FRAGMENT.
     */
    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.getInstance().setOnItemSelected(this);
        Constants.CURRENT_FRAGMENT = 8;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Builds the view only once. Later calls return the cached view, so the argument parsing,
     * preference reads, receiver registration and tax request happen only on the first creation.
     */
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            previewOrderPaymentInvoiceBinding = ActivityPreviewOrderPaymentInvoiceBinding.inflate(inflater, container, false);
            view = previewOrderPaymentInvoiceBinding.getRoot();
            instace = this;

            receiver = new MyBroadcastReceiver();

            pDialog = new ProgressDialog(getActivity());
            // The receiver is registered on the activity with RECEIVER_NOT_EXPORTED for
            // MyBroadcastReceiver.ACTION, and onDestroy unregisters it.
            ContextCompat.registerReceiver(requireActivity(), receiver, new IntentFilter(MyBroadcastReceiver.ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
            iServerRequest = this;
            sPerfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sEdit = sPerfs.edit();
            gallonLiter = sPerfs.getString("gallon_liter", "");
            invoice_title = sPerfs.getString("invoice_title_", "");
            // The arguments carry the order, coupon and zone pricing as JSON strings. Gson turns
            // each string back into an object, and a missing coupon string leaves couponObj null.
            // A coupon present here is applied again after the taxes arrive.
            if (getArguments() != null) {
                Bundle args = getArguments();
                Gson gson = new Gson();
                orderDelivery = gson.fromJson(args.getString(Utils.DELIVERY_DATA), OrderDelivery.class);
                couponObj = gson.fromJson(args.getString(CouponFrag.DISCOUNT_VALUE), Coupon.class);
                zonePrice = gson.fromJson(args.getString(CouponFrag.ZONE_PRICE), JSONObject.class);
                orderId = getArguments().getString("orderId");
                retRef = getArguments().getString("retRef");
                isClickOrderItem = getArguments().getBoolean(Utils.IS_ORDER_CLICK_ITEM);
                fuelTankCylinder = getArguments().getString("fuel_option");
            }
            // initVariables needs orderDelivery set, because it reads the order's first address
            // straight away.
            initVariables(view);
        }
        return view;
    }

    /**
     * Starts from the invoice layout, with the cost, total and balance rows visible. It switches
     * to estimate mode when invoice_title is "EstimateGallon", which hides the money rows and
     * labels the cost in gallons or liters. Any other non-empty title is shown as it is, and an
     * empty title shows "Invoice".
     */
    private void setTitle() {
        previewOrderPaymentInvoiceBinding.llCostPayment.setVisibility(View.VISIBLE);
        previewOrderPaymentInvoiceBinding.llTotal.setVisibility(View.VISIBLE);
        previewOrderPaymentInvoiceBinding.tvCostName.setText(getContext().getResources().getString(R.string.cos));
        previewOrderPaymentInvoiceBinding.layoutBalancedue.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(invoice_title)) {
            previewOrderPaymentInvoiceBinding.tvTitle.setText("Invoice");
        } else {
            if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                previewOrderPaymentInvoiceBinding.llCostPayment.setVisibility(View.GONE);
                previewOrderPaymentInvoiceBinding.tvTitle.setText("Estimate");
                previewOrderPaymentInvoiceBinding.tvCostName.setText(getContext().getResources().getString(R.string.estimate_gallons));
                if (gallonLiter.equalsIgnoreCase("Liters")) {
                    previewOrderPaymentInvoiceBinding.tvCostName.setText(getContext().getResources().getString(R.string.estimate_liters));
                }
                previewOrderPaymentInvoiceBinding.llTotal.setVisibility(View.GONE);
                previewOrderPaymentInvoiceBinding.layoutBalancedue.setVisibility(View.GONE);
                // In estimate mode the discount line is hidden for percentage discounts. The
                // order's amount field is checked first, then the coupon type.
                if (orderDelivery != null && orderDelivery.getAmount().equalsIgnoreCase("percentage")) {
                    previewOrderPaymentInvoiceBinding.tvDiscount.setVisibility(View.GONE);
                } else if (couponObj != null && couponObj.getType().equalsIgnoreCase("percentage")) {
                    previewOrderPaymentInvoiceBinding.tvDiscount.setVisibility(View.GONE);
                } else {
                    previewOrderPaymentInvoiceBinding.tvDiscount.setVisibility(View.VISIBLE);
                }
            } else {
                previewOrderPaymentInvoiceBinding.tvTitle.setText(invoice_title);
            }
        }
    }

    /**
     * Returns null until a view of this fragment has been created.
     */
    public static PreviewOrderPaymentInvoiceFrag getInstance() {
        return instace;
    }

    /**
     * Loads the division settings, cuts the order down to the items being bought, computes the
     * pre-tax total and starts the tax request. Its result shows up later in onReceived, which
     * draws the invoice.
     */
    private void initVariables(View view) {
        // Preference flags are stored as strings and compared against "true" ignoring case.
        isGallonFee = sPerfs.getString("gallon_fee_enabled", "false");
        deliveryDateLabel = sPerfs.getString("delivery_date_label", "");
        orderInvoice = sPerfs.getString("order_invoice_title", "");
        isOrderInvoiceEnabled = sPerfs.getString("invoice_note_enabled", "false");
        if (gallonLiter.equalsIgnoreCase("Liters")) {
            previewOrderPaymentInvoiceBinding.tvStateText.setText(R.string.select_state_tex);
        }
        // A configured label gets a colon appended, so "Delivery Date" becomes "Delivery Date:".
        // Without a label, the delivery_day string is used.
        previewOrderPaymentInvoiceBinding.tvDeliveryDay.setText((!TextUtils.isEmpty(deliveryDateLabel) && deliveryDateLabel != null) ? deliveryDateLabel + ":" : getString(R.string.delivery_day));
        previewOrderPaymentInvoiceBinding.tvDeliveryDateLabel.setText((!TextUtils.isEmpty(deliveryDateLabel) && deliveryDateLabel != null) ? deliveryDateLabel + ":" : getString(R.string.delivery_day));
        // The invoice note row appears only when the note is enabled and its text is non-empty.
        if (isOrderInvoiceEnabled.equalsIgnoreCase("true")) {
            if (!TextUtils.isEmpty(orderInvoice) && orderInvoice != null) {
                previewOrderPaymentInvoiceBinding.llOrderInvoice.setVisibility(View.VISIBLE);
                previewOrderPaymentInvoiceBinding.tvInvoiceNote.setText(orderInvoice);
            }
        }
        divisionDao = new DivisionDao(getActivity());
        divisionSettingDao = new DivisionSettingDao(getActivity());
        iConnect = new InternetConnection(getActivity());
        dialog = new ProgressDialog(getActivity());
        sharedPrefDelivery = new SharedPrefDelivery(getActivity());
        sPerfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sEdit = sPerfs.edit();
        // When the screen is opened from an existing order item it is read-only, and the pay
        // button is hidden.
        previewOrderPaymentInvoiceBinding.btnPay.setVisibility(isClickOrderItem ? View.GONE : View.VISIBLE);
        // The fill-location layout depends on whether the compass_package string resource equals
        // one fixed package name. The same test repeats in setDataOnUi for labels and the
        // price-per-gallon column.
        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.compass_package))) {
            previewOrderPaymentInvoiceBinding.llCompassPreview.setVisibility(View.VISIBLE);
            previewOrderPaymentInvoiceBinding.llOtherLocation.setVisibility(View.GONE);
        } else {
            previewOrderPaymentInvoiceBinding.llCompassPreview.setVisibility(View.GONE);
            if (orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank")) {
                previewOrderPaymentInvoiceBinding.llOtherLocation.setVisibility(View.VISIBLE);

            }
        }
        gallonFeeAmount = sPerfs.getString("gallon_fee_amount", "0.0");
        iSuccessDialog = this;
        orderDeliveryDao = new OrderDeliveryDao(getActivity());
        fuelTypeDao = new FuelTypeDao(getActivity());
        previewOrderPaymentInvoiceBinding.btnPay.setOnClickListener(this);
        previewOrderPaymentInvoiceBinding.tvApplyCoupon.setOnClickListener(this);
        // The first address decides the division and all the initial totals, so the address list
        // must not be empty.
        Address address = orderDelivery.getAddressArrayList().get(0);
        division = divisionDao.getDivisionDetailsByDivisionId(address.getDivisionId());
        // Without a stored division, both cylinder fees stay null and count as 0 below, and the
        // tank-location and scheduled-delivery rows stay hidden.
        if (division != null) {

            // Each setting is fetched once to test that it exists and again to read its value,
            // which is kept as a string.
            if (divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.DELIVERY_SMALL_CYLINDER_FEE) != null) {
                smallDeliveryFee = divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.DELIVERY_SMALL_CYLINDER_FEE).getGetDropDownValue();
            }
            if (divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.DELIVERY_LARGE_CYLINDER_FEE) != null) {
                largeDeliveryFee = divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.DELIVERY_LARGE_CYLINDER_FEE).getGetDropDownValue();
            }

            if (divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.TANK_LOCATION) != null) {
                isTankLoctionEnabled = divisionSettingDao.getDivisionCompanySettings(division.getId(), Constants.TANK_LOCATION).getGetDropDownValue();
            }
            if (divisionSettingDao.getDivisionCompanySettings(division.getId(), "delivery_scheduled") != null) {
                isDeliveryDateEnabled = divisionSettingDao.getDivisionCompanySettings(division.getId(), "delivery_scheduled").getGetDropDownValue();
            }
        }
        ArrayList<FuelTank> fuelTanks = new ArrayList<>();
        // Fuel orders keep only tanks with a positive quantity. For example, quantities "150", ""
        // and "0" keep just the first tank, which gives gallons 150 and a total equal to that
        // tank's total.
        if (orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank")) {
            for (int i = 0; i < orderDelivery.getAddressArrayList().get(0).getFuelTypesArrayList().size(); i++) {
                FuelTank fuelTank = orderDelivery.getAddressArrayList().get(0).getFuelTypesArrayList().get(i);
                float quantity = Float.parseFloat(!TextUtils.isEmpty(fuelTank.getQuantity()) ? fuelTank.getQuantity() : "0");
                if (quantity > 0) {
                    sbFuelIds.append(fuelTank.getId()).append(",");
                    fuelTanks.add(fuelTank);
                    gallons += Float.parseFloat(fuelTank.getQuantity());
                    total += fuelTank.getTotal();
                }
            }
            orderType = "Fuel";
            // The address's tank list is replaced by the kept tanks, so the tax request, the
            // display and the coupon code see only the tanks being filled.
            orderDelivery.getAddressArrayList().get(0).getFuelTypesArrayList().clear();
            orderDelivery.getAddressArrayList().get(0).setFuelTypesArrayList(fuelTanks);
        } else if (orderDelivery.getReferenceType().equalsIgnoreCase("CylinderTank") || orderDelivery.getReferenceType().equalsIgnoreCase("PropaneCylinder")) {
            if (orderDelivery.getAddressArrayList().get(0).getTankCylinderArrayList().size() > 0) {
                float smallCyliderFee = Float.parseFloat(!TextUtils.isEmpty(smallDeliveryFee) ? smallDeliveryFee : "0");
                float largeCyliderFee = Float.parseFloat(!TextUtils.isEmpty(largeDeliveryFee) ? largeDeliveryFee : "0");
                float deliveryFee = 0f;
                float maxTankSize = 0f;
                for (TankCylinder cylinder : orderDelivery.getAddressArrayList().get(0).getTankCylinderArrayList()) {
                    if (cylinder != null) {
                        // The quantity may contain a decimal point, such as "2.0".
                        if (!TextUtils.isEmpty(cylinder.getQuantity()) && Float.parseFloat(cylinder.getQuantity()) > 0) {
                            // A missing size or price counts as 0.
                            if (Float.parseFloat(!TextUtils.isEmpty(cylinder.getTankSize()) ? cylinder.getTankSize() : "0") > maxTankSize) {
                                maxTankSize = Float.parseFloat(!TextUtils.isEmpty(cylinder.getTankSize()) ? cylinder.getTankSize() : "0");
                            }
                            total += Float.parseFloat(!TextUtils.isEmpty(cylinder.getFuelTypePrice()) ? cylinder.getFuelTypePrice() : "0") * Float.parseFloat(cylinder.getQuantity());
                        }
                    }
                }
                orderType = "Cylinder";
                // A largest size of 20 or less takes the small fee, anything larger takes the
                // large fee. For example, two cylinders of size 20 at 25.00 each with a small fee
                // of 5.00 give 2 × 25.00 + 5.00 = 55.00.
                deliveryFee = maxTankSize <= 20F ? smallCyliderFee : largeCyliderFee;
                total += deliveryFee;
                Log.i("final_total===>", "" + total);
                // The cylinder total is stored on the first address.
                orderDelivery.getAddressArrayList().get(0).setTotal(total);
            }
        }
        setTitle();
        // The delivery-day and tank-location rows follow the division settings; a missing setting
        // hides the row.
        previewOrderPaymentInvoiceBinding.llDeliveryDay.setVisibility(!TextUtils.isEmpty(isDeliveryDateEnabled) && isDeliveryDateEnabled.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        previewOrderPaymentInvoiceBinding.llOtherLocation.setVisibility(!TextUtils.isEmpty(isTankLoctionEnabled) && isTankLoctionEnabled.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        pDialog.setMessage(getString(R.string.please_wait));
        pDialog.setCancelable(false);
        // The dialog cannot be cancelled and stays open until onReceived gets the tax reply.
        pDialog.show();
        //Calling api for getting taxes
        if (iConnect.isConnectingToInternet()) {
            // The amount is rounded to two places through US-formatted text: 123.456 becomes
            // "123.46" and then 123.46.
            GetZipTaxes getZipTaxes = new GetZipTaxes(getContext(), iServerRequest, getJsonRequestTax(orderDelivery.getAddressArrayList().get(0).getId(), Float.valueOf(String.format(Locale.US, "%.02f", total)), orderDelivery.getAddressArrayList().get(0).getFuelTypesArrayList(), orderType));
            getZipTaxes.getZipTaxesApi();
        } else {
            // Offline, the dialog closes and no invoice data is drawn, because setDataOnUi runs
            // only from onReceived.
            pDialog.dismiss();
            Utils.showAlertDialogForInternet(getContext());
        }
    }


    /**
     * Set by initVariables to "Fuel" or "Cylinder" and sent as order_type. It stays null for any
     * other reference type.
     */
    private String orderType;

    /**
     * Builds the tax request body: address, payment type, amount, an optional business-hour fee,
     * order type, a same-day flag, per-tank fuel lines for fuel orders, and the device id. Any
     * exception while building returns null instead of a partly filled object.
     */
    private JSONObject getJsonRequestTax(int adId, float total, ArrayList<FuelTank> fuelTanks, String orderType) {
        JSONObject json = null;
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
            json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            json.put("address_id", adId);
            // The payment type passes through Utils.codToCash; an empty string is sent when there
            // is no order.
            json.put("payment_type", orderDelivery != null ? Utils.codToCash(getActivity(), orderDelivery.getPaymentType(), false) : "");
            Log.i("total===>", total + "");
            json.put("amount", total);
            // A business_fee is considered only when zonePrice has a non-empty business_hours
            // object.
            if (zonePrice != null && zonePrice.optJSONObject("business_hours") != null &&
                    zonePrice.optJSONObject("business_hours").length() > 0) {

                JSONObject fuelDeliveryFee = zonePrice.optJSONObject("business_hours").optJSONObject("fuel_delivery_fee");
                // A missing fee table or key gives an empty fee string, and
                // getFuelCylinderAfterRegularFee then adds no business_fee.
                String regular_hour_fee = fuelDeliveryFee != null ? fuelDeliveryFee.optString("regular_hour_fee") : "";
                String after_hour_fee = fuelDeliveryFee != null ? fuelDeliveryFee.optString("after_hour_fee") : "";
                // Fuel orders use the fuel_delivery_fee table. Cylinder orders use
                // cylinder_delivery_fee, which has separate values for a largest cylinder of at
                // most 20 and of more than 20.
                if (zonePrice.optJSONObject("business_hours").optJSONObject("fuel_delivery_fee") != null &&
                        zonePrice.optJSONObject("business_hours").has("fuel_delivery_fee") &&
                        orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank")) {

                    getFuelCylinderAfterRegularFee(regular_hour_fee, after_hour_fee, json);
                } else if (zonePrice.optJSONObject("business_hours").optJSONObject("cylinder_delivery_fee") != null &&
                        (orderDelivery.getReferenceType().equalsIgnoreCase("CylinderTank") || orderDelivery.getReferenceType().equalsIgnoreCase("PropaneCylinder"))) {

                    String regular_hour_fee_20 = zonePrice.optJSONObject("business_hours").optJSONObject("cylinder_delivery_fee").optString("regular_hour_less_equal_20_fee");
                    String regular_hour_fee_20plus = zonePrice.optJSONObject("business_hours").optJSONObject("cylinder_delivery_fee").optString("regular_hour_greater_20_fee");
                    float cylinderTank = getMaxTankCylinder();
                    // A largest cylinder of 40 selects the greater_20 keys. A largest cylinder of
                    // 20 or less selects the less_equal_20 keys, and that includes 0 when no
                    // cylinder has a quantity.
                    regular_hour_fee = cylinderTank <= 20 ? regular_hour_fee_20 : cylinderTank > 20 ? regular_hour_fee_20plus : regular_hour_fee;

                    String after_hour_fee_20 = zonePrice.optJSONObject("business_hours").optJSONObject("cylinder_delivery_fee").optString("after_hour_less_equal_20_fee");
                    String after_hour_fee_20plus = zonePrice.optJSONObject("business_hours").optJSONObject("cylinder_delivery_fee").optString("after_hour_greater_20_fee");
                    cylinderTank = getMaxTankCylinder();
                    after_hour_fee = cylinderTank <= 20 ? after_hour_fee_20 : cylinderTank > 20 ? after_hour_fee_20plus : after_hour_fee;
                    getFuelCylinderAfterRegularFee(regular_hour_fee, after_hour_fee, json);

                }
            }
            json.put("order_type", orderType);
            // True when the current moment is past the delivery day's midnight, meaning the
            // delivery day is today or earlier.
            json.put("same_day_fee", getOrderDay());
            if (orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank")) {
                // Each kept tank becomes one fuel_amount entry. Its quantity parses because
                // initVariables kept only tanks with a non-empty, positive quantity.
                if (fuelTanks.size() > 0) {
                    for (FuelTank fuelTank : fuelTanks) {
                        JSONObject object = new JSONObject();
                        object.put("fuel_type_id", fuelTank.getFuelTypeId());
                        object.put("sub_amount", fuelTank.getTotal());
                        object.put("sub_gallon", Float.parseFloat(fuelTank.getQuantity()));
                        object.put("tank_reading", fuelTank.getTankGauge());
                        object.put("fuel_additive", fuelTank.isFeeAdditive());
                        Log.i("out_of_fuel===>", "" + fuelTank.isOutOfFuel());
                        object.put("out_of_fuel", fuelTank.isOutOfFuel());
                        object.put("tank_size", fuelTank.getTankSize());
                        jsonArray.put(object);
                    }
                }
                json.put("fuel_amount", jsonArray);
                json.put("gallons", gallons);
                Log.i("gallons==>", "" + gallons);
            }
            // The device id comes from the GCM_PREF preferences and is empty when unset.
            json.put("device_id", sharedPreferences.getString(Constants.DEVICE_ID, ""));
            Log.i("json===>", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Adds business_fee to the request only when checkCurrentDayOnOff is true. It uses the
     * regular-hour fee when checkBusinessHours is false, which means the current time is inside
     * today's window, and the after-hour fee otherwise. Empty fee strings add nothing, and a fee
     * that does not parse is dropped by the catch.
     */
    private void getFuelCylinderAfterRegularFee(String regular_hour_fee, String after_hour_fee, JSONObject json) {
        try {
            if (checkCurrentDayOnOff()) {
                if (!checkBusinessHours()) {

                    if (regular_hour_fee != null && !regular_hour_fee.equalsIgnoreCase("")) {
                        json.put("business_fee", Float.parseFloat(regular_hour_fee));
                    }
                } else {

                    if (after_hour_fee != null && !after_hour_fee.equalsIgnoreCase("")) {
                        json.put("business_fee", Float.parseFloat(after_hour_fee));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Parses the delivery day as MM-dd-yyyy, which gives midnight of that day, and compares it
     * with now. A delivery day of today or any earlier day yields true and a future day yields
     * false. A null or unparseable day also yields false.
     */
    private boolean getOrderDay() {
        String selectDate = orderDelivery.getDeliveryDay();
        DateFormat date = new SimpleDateFormat("MM-dd-yyyy");
        Date date1 = null;
        boolean result = false;
        if (selectDate != null) {
            try {
                date1 = date.parse(selectDate);
                result = new Date().after(date1);
                Log.i("select_day===>", date1 + "  Currnent====>" + new Date());
                Log.i("day===>", result + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Pay either confirms and submits a non-card order, or opens MakePaymentFragment with the
     * order and the displayed total. Apply coupon opens CouponFrag with the order, the fuel
     * option, the division id and the gallons.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == previewOrderPaymentInvoiceBinding.btnPay.getId()) {
            // Any payment type other than "Credit Card" (ignoring case) is submitted without an
            // online payment step.
            if (!orderDelivery.getPaymentType().equalsIgnoreCase("Credit Card")) {
                showAlertDialog();
            } else {
                Bundle bundle = new Bundle();

                Gson gson = new Gson();
                bundle.putString(Utils.DELIVERY_DATA, gson.toJson(orderDelivery));

                // Strips "$" and a "gal." or "ltr." suffix from the displayed total, so
                // "$1,234.50" becomes "1,234.50"; commas are kept.
                String totalAmount = previewOrderPaymentInvoiceBinding.tvTotalAmount.getText().toString().trim();
                if (totalAmount.contains("$")) {
                    totalAmount = totalAmount.replace("$", "");
                } else {
                    totalAmount = previewOrderPaymentInvoiceBinding.tvTotalAmount.getText().toString().trim();
                }
                if (totalAmount.contains("gal.")) {
                    if (totalAmount.contains("gal.")) {
                        totalAmount = totalAmount.replace("gal.", "");
                    }
                } else if (totalAmount.contains("ltr.")) {
                    if (totalAmount.contains("ltr.")) {
                        totalAmount = totalAmount.replace("ltr.", "");
                    }
                }
                bundle.putString("amount", totalAmount);
                bundle.putString("activity", "preview");
                bundle.putBoolean(Utils.IS_CREDIT_DRAWER, false);
                Fragment makePaymentFragment = new MakePaymentFragment();
                makePaymentFragment.setArguments(bundle);
                Utils.navigateFrag(getActivity(), makePaymentFragment);
            }
        } else if (view.getId() == previewOrderPaymentInvoiceBinding.tvApplyCoupon.getId()) {
            Bundle bundle = new Bundle();

            Gson gson = new Gson();

            // The division's id, or the address's division id when the division is not stored, is
            // passed under DIVISON_ID.
            String divisionId = String.valueOf(division != null ? division.getId() : orderDelivery.getAddressArrayList().get(0).getDivisionId());
            // The order amount is cut down to digits and dots before it is passed on, so
            // "1,234.50" becomes "1234.50".
            orderDelivery.setAmount(orderDelivery.getAmount().replaceAll("[^\\d.]", ""));
            bundle.putString(Utils.DELIVERY_DATA, gson.toJson(orderDelivery));
            bundle.putString(Utils.FUEL_OPTION, fuelTankCylinder);
            bundle.putString(Utils.DIVISON_ID, divisionId);
            // gallons is the filled-tank total or, after a fuel coupon has been chosen, that
            // coupon's matched gallons.
            bundle.putString(Utils.ORDER_GALLONS, String.valueOf(gallons));
            Fragment couponFrag = new CouponFrag();
            couponFrag.setArguments(bundle);
            Utils.navigateFrag(getActivity(), couponFrag);
        }
    }

    /**
     * Returns false only when business_hours exists and the current time falls inside today's
     * start-to-end window. That check runs only when the delivery day is null or is today; in
     * every other case the method returns true.
     */
    private boolean checkBusinessHours() {
        boolean isOffBussinessHCheck = true;
        if (zonePrice != null) {
            JSONObject busObj = zonePrice.optJSONObject("business_hours");

            if (busObj != null && busObj.length() > 0) {

                Iterator<String> iterator = busObj.keys();

                Date currentTime = new Date(), start_date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE, MM-dd-yyyy, HH:mm aa");
                // The formatted current moment splits on commas into the weekday name, the date
                // and the time; the date and time parts keep a leading space.
                String currnentDate = sdf2.format(Calendar.getInstance().getTime());
                String currentDateTime[] = currnentDate.split(",");
                try {
                    // Both dates are parsed to midnight, so equal means the delivery day is today.
                    // A null delivery day throws inside the try, and the null branch below handles
                    // that case.
                    currentTime = sdf.parse(currentDateTime[1]);
                    start_date = sdf.parse(orderDelivery.getDeliveryDay());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (orderDelivery.getDeliveryDay() == null) {

                    isOffBussinessHCheck = getBusinessHourFee(busObj, currentDateTime, true);
                }
                if (orderDelivery.getDeliveryDay() != null && currentTime.equals(start_date)) {
                    isOffBussinessHCheck = getBusinessHourFee(busObj, currentDateTime, isOffBussinessHCheck);
                }
            }
        }
        return isOffBussinessHCheck;
    }


    /**
     * Reads keys from the caller's iterator, looking for one that holds the lower-cased weekday
     * and "closed" and whose value is "true". For example, "sunday_closed": "true" on a Sunday
     * returns true. The weekday name comes from the default locale, so the keys must use the same
     * names. The iterator is used up, so each call needs a fresh one.
     */
    private boolean checkDayOffOn(JSONObject jsonObject, String day, Iterator<String> iterator) {
        boolean isDayOff = false;
        String key = "";
        try {
            for (int i = 0; i < jsonObject.length(); i++) {
                key = iterator.next().toString();
                if (key.contains(day.toLowerCase()) && key.contains("closed")) {
                    String val = jsonObject.getString(key);
                    if (val.equalsIgnoreCase("true")) {
                        isDayOff = true;
                        break;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDayOff;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the phone permission is granted, Utils.callCompany is called with an empty number.
        switch (requestCode) {
            case REQUEST_PHONE_CALL:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Utils.callCompany(getActivity(), "");
                }
                break;
        }
    }

    /**
     * On Yes, if today is flagged closed and the current time is outside today's window, the
     * business_hours message is shown in a SuccessDialog; onSuccessCallback submits on "ok".
     * Otherwise the order is submitted straight away as Pending. No only closes the dialog.
     */
    private void showAlertDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.proceed_order)
                .setPositiveButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Checking Current Day on or off
                        boolean isCurrentDayOffOn = checkCurrentDayOnOff();
                        if (isCurrentDayOffOn) {
                            /*Checking business Hour is on or Off*/
                            if (!checkBusinessHours()) {
                                orderDelivery.setPaymentStatus("Pending");
                                submitOrder("");
                            } else {
                                // The message is read only when "message" appears somewhere in the
                                // business_hours JSON text; otherwise it is empty.
                                String message = zonePrice.optJSONObject("business_hours").toString().contains("message") ? zonePrice.optJSONObject("business_hours").optString("message") : "";
                                successDialog = new SuccessDialog(getActivity(), message, iSuccessDialog, true);
                                successDialog.show();
                            }
                        } else {
                            orderDelivery.setPaymentStatus("Pending");
                            submitOrder("");
                        }
                    }
                })
                .setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Redraws the whole invoice from orderDelivery. That covers the customer and note fields, one
     * row per distinct address with its fuel tanks or cylinders, delivery and gallon fees, taxes,
     * other fees, the business-hour fee and the grand total, which is then stored back as the
     * order's amount.
     */
    private void setDataOnUi(boolean isSuccess) {
        Log.i("nore====>", orderDelivery.getUserName());
        previewOrderPaymentInvoiceBinding.tvFullName.setText(orderDelivery.getUserName());
        previewOrderPaymentInvoiceBinding.tvEmailAddress.setText(orderDelivery.getUserEmail());
        String phone = orderDelivery.getPhone();
        CustomerDao customerDao = new CustomerDao(getActivity());
        Customer customer = customerDao.getCustomer();

        // The company-name row appears only for Organization customers.
        if (customer != null && customer.getUserType().equalsIgnoreCase("Organization")) {
            previewOrderPaymentInvoiceBinding.llCompanyName.setVisibility(View.VISIBLE);
            previewOrderPaymentInvoiceBinding.companyName.setText(orderDelivery.getUserCompanyName());
        }
        // A number without dashes and longer than six characters is split 3-3-rest, so
        // "1234567890" becomes "123-456-7890".
        if (!orderDelivery.getPhone().contains("-") && orderDelivery.getPhone().length() > 6) {
            phone = orderDelivery.getPhone().substring(0, 3) + "-" + orderDelivery.getPhone().substring(3, 6) + "-" + orderDelivery.getPhone().substring(6, orderDelivery.getPhone().length());
        }
        previewOrderPaymentInvoiceBinding.tvPhone.setText(phone);
        previewOrderPaymentInvoiceBinding.tvDeliveryDay.setText(orderDelivery.getDeliveryDay());
        previewOrderPaymentInvoiceBinding.tvPipeInfo.setText(orderDelivery.getTankPipeInfo());
        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.compass_package))) {
            // A fill location of "N/A" is shown as the no_ans string.
            previewOrderPaymentInvoiceBinding.tvFillLocation.setText(orderDelivery.getTankFillLocation().equalsIgnoreCase("N/A") ? getString(R.string.no_ans) : orderDelivery.getTankFillLocation());
        } else {
            previewOrderPaymentInvoiceBinding.tvOtherFillLocation.setText(orderDelivery.getTankFillLocation().equalsIgnoreCase("N/A") ? getString(R.string.no_ans) : orderDelivery.getTankFillLocation());

        }
        previewOrderPaymentInvoiceBinding.tvTankType.setText(orderDelivery.getTankType());
        // The special discount applies only to fuel orders whose customer discount is non-empty
        // and not "0.0". It is multiplied by the gallons of each tank further down.
        if (customer != null && !TextUtils.isEmpty(customer.getDiscount()) && !customer.getDiscount().equalsIgnoreCase("0.0")) {
            if (!orderDelivery.getReferenceType().equalsIgnoreCase("CylinderTank") && !orderDelivery.getReferenceType().equalsIgnoreCase("PropaneCylinder")) {
                previewOrderPaymentInvoiceBinding.llSpecialDiscount.setVisibility(View.VISIBLE);
                discountPerGallons = Float.parseFloat(customer.getDiscount());
            } else {
                previewOrderPaymentInvoiceBinding.llSpecialDiscount.setVisibility(View.GONE);
            }
        } else {
            previewOrderPaymentInvoiceBinding.llSpecialDiscount.setVisibility(View.GONE);
        }
        Log.i("nore===>", orderDelivery.getOrderNote());
        previewOrderPaymentInvoiceBinding.tvNotes.setText(orderDelivery.getOrderNote());
        previewOrderPaymentInvoiceBinding.tvSideRoad.setText(orderDelivery.getSideNote());
        crossRoad = sPerfs.getString("cross_road", "");
        sideRoad = sPerfs.getString("side_road", "");
        colorStructure = sPerfs.getString("color_structure", "");
        fillLocationRoad = sPerfs.getString("fill_location_road", "");
        // Each optional note row is shown only when its preference is the string "true".
        otherTankLocation = sPerfs.getString("tank_location_enabled", "");
        paymentType = sPerfs.getString("paymentType_", "");
        if (crossRoad.equalsIgnoreCase("true")) {
            previewOrderPaymentInvoiceBinding.llNearest.setVisibility(View.VISIBLE);
            previewOrderPaymentInvoiceBinding.tvNearestRoad.setText(orderDelivery.getCrossNote());
        } else {
            previewOrderPaymentInvoiceBinding.llNearest.setVisibility(View.GONE);
        }
        if (sideRoad.equalsIgnoreCase("true")) {
            previewOrderPaymentInvoiceBinding.llSideRoad.setVisibility(View.VISIBLE);
            previewOrderPaymentInvoiceBinding.tvSideRoad.setText(orderDelivery.getSideNote());
        } else {
            previewOrderPaymentInvoiceBinding.llSideRoad.setVisibility(View.GONE);
        }
        if (colorStructure.equalsIgnoreCase("true")) {
            previewOrderPaymentInvoiceBinding.llColorType.setVisibility(View.VISIBLE);
            previewOrderPaymentInvoiceBinding.tvColorNotes.setText(orderDelivery.getColorNote());
        } else {
            previewOrderPaymentInvoiceBinding.llColorType.setVisibility(View.GONE);
        }
        if (fillLocationRoad.equalsIgnoreCase("true")) {
            previewOrderPaymentInvoiceBinding.llFillingLoc.setVisibility(View.VISIBLE);
            previewOrderPaymentInvoiceBinding.tvFillLocationNotes.setText(orderDelivery.getFillLocationNote());
        } else {
            previewOrderPaymentInvoiceBinding.llFillingLoc.setVisibility(View.GONE);
        }

        if (otherTankLocation.equalsIgnoreCase("true")) {
            if (orderDelivery.getTankFillLocation() != null && !orderDelivery.getTankFillLocation().isEmpty()) {
                previewOrderPaymentInvoiceBinding.llOtherLocation.setVisibility(View.VISIBLE);
                previewOrderPaymentInvoiceBinding.tvOtherFillLocation.setText(orderDelivery.getTankFillLocation());
            } else {
                previewOrderPaymentInvoiceBinding.llOtherLocation.setVisibility(View.GONE);
            }
        }
        Log.e("Address", "address====" + orderDelivery.getBillingStreetAddress());
        // The billing line is written when any of street, city, state or zip is non-empty. The
        // parts are joined with ", " even when some of them are empty.
        if (!orderDelivery.getBillingStreetAddress().equalsIgnoreCase("") || !orderDelivery.getBillingCity().equalsIgnoreCase("") || !orderDelivery.getBillingState().equalsIgnoreCase("") || !orderDelivery.getBillingZip().equalsIgnoreCase("")) {
            previewOrderPaymentInvoiceBinding.tvStreetAddressBilling.setText(orderDelivery.getBillingStreetAddress() + ", " + orderDelivery.getBillingCity() + ", " + orderDelivery.getBillingState() + ", " + orderDelivery.getBillingZip());
        }
        previewOrderPaymentInvoiceBinding.tvAccountNumber.setText(customer != null ? customer.getAccountNumber() : "");
        previewOrderPaymentInvoiceBinding.tvPaymentType.setText(orderDelivery.getPaymentType());
        // In liter mode, a Check payment shows the payment_type_cheque string.
        if (gallonLiter.equalsIgnoreCase("Liters")) {
            if (orderDelivery.getPaymentType().equalsIgnoreCase("Check")) {
                previewOrderPaymentInvoiceBinding.tvPaymentType.setText(R.string.payment_type_cheque);
            } else {
                previewOrderPaymentInvoiceBinding.tvPaymentType.setText(orderDelivery.getPaymentType());
            }
        } else {
            previewOrderPaymentInvoiceBinding.tvPaymentType.setText(orderDelivery.getPaymentType());
        }
        // A non-empty delivery day also shows the delivery-day row, which overrides the visibility
        // set from the division setting in initVariables.
        if (orderDelivery.getDeliveryDay() != null && !TextUtils.isEmpty(orderDelivery.getDeliveryDay())) {
            previewOrderPaymentInvoiceBinding.llDeliveryDay.setVisibility(View.VISIBLE);
            previewOrderPaymentInvoiceBinding.tvDeliveryDay1.setText(orderDelivery.getDeliveryDay());

        } else {
            previewOrderPaymentInvoiceBinding.tvDeliveryDay1.setText(orderDelivery.getDeliveryDay());
        }
        if (!TextUtils.isEmpty(orderDelivery.getDeliveryDateLabel()) && orderDelivery.getDeliveryDateLabel() != null) {
            previewOrderPaymentInvoiceBinding.tvDeliveryDateLabel.setText(orderDelivery.getDeliveryDateLabel());
        }
        // Non-card orders relabel the pay button with the submit_order string.
        if (!orderDelivery.getPaymentType().equalsIgnoreCase("Credit Card")) {
            previewOrderPaymentInvoiceBinding.btnPay.setText(getResources().getString(R.string.submit_order));
        }

        // Address rows are cleared first, so a second call redraws them, and getChildAt(i) below
        // matches address i.
        if (previewOrderPaymentInvoiceBinding.llFuelFromAddress.getChildCount() > 0)
            previewOrderPaymentInvoiceBinding.llFuelFromAddress.removeAllViews();
        // Merges addresses that share an id before drawing, so each address gets a single row.
        setAddressUniqueList();
        ArrayList<String> list = new ArrayList<>();
        Address address;
        float deliveryFee = 0.0f;
        float creditCardFee = 0.0f;
        float totalcost = 0.0f;
        float specialDiscountPrice = 0.0f;
        // deliveryFee, creditCardFee, totalcost and specialDiscountPrice add up across all
        // addresses.
        for (int i = 0; i < orderDelivery.getAddressArrayList().size(); i++) {
            ArrayList<String> fuelDeliveryFeeList = new ArrayList<>();
            address = orderDelivery.getAddressArrayList().get(i);
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View cntrView = inflater.inflate(R.layout.preview_fuel_tank_from_address, null, false);
            previewOrderPaymentInvoiceBinding.llFuelFromAddress.addView(cntrView);
            TextView tvDeliveryaddress = previewOrderPaymentInvoiceBinding.llFuelFromAddress.getChildAt(i).findViewById(R.id.tv_delivery_address);
            TextView tvAddressPreview = previewOrderPaymentInvoiceBinding.llFuelFromAddress.getChildAt(i).findViewById(R.id.tv_preview_address);
            TextView tvCostGauge = previewOrderPaymentInvoiceBinding.llFuelFromAddress.getChildAt(i).findViewById(R.id.tv_cost_gauge);
            TextView tvTankOwnedHeader = previewOrderPaymentInvoiceBinding.llFuelFromAddress.getChildAt(i).findViewById(R.id.tv_tank_owned_header);
            LinearLayout llPreviewFill = previewOrderPaymentInvoiceBinding.llFuelFromAddress.getChildAt(i).findViewById(R.id.ll_preview_tank_fuel);
            TextView galTv = previewOrderPaymentInvoiceBinding.llFuelFromAddress.getChildAt(i).findViewById(R.id.tv_gal);
            TextView tvDeliveryFee = previewOrderPaymentInvoiceBinding.llFuelFromAddress.getChildAt(i).findViewById(R.id.tv_gal_delivered);
            TextView tvPpg = previewOrderPaymentInvoiceBinding.llFuelFromAddress.getChildAt(i).findViewById(R.id.tv_ppg);
            LinearLayout cylinderPreviewValue = previewOrderPaymentInvoiceBinding.llFuelFromAddress.getChildAt(i).findViewById(R.id.ll_fuel_preview);
            LinearLayout cylinderValuePreviewAddress = previewOrderPaymentInvoiceBinding.llFuelFromAddress.getChildAt(i).findViewById(R.id.ll_cylinder_preview);
            TextView tvPriceHeader = previewOrderPaymentInvoiceBinding.llFuelFromAddress.getChildAt(i).findViewById(R.id.tv_header_price);
            LinearLayout llAddressTypeHeader = previewOrderPaymentInvoiceBinding.llFuelFromAddress.getChildAt(i).findViewById(R.id.ll_address_type);
            TextView tvAddressTypeHeader = previewOrderPaymentInvoiceBinding.llFuelFromAddress.getChildAt(i).findViewById(R.id.tv_address_type);

            // The address-type header is hidden for an empty type or the literal text "null".
            if (address != null && !TextUtils.isEmpty(address.getAddressType()) && !address.getAddressType().equalsIgnoreCase("null")) {
                llAddressTypeHeader.setVisibility(View.VISIBLE);
            } else {
                llAddressTypeHeader.setVisibility(View.GONE);
            }
            if (address != null) {
                tvAddressTypeHeader.setText(" " + address.getAddressType());
            }

            if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.compass_package))) {
                galTv.setText(getString(R.string.gal));
            } else {
                if (gallonLiter.equalsIgnoreCase("Liters")) {
                    galTv.setText(getString(R.string.liters));
                } else {
                    galTv.setText(getString(R.string.gallons));
                }
            }
            tvDeliveryaddress.setText("Delivery Address :");
            if (address != null) {
                tvAddressPreview.setText(Utils.getAddress(address, getContext()));
            }

            // Cylinder rows list only cylinders that have a size and a positive quantity, sorted
            // by the numeric part of their size; sizes 100, 20 and 40 are shown as 20, 40, 100.
            if (orderDelivery.getReferenceType().equalsIgnoreCase("CylinderTank") || orderDelivery.getReferenceType().equalsIgnoreCase("PropaneCylinder")) {

                cylinderValuePreviewAddress.setVisibility(View.VISIBLE);
                cylinderPreviewValue.setVisibility(View.GONE);
                if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                    tvPriceHeader.setVisibility(View.GONE);
                } else {
                    tvPriceHeader.setVisibility(View.VISIBLE);
                }

                float maxTankSize = 0f;
                ArrayList<TankCylinder> cylinderSortData = new ArrayList<>();
                if (llPreviewFill.getChildCount() > 0) {
                    llPreviewFill.removeAllViews();
                }
                if (address.getTankCylinderArrayList() != null) {
                    for (int k = 0; k < address.getTankCylinderArrayList().size(); k++) {
                        Log.e("checking", " and size is : " + address.getTankCylinderArrayList().size());

                        if (!TextUtils.isEmpty(address.getTankCylinderArrayList().get(k).getTankSize()) &&
                                Float.parseFloat(!TextUtils.isEmpty(address.getTankCylinderArrayList().get(k).getQuantity()) ? address.getTankCylinderArrayList().get(k).getQuantity() : "0") > 0) {
                            cylinderSortData.add(address.getTankCylinderArrayList().get(k));
                        }
                    }
                    Collections.sort(cylinderSortData, (t1, t2) -> Integer.valueOf(t1.getTankSize().replaceAll("[^\\d.]", "")).compareTo(Integer.valueOf(t2.getTankSize().replaceAll("[^\\d.]", ""))));

                    for (int j = 0; j < cylinderSortData.size(); j++) {
                        Log.e("checking", " and size is : " + cylinderSortData.size());
                        if (!TextUtils.isEmpty(cylinderSortData.get(j).getTankSize())) {
                            LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View childView = inf.inflate(R.layout.cylinder_value_preview_address, null, false);
                            llPreviewFill.addView(childView);
                            TextView tvTankSize = llPreviewFill.getChildAt(j).findViewById(R.id.tv_tank_size);
                            TextView tvPrice = llPreviewFill.getChildAt(j).findViewById(R.id.tv_price);
                            TextView tvCost = llPreviewFill.getChildAt(j).findViewById(R.id.tv_cost);
                            TextView tvCostTotal = llPreviewFill.getChildAt(j).findViewById(R.id.tv_cost_total);

                            if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                                tvPrice.setVisibility(View.GONE);
                            } else {
                                tvPrice.setVisibility(View.VISIBLE);
                            }

                            TankCylinder tankCylinder = cylinderSortData.get(j);
                            String tankText = "";
                            // The tank label is name(size), for example "Cylinder(20)". A missing
                            // name or the literal "null" leaves the label blank.
                            if (!TextUtils.isEmpty(tankCylinder.getName()) && !tankCylinder.getName().equalsIgnoreCase("null") && tankCylinder.getName() != null) {
                                tankText = tankCylinder.getName() + "(" + tankCylinder.getTankSize() + ")";
                            } else {
                                tankText = "";
                            }
                            tvTankSize.setText(tankText);
                            tvPrice.setText(Utils.convert2DecimalPlace(Float.parseFloat(!TextUtils.isEmpty(tankCylinder.getFuelTypePrice()) ? tankCylinder.getFuelTypePrice() : "0")));
                            // Quantities with a decimal point go through convert2DecimalPlace;
                            // whole numbers are shown as given.
                            String cost = tankCylinder.getQuantity().contains(".") ? Utils.convert2DecimalPlace(Float.parseFloat(tankCylinder.getQuantity())) : tankCylinder.getQuantity();
                            tvCost.setText(cost);

                            if (Float.parseFloat(!TextUtils.isEmpty(tankCylinder.getTankSize()) ? tankCylinder.getTankSize() : "0") > maxTankSize) {
                                maxTankSize = Float.parseFloat(!TextUtils.isEmpty(tankCylinder.getTankSize()) ? tankCylinder.getTankSize() : "0");
                            }
                            // The line cost is price × quantity, for example 25.00 × 2 = 50.00; a
                            // missing price counts as 0.
                            Float cost_totle = (Float.parseFloat(!TextUtils.isEmpty(tankCylinder.getFuelTypePrice()) ? tankCylinder.getFuelTypePrice() : "0")) * (Float.parseFloat(tankCylinder.getQuantity()));
                            tvCostTotal.setText(Utils.convert2DecimalPlace(cost_totle));
                            totalcost = totalcost + cost_totle;
                        }
                    }
                    // The address total is the running totalcost, which also includes the rows of
                    // earlier addresses.
                    orderDelivery.getAddressArrayList().get(i).setTotal(totalcost);
                    // Each address adds its own fee: the small fee for a largest size of 20 or
                    // less, the large fee otherwise.
                    float cyliderFee = maxTankSize <= 20F ? Float.parseFloat(!TextUtils.isEmpty(smallDeliveryFee) ? smallDeliveryFee : "0") : Float.parseFloat(!TextUtils.isEmpty(largeDeliveryFee) ? largeDeliveryFee : "0");
                    deliveryFee += cyliderFee;
                    Log.e("value", "=deliveryFees=>" + deliveryFee);
                }

            } else {
                // Fuel rows show each tank's estimated cost in invoice mode and add up gallons or
                // liters in estimate mode.
                cylinderValuePreviewAddress.setVisibility(View.GONE);
                cylinderPreviewValue.setVisibility(View.VISIBLE);
                if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.compass_package))) {
                    tvPpg.setVisibility(View.VISIBLE);
                } else {
                    tvPpg.setVisibility(View.GONE);
                }
                if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                    tvCostGauge.setText(getContext().getResources().getString(R.string.Estimate_gallon));
                    if (gallonLiter.equalsIgnoreCase("Liters")) {
                        tvCostGauge.setText(getContext().getResources().getString(R.string.Estimate_liter));
                    }

                    galTv.setVisibility(View.GONE);
                } else {
                    if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.compass_package))) {
                        tvCostGauge.setText(getContext().getResources().getString(R.string.sub_total));
                    } else {
                        tvCostGauge.setText(getContext().getResources().getString(R.string.cost));
                    }
                    galTv.setVisibility(View.VISIBLE);
                }

                if (llPreviewFill.getChildCount() > 0)
                    llPreviewFill.removeAllViews();

                if (address.getFuelTypesArrayList() != null) {
                    for (int j = 0; j < address.getFuelTypesArrayList().size(); j++) {
                        FuelTank tankFule = address.getFuelTypesArrayList().get(j);
                        Log.e("checking", " size is " + address.getFuelTypesArrayList().size());
                        LayoutInflater inflater1 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View fuelPreviewView = inflater1.inflate(R.layout.preview_tank_fuel_gauge, null, false);
                        llPreviewFill.addView(fuelPreviewView);
                        TextView tvFuelName = llPreviewFill.getChildAt(j).findViewById(R.id.tv_fuelName);
                        TextView tvTankGauge = llPreviewFill.getChildAt(j).findViewById(R.id.tv_tank_gauage);
                        TextView tvGalMeDelivery = llPreviewFill.getChildAt(j).findViewById(R.id.tv_tank_gallon_delivered);
                        TextView tvValuePPG = llPreviewFill.getChildAt(j).findViewById(R.id.tv_value_ppg);
                        TextView tvTankSize = llPreviewFill.getChildAt(j).findViewById(R.id.tv_tank_size);
                        TextView tvCost = llPreviewFill.getChildAt(j).findViewById(R.id.tv_cost);
                        TextView tvTankOwned = llPreviewFill.getChildAt(j).findViewById(R.id.tv_tank_owned);
                        // Ownership text: a value containing "Customer" gives Yes, one containing
                        // "Company" gives No, and anything else, or null, gives Unknown.
                        if (address.getFuelTypesArrayList().get(j).getTankOwnedBy() != null) {
                            if (address.getFuelTypesArrayList().get(j).getTankOwnedBy().contains("Customer")) {
                                tvTankOwned.setText("Yes");
                            } else if (address.getFuelTypesArrayList().get(j).getTankOwnedBy().contains("Company")) {
                                tvTankOwned.setText("No");
                            } else {
                                tvTankOwned.setText("Unknown");
                            }
                        } else {
                            tvTankOwned.setText("Unknown");
                        }

                        if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                            tvCost.setVisibility(View.GONE);
                        } else {
                            tvCost.setVisibility(View.VISIBLE);
                        }


                        // Fuel names come from the local fuel-type table; an unknown id shows a
                        // blank name.
                        FuelTypes fuelTypes = fuelTypeDao.getFuelTypes(tankFule.getFuelTypeId());
                        tvFuelName.setText(fuelTypes != null ? fuelTypes.getName() : "");

                        // The estimate cost may carry a "$", which is removed before parsing; an
                        // empty cost counts as 0.0.
                        String subTotal = !TextUtils.isEmpty(tankFule.getEstimateCost()) ? tankFule.getEstimateCost() : "0.0";
                        if (subTotal.contains("$")) {
                            subTotal = subTotal.replace("$", "");
                        }
                        String qua = !TextUtils.isEmpty(tankFule.getQuantity()) ? tankFule.getQuantity() : "0.0";
                        // In estimate mode the quantity, not money, is added to totalcost, so the
                        // totals below read as gallons or liters.
                        if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                            tvCost.setText(Utils.convert2DecimalPlace(Float.parseFloat(!TextUtils.isEmpty(tankFule.getQuantity()) ? tankFule.getQuantity() : "0")) + " gal.");
                            if (gallonLiter.equalsIgnoreCase("Liters")) {
                                tvCost.setText(Utils.convert2DecimalPlace(Float.parseFloat(!TextUtils.isEmpty(tankFule.getQuantity()) ? tankFule.getQuantity() : "0")) + " ltr.");
                            }
                            totalcost = totalcost + Float.parseFloat(!TextUtils.isEmpty(tankFule.getQuantity()) ? tankFule.getQuantity() : "0");
                            tvCost.setVisibility(View.GONE);
                        } else {
                            tvCost.setText("$" + Utils.convert2DecimalPlace(Float.parseFloat(subTotal)));
                            totalcost = totalcost + Float.parseFloat(subTotal);
                            tvCost.setVisibility(View.VISIBLE);
                        }

                        if (qua != null) {
                            if (qua.contains(".")) {
                                String wholeQuantity = qua.split("\\.")[0];
                            }
                        }
                        // The quantity is reformatted through Utils.convertTenthDecimalPlace and
                        // the shown text is written back into the tank, so the order sent later
                        // carries that form.
                        tvTankGauge.setText(Utils.convertTenthDecimalPlace(Float.parseFloat(tankFule.getQuantity())));
                        tankFule.setQuantity(tvTankGauge.getText().toString());
                        tvTankSize.setText(tankFule.getTankSize());
                        // The special discount is gallons × the per-gallon discount, for example
                        // 150 × 0.10 = 15.00. discountPerGallons is 0 unless it was set above.
                        specialDiscountPrice += Float.parseFloat(qua) * discountPerGallons;
                        orderDelivery.getAddressArrayList().get(i).setTotal(totalcost);
                        String fuelType = fuelTypes != null ? fuelTypes.getName() : "";
                        fuelDeliveryFeeList.add(fuelType);
                        // The price-per-gallon column on this layout is estimated cost ÷ quantity,
                        // with commas removed, passed through roundOffThreeDecimalPlaces. For
                        // example, 450.00 ÷ 150 = 3.0.
                        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.compass_package))) {
                            tvValuePPG.setVisibility(View.VISIBLE);
                            String subtotal = !TextUtils.isEmpty(tankFule.getEstimateCost()) ? tankFule.getEstimateCost() : "0";
                            if (subtotal.contains("$")) {
                                subtotal = subtotal.replace("$", "");
                            }
                            Float ppgValue = Float.parseFloat(subtotal) / Float.parseFloat(replaceComma(qua));
                            tvValuePPG.setText(Utils.roundOffThreeDecimalPlaces(ppgValue) + "");
                        }

                        // Adds gallon_fee_amount × quantity when gallon_fee_enabled is "true":
                        // 0.05 × 150 = 7.50. The result is only displayed and is not part of the
                        // total.
                        if (isGallonFee.equalsIgnoreCase("true")) {
                            creditCardFee = creditCardFee + (Float.parseFloat(gallonFeeAmount) * Float.parseFloat(tvTankGauge.getText().toString()));
                        }
                    }
                }
                // The fuel names collected for this address are reduced to distinct names before
                // being added to list.
                HashSet<String> hashSet = new HashSet<String>(fuelDeliveryFeeList);
                list.addAll(new ArrayList<String>(hashSet));

            }
        }
        // The delivery-fee row appears only for non-fuel orders with a non-zero fee.
        if (deliveryFee != 0.0 && !orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank")) {
            previewOrderPaymentInvoiceBinding.viewDeliveryFee.setVisibility(View.VISIBLE);
            previewOrderPaymentInvoiceBinding.llDeliveryFee.setVisibility(View.VISIBLE);
        } else {
            previewOrderPaymentInvoiceBinding.llDeliveryFee.setVisibility(View.GONE);
            previewOrderPaymentInvoiceBinding.viewDeliveryFee.setVisibility(View.GONE);
        }

        // The per-gallon fee sum is displayed in the credit-card fee view.
        previewOrderPaymentInvoiceBinding.tvDeliveryFee.setText("$" + Utils.convert2DecimalPlace(deliveryFee));
        previewOrderPaymentInvoiceBinding.tvCreditCardFee.setText("$" + Utils.convert2DecimalPlace(creditCardFee));
        //set Tax
        previewOrderPaymentInvoiceBinding.llSales.setVisibility(View.GONE);
        previewOrderPaymentInvoiceBinding.llCounty.setVisibility(View.GONE);
        previewOrderPaymentInvoiceBinding.llState.setVisibility(View.GONE);
        previewOrderPaymentInvoiceBinding.llCity.setVisibility(View.GONE);
        float cityTax = 0.0f;
        float salesTax = 0.0f;
        float stateTax = 0.0f;
        float countyTax = 0.0f;
        float otherFee = 0.0f;
        for (int i = 0; i < orderDelivery.getAddressArrayList().size(); i++) {
            Address address1 = orderDelivery.getAddressArrayList().get(i);
            if (!TextUtils.isEmpty(address1.getSalesTax()) && Double.parseDouble(address1.getSalesTax()) > 0) {
                previewOrderPaymentInvoiceBinding.tvSalesTax.setText("$" + String.format("%.2f", Double.parseDouble(address1.getSalesTax())));
                previewOrderPaymentInvoiceBinding.llSales.setVisibility(View.VISIBLE);
                salesTax = Float.parseFloat(address1.getSalesTax());
            }
            if (!TextUtils.isEmpty(address1.getCountyTax()) && Double.parseDouble(address1.getCountyTax()) > 0) {
                previewOrderPaymentInvoiceBinding.tvCountyTax.setText("$" + String.format("%.2f", Double.parseDouble(address1.getCountyTax())));
                previewOrderPaymentInvoiceBinding.llCounty.setVisibility(View.VISIBLE);
                countyTax = Float.parseFloat(address1.getCountyTax());
            }
            if (!TextUtils.isEmpty(address1.getStateTax()) && Double.parseDouble(address1.getStateTax()) > 0) {
                previewOrderPaymentInvoiceBinding.tvStateTax.setText("$" + String.format("%.2f", Double.parseDouble(address1.getStateTax())));
                previewOrderPaymentInvoiceBinding.llState.setVisibility(View.VISIBLE);
                stateTax = Float.parseFloat(address1.getStateTax());
            }
            if (!TextUtils.isEmpty(address1.getCityTax()) && Double.parseDouble(address1.getCityTax()) > 0) {
                previewOrderPaymentInvoiceBinding.tvCityTax.setText("$" + String.format("%.2f", Double.parseDouble(address1.getCityTax())));
                previewOrderPaymentInvoiceBinding.llCity.setVisibility(View.VISIBLE);
                cityTax = Float.parseFloat(address1.getCityTax());
            }
        }

        // Each other-fee key adds a row. Rows with zero or negative values are removed, but the
        // value is still added to otherFee. A key or value that fails is skipped by the catch.
        if (orderDelivery.getOtherFee() != null) {
            Iterator<String> iterator = orderDelivery.getOtherFee().keys();
            String key;
            if (previewOrderPaymentInvoiceBinding.llOtherFee.getChildCount() > 0)
                previewOrderPaymentInvoiceBinding.llOtherFee.removeAllViews();
            for (int i = 0; i < orderDelivery.getOtherFee().length(); i++) {
                try {
                    LayoutInflater inflater1 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View cntrView1 = inflater1.inflate(R.layout.add_fee_view, null, false);
                    previewOrderPaymentInvoiceBinding.llOtherFee.addView(cntrView1);
                    TextView tvOtherFeeName = cntrView1.findViewById(R.id.tv_other_fee);
                    TextView tvOtherFeeValue = cntrView1.findViewById(R.id.tv_other_fee_value);
                    key = iterator.next().toString();
                    String value = orderDelivery.getOtherFee().getString(key);
                    if (Double.parseDouble(value) > 0) {
                        tvOtherFeeName.setText(key);
                        tvOtherFeeValue.setText("$" + String.format("%.2f", Double.parseDouble(value)));
                    } else {
                        previewOrderPaymentInvoiceBinding.llOtherFee.removeView(cntrView1);
                    }
                    otherFee += Float.parseFloat(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // The business-hour fee row is added only when business_hours has a fuel or cylinder fee
        // table and today is flagged closed, for a delivery that is today or has no date. Its
        // amount is added to otherFee.
        if (zonePrice != null && zonePrice.optJSONObject("business_hours") != null &&
                (zonePrice.optJSONObject("business_hours").has("fuel_delivery_fee") ||
                        zonePrice.optJSONObject("business_hours").has("cylinder_delivery_fee")) && checkCurrentDayOnOff()) {

            // The new row is the last child of llOtherFee, so its views are looked up at
            // getChildCount() − 1.
            LayoutInflater inflater2 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View cntrView2 = inflater2.inflate(R.layout.add_fee_view, null, false);
            previewOrderPaymentInvoiceBinding.llOtherFee.addView(cntrView2);
            otherFee += calcluateFuelCylinderFee(previewOrderPaymentInvoiceBinding.llOtherFee.getChildAt(previewOrderPaymentInvoiceBinding.llOtherFee.getChildCount() - 1).findViewById(R.id.tv_other_fee),
                    previewOrderPaymentInvoiceBinding.llOtherFee.getChildAt(previewOrderPaymentInvoiceBinding.llOtherFee.getChildCount() - 1).findViewById(R.id.tv_other_fee_value),
                    previewOrderPaymentInvoiceBinding.llOtherFee.getChildAt(previewOrderPaymentInvoiceBinding.llOtherFee.getChildCount() - 1).findViewById(R.id.ll_other_fee_value));
        }

        // The product subtotal is shown with "gal." or "ltr." in estimate mode and with "$"
        // otherwise.
        String finalTotalAmount = Utils.getPriceInfraction(Double.parseDouble(String.valueOf(totalcost)));

        previewOrderPaymentInvoiceBinding.tvTotalCost.setText(invoice_title.equalsIgnoreCase("EstimateGallon") ? finalTotalAmount + " gal." : "$" + finalTotalAmount);
        if (gallonLiter.equalsIgnoreCase("Liters")) {
            previewOrderPaymentInvoiceBinding.tvTotalCost.setText(invoice_title.equalsIgnoreCase("EstimateGallon") ? finalTotalAmount + " ltr." : "$" + finalTotalAmount);
        }
        // The discount label shows the per-gallon rate, with Liter wording in liter mode.
        previewOrderPaymentInvoiceBinding.tvSpecialDiscountType.setText("Discount/gal ($" + Utils.convert2DecimalPlace(discountPerGallons) + ")");
        if (gallonLiter.equalsIgnoreCase("Liters")) {
            previewOrderPaymentInvoiceBinding.tvSpecialDiscountType.setText("Discount/Liter ($" + Utils.convert2DecimalPlace(discountPerGallons) + ")");
        }
        previewOrderPaymentInvoiceBinding.tvSpecialDiscount.setText("-$" + Utils.convert2DecimalPlace(specialDiscountPrice));
        // The discount goes through convert2DecimalPlace before it is negated, so the total uses
        // the same figure as the shown discount line.
        float specialDiscount = -Float.parseFloat(Utils.convert2DecimalPlace(specialDiscountPrice));
        // Grand total, for example cost 450.00 + delivery 0 + sales tax 22.50 + other fees 10.00 −
        // discount 15.00 = 467.50.
        formattedTotalCost = Utils.getPriceInfraction(Double.parseDouble(Utils.convert2DecimalPlace(deliveryFee + totalcost + cityTax + stateTax + countyTax + salesTax + otherFee + specialDiscount)));

        previewOrderPaymentInvoiceBinding.tvTotalAmount.setText(invoice_title.equalsIgnoreCase("EstimateGallon") ? formattedTotalCost + " gal." : "$" + formattedTotalCost);
        if (gallonLiter.equalsIgnoreCase("Liters")) {
            previewOrderPaymentInvoiceBinding.tvTotalAmount.setText(invoice_title.equalsIgnoreCase("EstimateGallon") ? formattedTotalCost + " ltr." : "$" + formattedTotalCost);
        }
        // fees, taxes and discounts without the fuel/cylinder cost
        totalFeeTaxValue = deliveryFee + cityTax + stateTax + countyTax + salesTax + otherFee + specialDiscount;
        previewOrderPaymentInvoiceBinding.tvBalanceDue.setText("$" + formattedTotalCost);
        // The grand-total text replaces the order's amount, and the apply-coupon button reads it
        // afterwards.
        orderDelivery.setAmount(formattedTotalCost);
        if (dialog.isShowing())
            dialog.dismiss();
    }


    /**
     * Fills the business-hour fee row and returns the fee. It uses regular-hour values when
     * checkBusinessHours is false and after-hour values otherwise. Each value comes from the fuel
     * table for fuel orders, or from the cylinder table by largest size (20 or less, or above 20).
     * The chosen name and value are also stored on the order so they are submitted with it.
     */
    private float calcluateFuelCylinderFee(TextView tvOtherFeeName, TextView tvOtherFeeValue, LinearLayout llOtherFeeValue) {
        float otherFee = 0f;
        String value = "";
        if (!checkBusinessHours()) {

            if (zonePrice.optJSONObject("business_hours").optJSONObject("fuel_delivery_fee") != null &&
                    zonePrice.optJSONObject("business_hours").has("fuel_delivery_fee") &&
                    orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank")) {
                value = zonePrice.optJSONObject("business_hours").optJSONObject("fuel_delivery_fee").optString("regular_hour_fee");
            } else if (zonePrice.optJSONObject("business_hours").optJSONObject("cylinder_delivery_fee") != null &&
                    zonePrice.optJSONObject("business_hours").has("cylinder_delivery_fee") &&
                    (orderDelivery.getReferenceType().equalsIgnoreCase("CylinderTank") || orderDelivery.getReferenceType().equalsIgnoreCase("PropaneCylinder"))) {

                String regular_hour_fee_20 = zonePrice.optJSONObject("business_hours").optJSONObject("cylinder_delivery_fee").optString("regular_hour_less_equal_20_fee");
                String regular_hour_fee_20plus = zonePrice.optJSONObject("business_hours").optJSONObject("cylinder_delivery_fee").optString("regular_hour_greater_20_fee");
                float cylinderTank = getMaxTankCylinder();
                value = cylinderTank <= 20 ? regular_hour_fee_20 : value;
                value = cylinderTank > 20 ? regular_hour_fee_20plus : value;

            }
            // In the regular-hour branch the value row always shows, as $0.00 when the value is
            // empty.
            tvOtherFeeName.setText(zonePrice.optJSONObject("business_hours").optString("regular_hour_fee_name"));
            tvOtherFeeValue.setText("$" + String.format("%.2f", Double.parseDouble(!TextUtils.isEmpty(value) ? value : "0")));
            otherFee += (Float.parseFloat(!TextUtils.isEmpty(value) ? value : "0"));
            orderDelivery.setBusinessHoursFeeName(tvOtherFeeName.getText().toString());
            orderDelivery.setBusinessHoursFeeValue(String.format("%.2f", Double.parseDouble(!TextUtils.isEmpty(value) ? value : "0")));
        } else {
            if (zonePrice.optJSONObject("business_hours").optJSONObject("fuel_delivery_fee") != null &&
                    zonePrice.optJSONObject("business_hours").has("fuel_delivery_fee") &&
                    orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank")) {
                value = zonePrice.optJSONObject("business_hours").optJSONObject("fuel_delivery_fee").optString("after_hour_fee");
            } else if (zonePrice.optJSONObject("business_hours").optJSONObject("cylinder_delivery_fee") != null &&
                    zonePrice.optJSONObject("business_hours").has("cylinder_delivery_fee") &&
                    (orderDelivery.getReferenceType().equalsIgnoreCase("CylinderTank") || orderDelivery.getReferenceType().equalsIgnoreCase("PropaneCylinder"))) {

                String after_hour_fee_20 = zonePrice.optJSONObject("business_hours").optJSONObject("cylinder_delivery_fee").optString("after_hour_less_equal_20_fee");
                String after_hour_fee_20plus = zonePrice.optJSONObject("business_hours").optJSONObject("cylinder_delivery_fee").optString("after_hour_greater_20_fee");
                float cylinderTank = getMaxTankCylinder();
                value = cylinderTank <= 20 ? after_hour_fee_20 : value;
                value = cylinderTank > 20 ? after_hour_fee_20plus : value;

            }
            tvOtherFeeName.setText(zonePrice.optJSONObject("business_hours").optString("after_hour_fee_name"));

            // In the after-hour branch the value row is hidden when the value is empty or "0". An
            // empty value leaves the order's fee value unchanged and adds nothing to the returned
            // fee.
            if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("0")) {
                llOtherFeeValue.setVisibility(View.VISIBLE);
                tvOtherFeeValue.setText("$" + String.format("%.2f", Double.parseDouble(value)));

            } else {
                llOtherFeeValue.setVisibility(View.GONE);
            }

            orderDelivery.setBusinessHoursFeeName(tvOtherFeeName.getText().toString());
            if (!TextUtils.isEmpty(value)) {
                orderDelivery.setBusinessHoursFeeValue(String.format("%.2f", Double.parseDouble(value)));
                otherFee += (Float.parseFloat(value));
            }

        }
        return otherFee;
    }

    /**
     * Largest size among the first address's cylinders with a positive quantity; returns 0
     * when there are none. An empty size counts as 0.
     */
    public float getMaxTankCylinder() {
        float maxTankSize = 0f;
        for (TankCylinder cylinder : orderDelivery.getAddressArrayList().get(0).getTankCylinderArrayList()) {
            if (cylinder != null) {
                if (!TextUtils.isEmpty(cylinder.getQuantity()) && Float.parseFloat(cylinder.getQuantity()) > 0) {
                    if (Float.parseFloat(!TextUtils.isEmpty(cylinder.getTankSize()) ? cylinder.getTankSize() : "0") > maxTankSize) {
                        maxTankSize = Float.parseFloat(!TextUtils.isEmpty(cylinder.getTankSize()) ? cylinder.getTankSize() : "0");
                    }
                }
            }
        }
        return maxTankSize;
    }

    /**
     * Returns true only when business_hours is non-empty, the delivery day is null or is today,
     * and checkDayOffOn finds today's closed flag set to "true".
     */
    private boolean checkCurrentDayOnOff() {
        boolean isCurrentDayOffOn = true;
        JSONObject busObj = null;
        if (zonePrice != null) {
            busObj = zonePrice.optJSONObject("business_hours");
        }

        // Without business_hours the day is never treated as closed.
        if (busObj != null && busObj.length() > 0) {

            Iterator<String> iterator = busObj.keys();

            Date currentTime = new Date(), start_date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm aa");
            SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE, MM-dd-yyyy, HH:mm aa");
            String currnentDate = sdf2.format(Calendar.getInstance().getTime());
            String currentDateTime[] = currnentDate.split(",");

            try {
                currentTime = sdf.parse(currentDateTime[1]);
                start_date = sdf.parse(orderDelivery.getDeliveryDay());

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (orderDelivery.getDeliveryDay() == null) {
                isCurrentDayOffOn = checkDayOffOn(busObj, currentDateTime[0], iterator);
            } else if (currentTime.equals(start_date)) {

                isCurrentDayOffOn = checkDayOffOn(busObj, currentDateTime[0], iterator);
            } else {
                // A delivery on any other day is never treated as closed.
                isCurrentDayOffOn = false;
            }
        } else {
            isCurrentDayOffOn = false;
        }

        return isCurrentDayOffOn;
    }

    /**
     * Removes every comma, so "1,500" becomes "1500".
     */
    private String replaceComma(String sa) {
        if (sa.contains(",")) {
            return sa.replace(",", "");
        }
        return sa;
    }

    /*
     * set unique adrress list
     */
    private void setAddressUniqueList() {
        // Collapses addresses with the same id into the first of them, in first-seen order. The
        // first address's item list is the map's own list, so items from later duplicates are
        // appended to it. For example, A(id 5, t1), B(id 5, t2) and C(id 7, t3) become A with t1
        // and t2, and C with t3. An address whose id has no items collected gets a null list.
        HashMap<Integer, ArrayList<FuelTank>> hashMap = new HashMap<>();
        HashMap<Integer, ArrayList<TankCylinder>> hashMap1 = new HashMap<>();
        ArrayList<Address> uniqueList = new ArrayList<>();

        for (int i = 0; i < orderDelivery.getAddressArrayList().size(); i++) {
            Address address = orderDelivery.getAddressArrayList().get(i);
            // Fuel orders group tanks; every other case groups cylinders.
            if (orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank") && address != null && address.getFuelTypesArrayList() != null) {
                for (FuelTank fuelTank : address.getFuelTypesArrayList()) {
                    if (hashMap.size() == 0) {
                        ArrayList<FuelTank> arrayList = new ArrayList<>();
                        arrayList.add(fuelTank);
                        hashMap.put(address.getId(), arrayList);
                    } else if (!hashMap.containsKey(address.getId())) {
                        ArrayList<FuelTank> arrayList = new ArrayList<>();
                        arrayList.add(fuelTank);
                        hashMap.put(address.getId(), arrayList);
                    } else {

                        ArrayList<FuelTank> arrayList = hashMap.get(address.getId());
                        if (arrayList != null) {
                            arrayList.add(fuelTank);
                        }
                        hashMap.put(address.getId(), arrayList);
                    }

                }
                // The list is set to the map's list for this id, which is shared with the first
                // address that has the same id.
                address.setFuelTypesArrayList(new ArrayList<FuelTank>());
                address.setFuelTypesArrayList(hashMap.get(address.getId()));
                if (getAddressId(uniqueList, address.getId()) == null) {
                    uniqueList.add(address);
                }
            } else {
                for (TankCylinder tankCylinder : address.getTankCylinderArrayList()) {
                    if (hashMap1.size() == 0) {
                        ArrayList<TankCylinder> arrayList = new ArrayList<>();
                        arrayList.add(tankCylinder);
                        hashMap1.put(address.getId(), arrayList);
                    } else if (!hashMap1.containsKey(address.getId())) {
                        ArrayList<TankCylinder> arrayList = new ArrayList<>();
                        arrayList.add(tankCylinder);
                        hashMap1.put(address.getId(), arrayList);
                    } else {

                        ArrayList<TankCylinder> arrayList = hashMap1.get(address.getId());
                        if (arrayList != null) {
                            arrayList.add(tankCylinder);
                        }
                        hashMap1.put(address.getId(), arrayList);
                    }
                }
                address.setTankCylinderArrayList(new ArrayList<TankCylinder>());
                address.setTankCylinderArrayList(hashMap1.get(address.getId()));
                if (getAddressId(uniqueList, address.getId()) == null) {
                    uniqueList.add(address);
                }
            }
        }
        orderDelivery.setAddressArrayList(uniqueList);
    }

    /**
     * Linear search that returns the first address with the given id, or null.
     */
    private Address getAddressId(ArrayList<Address> addressArrayList, Integer integer) {
        for (Address address : addressArrayList) {
            if (address.getId() == integer) {
                return address;
            }
        }
        return null;
    }

    /**
     * Gallons needed to fill a tank from its gauge reading: propane fills to 80 percent, other
     * fuels to 100. Gauge 30 on a size of 500 gives (80 − 30) × 500 / 100 = 250 for propane and
     * 350 otherwise. Non-digits are stripped first, so "30%" reads as 30.
     */
    private Float calculateGallons(String tankGauge, String quantity, String fuelTypes, String totalCost) {
        //(100-70)*gall size
        tankGauge = tankGauge.replaceAll("\\D+", "");
        quantity = quantity.replaceAll("\\D+", "");
        float tank_gauge = !TextUtils.isEmpty(tankGauge) ? Float.parseFloat(tankGauge) : 0F;
        float quantity1 = !TextUtils.isEmpty(quantity) ? Float.parseFloat(quantity) : 0F;
        // The propane test is a case-insensitive substring match on the fuel name.
        if (!TextUtils.isEmpty(fuelTypes) && fuelTypes.toLowerCase().contains("propane")) {
            return (((80 - tank_gauge) * quantity1) / 100);
        } else {
            return (((100 - tank_gauge) * quantity1) / 100);
        }

    }

    @Override
    public void onSuccessCallback(String name) {

        // "add_more" goes back, pops the back stack and adds a new DeliveryFrag on top.
        if (name.equals("add_more")) {
            Utils.onBackPressed(getActivity());
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentManager.popBackStack();

            //Create new fragment and transaction
            Fragment newFragment = new DeliveryFrag();
            fragmentTransaction.add(R.id.container, newFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        } else if (name.equalsIgnoreCase("exit")) {
            // "exit" clears the back stack and opens PreviousDeliveryFrag.
            Utils.clearBackStackFragment(getActivity().getSupportFragmentManager());
            Utils.navigateFrag(getActivity(), new PreviousDeliveryFrag(true));


        } else if (name.equalsIgnoreCase("ok")) {
            // "ok" submits the order as Pending, the same path the confirmation dialog takes.
            orderDelivery.setPaymentStatus("Pending");
            submitOrder("");
        } else if (name.equalsIgnoreCase("phn")) {
            // "phn" asks for CALL_PHONE first and, once it is granted, onRequestPermissionsResult
            // places the call; with the permission already held, the number from tvPhone is called
            // directly.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_PHONE_CALL);
            } else {
                Utils.callCompany(getActivity(), previewOrderPaymentInvoiceBinding.tvPhone.getText().toString());
            }
        }
    }

    /**
     * Records a completed payment's order id and reference, marks the order Successful and submits
     * it with the payment message.
     */
    public void getSucessPayment(String orderId, String retRef) {
        this.orderId = orderId;
        this.retRef = retRef;
        orderDelivery.setPaymentStatus("Successful");
        submitOrder(getResources().getString(R.string.payment_msg_order_submit));
    }

    /**
     * Copies the coupon, discount, invoice and payment fields onto the order, saves it locally,
     * keeps the local row id so onReceived can attach the server id, and then posts the order. The
     * reply's "order" object reaches onReceived. Offline, only the local save happens.
     */
    private void submitOrder(String payDetails) {
        orderDelivery.setOrderId(orderId);
        orderDelivery.setRetRef(retRef);
        orderDelivery.setCouponId(couponId);
        orderDelivery.setPriceDifferential(orderDelivery.getAddressArrayList().get(0).getPriceDifferential());
        // Discount texts are stored without their "-$" prefix, so "-$15.00" becomes "15.00".
        String specialDiscount = previewOrderPaymentInvoiceBinding.tvSpecialDiscount.getText().toString().contains("-$") ? previewOrderPaymentInvoiceBinding.tvSpecialDiscount.getText().toString().replace("-$", "") : previewOrderPaymentInvoiceBinding.tvSpecialDiscount.getText().toString();
        String discountValue = previewOrderPaymentInvoiceBinding.tvDiscount.getText().toString().contains("-$") ? previewOrderPaymentInvoiceBinding.tvDiscount.getText().toString().replace("-$", "") : previewOrderPaymentInvoiceBinding.tvDiscount.getText().toString();
        orderDelivery.setDiscount(discountValue);
        orderDelivery.setSpecialDiscount(specialDiscount);
        orderDelivery.setCouponCode(coupon);
        orderDelivery.setPercentageValue(percentageValue);
        orderDelivery.setAmount(amountType);
        orderDelivery.setOrderInvoice(orderInvoice);
        orderDelivery.setDeliveryDateLabel(deliveryDateLabel);
        orderDelivery.setOrderInvoiceEnabled(isOrderInvoiceEnabled);

        // The local insert comes before the network call, so the row exists whether or not the
        // post succeeds.
        int orderDeliveryId = (int) orderDeliveryDao.insertOrderDelivery(orderDelivery);
        orderDelivery.setId(orderDeliveryId);
        // The fuel or cylinder option from the arguments is saved to the delivery preferences.
        sharedPrefDelivery.setFuelCylinderBoth(fuelTankCylinder);
        if (iConnect.isConnectingToInternet()) {

            ServerRequest request = new ServerRequest(mContext, "https://app.example/api/v2/order_deliveries", ServerType.ServerRequestType.POST, CreateRequest.getRequestForOrder(getActivity(), orderDelivery), iServerRequest, true, true);
            request.execute();
        } else {
            Toast.makeText(getActivity(), getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unregisters the receiver that onCreateView registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * Handles every server reply. The unprocess_entity message shows the logout dialog, null shows
     * an error toast, and an empty string draws the invoice. A JSON reply without an "order"
     * object is drawn first. The reply then branches: "discount" applies a coupon, "taxes" stores
     * taxes and fees and redraws, "order" confirms the submission, and anything else shows its
     * message.
     */
    @Override
    public void onReceived(String msg) {
        Log.i("Messgae:", msg + "");
        try {
            // Both progress dialogs close on every reply, whatever it contains.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            if (msg != null && msg.equalsIgnoreCase(getActivity().getString(R.string.unprocess_entity))) {
                Utils.showLogoutSameLoginDialog(getActivity());
            } else if (msg == null) {
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            } else if (msg != null && !msg.equalsIgnoreCase("")) {
                // A reply that is not a JSON object throws JSONException, which is caught and only
                // printed.
                JSONObject mainObj = new JSONObject(msg);
                JSONObject orderObj = mainObj.optJSONObject("order");

                // Drawing happens for discount, taxes and message replies alike, before the
                // branch-specific work.
                if (orderObj == null) {
                    setDataOnUi(true);
                }
                if (new JSONTokener(msg).nextValue() instanceof JSONObject) {
                    // Coupon reply: the shown total is the grand total minus the discount, for
                    // example 467.50 − 27.50 = 440.00, and the balance due shows the reply's
                    // sub_total. Commas are removed before parsing.
                    if (mainObj.has("discount")) {
                        String sub_total = Utils.getPriceInfraction(Double.parseDouble(mainObj.optString("sub_total")));
                        String discount = Utils.getPriceInfraction(Double.parseDouble(mainObj.optString("discount")));
                        couponId = mainObj.optInt("coupon_id");
                        previewOrderPaymentInvoiceBinding.tvApplyCoupon.setText(getActivity().getResources().getString(R.string.applied_coupon));
                        String totalCost = formattedTotalCost.replace(",", "");
                        discount = discount.replace(",", "");
                        Double amount = Double.parseDouble(totalCost) - Float.parseFloat(discount);
                        previewOrderPaymentInvoiceBinding.tvTotalAmount.setText("$" + Utils.getPriceInfraction(amount));
                        previewOrderPaymentInvoiceBinding.tvBalanceDue.setText("$" + sub_total);
                        previewOrderPaymentInvoiceBinding.llDiscount.setVisibility(View.VISIBLE);
                        previewOrderPaymentInvoiceBinding.llCouonCode.setVisibility(View.GONE);
                        coupon = mainObj.optString("code");
                        // The discount label depends on the coupon type: "amount",
                        // "amount_per_gallon" with the per-gallon value, or otherwise a percentage
                        // with its base value.
                        if (couponObj != null) {
                            String conponName = "";
                            percentageValue = couponObj.getDiscount();
                            amountType = couponObj.getType();
                            if (amountType.equalsIgnoreCase("amount")) {
                                previewOrderPaymentInvoiceBinding.tvDiscountType.setText("Coupon Discount:");
                            } else if (amountType.equalsIgnoreCase("amount_per_gallon")) {
                                String discountOnGallon = !couponObj.getDiscount().equalsIgnoreCase("null") ? couponObj.getDiscount() : "0";
                                previewOrderPaymentInvoiceBinding.tvDiscountType.setText("Coupon Discount: $" + Utils.convert2DecimalPlace(Float.parseFloat(discountOnGallon)));

                            } else {
                                String baseValue = !couponObj.getDiscount().equalsIgnoreCase("null") ? couponObj.getDiscount() : "0";
                                conponName = (invoice_title.equalsIgnoreCase("EstimateGallon")) ? "Coupon Discount(" + baseValue + "%)" : "Coupon Discount(" + baseValue + "%):";
                                previewOrderPaymentInvoiceBinding.tvDiscountType.setText(conponName);
                            }
                        }
                        previewOrderPaymentInvoiceBinding.tvCouponCode.setText("$" + coupon);
                        // The discount line uses the reply's raw discount, passed through
                        // roundOffTwoDecimalPlaces and formatted with grouping, so 27.5 shows as
                        // "-$27.50".
                        previewOrderPaymentInvoiceBinding.tvDiscount.setText("-$" + new DecimalFormat("#,###.00").format(Utils.roundOffTwoDecimalPlaces(Float.parseFloat(mainObj.optString("discount")))));
                    } else if (mainObj.has("taxes")) {
                        JSONObject taxesObj = mainObj.optJSONObject("taxes");
                        JSONObject feesObj = mainObj.optJSONObject("fees");
                        for (int i = 0; i < orderDelivery.getAddressArrayList().size(); i++) {
                            if (taxesObj != null) {
                                orderDelivery.getAddressArrayList().get(i).setCountyTax(String.valueOf(taxesObj.optDouble("county_tax")));
                                orderDelivery.getAddressArrayList().get(i).setCityTax(String.valueOf(taxesObj.optDouble("city_tax")));
                                orderDelivery.getAddressArrayList().get(i).setStateTax(String.valueOf(taxesObj.optDouble("state_tax")));
                                orderDelivery.getAddressArrayList().get(i).setSalesTax(String.valueOf(taxesObj.optDouble("sales_tax")));
                                orderDelivery.getAddressArrayList().get(i).setAddressDeliveryTax(String.valueOf(taxesObj.optDouble("delivery_tax")));
                            }
                        }
                        // The fees JSON replaces the other fees only when it is present.
                        if (feesObj != null) {
                            orderDelivery.setOtherFee(feesObj);
                        }
                        // Redraws with the taxes, then sends a coupon chosen earlier again. No
                        // earlier discount is added back here, because status is null.
                        setDataOnUi(false);
                        if (couponObj != null) {
                            getDiscountedValueAfterChooseen(couponObj, null);
                        }
                    } else if (orderObj != null) {
                        final OrderDelivery returnedOrder = Parsing.getOrderDeliveryFromServer(msg, getActivity());
                        //update serverID in local orders db
                        orderDeliveryDao.updateServerId(orderDelivery.getId(), returnedOrder);
                        AddressAdapter.isFuelUpdateDialogShow = false;
                        successDialog = new SuccessDialog(getActivity(), Constants.MESSAGE, iSuccessDialog, false);
                        successDialog.show();
                    } else {
                        // A reply that matches no branch shows its "message" as a toast only when
                        // the message is non-empty.
                        String message = mainObj.optString("message");
                        if (message.length() > 0) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                setDataOnUi(true);
            }
        } catch (JSONException exp) {
            exp.printStackTrace();
        }

    }

    /**
     * Reads the current total from tvTotalAmount, takes back the discount of a different coupon
     * applied before, works out the new coupon's base amount and posts it with the coupon code, id
     * and gallons. The reply comes back to the discount branch of onReceived.
     */
    public void getDiscountedValueAfterChooseen(Coupon mCoupon, String status) {


        // total starts as "0" and is replaced in each branch.
        String total = "0";
        // Digits and dots are kept, and any dot not followed by a digit is dropped, so "1,234.50
        // ltr." becomes "1234.50". A plain "$467.50" just loses its "$".
        if (previewOrderPaymentInvoiceBinding.tvTotalAmount.getText().toString().trim().contains("ltr")) {
            if (previewOrderPaymentInvoiceBinding.tvTotalAmount.getText().toString().trim().contains(",") || previewOrderPaymentInvoiceBinding.tvTotalAmount.getText().toString().trim().contains("ltr")) {
                total = previewOrderPaymentInvoiceBinding.tvTotalAmount.getText().toString().replaceAll("[^\\d.]+|\\.(?!\\d)", "");
            } else {
                total = previewOrderPaymentInvoiceBinding.tvTotalAmount.getText().toString();
            }
            if (total.contains("$")) {
                total = total.replace("$", "");
            }
        } else if (previewOrderPaymentInvoiceBinding.tvTotalAmount.getText().toString().trim().contains("gal")) {

            if (!previewOrderPaymentInvoiceBinding.tvTotalAmount.getText().toString().trim().contains(",") && !previewOrderPaymentInvoiceBinding.tvTotalAmount.getText().toString().trim().contains("gal")) {
                total = previewOrderPaymentInvoiceBinding.tvTotalAmount.getText().toString();
            } else {
                total = previewOrderPaymentInvoiceBinding.tvTotalAmount.getText().toString().replaceAll("[^\\d.]+|\\.(?!\\d)", "");
            }
            if (total.contains("$")) {
                total = total.replace("$", "");
            }
        } else {
            if (!previewOrderPaymentInvoiceBinding.tvTotalAmount.getText().toString().trim().contains(",") && !previewOrderPaymentInvoiceBinding.tvTotalAmount.getText().toString().trim().contains("gal")) {
                total = previewOrderPaymentInvoiceBinding.tvTotalAmount.getText().toString();
            } else {
                total = previewOrderPaymentInvoiceBinding.tvTotalAmount.getText().toString().replaceAll("[^\\d.]+|\\.(?!\\d)", "");
            }
            if (total.contains("$")) {
                total = total.replace("$", "");
            }
        }

        // add back the discount of the previously applied coupon
        if (couponObj != null && status != null) {
            // Choosing the coupon that is already applied sends nothing.
            if (couponObj.getCouponCode().equalsIgnoreCase(mCoupon.getCouponCode())) {
                return;
            }
            // An "amount" coupon adds back its face value; other types add back the digits of the
            // shown discount, for example 440.00 + 27.50 = 467.50.
            float amount = couponObj.getType().equalsIgnoreCase("amount") ? Float.parseFloat(couponObj.getDiscount()) : Float.parseFloat(previewOrderPaymentInvoiceBinding.tvDiscount.getText().toString().replaceAll("[^\\d.]", ""));
            total = "" + (Float.parseFloat(total) + amount);
        }
        // The new coupon becomes couponObj before the request, so the next choice is compared
        // against it.
        couponObj = mCoupon;
        // The coupon's fuel type ids are a comma list such as "12,15". An empty list matches
        // nothing because of the length check below.
        String[] fuelId = mCoupon.getFuelTypeIds().split(",");
        float totalAmount = 0, total_gallons = 0f;
        // Fuel coupons cover only the first address's tanks whose fuel type id is in the coupon's
        // list, summing their gallons and totals. Cylinder coupons take the total minus fees and
        // taxes.
        if (couponObj.getReferenceType().equalsIgnoreCase("Fuel")) {
            for (int a = 0; a < orderDelivery.getAddressArrayList().get(0).getFuelTypesArrayList().size(); a++) {
                FuelTank fuelTank = orderDelivery.getAddressArrayList().get(0).getFuelTypesArrayList().get(a);
                if (fuelTank != null && couponObj.getFuelTypeIds().length() > 0) {
                    for (String fId : fuelId) {
                        // Each listed id must parse as an integer.
                        if (fuelTank.getFuelTypeId() == Integer.parseInt(fId)) {
                            float gallonQuantity = Float.parseFloat(fuelTank.getQuantity().length() > 0 ? fuelTank.getQuantity() : "0");
                            total_gallons += gallonQuantity;
                            totalAmount += fuelTank.getTotal();
                        }
                    }

                }
            }
        } else if (couponObj.getReferenceType().equalsIgnoreCase("Cylinder")) {

            // For a cylinder coupon, 467.50 − 17.50 = 450.00, so adding totalFeeTaxValue back
            // below sends 467.50.
            totalAmount = Float.parseFloat(total) - totalFeeTaxValue + 0;

        }
        // Matched gallons replace gallons only when they are positive.
        if (total_gallons > 0) {
            gallons = total_gallons;
        }
        Log.i("total_gaollons====>", gallons + "");
        Log.i("total====>", (totalFeeTaxValue + totalAmount) + "");

        ServerRequest request = null;
        // The amount sent is the base plus totalFeeTaxValue, for example 450.00 + 17.50 = 467.50
        // for a fuel coupon that covers every tank.
        request = new ServerRequest(getActivity(), "https://app.example/api/v2/order_deliveries/apply_promo", ServerType.ServerRequestType.POST, CreateRequest.getRequestForCoupon(getActivity(), "" + (totalAmount + totalFeeTaxValue), mCoupon.getCouponCode(), mCoupon.getId(), gallons), iServerRequest, true, true);

        Log.d("Gallons======++++++++>", String.valueOf(request));
        request.execute();

    }

    /**
     * Looks for keys whose part before the first "_" equals today's weekday name (ignoring case)
     * and parses their "start" and "end" values as times of day. The loop stops at that day's end
     * key, so the start key must come earlier in iteration order. A current time inside
     * start..end, inclusive, returns false; otherwise isTrue comes back unchanged, including when
     * a value fails to parse.
     */
    private boolean getBusinessHourFee(JSONObject busObj, String[] currentDateTime, boolean isTrue) {
        Date start_date = null;
        Date end_date = null;
        Date compaire_date = null;
        SimpleDateFormat displayTimeFormat = new SimpleDateFormat("HH:mm aa");
        Iterator<String> iterator = busObj.keys();

        for (int i = 0; i < busObj.length(); i++) {
            try {
                String key = iterator.next().toString();
                String value = busObj.getString(key);
                String keyArray[] = key.split("_");
                try {
                    if (keyArray[0].equalsIgnoreCase(currentDateTime[0])) {
                        //getting start time
                        compaire_date = displayTimeFormat.parse(currentDateTime[2]);
                        if (key.contains("start")) {
                            start_date = displayTimeFormat.parse(value);
                        }//getting end time
                        else if (key.contains("end")) {
                            end_date = displayTimeFormat.parse(value);
                            break;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // All three times must have been found and parsed; otherwise the passed-in value is
        // returned.
        if (compaire_date != null && start_date != null && end_date != null) {
            if (compaire_date.getTime() >= start_date.getTime() && compaire_date.getTime() <= end_date.getTime()) {
                isTrue = false;
            }
        }
        return isTrue;
    }

    /**
     * Receives a message broadcast and keeps it in Constants.MESSAGE. Only if the progress dialog
     * is still showing does it close that dialog and show the message in a success dialog.
     */
    @SuppressLint("WrongConstant")
    public class MyBroadcastReceiver extends BroadcastReceiver {

        public static final String ACTION = "com.example.ACTION_SOMETHING";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The message is stored even when no dialog is shown, so the submit reply in
            // onReceived can display it later.
            Constants.MESSAGE = intent.getStringExtra("dataToPass");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                AddressAdapter.isFuelUpdateDialogShow = false;
                successDialog = new SuccessDialog(getActivity(), Constants.MESSAGE, iSuccessDialog, false);
                successDialog.show();
            }
        }
    }


}
