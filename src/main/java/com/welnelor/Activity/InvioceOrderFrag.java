/*
 * Renders one propane or fuel order as a read-only invoice or estimate inside the host activity.
 * The order arrives as JSON in the fragment arguments, and the feature flags and fee settings come
 * from the default shared preferences. onCreateView builds the screen once: it reads the settings,
 * then initVariables calls setDataOnUi to fill every section and setTitle to pick the heading.
 * setDataOnUi works through each delivery address and adds every fuel-tank or cylinder row into
 * the totalCost field. It then adds fees, taxes and discounts to get the final amount. The pricing
 * helpers below it apply the order's price differential, tiered proportional pricing and
 * tank-level fill estimates.
 */
package com.welnelor.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.PropotionalPrice;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.Utils;
import com.welnelor.orderpropane.BuildConfig;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.ActivityInvioceOrderFragBinding;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class InvioceOrderFrag extends Fragment {

    /**
     * Default shared preferences of the host activity. They supply the feature flags, the unit
     * preference and the fee settings read in onCreateView, initVariables and setDataOnUi.
     */
    private SharedPreferences sPerfs;
    private SharedPreferences.Editor sEdit;
    /**
     * Root of the inflated binding, kept once it is built. Later onCreateView calls return this
     * same filled layout without inflating it again, rereading preferences or recomputing totals.
     */
    private View view;
    /**
     * Static reference to the fragment whose view was built most recently. getInstance returns
     * null until the first onCreateView has run.
     */
    private static InvioceOrderFrag instace;
    /**
     * Display format for the completed-delivery date. Dates parsed by stringToDate from
     * year-month-day text are shown here as month-day-year joined by dashes.
     */
    private final SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");

    private OrderDeliveryDao orderDeliveryDao;
    private FuelTypeDao fuelTypeDao;
    /**
     * Order shown on this screen, parsed from the fragment arguments. setAddressUniqueList
     * replaces its address list, so every read after that sees the merged addresses.
     */
    private OrderDelivery orderDelivery;

    /**
     * Settings text from preferences. deliveryFee is a flat fee per distinct fuel type and may
     * carry a dollar sign. gallonFeeAmount is a per-unit fee, applied when isGallonFee is "true".
     * fuelPriceSelection set to "propotional_price" turns on tiered pricing. fuelTankCylinder is
     * the fallback reference type. invoice_title chooses invoice or estimate mode.
     */
    private String deliveryFee, fuelTankCylinder, fuelPriceSelection, invoice_title = "", gallonFeeAmount , isGallonFee;
    /**
     * Running sum built up over all rendered rows. In invoice mode the fuel-tank rows add dollars.
     * In estimate mode (invoice_title "EstimateGallon") they add gallons, so the same sum is later
     * printed with a gal. or ltr. suffix. Cylinder rows add price times quantity in both modes.
     */
    private Float totalCost = 0f;
    /**
     * Customer's per-unit discount, used only in the discount row's label. It stays 0 when the
     * customer has no discount or it is "0.0".
     */
    private float discountPerGallons;
    /**
     * Special discount as parsed from the order. setDataOnUi later replaces it with its absolute
     * value rounded to two places, and that value is subtracted from the total.
     */
    private float specialDiscountValue;
    /**
     * Preference switches read in setDataOnUi. Only the text "true", in any case, reveals the
     * cross-road, side-road, color, fill-location and other-tank-location rows.
     */
    public String crossRoadValue = "";
    public String sideRoadValue = "";
    public String colorStructureValue = "";
    public String fillLocationRoadValue = "";
    public String otherTankLocation = "";
    public String paymentType  = "";
    public String deliveryDate  = "";
    /**
     * Unit preference. "Liters", in any case, switches labels, the payment wording and the total
     * suffixes to liters; any other value keeps gallons.
     */
    public String gallonLiter;
    /**
     * When true, requested and delivered amounts are shown, and delivered quantities replace
     * estimated ones in pricing once the order status contains "Delivered".
     */
    private boolean isTankSpotter;
    ActivityInvioceOrderFragBinding invoiceOrderFragBinding;

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with the host activity again each time it resumes, and records 8
        // as the current screen code in Constants.CURRENT_FRAGMENT.
        HomeActivity.getInstance().setOnItemSelected(this);
        HomeActivity.getInstance().setLogoBackground(this);
        Constants.CURRENT_FRAGMENT = 8;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything inside runs only on the first call. A recreated view reuses the cached layout
        // and keeps the totals computed the first time.
        if (view == null) {
            invoiceOrderFragBinding = ActivityInvioceOrderFragBinding.inflate(inflater, container, false);
            view = invoiceOrderFragBinding.getRoot();
            instace = this;
            // Assumes the host is an AppCompatActivity with a support action bar. The bar title is
            // blanked, and the heading is written into tvTitle by setTitle instead.
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.setTitle("");
            if (HomeActivity.getInstance() != null)
                HomeActivity.getInstance().setBackButtonInvoice();
            sPerfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sEdit = sPerfs.edit();
            orderDeliveryDao = new OrderDeliveryDao(getContext());
            // These preferences must be read before initVariables, which branches on gallonLiter
            // right away. setDataOnUi then relies on fuelPriceSelection, fuelTankCylinder and
            // isTankSpotter.
            fuelPriceSelection = sPerfs.getString("fuel_price_enabled_", "");
            fuelTankCylinder = sPerfs.getString("fuelCylindeTank_", "");
            gallonLiter = sPerfs.getString("gallon_liter", "");
            isTankSpotter = sPerfs.getBoolean("isTankSpotter", false);
            // Without arguments orderDelivery stays null. setDataOnUi then fills nothing, and
            // setTitle shows the plain Invoice heading because invoice_title stays empty.
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                orderDelivery = new Gson().fromJson(bundle.getString(Utils.DELIVERY_DATA), OrderDelivery.class);
            }
            initVariables();
            HomeActivity.getInstance().setLogoBackground(this);
        }
        return view;
    }

    /**
     * Runs after setDataOnUi and first makes the cost, total and balance rows visible again. An
     * empty title gives "Invoice". "EstimateGallon", in any case, gives "Estimate", hides the
     * money rows, shows the discount text and labels the total by unit. That label becomes "Actual
     * Delivered:" when the status equals "Delivered", ignoring case. Any other title is shown
     * exactly as stored.
     */
    private void setTitle() {
        invoiceOrderFragBinding.llCostPayment.setVisibility(View.VISIBLE);
        invoiceOrderFragBinding.llTotal.setVisibility(View.VISIBLE);
        invoiceOrderFragBinding.layoutBalancedue.setVisibility(View.VISIBLE);
        invoiceOrderFragBinding.tvCostName.setText(getContext().getResources().getString(R.string.cos));
        if (TextUtils.isEmpty(invoice_title))
            invoiceOrderFragBinding.tvTitle.setText("Invoice");
        else if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
            invoiceOrderFragBinding.llCostPayment.setVisibility(View.GONE);
            invoiceOrderFragBinding.tvTitle.setText("Estimate");
            invoiceOrderFragBinding.tvCostName.setText(getContext().getResources().getString(R.string.estimate_gallons));
            if(gallonLiter.equalsIgnoreCase("Liters")) {
                invoiceOrderFragBinding.tvCostName.setText(getContext().getResources().getString(R.string.estimate_liters));
            }
            // Only an exact "Delivered" status, ignoring case, changes the label here. The
            // delivery checks in setDataOnUi test whether the status contains "Delivered".
            if(orderDelivery.getStatus().equalsIgnoreCase("Delivered")) {
                invoiceOrderFragBinding.tvCostName.setText("Actual Delivered:");
            }
            invoiceOrderFragBinding.llTotal.setVisibility(View.GONE);
            invoiceOrderFragBinding.layoutBalancedue.setVisibility(View.GONE);
            invoiceOrderFragBinding.tvDiscount.setVisibility(View.VISIBLE);
        } else
            invoiceOrderFragBinding.tvTitle.setText(invoice_title);
    }

    /**
     * Returns the fragment held in the static field, or null if no view has been built yet.
     */
    public static InvioceOrderFrag getInstance() {
        return instace;
    }

    /**
     * Reads the remaining settings and fills the screen. invoice_title must be set before
     * setDataOnUi, which branches on it almost everywhere. setTitle runs last, so its choices for
     * the cost, total and balance rows and the discount text are the ones that stay.
     */
    private void initVariables() {
        sPerfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sEdit = sPerfs.edit();
        // The compass preview section appears only when this build's application id equals the
        // compass_package string. The same test elsewhere switches the cost labels and shows the
        // price-per-unit columns.
        if (BuildConfig.APPLICATION_ID.equalsIgnoreCase(getString(R.string.compass_package)))
            invoiceOrderFragBinding.llCompassPreview.setVisibility(View.VISIBLE);
        else invoiceOrderFragBinding.llCompassPreview.setVisibility(View.GONE);

        deliveryFee = sPerfs.getString("deliveryFee_", "");
        // The gallon fee amount defaults to "0.0", so the fee sum parses to zero when none is
        // saved. An empty deliveryFee is counted as zero by the fee loop.
        gallonFeeAmount = sPerfs.getString("gallon_fee_amount", "0.0");

        // In liters mode the state label takes the select_state_tex string; otherwise the layout's
        // own text stays.
        if(gallonLiter.equalsIgnoreCase("Liters"))
        {
            invoiceOrderFragBinding.tvStateText.setText(R.string.select_state_tex);
        }

        fuelTypeDao = new FuelTypeDao(getActivity());
        // A missing invoice title keeps the empty default, which setTitle and setDataOnUi treat as
        // invoice mode.
        if (orderDelivery != null && orderDelivery.getInvoice_title() != null)
            invoice_title = orderDelivery.getInvoice_title();
        isGallonFee = sPerfs.getString("gallon_fee_enabled", "false");
        if (orderDelivery != null) {
            // The delivery-day row shows only for a non-empty day. setDataOnUi also hides it when
            // the day is the literal text "null".
            invoiceOrderFragBinding.llDeliveryDay.setVisibility(!TextUtils.isEmpty(orderDelivery.getDeliveryDay()) && orderDelivery.getDeliveryDay().length() > 0 ? View.VISIBLE : View.GONE);
        }
        setDataOnUi();
        setTitle();
    }

    /**
     * Adds the order's price differential to a per-unit price string. With no differential the
     * price is returned unchanged. Otherwise an empty price counts as 0.0, and the sum is returned
     * only when it is positive; if not, the original text comes back. For example, "2.50" with a
     * differential of "0.25" gives "2.75", while "2.00" with "-3" sums to -1.0, so "2.00" is
     * returned. Reads orderDelivery, so it may only run once the order is set.
     */
    private String calculateDifferentialPrice(String price2) {
        String differentialPrice = orderDelivery.getPriceDifferential();
        if (TextUtils.isEmpty(differentialPrice) && !"0.0".equals(differentialPrice)) {
            Log.e("valueTobe","==price2==>" + price2);
            return price2;
        }
        Float price1 = Float.parseFloat(!TextUtils.isEmpty(price2) ? price2 : "0.0") +  Float.parseFloat(differentialPrice);

        // A positive sum is returned as Float text, for example "2.75". With an empty price and a
        // positive differential, the differential alone becomes the price.
        if (price1 > 0.0) {
            String priceAfterCalculating = String.valueOf(price1);
            Log.e("valueTobe","==priceAfterCalculating==>" + priceAfterCalculating);
            return priceAfterCalculating;
        }else
        {
            Log.e("valueTobe","==price1==>" + price2);
            return price2;
        }
    }

    /**
     * Fills the screen from orderDelivery and computes the money in one pass. It covers contact
     * and note rows, per-address fuel or cylinder rows that add into totalCost, delivery and
     * per-gallon fees, taxes, other fees, the special discount and the coupon discount. It does
     * nothing without an order. totalCost is a field that this method only adds to, so the totals
     * assume it starts at 0.
     */
    private void setDataOnUi() {
        if (orderDelivery != null) {
            invoiceOrderFragBinding.tvFullName.setText(orderDelivery.getUserName());
            invoiceOrderFragBinding.tvEmailAddress.setText(orderDelivery.getUserEmail());
            String tvPhone = orderDelivery.getPhone();
            // Phone numbers without dashes and longer than six characters are split 3-3-rest, for
            // example "1234567890" becomes "123-456-7890". Shorter or already dashed numbers are
            // shown unchanged.
            if (!orderDelivery.getPhone().contains("-") && orderDelivery.getPhone().length() > 6) {
                tvPhone = orderDelivery.getPhone().substring(0, 3) + '-' + orderDelivery.getPhone().substring(3, 6) + '-' + orderDelivery.getPhone().substring(6);
            }
            invoiceOrderFragBinding.tvPhone.setText(tvPhone);
            // A delivery day of the literal text "null" hides the row; any other value is shown.
            if (orderDelivery.getDeliveryDay().equals("null")) {
                invoiceOrderFragBinding.llDeliveryDay.setVisibility(View.GONE);
            } else {
                invoiceOrderFragBinding.tvDeliveryDay1.setText(orderDelivery.getDeliveryDay());
            }

            // The invoice note appears only when the order's enabled flag is the text "true", in
            // any case, and the note is non-empty.
            if (orderDelivery.getOrderInvoiceEnabled().equalsIgnoreCase("true") && !TextUtils.isEmpty(orderDelivery.getOrderInvoice()) && orderDelivery.getOrderInvoice() != null) {
                invoiceOrderFragBinding.llOrderInvoice.setVisibility(View.VISIBLE);
                invoiceOrderFragBinding.tvInvoiceNote.setText(orderDelivery.getOrderInvoice());
            }
            // Uses the order's own date label plus a colon, for example "Fill By" becomes "Fill
            // By:". Otherwise it falls back to the delivery_day string. Both label views get the
            // same text.
            invoiceOrderFragBinding.tvDeliveryDate.setText(!TextUtils.isEmpty(orderDelivery.getDeliveryDateLabel()) && orderDelivery.getDeliveryDateLabel() != null ? orderDelivery.getDeliveryDateLabel() + ":" : getString(R.string.delivery_day));
            invoiceOrderFragBinding.tvDeliveryDateLabel.setText(!TextUtils.isEmpty(orderDelivery.getDeliveryDateLabel()) && orderDelivery.getDeliveryDateLabel() != null ? orderDelivery.getDeliveryDateLabel() + ":" : getString(R.string.delivery_day));

            // Calculate Total Gallons Delivered
            double calculatedGallons = 0.0;
            // Walks every scheduled delivery whose status contains "Delivered". The completed date
            // shown belongs to the last such entry in list order, since each match overwrites it.
            // Entries whose delivered amount contains "null" are left out of both sums.
            // calculatedGallons adds delivered amounts and deliveredGallons adds requested ones.
            // For example, delivered/requested pairs of 100/120 and 50/60 give 150.0 and 180.0.
            double deliveredGallons = 0.0;
            for (int i = 0; i < orderDelivery.getScheduledDeliveries().size(); i++) {
                if (orderDelivery.getScheduledDeliveries().get(i).getStatus().contains("Delivered")) {
                    // The local deliveryDate here shadows the field of the same name; only the
                    // text view receives it.
                    Date date = stringToDate(orderDelivery.getScheduledDeliveries().get(i).getUpdated_at());
                    String deliveryDate = df.format(date);
                    invoiceOrderFragBinding.llDeliveryCompleted.setVisibility(View.VISIBLE);
                    invoiceOrderFragBinding.txtDeliveryDate.setText(deliveryDate);
                    if (!orderDelivery.getScheduledDeliveries().get(i).getGallons_delivered().contains("null")) {
                        calculatedGallons += Double.parseDouble(orderDelivery.getScheduledDeliveries().get(i).getGallons_delivered());
                        deliveredGallons += Double.parseDouble(orderDelivery.getScheduledDeliveries().get(i).getGallons_requested());
                    }
                }
            }
            // Unit word for the amount labels. The liters preference wins, then cylinder reference
            // types give "Quantity", and anything else gives "Gallons".
            String deliveredUnit ;
            if(gallonLiter.equalsIgnoreCase("Liters"))
            {
                deliveredUnit = "Liters";
            } else if(orderDelivery.getReferenceType().equalsIgnoreCase("CylinderTank") || orderDelivery.getReferenceType().equalsIgnoreCase("PropaneCylinder")){
                deliveredUnit = "Quantity";
            }else
            {
                deliveredUnit = "Gallons";
            }
            // In tank-spotter mode the unit word is put into both label templates with
            // String.format. Outside that mode all four request and delivery views are hidden.
            if (isTankSpotter) {
                Resources res = getResources();
                String actualDelivery = String.format(res.getString(R.string.actual_gallons), deliveredUnit);
                String actualDeliveryRequested = String.format(res.getString(R.string.actual_gallons_requested),deliveredUnit);
                invoiceOrderFragBinding.deliveryRequest.setText(actualDeliveryRequested);
                invoiceOrderFragBinding.actualDelivery.setText(actualDelivery);
                // Delivered and requested sums are doubles printed with Java's default text, for
                // example 150.0, without rounding to two places.
                invoiceOrderFragBinding.txtGallonsDelivered.setText(calculatedGallons + "");
                invoiceOrderFragBinding. txtGallonsRequested.setText(deliveredGallons + "");
            } else {
                invoiceOrderFragBinding.deliveryRequest.setVisibility(View.GONE);
                invoiceOrderFragBinding.actualDelivery.setVisibility(View.GONE);
                invoiceOrderFragBinding.txtGallonsDelivered.setVisibility(View.GONE);
                invoiceOrderFragBinding.txtGallonsRequested.setVisibility(View.GONE);
            }
            // Customer comes from the local store and may be null. Every use below checks for that
            // before reading its fields.
            Customer customer = new CustomerDao(getActivity()).getCustomer();
            // The company-name row is shown only for an organization customer. The name itself
            // comes from the order.
            if (customer != null && customer.getUserType().equalsIgnoreCase("Organization")) {
                invoiceOrderFragBinding.llCompanyName.setVisibility(View.VISIBLE);
                invoiceOrderFragBinding.companyName.setText(orderDelivery.getUserCompanyName());
            }
            if (customer != null && !TextUtils.isEmpty(customer.getDiscount()) && !customer.getDiscount().equalsIgnoreCase("0.0")) {
                discountPerGallons = Float.parseFloat(customer.getDiscount());
            }
            // The reference type falls back to the saved fuelCylindeTank_ preference when the
            // order has none. The per-address loop repeats the same choice.
            String referenceType = "";
            if (orderDelivery.getReferenceType() != null) {
                referenceType = orderDelivery.getReferenceType();
            } else {
                referenceType = fuelTankCylinder;
            }
            // The special-discount row appears when the order has a special discount other than
            // "0.0" and the customer record has discount text. The parsed value is normalized to a
            // positive amount further down.
            if (orderDelivery.getSpecialDiscount() != null && customer != null && !TextUtils.isEmpty(customer.getDiscount()) && !orderDelivery.getSpecialDiscount().equalsIgnoreCase("0.0") && (!referenceType.equalsIgnoreCase("CylinderTank") || !referenceType.equalsIgnoreCase("PropaneCylinder"))) {
                invoiceOrderFragBinding.llSpecialDiscount.setVisibility(View.VISIBLE);
                specialDiscountValue = Float.parseFloat(orderDelivery.getSpecialDiscount());
            } else {
                invoiceOrderFragBinding.llSpecialDiscount.setVisibility(View.GONE);
            }

            invoiceOrderFragBinding.tvDeliveryDay.setText(orderDelivery.getDeliveryDay());
            invoiceOrderFragBinding.tvPipeInfo.setText(orderDelivery.getTankPipeInfo());
            invoiceOrderFragBinding.tvTankType.setText(orderDelivery.getTankType());
            invoiceOrderFragBinding.tvNotes.setText(orderDelivery.getOrderNote());
            crossRoadValue = sPerfs.getString("cross_road", "");
            sideRoadValue = sPerfs.getString("side_road", "");
            colorStructureValue = sPerfs.getString("color_structure", "");
            fillLocationRoadValue = sPerfs.getString("fill_location_road", "");
            otherTankLocation  = sPerfs.getString("tank_location_enabled", "");
            paymentType =  sPerfs.getString("paymentType_", "");
            // Each note row is shown with the matching note from the order only when its switch is
            // "true", and is hidden otherwise.
            if (crossRoadValue.equalsIgnoreCase("true")) {
                invoiceOrderFragBinding.llNearestRoad.setVisibility(View.VISIBLE);
                invoiceOrderFragBinding.tvNearestRoad.setText(orderDelivery.getCrossNote());
            }
            else
                invoiceOrderFragBinding.llNearestRoad.setVisibility(View.GONE);


            if (sideRoadValue.equalsIgnoreCase("true")) {
                invoiceOrderFragBinding.llSideRoad.setVisibility(View.VISIBLE);
                invoiceOrderFragBinding.tvSideRoad.setText(orderDelivery.getSideNote());
            } else
                invoiceOrderFragBinding.llSideRoad.setVisibility(View.GONE);


            if (colorStructureValue.equalsIgnoreCase("true")) {
                invoiceOrderFragBinding.llColorType.setVisibility(View.VISIBLE);
                invoiceOrderFragBinding.tvColorNotes.setText(orderDelivery.getColorNote());
            }
            else
                invoiceOrderFragBinding.llColorType.setVisibility(View.GONE);


            if (fillLocationRoadValue.equalsIgnoreCase("true")) {
                invoiceOrderFragBinding.llFillingLocation.setVisibility(View.VISIBLE);
                invoiceOrderFragBinding.tvFillLocationNotes.setText(orderDelivery.getFillLocationNote());
            }
            else
                invoiceOrderFragBinding.llFillingLocation.setVisibility(View.GONE);

            // Other fill location is shown only for FuelTank orders that have a location other
            // than empty or "null". A missing location hides the row. A location on another
            // reference type leaves the row's visibility unchanged. The switch being off also
            // leaves it unchanged.
            if (otherTankLocation.equalsIgnoreCase("true")) {
                if (orderDelivery.getTankFillLocation() != null && !orderDelivery.getTankFillLocation().isEmpty() && !orderDelivery.getTankFillLocation().equalsIgnoreCase("null")) {
                     if (orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank")) {
                         invoiceOrderFragBinding.llOtherLocation.setVisibility(View.VISIBLE);
                         invoiceOrderFragBinding.tvOtherFillLocation.setText(orderDelivery.getTankFillLocation());
                     }
                } else {
                    invoiceOrderFragBinding.llOtherLocation.setVisibility(View.GONE);
                }
            }
            Log.e("Address", "address====" + orderDelivery.getBillingStreetAddress());
            // Billing street, city, state and zip are joined with ", " into one line.
            invoiceOrderFragBinding.tvStreetAddressBilling.setText(orderDelivery.getBillingStreetAddress() + ", " + orderDelivery.getBillingCity() + ", " + orderDelivery.getBillingState() + ", " + orderDelivery.getBillingZip());

            invoiceOrderFragBinding.tvAccountNumber.setText(customer != null ? customer.getAccountNumber() : "");
            invoiceOrderFragBinding.tvPaymentType.setText(Utils.cashToCod(getContext(), orderDelivery.getPaymentType()));
            // In liters mode the payment type "Check" is shown with the payment_type_cheque
            // string. Every other case goes through Utils.cashToCod, which also sets the first
            // value above.
            if(gallonLiter.equalsIgnoreCase("Liters"))
            {
                if(orderDelivery.getPaymentType().equalsIgnoreCase("Check"))
                {
                    invoiceOrderFragBinding.tvPaymentType.setText(R.string.payment_type_cheque);
                }else {
                    invoiceOrderFragBinding.tvPaymentType.setText(Utils.cashToCod(getContext(), orderDelivery.getPaymentType()));
                }
            }else {
                invoiceOrderFragBinding.tvPaymentType.setText(Utils.cashToCod(getContext(), orderDelivery.getPaymentType()));
            }

                // Clearing first keeps child index j equal to the address being built below, since
                // each address block is looked up again with getChildAt(j).
                if (invoiceOrderFragBinding.llFuelFromAddress.getChildCount() > 0)
                    invoiceOrderFragBinding.llFuelFromAddress.removeAllViews();

            // Must run before the loop. It merges addresses that share an id, so each id gets one
            // block with all its tanks or cylinders, and the delivery fee counts each fuel type
            // once per id.
            setAddressUniqueList();

            // final_fuel gathers one fuel-type name per distinct type per address, and the
            // delivery fee is charged once per entry. gallonFeeTotal adds the per-unit fee for
            // every fuel row.
            ArrayList<String> final_fuel = new ArrayList<>();
            float gallonFeeTotal = 0;
            for (int j = 0; j < orderDelivery.getAddressArrayList().size(); j++) {
                ArrayList<String> fuelTanksList = new ArrayList<>();
                Address address = orderDelivery.getAddressArrayList().get(j);
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent and then appended, so it becomes child j of the
                // cleared container. All the lookups that follow read from that child.
                View v = vi.inflate(R.layout.preview_fuel_tank_from_address, null, false);
                invoiceOrderFragBinding.llFuelFromAddress.addView(v);
                TextView tvDeliveryAddress = invoiceOrderFragBinding.llFuelFromAddress.getChildAt(j).findViewById(R.id.tv_delivery_address);
                TextView tvStreetAddress = invoiceOrderFragBinding.llFuelFromAddress.getChildAt(j).findViewById(R.id.tv_preview_address);
                TextView tvCostGauge = invoiceOrderFragBinding.llFuelFromAddress.getChildAt(j).findViewById(R.id.tv_cost_gauge);
                LinearLayout llFuelTank = invoiceOrderFragBinding.llFuelFromAddress.getChildAt(j).findViewById(R.id.ll_preview_tank_fuel);
                TextView tvGalReq = invoiceOrderFragBinding.llFuelFromAddress.getChildAt(j).findViewById(R.id.tv_gal);
                TextView tvGalDel = invoiceOrderFragBinding.llFuelFromAddress.getChildAt(j).findViewById(R.id.tv_gal_delivered);
                TextView tvValPpg = invoiceOrderFragBinding.llFuelFromAddress.getChildAt(j).findViewById(R.id.tv_ppg);
                LinearLayout llPreviewFuel = invoiceOrderFragBinding.llFuelFromAddress.getChildAt(j).findViewById(R.id.ll_fuel_preview);
                LinearLayout llPreviewCylinder = invoiceOrderFragBinding.llFuelFromAddress.getChildAt(j).findViewById(R.id.ll_cylinder_preview);
                TextView tvHeaderPrice = invoiceOrderFragBinding.llFuelFromAddress.getChildAt(j).findViewById(R.id.tv_header_price);
                TextView tvHeaderTankOwned = invoiceOrderFragBinding.llFuelFromAddress.getChildAt(j).findViewById(R.id.tv_tank_owned_header);
                LinearLayout linearLayoutAddressType = invoiceOrderFragBinding.llFuelFromAddress.getChildAt(j).findViewById(R.id.ll_address_type);
                TextView addressType = invoiceOrderFragBinding.llFuelFromAddress.getChildAt(j).findViewById(R.id.tv_address_type);

                // The address-type row shows only for a non-empty type other than "null". The text
                // is still set for any non-null address, with a leading space.
                if (address != null && !TextUtils.isEmpty(address.getAddressType()) && !address.getAddressType().equalsIgnoreCase("null")) {
                    linearLayoutAddressType.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutAddressType.setVisibility(View.GONE);

                }
                if (address != null) {
                    addressType.setText(" " + address.getAddressType());
                }

                // Label precedence: a compass build changes only the requested label, liters mode
                // sets liter labels, and otherwise gallon labels are used. Tank-spotter mode then
                // replaces the requested label with its own wording.
                if(BuildConfig.APPLICATION_ID.equalsIgnoreCase(getString(R.string.compass_package)))
                {
                    tvGalReq.setText(getString(R.string.gal));

                }else if(gallonLiter.equalsIgnoreCase("Liters"))
                {
                    tvGalReq.setText(getString(R.string.liters));
                    tvGalDel.setText(getString(R.string.delivered_gallons_ltr));

                }else
                {
                    tvGalReq.setText(getString(R.string.gallons));
                    tvGalDel.setText(getString(R.string.delivered_gallons));

                }
                if (isTankSpotter) {
                    if(gallonLiter.equalsIgnoreCase("Liters")) {
                        tvGalReq.setText(getString(R.string.req_gallons_ltr));
                    }else {
                        tvGalReq.setText(getString(R.string.req_gallons));
                    }
                }

                tvDeliveryAddress.setText("Delivery Address :");
                if (address != null) {
                    tvStreetAddress.setText(Utils.getAddress(address, getContext()));
                    if (orderDelivery.getReferenceType() != null) {
                        referenceType = orderDelivery.getReferenceType();
                    } else {
                        referenceType = fuelTankCylinder;
                    }
                    // Cylinder orders list cylinders with quantity, unit price and line total in
                    // place of tank gauges. Estimate mode hides the price header and every price
                    // cell.
                    if (referenceType.equalsIgnoreCase("CylinderTank") || referenceType.equalsIgnoreCase("PropaneCylinder")) {
                        llPreviewCylinder.setVisibility(View.VISIBLE);
                        llPreviewFuel.setVisibility(View.GONE);
                        if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                            tvHeaderPrice.setVisibility(View.GONE);
                        } else
                            tvHeaderPrice.setVisibility(View.VISIBLE);


                        ArrayList<TankCylinder> cylinderArrayList = new ArrayList<>();
                        if (llFuelTank.getChildCount() > 0)
                            llFuelTank.removeAllViews();
                        // Keeps only cylinders that have a size and a quantity above zero; an
                        // empty quantity counts as "0". Only these are priced and added into
                        // totalCost.
                        if (address.getTankCylinderArrayList() != null) {
                            for (int i = 0; i < address.getTankCylinderArrayList().size(); i++) {
                                if (!TextUtils.isEmpty(address.getTankCylinderArrayList().get(i).getTankSize())) {
                                    if (Float.parseFloat(!TextUtils.isEmpty(address.getTankCylinderArrayList().get(i).getQuantity()) ? address.getTankCylinderArrayList().get(i).getQuantity() : "0") > 0.0) {
                                        cylinderArrayList.add(address.getTankCylinderArrayList().get(i));
                                    }
                                }
                            }
                            // Sorts ascending by the number left after removing everything except
                            // digits and dots. For example, "100 lb" and "20 lb" become 100 and
                            // 20, so the 20 row comes first. Integer.valueOf needs that remaining
                            // text to be a plain integer.
                            Collections.sort(cylinderArrayList, (tankSize1, tankSize2) -> {
                                Integer size1 = Integer.valueOf(tankSize1.getTankSize().replaceAll("[^\\d.]", ""));
                                Integer size2 = Integer.valueOf(tankSize2.getTankSize().replaceAll("[^\\d.]", ""));
                                return size1.compareTo(size2);
                            });
                            float deliveryFees = 0.0f;
                            float maxTankSize = 0.0f;

                            for (int i = 0; i < cylinderArrayList.size(); i++) {
                                if (!TextUtils.isEmpty(cylinderArrayList.get(i).getTankSize())) {
                                    // Every cylinder left after filtering has a size, so one row
                                    // is added for each index and getChildAt(i) returns the row
                                    // just added.
                                    llFuelTank.addView(vi.inflate(R.layout.cylinder_value_preview_address, null, false));
                                    TextView tv_tank_size = llFuelTank.getChildAt(i).findViewById(R.id.tv_tank_size);
                                    TextView tv_price = llFuelTank.getChildAt(i).findViewById(R.id.tv_price);
                                    TextView tv_qty = llFuelTank.getChildAt(i).findViewById(R.id.tv_cost);
                                    TextView tv_total = llFuelTank.getChildAt(i).findViewById(R.id.tv_cost_total);
                                   if(invoice_title.equalsIgnoreCase("EstimateGallon"))
                                    {
                                        tv_price.setVisibility(View.GONE);
                                    }
                                   else
                                       tv_price.setVisibility(View.VISIBLE);

                                    TankCylinder tankCylinder = cylinderArrayList.get(i);
                                    String value = "";
                                    // The name is shown with the size in parentheses, for example
                                    // "Exchange(20 lb)". It stays blank when the name is empty,
                                    // null or the text "null".
                                    if (!TextUtils.isEmpty(tankCylinder.getName()) && !tankCylinder.getName().equalsIgnoreCase("null") && tankCylinder.getName() != null)
                                        value = tankCylinder.getName() + "(" + tankCylinder.getTankSize() + ")";
                                    tv_tank_size.setText(value);
                                    tv_price.setText(Utils.convert2DecimalPlace(Float.parseFloat(!TextUtils.isEmpty(tankCylinder.getFuelTypePrice()) ? tankCylinder.getFuelTypePrice() : "0")));
                                    // Quantities containing a decimal point are shown to two
                                    // places; whole numbers are shown as entered.
                                    tv_qty.setText(tankCylinder.getQuantity().contains(".") ? Utils.convert2DecimalPlace(Float.parseFloat(tankCylinder.getQuantity())) : tankCylinder.getQuantity());
                                    if (Float.parseFloat(!TextUtils.isEmpty(tankCylinder.getTankSize()) ? tankCylinder.getTankSize().replaceAll("[^\\d.]", "") : "0") > maxTankSize) {
                                        maxTankSize = Float.parseFloat(!TextUtils.isEmpty(tankCylinder.getTankSize()) ? tankCylinder.getTankSize().replaceAll("[^\\d.]", "") : "0");
                                    }
                                    // Line total is unit price times quantity, for example 20.00 ×
                                    // 3 = 60.00. It is added to totalCost as a money amount even
                                    // on an estimate.
                                    float total = Float.parseFloat(!TextUtils.isEmpty(tankCylinder.getFuelTypePrice()) ? tankCylinder.getFuelTypePrice() : "0") * Float.parseFloat(tankCylinder.getQuantity());
                                    tv_total.setText(Utils.convert2DecimalPlace(total));
                                    totalCost += total;
                                }
                            }
                            Log.e("value", "=deliveryFees=>" + deliveryFees);
                        }
                    } else {
                        // Fuel-tank orders list one gauge row per tank. The price-per-unit column
                        // shows only in compass builds.
                        llPreviewCylinder.setVisibility(View.GONE);
                        llPreviewFuel.setVisibility(View.VISIBLE);
                        if(BuildConfig.APPLICATION_ID.equalsIgnoreCase(getString(R.string.compass_package)))
                        {
                            tvValPpg.setVisibility(View.VISIBLE);
                        }else {
                            tvValPpg.setVisibility(View.GONE);
                        }

                        // In estimate mode the cost header names the estimated unit and the
                        // requested header is hidden. Otherwise a compass build says sub-total and
                        // others say cost.
                        if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                            tvCostGauge.setText(getContext().getResources().getString(R.string.Estimate_gallon));
                            if(gallonLiter.equalsIgnoreCase("Liters")) {
                                tvCostGauge.setText(getContext().getResources().getString(R.string.Estimate_liter));
                            }
                            tvGalReq.setVisibility(View.GONE);
                        } else
                        {
                            if(BuildConfig.APPLICATION_ID.equalsIgnoreCase(getString(R.string.compass_package)))
                            {
                                tvCostGauge.setText(getContext().getResources().getString(R.string.sub_total));
                            }else {
                                tvCostGauge.setText(getContext().getResources().getString(R.string.cost));
                            }
                            tvGalReq.setVisibility(View.VISIBLE);
                        }
                        // The delivered column header shows only in tank-spotter mode, outside
                        // estimate mode, for a status not containing "Open", with at least one
                        // scheduled delivery. Each tank row repeats this test for its own cell.
                        if (orderDelivery.getScheduledDeliveries() != null && orderDelivery.getScheduledDeliveries().size() > 0) {
                            if (isTankSpotter && !invoice_title.equalsIgnoreCase("EstimateGallon") && !orderDelivery.getStatus().contains("Open")) {
                                tvGalDel.setVisibility(View.VISIBLE);
                            } else tvGalDel.setVisibility(View.GONE);

                        } else tvGalDel.setVisibility(View.GONE);

                        if (llFuelTank.getChildCount() > 0)
                            llFuelTank.removeAllViews();
                        if (address.getFuelTypesArrayList() != null) {
                            // Each tank adds exactly one row after the container was cleared
                            // above, so getChildAt(i) always finds the row for tank i.
                            for (int i = 0; i < address.getFuelTypesArrayList().size(); i++) {
                                FuelTank fuelTank = address.getFuelTypesArrayList().get(i);
                                llFuelTank.addView(vi.inflate(R.layout.preview_tank_fuel_gauge, null, false));
                                TextView tvFuelName = llFuelTank.getChildAt(i).findViewById(R.id.tv_fuelName);
                                TextView tvTnkGauge = llFuelTank.getChildAt(i).findViewById(R.id.tv_tank_gauage);
                                TextView tvTankGalDel = llFuelTank.getChildAt(i).findViewById(R.id.tv_tank_gallon_delivered);
                                TextView tankSize = llFuelTank.getChildAt(i).findViewById(R.id.tv_tank_size);
                                TextView tvcost = llFuelTank.getChildAt(i).findViewById(R.id.tv_cost);
                                TextView tvValPpgg = llFuelTank.getChildAt(i).findViewById(R.id.tv_value_ppg);
                                // The stored fuel type supplies the name here, and the price
                                // below, only when the tank lacks its own value.
                                FuelTypes fuelTypes = fuelTypeDao.getFuelTypes(address.getFuelTypesArrayList().get(i).getFuelTypeId());
                                String fuelTypeName = address.getFuelTypesArrayList().get(i).getFuelTypeName() != null ? address.getFuelTypesArrayList().get(i).getFuelTypeName() : fuelTypes.getName();
                                tvFuelName.setText(fuelTypeName);
                                TextView tv_tank_owned = llFuelTank.getChildAt(i).findViewById(R.id.tv_tank_owned);
                                // Ownership text: contains "Customer" gives Yes, contains
                                // "Company" gives No, and anything else or null gives Unknown.
                                if (address.getFuelTypesArrayList().get(i).getTankOwnedBy() != null) {
                                    if(address.getFuelTypesArrayList().get(i).getTankOwnedBy().contains("Customer")) {
                                        tv_tank_owned.setText("Yes");
                                    } else if(address.getFuelTypesArrayList().get(i).getTankOwnedBy().contains("Company")){
                                        tv_tank_owned.setText("No");
                                    } else{
                                        tv_tank_owned.setText("Unknown");
                                    }
                                }else{
                                    tv_tank_owned.setText("Unknown");
                                }

                                if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                                    tvcost.setVisibility(View.GONE);
                                } else
                                    tvcost.setVisibility(View.VISIBLE);
                                if (orderDelivery.getScheduledDeliveries() != null && orderDelivery.getScheduledDeliveries().size() > 0) {
                                    if (isTankSpotter && !invoice_title.equalsIgnoreCase("EstimateGallon") && !orderDelivery.getStatus().contains("Open")) {
                                        tvTankGalDel.setVisibility(View.VISIBLE);
                                    } else tvTankGalDel.setVisibility(View.GONE);
                                } else tvTankGalDel.setVisibility(View.GONE);

                                // The reading mode decides the quantity source. "tank_reading"
                                // takes the tank's quantity. "amount" takes the estimated cost and
                                // leaves calculatedQty empty. Any other mode keeps only the
                                // gauge's digits, for example "120 gal" becomes "120".
                                String tnkGauge = fuelTank.getTankGauge();
                                String readingValue = fuelTank.getReadingValue();
                                String price1 = fuelTank.getFuelTypePrice() != null ? fuelTank.getFuelTypePrice() : fuelTypes.getPrice();
                                String calculatedQty = "";
                                String estCost = "";
                                if (readingValue.equalsIgnoreCase("tank_reading")){
                                    calculatedQty = fuelTank.getQuantity();
                                }
                                else if(readingValue.equalsIgnoreCase("amount")) {
                                    estCost = fuelTank.getEstimateCost();
                                }else {
                                    calculatedQty = tnkGauge.replaceAll("\\D+", "");
                                }
                                String galDelivered = fuelTank.getGallonDelivered();
                                Float totalGallon = 0.0f;
                                Float totalP;
                                // Quantity-based modes price the tank as quantity times the
                                // differential-adjusted price, for example 120 × 2.75 = 330.0. An
                                // empty quantity counts as 0.
                                if (readingValue.equalsIgnoreCase("gallon") || readingValue.equalsIgnoreCase("liter") || readingValue.equalsIgnoreCase("tank_reading")) {
                                    String price2 = calculateDifferentialPrice(price1);
                                    totalP = Float.parseFloat(!TextUtils.isEmpty(calculatedQty) ? calculatedQty : "0.0") * Float.parseFloat(price2);

                                    Log.e("priceeee", "==range price==>" + price1);
                                    Log.e("priceeee", "==range priceAfterCalculating==>" + price2);

                                    // In tank-spotter mode, a status containing "Delivered"
                                    // together with a recorded delivered amount prices the
                                    // delivered amount instead, for example 110 × 2.75 = 302.5.
                                    // Every other case reprices the same quantity as above.
                                    if(isTankSpotter) {
                                        if(orderDelivery.getStatus().contains("Delivered")) {
                                            if (!TextUtils.isEmpty(galDelivered) && !galDelivered.equals("null") && galDelivered != null) {
                                                float totalCostFinal = Float.parseFloat(!TextUtils.isEmpty(galDelivered) &&  galDelivered != null && !galDelivered.equals("null")? galDelivered : "0.0") * Float.parseFloat(price2);
                                                totalP = totalCostFinal;
                                            }else {
                                                float totalCostFinal = Float.parseFloat(!TextUtils.isEmpty(calculatedQty) ? calculatedQty : "0.0") * Float.parseFloat(price2);
                                                totalP = totalCostFinal;
                                            }
                                        }else {
                                            float totalCostFinal = Float.parseFloat(!TextUtils.isEmpty(calculatedQty) ? calculatedQty : "0.0") * Float.parseFloat(price2);
                                            totalP = totalCostFinal;
                                        }
                                    }

                                    // With proportional pricing on and tier data on the tank,
                                    // calculateTotal replaces the flat cost, using the delivered
                                    // amount under the same tank-spotter rule. Without tier data
                                    // the flat, differential-adjusted computation is repeated.
                                    if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                        if (address.getFuelTypesArrayList().get(i).getPropotionalPrice() != null) {
                                            if (isTankSpotter && orderDelivery.getStatus().contains("Delivered")) {
                                               if (!TextUtils.isEmpty(galDelivered) && !galDelivered.equals("null")) {
                                                  totalP = calculateTotal(Float.parseFloat(!TextUtils.isEmpty(galDelivered) && galDelivered != null && !galDelivered.equals("null")? galDelivered : "0.0"), address.getFuelTypesArrayList().get(i).getPropotionalPrice(), address.getFuelTypesArrayList().get(i).getFuelTypePrice());
                                                }else {
                                                   totalP = calculateTotal(Float.parseFloat(!TextUtils.isEmpty(calculatedQty) ? calculatedQty : "0.0"), address.getFuelTypesArrayList().get(i).getPropotionalPrice(), address.getFuelTypesArrayList().get(i).getFuelTypePrice());
                                                }
                                            }else {
                                                totalP = calculateTotal(Float.parseFloat(!TextUtils.isEmpty(calculatedQty) ? calculatedQty : "0.0"), address.getFuelTypesArrayList().get(i).getPropotionalPrice(), address.getFuelTypesArrayList().get(i).getFuelTypePrice());
                                            }
                                        } else {
                                            String price3 = calculateDifferentialPrice(price1);
                                            totalP = Float.parseFloat(!TextUtils.isEmpty(calculatedQty) ? calculatedQty : "0.0") * Float.parseFloat(price3);
                                            if(isTankSpotter) {
                                                if(orderDelivery.getStatus().contains("Delivered")) {
                                                    if (!TextUtils.isEmpty(galDelivered) && !galDelivered.equals("null")) {
                                                        float totalCostFinal = Float.parseFloat(!TextUtils.isEmpty(galDelivered) &&  galDelivered != null && !galDelivered.equals("null")? galDelivered : "0.0") * Float.parseFloat(price3);
                                                        totalP = totalCostFinal;
                                                    }else {
                                                        float totalCostFinal = Float.parseFloat(!TextUtils.isEmpty(calculatedQty) ? calculatedQty : "0.0") * Float.parseFloat(price3);
                                                        totalP = totalCostFinal;
                                                    }
                                                }else {
                                                    float totalCostFinal = Float.parseFloat(!TextUtils.isEmpty(calculatedQty) ? calculatedQty : "0.0") * Float.parseFloat(price3);
                                                    totalP = totalCostFinal;
                                                }
                                            }
                                        }
                                    }
                                    // Compass builds show the effective per-unit price as the
                                    // tank's total divided by its quantity, rounded to two places.
                                    if (BuildConfig.APPLICATION_ID.equalsIgnoreCase(getString(R.string.compass_package))) {
                                        tvValPpgg.setText("" +
                                                (Utils.roundOffTwoDecimalPlaces( totalP /  Float.parseFloat(!TextUtils.isEmpty(calculatedQty) ? calculatedQty : "0.0" ))));

                                    }
                                    // The gauge column shows the delivered amount only in
                                    // tank-spotter estimate mode for delivered orders that have
                                    // one. Otherwise it shows the quantity, or "0.0" when that is
                                    // empty. The gallon fee below reads this text back.
                                    if(isTankSpotter) {
                                        if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                                            if(orderDelivery.getStatus().contains("Delivered")) {
                                                if(!TextUtils.isEmpty(galDelivered) && !galDelivered.equals("null")) {
                                                    tvTnkGauge.setText(!TextUtils.isEmpty(galDelivered) && galDelivered != null && !galDelivered.equals("null")? galDelivered : "-");
                                                }
                                                else {
                                                    tvTnkGauge.setText(!TextUtils.isEmpty(calculatedQty) ? ("" + calculatedQty) : "0.0");
                                                }
                                            }else {
                                                tvTnkGauge.setText(!TextUtils.isEmpty(calculatedQty) ? ("" + calculatedQty) : "0.0");
                                            }
                                        } else {
                                            tvTnkGauge.setText(!TextUtils.isEmpty(calculatedQty) ? ("" + calculatedQty) : "0.0");
                                        }

                                    }else{
                                        tvTnkGauge.setText(!TextUtils.isEmpty(calculatedQty) ? ("" + calculatedQty) : "0.0");
                                    }
                                    // The delivered column shows "-" when no amount is recorded.
                                    tvTankGalDel.setText(!TextUtils.isEmpty(galDelivered) && galDelivered != null && !galDelivered.equals("null")? galDelivered : "-");
                                    // Estimate mode puts gallons in the cost column and adds
                                    // gallons to totalCost. For readings other than gallon or
                                    // liter, tank_reading included, the fill amount comes from
                                    // setQuantityCost using the gauge level and tank size. For
                                    // example, a propane tank at 30 in a 500-gallon tank gives
                                    // 250.00 gal. Gallon and liter readings use the gauge's
                                    // digits. When the status contains "Delivered", a recorded
                                    // delivered amount replaces either value.
                                    if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                                        if (!address.getFuelTypesArrayList().get(i).getReadingValue().equalsIgnoreCase("gallon") && !address.getFuelTypesArrayList().get(i).getReadingValue().equalsIgnoreCase("liter")) {
                                            if (orderDelivery.getStatus().contains("Delivered")) {
                                                if (!TextUtils.isEmpty(galDelivered) && !galDelivered.equals("null")) {
                                                    tvcost.setText(galDelivered != null ? Utils.convert2DecimalPlace(Float.parseFloat(galDelivered)) + " gal." : 0 + " gal.");
                                                    totalCost += Float.parseFloat(galDelivered != null ? galDelivered : "0");
                                                } else {
                                                    String setUpQtyCost = setQuantityCost(fuelTank, fuelTank.getTankGauge(), fuelTypeName, fuelTank.getTankSize().toLowerCase());
                                                    tvcost.setText(setUpQtyCost.length() > 0 ? Utils.convert2DecimalPlace(Float.parseFloat(setUpQtyCost)) + " gal." : 0 + " gal.");
                                                    totalCost += Float.parseFloat(setUpQtyCost.length() > 0 ? setUpQtyCost : "0");
                                                }
                                            } else {
                                                String setUpQtyCost = setQuantityCost(fuelTank, fuelTank.getTankGauge(), fuelTypeName, fuelTank.getTankSize().toLowerCase());
                                                tvcost.setText(setUpQtyCost.length() > 0 ? Utils.convert2DecimalPlace(Float.parseFloat(setUpQtyCost)) + " gal." : 0 + " gal.");
                                                totalCost += Float.parseFloat(setUpQtyCost.length() > 0 ? setUpQtyCost : "0");
                                            }
                                        } else {
                                            if (orderDelivery.getStatus().contains("Delivered")) {
                                                if (!TextUtils.isEmpty(galDelivered) && !galDelivered.equals("null")) {
                                                    tvcost.setText(galDelivered != null ? Utils.convert2DecimalPlace(Float.parseFloat(galDelivered)) + " gal." : 0 + " gal.");
                                                    totalCost += Float.parseFloat(galDelivered != null ? galDelivered : "0");
                                                } else {
                                                    String totalGalOnFE = fuelTank.getTankGauge().replaceAll("\\D+", "");
                                                    tvcost.setText(fuelTank.getTankGauge() != null ? Utils.convert2DecimalPlace(Float.parseFloat(totalGalOnFE)) + " gal." : 0 + " gal.");
                                                    totalCost += Float.parseFloat(totalGalOnFE != null ? totalGalOnFE : "0");
                                                }
                                            } else {
                                                String totalGaLFE = fuelTank.getTankGauge().replaceAll("\\D+", "");
                                                tvcost.setText(fuelTank.getTankGauge() != null ? Utils.convert2DecimalPlace(Float.parseFloat(totalGaLFE)) + " gal." : 0 + " gal.");
                                                totalCost += Float.parseFloat(totalGaLFE != null ? totalGaLFE : "0");
                                            }
                                        }
                                    } else {
                                        // Invoice mode shows the tank's dollar cost and adds it to
                                        // totalCost.
                                        tvcost.setText("$" + Utils.convert2DecimalPlace(totalP));
                                        totalCost += Float.parseFloat("" + totalP);
                                    }
                                } else {
                                    // Amount mode works backwards from dollars. The estimated
                                    // gallons are the estimated cost divided by the adjusted
                                    // price, for example $300 at 2.50 gives 120.0. When nothing is
                                    // recorded as delivered, that estimate stands in for the
                                    // delivered amount, and totalP becomes delivered amount ×
                                    // price.
                                    String price2 = calculateDifferentialPrice(price1);
                                    Log.e("priceeee", "==range price==>" + price1);
                                    Log.e("priceeee", "==range priceAfterCalculating==>" + price2);
                                    // Gallons that the estimated amount buys at the current price
                                    float estimatedGallons = Float.parseFloat(!TextUtils.isEmpty(estCost) ? estCost : "0.0") / Float.parseFloat(price2);
                                    if (galDelivered == null || galDelivered.equalsIgnoreCase("null") || TextUtils.isEmpty(galDelivered)) {
                                        galDelivered = "" + estimatedGallons;
                                    }
                                    totalP = Float.parseFloat(galDelivered) * Float.parseFloat(price2);
                                    // Under proportional pricing the estimated gallons are
                                    // recomputed at the adjusted maximum tier price, or the flat
                                    // price when there is no tier maximum. This affects only the
                                    // compass per-unit figure below; totalP keeps the flat-price
                                    // result.
                                    if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                        PropotionalPrice propotionalPrice = address.getFuelTypesArrayList().get(i).getPropotionalPrice();
                                        if (propotionalPrice != null && !TextUtils.isEmpty(propotionalPrice.getMaxPrice())) {
                                            String price3 = calculateDifferentialPrice(propotionalPrice.getMaxPrice());
                                            estimatedGallons = Float.parseFloat(estCost) / Float.parseFloat(price3);
                                        } else {
                                            String price3 = calculateDifferentialPrice(price1);
                                            estimatedGallons = Float.parseFloat(estCost) / Float.parseFloat(price3);
                                        }
                                    }
                                    if (BuildConfig.APPLICATION_ID.equalsIgnoreCase(getString(R.string.compass_package))) {
                                        // Per-unit figure is the estimated cost divided by whole
                                        // estimated gallons, because the int cast drops the
                                        // fraction. For example, 300 / (int) 121.3 = 300 / 121.
                                        tvValPpgg.setText("" + Utils.roundOffTwoDecimalPlaces(Float.parseFloat(estCost) / (int) estimatedGallons));
                                    }
                                    // The gauge column shows the tank's quantity. In estimate mode
                                    // it can be overwritten below by the delivered amount.
                                    tvTnkGauge.setText(fuelTank.getQuantity());
                                    tvTankGalDel.setText(!TextUtils.isEmpty(galDelivered) && galDelivered != null && !galDelivered.equals("null")? galDelivered : "-");
                                    // Estimate mode in amount mode follows the same gallon rules
                                    // as above, except that undelivered readings other than gallon
                                    // or liter use the tank's quantity instead of a level-based
                                    // fill estimate.
                                    if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                                        if (!address.getFuelTypesArrayList().get(i).getReadingValue().equalsIgnoreCase("gallon") && !address.getFuelTypesArrayList().get(i).getReadingValue().equalsIgnoreCase("liter")) {
                                            if (orderDelivery.getStatus().contains("Delivered")) {
                                                if (!TextUtils.isEmpty(galDelivered) && !galDelivered.equals("null")) {
                                                    tvTnkGauge.setText(galDelivered != null ? galDelivered : "0");
                                                    tvcost.setText(galDelivered != null ? Utils.convert2DecimalPlace(Float.parseFloat(galDelivered)) + " gal." : 0 + " gal.");
                                                    totalCost += Float.parseFloat(galDelivered != null ? galDelivered : "0");
                                                } else {
                                                    tvcost.setText(!TextUtils.isEmpty(fuelTank.getQuantity()) ? fuelTank.getQuantity() + " gal." : 0 + " gal.");
                                                    totalCost += Float.parseFloat(!TextUtils.isEmpty(fuelTank.getQuantity()) ? fuelTank.getQuantity() : "0");
                                                }
                                            } else {
                                                tvcost.setText(!TextUtils.isEmpty(fuelTank.getQuantity()) ? fuelTank.getQuantity() + " gal." : 0 + " gal.");
                                                totalCost += Float.parseFloat(!TextUtils.isEmpty(fuelTank.getQuantity()) ? fuelTank.getQuantity() : "0");
                                            }
                                        } else {
                                            if (orderDelivery.getStatus().contains("Delivered")) {
                                                if (!TextUtils.isEmpty(galDelivered) && !galDelivered.equals("null")) {
                                                    tvcost.setText(galDelivered != null ? Utils.convert2DecimalPlace(Float.parseFloat(galDelivered)) + " gal." : 0 + " gal.");
                                                    totalCost += Float.parseFloat(galDelivered != null ? galDelivered : "0");
                                                } else {
                                                    String totalGalOnFE = fuelTank.getTankGauge().replaceAll("\\D+", "");
                                                    tvcost.setText(fuelTank.getTankGauge() != null ? Utils.convert2DecimalPlace(Float.parseFloat(totalGalOnFE)) + " gal." : 0 + " gal.");
                                                    totalCost += Float.parseFloat(totalGalOnFE != null ? totalGalOnFE : "0");
                                                }
                                            } else {
                                                String totalGaLFE = fuelTank.getTankGauge().replaceAll("\\D+", "");
                                                tvcost.setText(fuelTank.getTankGauge() != null ? Utils.convert2DecimalPlace(Float.parseFloat(totalGaLFE)) + " gal." : 0 + " gal.");
                                                totalCost += Float.parseFloat(totalGaLFE != null ? totalGaLFE : "0");
                                            }
                                        }
                                    } else if (orderDelivery.getStatus().contains("Delivered")) {
                                        tvcost.setText("$" + Utils.convert2DecimalPlace(totalP));
                                        totalCost += Float.parseFloat("" + totalP);
                                    } else {
                                        tvcost.setText("$" + estCost);
                                        totalCost += Float.parseFloat(!TextUtils.isEmpty(estCost) ? "" + estCost : "0");
                                    }
                                }
                                // Per-unit value for the compass column: the tank's total divided
                                // by the parsed quantity.
                                totalGallon = totalP / Float.parseFloat(!TextUtils.isEmpty(calculatedQty) ? calculatedQty : "0.0");
                                TextView valPpg = llFuelTank.getChildAt(i).findViewById(R.id.tv_value_ppg);
                                tankSize.setText(fuelTank.getTankSize());
                                if(BuildConfig.APPLICATION_ID.equalsIgnoreCase(getString(R.string.compass_package)))
                                {
                                    valPpg.setVisibility(View.VISIBLE);
                                    valPpg.setText(Utils.convert2DecimalPlace(totalGallon));
                                }
                                // Records this tank's fuel-type name. Duplicates within the
                                // address are removed before the delivery fee is counted.
                                fuelTanksList.add(fuelTypeName);
                                // The per-unit fee multiplies the saved amount by the number shown
                                // in the gauge column, and "-" or empty counts as 0. For example,
                                // 0.10 × 120 = 12.0 goes into gallonFeeTotal.
                                if(isGallonFee.equalsIgnoreCase("true"))
                                {
                                    gallonFeeTotal += (Float.parseFloat(gallonFeeAmount) * Float.parseFloat(!tvTnkGauge.getText().toString().equals("-") && !tvTnkGauge.getText().toString().equals("")? tvTnkGauge.getText().toString() : "0"));
                                }
                            }
                        }
                        // Each fuel type counts once per address for the delivery fee
                        final_fuel.addAll(new ArrayList<>(new HashSet<>(fuelTanksList)));
                    }
                }
            }
            // The delivery fee is the flat fee once per distinct fuel type per address, with any
            // "$" removed. For example, "$5.00" with two types at one address and one at another
            // gives 3 × 5 = 15.00.
            float deliveryFees = 0.0f;
            for (int j = 0; j < final_fuel.size(); j++) {
                System.out.println("final_fuel===>" + final_fuel.size());
                if (deliveryFee.length() > 0)
                    deliveryFees += Float.parseFloat(deliveryFee.replace("$", ""));
                else
                    deliveryFees += 0.0f;
            }
            invoiceOrderFragBinding.tvDeliveryFee.setText("$" + Utils.convert2DecimalPlace(deliveryFees));
            // The per-unit fee total is shown in the credit-card-fee view.
            invoiceOrderFragBinding.tvCreditCardFee.setText("$" + Utils.convert2DecimalPlace(gallonFeeTotal));

            // Tax rows start hidden and appear only for a positive value. With several addresses,
            // each later address with a positive tax overwrites the shown value and the amount
            // used in the total; the values are not summed.
            invoiceOrderFragBinding.llSales.setVisibility(View.GONE);
            invoiceOrderFragBinding.llCounty.setVisibility(View.GONE);
            invoiceOrderFragBinding.llState.setVisibility(View.GONE);
            invoiceOrderFragBinding.llCity.setVisibility(View.GONE);

            float cityTax = 0.0f;
            float stateTax = 0.0f;
            float countyTax = 0.0f;
            float salesTax = 0.0f;

            for (int k = 0; k < orderDelivery.getAddressArrayList().size(); k++) {
                Address address = orderDelivery.getAddressArrayList().get(k);
                if (!TextUtils.isEmpty(address.getSalesTax()) && Double.parseDouble(address.getSalesTax()) > 0.0) {
                    // The shown tax is formatted to two places with String.format, for example
                    // 20.5 becomes "$20.50".
                    invoiceOrderFragBinding.tvSalesTax.setText("$" + String.format("%.2f", Double.parseDouble(address.getSalesTax())));
                    invoiceOrderFragBinding.llSales.setVisibility(View.VISIBLE);
                    salesTax = Float.parseFloat(address.getSalesTax());
                }
                if (!TextUtils.isEmpty(address.getCountyTax()) && Double.parseDouble(address.getCountyTax()) > 0.0) {
                    invoiceOrderFragBinding.tvCountyTax.setText("$" + String.format("%.2f", Double.parseDouble(address.getCountyTax())));
                    invoiceOrderFragBinding.llCounty.setVisibility(View.VISIBLE);
                    countyTax = Float.parseFloat(address.getCountyTax());
                }
                if (!TextUtils.isEmpty(address.getStateTax()) && Double.parseDouble(address.getStateTax()) > 0.0) {
                    invoiceOrderFragBinding.tvStateTax.setText("$" + String.format("%.2f", Double.parseDouble(address.getStateTax())));
                    invoiceOrderFragBinding.llState.setVisibility(View.VISIBLE);
                    stateTax = Float.parseFloat(address.getStateTax());
                }
                if (!TextUtils.isEmpty(address.getCityTax()) && Double.parseDouble(address.getCityTax()) > 0.0) {
                    invoiceOrderFragBinding.tvCityTax.setText("$" + String.format("%.2f", Double.parseDouble(address.getCityTax())));
                    invoiceOrderFragBinding.llCity.setVisibility(View.VISIBLE);
                    cityTax = Float.parseFloat(address.getCityTax());
                }
            }


            float fee = 0;
            // Other fees are name/value pairs on the order. Each gets its own row, and the
            // container is cleared first so old rows don't remain.
            if (orderDelivery.getOtherFee() != null) {
                Iterator<String> keys = orderDelivery.getOtherFee().keys();
                if (invoiceOrderFragBinding.llOtherFee.getChildCount() > 0)
                    invoiceOrderFragBinding.llOtherFee.removeAllViews();
                for (int i = 0; i < orderDelivery.getOtherFee().length(); i++) {
                    try {
                        // The index is captured before adding, so getChildAt(index) is the new row
                        // even after earlier rows were removed for zero values.
                        int index = invoiceOrderFragBinding.llOtherFee.getChildCount();
                        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = vi.inflate(R.layout.add_fee_view, null, false);
                        invoiceOrderFragBinding.llOtherFee.addView(v);
                        TextView tvOtherFee = invoiceOrderFragBinding.llOtherFee.getChildAt(index).findViewById(R.id.tv_other_fee);
                        TextView tvOtherFeeValue = invoiceOrderFragBinding.llOtherFee.getChildAt(index).findViewById(R.id.tv_other_fee_value);
                        String key = keys.next();
                        String value = orderDelivery.getOtherFee().getString(key);
                        // Fees at or below zero lose their row but are still added to fee, so a
                        // negative value lowers the total.
                        if (Double.parseDouble(value) > 0.0) {
                            tvOtherFee.setText(key);
                            tvOtherFeeValue.setText("$" + String.format("%.2f", Double.parseDouble(value)));
                        } else {
                            invoiceOrderFragBinding.llOtherFee.removeView(v);
                        }
                        fee += Float.parseFloat(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // "#,###.00" groups thousands and keeps two decimals, for example 1234.5 becomes
            // "1,234.50". A value below 1 has no leading zero, so 0.5 becomes ".50".
            DecimalFormat totalCostFormatter = new DecimalFormat("#,###.00");
            String totalCostFor = totalCostFormatter.format(totalCost);
            // Estimate mode prints the summed gallons with a gal. or ltr. suffix; invoice mode
            // prints dollars.
            if(invoice_title.equalsIgnoreCase("EstimateGallon"))
            {
                invoiceOrderFragBinding.tvTotalCost.setText(totalCostFor+" gal.");
                if(gallonLiter.equalsIgnoreCase("Liters")) {
                    invoiceOrderFragBinding.tvTotalCost.setText(totalCostFor + " ltr.");
                }
            }else {
                invoiceOrderFragBinding.tvTotalCost.setText("$" + totalCostFor);
            }

            // The label shows the customer's per-unit discount to two places, worded per gallon or
            // per liter by the unit preference.
            invoiceOrderFragBinding.tvSpecialDiscountType.setText("Discount/gal ($" + Utils.convert2DecimalPlace(discountPerGallons) + ")");
            if(gallonLiter.equalsIgnoreCase("Liters")) {
                invoiceOrderFragBinding.tvSpecialDiscountType.setText("Discount/Liter ($" + Utils.convert2DecimalPlace(discountPerGallons) + ")");
            }

            // Makes the special discount positive by removing a minus sign from its two-decimal
            // text, for example -5 becomes 5.00. It is then shown as "-$5.00" and subtracted
            // below.
            float deductedDiscountValue = Float.parseFloat(Utils.convert2DecimalPlace(specialDiscountValue).contains("-") ? Utils.convert2DecimalPlace(specialDiscountValue).replace("-", "") : Utils.convert2DecimalPlace(specialDiscountValue));
            invoiceOrderFragBinding.tvSpecialDiscount.setText("-$" + Utils.convert2DecimalPlace(deductedDiscountValue));
            specialDiscountValue = deductedDiscountValue;

            // Each part is rounded to two places through its text form before it is summed, so the
            // total adds already-rounded cents.
            float specialDiscountValueFinal = Float.parseFloat(TextUtils.isEmpty(Utils.convert2DecimalPlace(deductedDiscountValue)) ? "0.0" : Utils.convert2DecimalPlace(specialDiscountValue));
            Double cityTaxFinal = Double.parseDouble(TextUtils.isEmpty(Utils.convert2DecimalPlace(cityTax)) ? "0.0" : Utils.convert2DecimalPlace(cityTax));
            Double stateTaxFinal = Double.parseDouble(TextUtils.isEmpty(Utils.convert2DecimalPlace(stateTax)) ? "0.0" : Utils.convert2DecimalPlace(stateTax));
            Double countyTaxFinal = Double.parseDouble(TextUtils.isEmpty(Utils.convert2DecimalPlace(countyTax)) ? "0.0" : Utils.convert2DecimalPlace(countyTax));
            Double salesTaxFinal = Double.parseDouble(TextUtils.isEmpty(Utils.convert2DecimalPlace(salesTax)) ? "0.0" : Utils.convert2DecimalPlace(salesTax));
            Double feeFinal = Double.parseDouble(!TextUtils.isEmpty(Utils.convert2DecimalPlace(fee)) ? Utils.convert2DecimalPlace(fee) : "0.0" );

            // Total = cost + city, state, county and sales tax + other fees − special discount.
            // For example, 330 + 20 + 10 − 5 = 355.0 prints as "355.00". Delivery and per-unit
            // fees are shown above but are not part of this sum.
            Double totalAmount = totalCost + cityTaxFinal + stateTaxFinal + countyTaxFinal + salesTaxFinal + feeFinal + (-specialDiscountValueFinal);
            DecimalFormat totalAmountFormatter = new DecimalFormat("#,###.00");
            String totalMoney = totalAmountFormatter.format(totalAmount);
            if(invoice_title.equalsIgnoreCase("EstimateGallon"))
            {
                invoiceOrderFragBinding.tvTotalAmount.setText(totalMoney +" gal.");
                if(gallonLiter.equalsIgnoreCase("Liters")) {
                    invoiceOrderFragBinding.tvTotalAmount.setText(totalMoney + " ltr.");
                }
            }else {
                invoiceOrderFragBinding.tvTotalAmount.setText("$" + totalMoney);
            }
            // Balance due takes the same formatted total with a dollar sign in both modes.
            invoiceOrderFragBinding.tvBalanceDue.setText("$" + totalMoney);


            // A coupon discount is applied when the order's discount is present and not "null".
            // The coupon-code row is hidden, and the total is rebuilt from the text already shown.
            if(!orderDelivery.getDiscount().equalsIgnoreCase("null") && !TextUtils.isEmpty(orderDelivery.getDiscount())){
                String totalAmountToBePaid;
                invoiceOrderFragBinding.llDiscount.setVisibility(View.VISIBLE);
                invoiceOrderFragBinding.llCouonCode.setVisibility(View.GONE);
                invoiceOrderFragBinding.tvCouponCode.setText("$" + orderDelivery.getCouponCode());
                // Removes grouping commas, the dollar sign and any unit suffix so the displayed
                // total parses again. For example, "$1,234.50" becomes "1234.50".
                if(invoiceOrderFragBinding.tvTotalAmount.getText().toString().contains(","))
                {
                    totalAmountToBePaid =  invoiceOrderFragBinding.tvTotalAmount.getText().toString().replace(",","");
                }else {
                    totalAmountToBePaid = invoiceOrderFragBinding.tvTotalAmount.getText().toString();
                }
                if(totalAmountToBePaid.contains("$"))
                {
                    totalAmountToBePaid = totalAmountToBePaid.replace("$","");
                }if(totalAmountToBePaid.contains("gal."))
                {
                    totalAmountToBePaid = totalAmountToBePaid.replace("gal.","");
                }else if(totalAmountToBePaid.contains("ltr."))
                {
                    totalAmountToBePaid = totalAmountToBePaid.replace("ltr.","");
                }
                // Subtracts the discount's magnitude, for example 1234.50 − 20 = 1214.5. It is
                // reformatted as "1,214.50".
                Number parseData = Float.parseFloat(totalAmountToBePaid) -  Float.parseFloat(orderDelivery.getDiscount().replace("-",""));
                DecimalFormat totalMoneyf = new DecimalFormat("#,###.00");
                String totalMoneyFormatted = totalMoneyf.format(parseData);

                // Discount label by coupon type: "amount" gives a plain label, "amount_per_gallon"
                // shows the per-unit amount in dollars, and any other type shows the percentage. A
                // "null" value counts as 0.
                if(orderDelivery.getAmount().equalsIgnoreCase("amount"))
                {
                    invoiceOrderFragBinding.tvDiscountType.setText("Coupon Discount:");
                } else if (orderDelivery.getAmount().equalsIgnoreCase("amount_per_gallon")) {
                    String couponDiscountPercentage = orderDelivery.getPercentageValue().equalsIgnoreCase("null") ? "0" : orderDelivery.getPercentageValue() ;
                    invoiceOrderFragBinding.tvDiscountType.setText("Coupon Discount: $"+Utils.convert2DecimalPlace(Float.parseFloat(couponDiscountPercentage)));
                }else {
                    String couponDiscountPercentage = orderDelivery.getPercentageValue().equalsIgnoreCase("null") ? "0" : orderDelivery.getPercentageValue() ;
                    String text = invoice_title.equalsIgnoreCase("EstimateGallon") ? "Coupon Discount("+ couponDiscountPercentage + "%)" : "Coupon Discount("+ couponDiscountPercentage + "%):";
                    invoiceOrderFragBinding.tvDiscountType.setText(text);
                }

                // Inside the coupon branch, the delivery-fee row is shown only when a delivery fee
                // was charged and the order is not a FuelTank order.
                if(deliveryFees != 0.0 && !orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank"))
                {
                    invoiceOrderFragBinding.llDeliveryFee.setVisibility(View.VISIBLE);
                }
                else {
                    invoiceOrderFragBinding.llDeliveryFee.setVisibility(View.GONE);

                }

                invoiceOrderFragBinding.llDiscount.setVisibility(View.VISIBLE);
                invoiceOrderFragBinding.tvDiscount.setVisibility(View.VISIBLE);
                invoiceOrderFragBinding.tvDiscount.setText("-$" +  Utils.convert2DecimalPlace(Float.parseFloat(orderDelivery.getDiscount())));
                // The discounted total replaces both the total and the balance due, each prefixed
                // with a dollar sign.
                invoiceOrderFragBinding.tvTotalAmount.setText("$" + totalMoneyFormatted);
                invoiceOrderFragBinding.tvBalanceDue.setText("$" + totalMoneyFormatted);

            }
        }
    }

    /**
     * Parses the leading year-month-day part of a timestamp. DateFormat.parse does not need the
     * whole string to be used, so trailing time text is ignored. Returns null and logs the error
     * when the text does not start with that pattern.
     */
    private Date stringToDate(String aDate) {

        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpledateformat.parse(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private float calculateTotalWithoutPriceDifferential(float gallons, PropotionalPrice propotionalPrice ) {
        Log.d("minprice==>" ,propotionalPrice.getMinPrice());
        Log.d("maxprice==>" ,propotionalPrice.getMaxPrice());
        Log.d("steady==>" ,propotionalPrice.getSteadyPrice());
        Log.d("minsurcharge==>" ,propotionalPrice.getMinimumSurcharge());
        Log.d("maxsurcharge==>" ,propotionalPrice.getMaximumSurcharge());
        float total = 0.0f;
        if(gallons > 0 && gallons < 75) {
            total = (gallons * Float.parseFloat(propotionalPrice.getMinPrice())) + Float.parseFloat(propotionalPrice.getMaximumSurcharge());
        }else if(gallons >=75 && gallons < 100) {
            total = (gallons * Float.parseFloat(propotionalPrice.getMinPrice())) + Float.parseFloat(propotionalPrice.getMinimumSurcharge());
        }else if(gallons == 100) {
            total = gallons * Float.parseFloat(propotionalPrice.getMinPrice());
        }else if(gallons > 100 && gallons <= 250) {
            total = (Float.parseFloat(propotionalPrice.getMinPrice()) * 100) + (Float.parseFloat(propotionalPrice.getMaxPrice()) * (gallons - 100));
        }else if(gallons > 250) {
            total = gallons * Float.parseFloat(propotionalPrice.getSteadyPrice());
        }
        Log.d("propotionalwithtoal===>",""+total );
        return total;
    }

    /**
     * Tiered price for a quantity. Below 75 units it charges the minimum price plus the maximum
     * surcharge; from 75 up to under 100 it charges the minimum price plus the minimum surcharge;
     * exactly 100 charges the minimum price only. Above 100 up to 250 the first 100 units are at
     * the minimum price and the rest at the maximum price; above 250 every unit is at the steady
     * price. A zero or negative quantity gives 0. Each price first goes through
     * calculateDifferentialPrice.
     */
    private float calculateTotal(float quantity, PropotionalPrice proportionalPrice, String defaultPrice) {
        float total = 0.0f;
        Float fuel_price = Float.parseFloat(!TextUtils.isEmpty(defaultPrice) ? defaultPrice : "0.0");
        // A missing steady or minimum price falls back to the default price, and missing
        // surcharges count as "0.0".
        String steady_price = !TextUtils.isEmpty(proportionalPrice.getSteadyPrice()) ? proportionalPrice.getSteadyPrice() : String.valueOf(fuel_price);
        String minprice = !TextUtils.isEmpty(proportionalPrice.getMinPrice()) ? proportionalPrice.getMinPrice() : String.valueOf(fuel_price);
        String max = !TextUtils.isEmpty(proportionalPrice.getMaximumSurcharge()) ? proportionalPrice.getMaximumSurcharge() : "0.0";
        String min = !TextUtils.isEmpty(proportionalPrice.getMinimumSurcharge()) ? proportionalPrice.getMinimumSurcharge() : "0.0";
        if (quantity > 0 && quantity < 75) {
            // For example, 50 units at a minimum price of 2.00 with a maximum surcharge of 10
            // gives 50 × 2 + 10 = 110.
            total = (quantity * (Float.parseFloat(calculateDifferentialPrice(minprice)))) + Float.parseFloat(max);
        } else if (quantity >= 75 && quantity < 100) {
            total = (quantity * Float.parseFloat(calculateDifferentialPrice(minprice))) + Float.parseFloat(min);
        } else if (quantity == 100) {
            String minPrice_propotional100 = calculateDifferentialPrice(minprice);
            total = quantity * Float.parseFloat(!TextUtils.isEmpty(minPrice_propotional100) ? minPrice_propotional100 : defaultPrice);
        } else if (quantity > 100 && quantity <= 250) {
            // For example, 150 units with minimum 2.00 and maximum 2.50 gives 2 × 100 + 2.5 × 50 =
            // 325. An empty adjusted price text counts as 0.
            String minPrice_propotional = calculateDifferentialPrice(minprice);
            String maxPrice_propotional = calculateDifferentialPrice(proportionalPrice.getMaxPrice());
            maxPrice_propotional = maxPrice_propotional.equals("") ? "0" : maxPrice_propotional;
            minPrice_propotional = minPrice_propotional.equals("") ? "0" : minPrice_propotional;
            total = (Float.parseFloat(minPrice_propotional) * 100) + (Float.parseFloat(maxPrice_propotional) * (quantity - 100));
        } else if (quantity > 250) {
            // Fractional amounts just above 250, such as 250.5, fall here and are charged at the
            // steady price for every unit.
            String steadyPrice_propotional = calculateDifferentialPrice(steady_price);
            steadyPrice_propotional = !TextUtils.isEmpty(steadyPrice_propotional) ? steadyPrice_propotional : "0.0";
            total = quantity * Float.parseFloat(steadyPrice_propotional);
        }

        return total;
    }

    /**
     * Estimates the amount needed to fill a tank from its level at delivery and its size. Only
     * digits are kept from each, so "30%" becomes 30 and "500 gal" becomes 500. Returns an empty
     * string when the level or fuel type is missing, and callers treat that as 0.
     */
    public String setQuantityCost(FuelTank fuelTank, String levelAtDelivery, String fuelType, String tankSize) {
        String qty = "";
        if (!TextUtils.isEmpty(levelAtDelivery) && levelAtDelivery != null && !TextUtils.isEmpty(fuelType) && fuelType != null) {
            String level = levelAtDelivery.replaceAll("\\D+", "");
            String tanksize = tankSize.replaceAll("\\D+", "");
            qty = getEachQuantity(fuelType, !TextUtils.isEmpty(level) ? Float.parseFloat(level) : 0, !TextUtils.isEmpty(tanksize) ? Float.parseFloat(tanksize) : 0);
        }
        return qty;
    }


    /**
     * Propane fills to 80 percent and other fuels to 100 percent of the tank size. For example,
     * propane at level 30 in a 500 tank gives (80 − 30) × 500 / 100 = 250.0, while another fuel
     * gives 350.0. A level above the limit gives a negative amount.
     */
    private String getEachQuantity(String fuelType, float level, float tankSize) {
        if ((fuelType != null && !TextUtils.isEmpty(fuelType)) && fuelType.toLowerCase().contains("propane")) {
            return String.valueOf((80f - level) * tankSize / 100f);
        } else {
            return String.valueOf((100f - level) * tankSize / 100f);
        }
    }

    /**
     * Regroups the order's addresses by id. For FuelTank orders it collects the fuel tanks of
     * every address with that id, and for other orders the cylinders. Each address's list is set
     * to its id's collected list, and only the first address for each id is kept, in original
     * order. The merged list replaces the order's address list, so this must run before any code
     * that indexes addresses.
     */
    private void setAddressUniqueList() {
        HashMap<Integer, ArrayList<FuelTank>> fuelTypeMap = new HashMap<>();
        HashMap<Integer, ArrayList<TankCylinder>> tankCylinderMap = new HashMap<>();
        ArrayList<Address> addressArrayList = new ArrayList<>();
        for (int j = 0; j < orderDelivery.getAddressArrayList().size(); j++) {
            Address address = orderDelivery.getAddressArrayList().get(j);
            if (orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank") && address != null && address.getFuelTypesArrayList() != null) {
                for (FuelTank fuelTank : address.getFuelTypesArrayList()) {
                    if (fuelTypeMap.size() == 0) {//Check if size of map is zero
                        ArrayList<FuelTank> fuelTypeList = new ArrayList<>();
                        fuelTypeList.add(fuelTank);
                        fuelTypeMap.put(address.getId(), fuelTypeList);
                    } else {//else push data into Map
                        if (!fuelTypeMap.containsKey(address.getId())) {//check if the key isn't exists then create a new list and add data into it
                            ArrayList<FuelTank> fuelTypeList = new ArrayList<>();
                            fuelTypeList.add(fuelTank);
                            fuelTypeMap.put(address.getId(), fuelTypeList);
                        } else {//if the key is already created then add the value in List and push into HashMap
                            ArrayList<FuelTank> fuelTypeList = fuelTypeMap.get(address.getId());
                            fuelTypeList.add(fuelTank);
                            fuelTypeMap.put(address.getId(), fuelTypeList);
                        }
                    }
                }
                // The list is set twice, and the second call with the id's collected list decides
                // what the address holds.
                address.setFuelTypesArrayList(new ArrayList<>());
                address.setFuelTypesArrayList(fuelTypeMap.get(address.getId()));

                if (getAddressId(addressArrayList, address.getId()) == null) {
                    addressArrayList.add(address);
                }
            } else {
                // Non-FuelTank orders expect each address to have a cylinder list.
                for (TankCylinder tankCylinder : address.getTankCylinderArrayList()) {
                    if (tankCylinderMap.size() == 0) {//Check if size of map is zero
                        ArrayList<TankCylinder> tankCylinderList = new ArrayList<>();
                        tankCylinderList.add(tankCylinder);
                        tankCylinderMap.put(address.getId(), tankCylinderList);
                    } else {//else push data into Map
                        if (!tankCylinderMap.containsKey(address.getId())) {//check if the key isn't exists then create a new list and add data into it
                            ArrayList<TankCylinder> tankCylinderList = new ArrayList<>();
                            tankCylinderList.add(tankCylinder);
                            tankCylinderMap.put(address.getId(), tankCylinderList);
                        } else {//if the key is already created then add the value in List and push into HashMap
                            ArrayList<TankCylinder> tankCylinderList = tankCylinderMap.get(address.getId());
                            tankCylinderList.add(tankCylinder);
                            tankCylinderMap.put(address.getId(), tankCylinderList);
                        }
                    }
                }
                address.setTankCylinderArrayList(new ArrayList<>());
                address.setTankCylinderArrayList(tankCylinderMap.get(address.getId()));
                if (getAddressId(addressArrayList, address.getId()) == null) {
                    addressArrayList.add(address);
                }
            }
        }
        orderDelivery.setAddressArrayList(addressArrayList);
    }

    /**
     * Linear search that returns the first address in the list with the given id, or null when
     * none matches. setAddressUniqueList uses it to keep one address per id.
     */
    private Address getAddressId(ArrayList<Address> list, Integer test_add_id) {
        for (Address address : list) {
            if (address.getId() == test_add_id.intValue()) {
                return address;
            }
        }
        return null;
    }

    private Float calculateGallons(String levelAtDelivery, String tankSize, String fuelType) {
        float totalGallon = 0.0f;
        String level = levelAtDelivery.replaceAll("\\D+", "");
        String tanksize = tankSize.replaceAll("\\D+", "");
        float tankLevel = !TextUtils.isEmpty(level) ? Float.parseFloat(level) : 0.0f;
        float tankSize_ = !TextUtils.isEmpty(tanksize) ? Float.parseFloat(tanksize) : 0.0f;
        if(!TextUtils.isEmpty(fuelType) && fuelType.toLowerCase().contains("propane")){
            totalGallon =  ((80f - tankLevel) * tankSize_) / 100f;
        }else {
            totalGallon =  ((100f - tankLevel) * tankSize_) / 100f;
        }
        return totalGallon;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
