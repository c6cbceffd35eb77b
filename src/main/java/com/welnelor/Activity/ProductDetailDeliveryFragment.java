/*
 * Runs a delivery order form for propane cylinders: the constructor totals the chosen products
 * into a subtotal, a quantity and a list of cylinders, and onCreateView then reads division,
 * company and customer settings and default preferences to decide which note sections,
 * delivery-date spinner and same-day radio group are shown. Payment types are loaded next, and the
 * form is prefilled from the most recent saved cylinder order. The Continue button builds an
 * OrderDelivery from the form, inserts it through OrderDeliveryDao and hands it as JSON to
 * PreviewOrderPaymentInvoiceFrag. The fields deliveryDaysList, paymentList and dateValue are
 * shared and rebuilt by several methods, so the call order inside intitView matters.
 */
package com.welnelor.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welnelor.Constants;
import com.welnelor.Dao.CompanySettingDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.DivisionDao;
import com.welnelor.Dao.DivisionSettingDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Division;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.ProductDetails;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.SharedPrefDelivery;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.ProductDetailDeliveryBinding;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ProductDetailDeliveryFragment extends Fragment implements IServerRequest {

    private ProductDetailDeliveryBinding productDetailsBinding;
    private double subTotal;
    private CompanySettingDao companySettingDao;
    private DivisionSettingDao divisionSettingDao;
    private DivisionDao divisionDao;
    private CustomerDao customerDao;
    private Customer customer;
    private Address address;
    /**
     * Comma-separated delivery days from the division's delivery_days setting; it stays empty when
     * that setting is absent.
     */
    private String deliveryDays = "";
    private String deliveryDate;
    private String sameDay = "";
    /**
     * Format of today's date in dateValue and of every entry shown in the delivery-day spinner;
     * stored yyyy-MM-dd days are converted to it.
     */
    private final SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
    private String invoice_title = "";
    private OrderDelivery order;
    private SharedPrefDelivery sharedPrefDelivery;
    private OrderDeliveryDao orderDeliveryDao;
    /**
     * Sum of the quantities of all products with a positive quantity, shown as "Qty: n".
     */
    private int qty = 0;
    private ArrayList<Address> addressArrayList = new ArrayList<>();
    private ArrayList<ProductDetails> getProductDetailsList = new ArrayList<>();
    /**
     * Outer list holds one inner list per product; the first element of each inner list carries
     * that product's subtotal and name.
     */
    private ArrayList<ArrayList<ProductDetails>> multiProductDetails = new ArrayList<>();
    /**
     * Current delivery-day choices backing the spinner adapter; setSpinnerValues and the radio
     * listener replace it, so hold no reference to an old instance.
     */
    private ArrayList<String> deliveryDaysList = new ArrayList<>();
    private ArrayList<String> paymentList = new ArrayList<>();
    private ArrayAdapter<String> paymentTypeAdapter;
    /**
     * Set in onCreateView, so getInstance returns null until the view of some instance has been
     * created.
     */
    private static ProductDetailDeliveryFragment instance;
    private String dateValue;
    private ArrayList<TankCylinder> tankCylinderArrayList = new ArrayList<TankCylinder>();
    private Division division;
    /**
     * Preference strings read in intitView; a section is shown only when its value equals "true",
     * ignoring case.
     */
    public String crossRoad = "", sideRoad = "", colorStructure = "", fillLocationRoad = "";
    private SharedPreferences sPerfs;
    private String sameDayDelivery;
    private String zip;
    private JSONObject fuelObj;
    private SharedPreferences.Editor sEdit;
    /**
     * Preference labels shown above the note field when the cash or check payment type is picked.
     */
    private String updatePaymentLabel, updateCheckLable;
    private String isDeliveryDateEnabled;
    /**
     * When true, every payment-type selection clears the check note field.
     */
    private boolean isFirstimeOpen;


    /**
     * Flattens the nested product lists. Only the first element of each inner list adds to
     * subTotal, and each element with a positive quantity becomes a TankCylinder named after that
     * first element. For example, inner lists [A (subtotal 20, qty 2), A2 (qty 0)] and [B
     * (subtotal 15, qty 1)] give subTotal 35, qty 3 and two cylinders. The single address passed
     * in is the only entry of addressArrayList.
     */
    ProductDetailDeliveryFragment(String zip, ArrayList<ArrayList<ProductDetails>> multiProductDetails,
                                  Address address, JSONObject fuelObj, boolean isFirstimeOpen) {
        this.zip=zip;
        this.address=address;
        this.fuelObj=fuelObj;
        this.multiProductDetails=multiProductDetails;
        this.isFirstimeOpen=isFirstimeOpen;
        addressArrayList.add(address);
        for (int i = 0; i < multiProductDetails.size(); i++) {
            ArrayList<ProductDetails> productDetailsArrayList = multiProductDetails.get(i);
            for (int k = 0; k < productDetailsArrayList.size(); k++) {
                ProductDetails productDetails = productDetailsArrayList.get(k);
                TankCylinder tankCylinder = new TankCylinder();
                if (k == 0) {
                    subTotal += productDetails.getSubtotal();
                }
                if (productDetails.getQuantity() > 0) {
                    tankCylinder.setId(productDetails.getId());
                    tankCylinder.setQuantity("" + productDetails.getQuantity());
                    tankCylinder.setTankSize(productDetails.getSize());
                    tankCylinder.setName(productDetailsArrayList.get(0).getName());
                    tankCylinder.setFuelTypePrice(productDetails.getPrice());
                    qty += productDetails.getQuantity();
                    tankCylinderArrayList.add(tankCylinder);
                }
            }
        }
    }

    /**
     * Stores this fragment as the static instance before initialising the view, so other screens
     * can reach it through getInstance during and after setup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        productDetailsBinding = ProductDetailDeliveryBinding.inflate(inflater, container, false);
        View root = productDetailsBinding.getRoot();
        instance = this;
        intitView();
        return root;
    }


    public static ProductDetailDeliveryFragment getInstance() {
        return instance;
    }

    /**
     * The order of the steps matters. The division must be looked up by zip before its settings
     * are read, and the settings must be read before setDate and setDeliveryDateAdapter use them.
     * setDeliveryDateAdapter fills paymentList and attaches its adapter before getRecentDataa
     * selects items by their index in that list.
     */
    private void intitView() {
        sharedPrefDelivery = new SharedPrefDelivery(getActivity());
        companySettingDao = new CompanySettingDao(getActivity());
        divisionSettingDao = new DivisionSettingDao(getActivity());
        divisionDao = new DivisionDao(getActivity());
        customerDao = new CustomerDao(getActivity());
        orderDeliveryDao = new OrderDeliveryDao(getActivity());

        division = divisionDao.getDivisionDetailsByZipCode(zip);
        customer = customerDao.getCustomer();
        invoice_title = companySettingDao.getCompanySettings("invoice_title").getGetDropDownValue();


        // Today's date as MM-dd-yyyy. setSpinnerValues compares every delivery day against it and
        // keeps an entry equal to it as is.
        Calendar c = Calendar.getInstance();
        dateValue = df.format(c.getTime());

        sPerfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        crossRoad = sPerfs.getString("cross_road", "");
        sideRoad = sPerfs.getString("side_road", "");
        colorStructure = sPerfs.getString("color_structure", "");
        fillLocationRoad = sPerfs.getString("fill_location_road", "");
        updatePaymentLabel = sPerfs.getString("payment_label", "");
        updateCheckLable = sPerfs.getString("cheque_label", "");
        String deliveryDateLabel = sPerfs.getString("delivery_date_label", "");

        // Each setting is fetched once for the null check and again for its value. A missing
        // setting leaves its field at its initial value: "" for deliveryDays and sameDay, null for
        // sameDayDelivery and isDeliveryDateEnabled.
        if (divisionSettingDao.getDivisionCompanySettings(division.getId(), "delivery_days") != null) {
            deliveryDays = divisionSettingDao.getDivisionCompanySettings(division.getId(),
                    "delivery_days").getGetDropDownValue();
        }

        if (divisionSettingDao.getDivisionCompanySettings(division.getId(), "same_day_delivery") != null) {
            sameDay = divisionSettingDao.getDivisionCompanySettings(division.getId(),
                    "same_day_delivery").getGetDropDownValue();
        }
        if (divisionSettingDao.getDivisionCompanySettings(division.getId(), "same_day_delivery_fee") != null) {
            sameDayDelivery = divisionSettingDao.getDivisionCompanySettings(division.getId(),
                    "same_day_delivery_fee").getGetDropDownValue();
        }
        if (divisionSettingDao.getDivisionCompanySettings(division.getId(), "delivery_scheduled") != null) {
            isDeliveryDateEnabled = divisionSettingDao.getDivisionCompanySettings(division.getId(),
                    "delivery_scheduled").getGetDropDownValue();
        }

        // An empty delivery_date_label preference falls back to the delivery_day string resource.
        if (TextUtils.isEmpty(deliveryDateLabel) || deliveryDateLabel == null) {
            deliveryDateLabel = getString(R.string.delivery_day);
        }

        productDetailsBinding.tvDeliveryLabel.setText(deliveryDateLabel);
        setDate();
        setDeliveryDateAdapter();

        setTitleInvoice();
        productDetailsBinding.tvQty.setText("Qty: " + qty);
        // Rounds the subtotal to two decimals as text, then parses it back so the price formatter
        // gets the rounded number.
        String sub_total = Utils.convert2DecimalPlace(subTotal);
        double double_sub_total = Double.parseDouble(sub_total);
        productDetailsBinding.tvSubtotal.setText("$" + Utils.getPriceInfraction(double_sub_total));
        setData();
        getRecentDataa();
        // Continue saves the order first through getData, so the JSON sent to the preview contains
        // the order just built from the form, not the one loaded by getRecentDataa.
        productDetailsBinding.btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                String deliveryJson = gson.toJson(order);
                bundle.putString(Utils.DELIVERY_DATA, deliveryJson);
                bundle.putString(Utils.FUEL_OPTION, "PropaneCylinder");
                PreviewOrderPaymentInvoiceFrag previewOrderPaymentInvoiceFrag = new PreviewOrderPaymentInvoiceFrag(fuelObj);
                previewOrderPaymentInvoiceFrag.setArguments(bundle);
                Utils.navigateFragAdd(getActivity(), previewOrderPaymentInvoiceFrag);

            }
        });
        // Runs before the checkbox listener is attached, so the setChecked calls made during this
        // first pass do not re-enter through the listener.
        setInDeliveryDetails(true, true);
        productDetailsBinding.chBillingDetails.setOnCheckedChangeListener((compoundButton, b) ->
                setInDeliveryDetails(b, true));
    }

    /**
     * Shows each optional note section only when its preference is "true"; any other value,
     * including empty, hides it. orderData reads the side-note and fill-location spinners only
     * while their sections are visible.
     */
    private void setData() {
        if (crossRoad.equalsIgnoreCase("true")) {
            productDetailsBinding.llCrossRoad.setVisibility(View.VISIBLE);
        } else {
            productDetailsBinding.llCrossRoad.setVisibility(View.GONE);
        }
        if (sideRoad.equalsIgnoreCase("true")) {
            productDetailsBinding.llSideNote.setVisibility(View.VISIBLE);
        } else {
            productDetailsBinding.llSideNote.setVisibility(View.GONE);
        }
        if (colorStructure.equalsIgnoreCase("true")) {
            productDetailsBinding.llColorNotes.setVisibility(View.VISIBLE);
        } else {
            productDetailsBinding.llColorNotes.setVisibility(View.GONE);
        }
        if (fillLocationRoad.equalsIgnoreCase("true")) {
            productDetailsBinding.llFillLocation.setVisibility(View.VISIBLE);
        } else {
            productDetailsBinding.llFillLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a snapshot of the form as a new OrderDelivery. It reads customerDao again for the id
     * but uses the cached customer for the name, email, phone and account number.
     */
    private OrderDelivery orderData() {
        OrderDelivery orderDelivery = new OrderDelivery();
        // Local orders get a negative id derived from the current time
        int id = (int) new Date().getTime() > 0 ? (int) new Date().getTime() * -1 : (int) new Date().getTime();
        int customerId = customerDao.getCustomer().getId();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z' zzz yyyy", Locale.US);
        String createdDate = format.format(new Date());
        String crossNote = productDetailsBinding.etCrossNote.getText().toString();
        String sideNote = "";
        String fillLocationNote = "";
        // The side note is used only when the spinner has a non-empty selection and its section is
        // visible; otherwise it stays "".
        if (productDetailsBinding.spSideNote.getSelectedItem() != null &&
                !productDetailsBinding.spSideNote.getSelectedItem().toString().equalsIgnoreCase("")) {
            if (productDetailsBinding.llSideNote.getVisibility() == View.VISIBLE) {
                sideNote = productDetailsBinding.spSideNote.getSelectedItem().toString();
            }
        }
        String colorNote = productDetailsBinding.etColorNote.getText().toString();
        if (productDetailsBinding.spFillLocationNote.getSelectedItem() != null &&
                !productDetailsBinding.spFillLocationNote.getSelectedItem().toString().equalsIgnoreCase("")) {
            if (productDetailsBinding.llFillLocation.getVisibility() == View.VISIBLE) {
                fillLocationNote = productDetailsBinding.spFillLocationNote.getSelectedItem().toString();
            }
        }
        // Refreshes today's date so that a same-day choice records the date at the moment of
        // submission, not when the screen was opened.
        Calendar c = Calendar.getInstance();
        dateValue = df.format(c.getTime());
        String deliveryDay;
        // The same-day radio wins. Otherwise the spinner's selected date is used, or "" when the
        // spinner has no selection, for example when its list is empty.
        if (productDetailsBinding.rbTodayDeliveryYes.isChecked()) {
            deliveryDay = dateValue;
        } else {
            if (productDetailsBinding.spDeliveryDays.getSelectedItem() != null) {
                deliveryDay = productDetailsBinding.spDeliveryDays.getSelectedItem().toString();
            } else {
                deliveryDay = "";
            }
        }
        // Arguments are positional: the customer's identity, then the stored address, then the
        // trimmed delivery address typed into the form, the delivery note, timestamps, the payment
        // type from the spinner, the status "Open", the fuel type "PropaneCylinder", the invoice
        // title, the delivery day and the four note fields.
        OrderDelivery delivery = new OrderDelivery(id, customerId, customer.getName(),
                customer.getEmail(), "", customer.getPhoneNumber(), address.getStreet(),
                address.getCity(),
                address.getState(), address.getZip(),
                productDetailsBinding.etAddress.getText().toString().trim(),
                productDetailsBinding.etCity.getText().toString().trim(),
                productDetailsBinding.etState.getText().toString().trim(),
                productDetailsBinding.etZip.getText().toString().trim(),
                productDetailsBinding.etDeliveryNote.getText().toString(),
                -1,
                createdDate, createdDate, productDetailsBinding.spPaymentType.getSelectedItem().toString(),
                "Open", customer.getAccountNumber(), 0, "", "",
                "", "", "PropaneCylinder", invoice_title,
                deliveryDay, "", "", productDetailsBinding.etCheckNote.getText().toString(), crossNote,
                sideNote, colorNote, fillLocationNote);

        // Attaches the cylinders built in the constructor to the single address, then attaches
        // that list to the order.
        addressArrayList.get(0).setTankCylinderArrayList(tankCylinderArrayList);
        delivery.setAddressArrayList(addressArrayList);
        return delivery;
    }

    /**
     * Prefills the form from the last saved cylinder order, if there is one. The delivery-day and
     * payment spinners are restored only when getCyinderInfo returns true; the notes are always
     * restored. Each spinner position is found by matching the stored text in the current list or
     * string array.
     */
    private void getRecentDataa() {
        order = orderDeliveryDao.getRecentCylinderOrderDelivery();
        if (order != null) {
            if (sharedPrefDelivery.getCyinderInfo()) {
                productDetailsBinding.spDeliveryDays.setSelection(deliveryDaysList.indexOf(order.getDeliveryDay()));
                productDetailsBinding.spPaymentType.setSelection(paymentList.indexOf(order.getPaymentType()));
            }
            productDetailsBinding.etCheckNote.setText(order.getCheckNote());
            String[] sideNoteItem = getResources().getStringArray(R.array.select_side_notes);
            String[] fillLocationNoteItem = getResources().getStringArray(R.array.select_fill_location);

            productDetailsBinding.etCrossNote.setText(order.getCrossNote());
            productDetailsBinding.spSideNote.setSelection(Arrays.asList(sideNoteItem).indexOf(order.getSideNote()));
            productDetailsBinding.etColorNote.setText(order.getColorNote());
            productDetailsBinding.etDeliveryNote.setText(order.getOrderNote());
            productDetailsBinding.spFillLocationNote.setSelection(Arrays.asList(fillLocationNoteItem).indexOf(order.getFillLocationNote()));
        }

    }

    /**
     * The parameter b is the state of the "same as billing" checkbox. When it is true, the first
     * address marked selected fills the delivery fields; the checkbox state comes from the saved
     * preference when getIsPreviousFormForAddress is set, and is true otherwise. With no selected
     * address, an empty list, or b false, the fields fall back to the customer's own address.
     */
    public void setInDeliveryDetails(boolean b, boolean isMainFreg) {
        if (b) {
            if (addressArrayList != null && addressArrayList.size() > 0) {
                boolean isSelectedDeliveryAddress = false;
                int j = 0;
                for (int i = 0; i < addressArrayList.size(); i++) {
                    if (addressArrayList.get(i).isSelected()) {
                        if (sharedPrefDelivery.getIsPreviousFormForAddress()) {
                            isSelectedDeliveryAddress = sharedPrefDelivery.getIS_SAME_AS_BILLING_ADDRESS_CHECK();
                            productDetailsBinding.chBillingDetails.setChecked(sharedPrefDelivery.getIS_SAME_AS_BILLING_ADDRESS_CHECK());
                        } else {
                            isSelectedDeliveryAddress = true;
                            productDetailsBinding.chBillingDetails.setChecked(true);
                        }
                        j = i;
                        break;
                    }
                }

                if (isSelectedDeliveryAddress) {
                    productDetailsBinding.etAddress.setText(addressArrayList.get(j).getStreet());
                    productDetailsBinding.etCity.setText(addressArrayList.get(j).getCity());
                    productDetailsBinding.etState.setText(addressArrayList.get(j).getState());
                    productDetailsBinding.etZip.setText(addressArrayList.get(j).getZip());
                } else {
                    productDetailsBinding.chBillingDetails.setChecked(b);
                    setCustDetails();
                }
            } else {
                setCustDetails();
            }
        } else {
            setCustDetails();
        }
    }

    /**
     * Replaces the order field with a fresh snapshot and persists it, so each tap of Continue
     * inserts a new record.
     */
    public void getData() {
        order = orderData();
        orderDeliveryDao.insertOrderDelivery(order);
    }

    private void setCustDetails() {
        productDetailsBinding.etAddress.setText(customer.getStreet());
        productDetailsBinding.etCity.setText(customer.getCity());
        productDetailsBinding.etState.setText(customer.getState());
        productDetailsBinding.etZip.setText(customer.getZip());
    }

    /**
     * Both branches of the second check set the label's visibility, so its final state follows
     * delivery_scheduled alone. Inside that branch the condition already holds, so the delivery
     * card is always made visible there.
     */
    private void setDeliveryDateAdapter() {
        if (sameDay.equalsIgnoreCase("true")) {
            productDetailsBinding.tvDeliveryLabel.setVisibility(View.VISIBLE);
        } else {
            productDetailsBinding.tvDeliveryLabel.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(isDeliveryDateEnabled) && isDeliveryDateEnabled.equalsIgnoreCase("true")) {
            productDetailsBinding.tvDeliveryLabel.setVisibility(View.VISIBLE);
            productDetailsBinding.cardDelivery.setVisibility(TextUtils.isEmpty(isDeliveryDateEnabled)
                    || !isDeliveryDateEnabled.equalsIgnoreCase("true") ? View.GONE : View.VISIBLE);
        } else {
            productDetailsBinding.tvDeliveryLabel.setVisibility(View.GONE);
        }

        // Choosing "today" disables the day spinner. When same-day is on, same_day_delivery_fee is
        // "false" and scheduling is on, the spinner is narrowed to today's date only; otherwise it
        // is reset to the configured days. Choosing the other button in that same configuration
        // lists today followed by the configured days and enables the spinner again.
        productDetailsBinding.rgTodayDelivery.setOnCheckedChangeListener((radioGroup, value) -> {
            RadioButton radioButton = radioGroup.findViewById(value);
            if (radioButton == productDetailsBinding.rbTodayDeliveryYes) {
                productDetailsBinding.spDeliveryDays.setEnabled(false);
                productDetailsBinding.ivDeliverySpinArrow.setVisibility(View.INVISIBLE);
                if (sameDay.equalsIgnoreCase("true") && sameDayDelivery.equalsIgnoreCase("false") &&
                        isDeliveryDateEnabled.equalsIgnoreCase("true")) {
                    deliveryDaysList = new ArrayList<>();
                    deliveryDaysList.add(0, dateValue);
                    setSpinnerValues(deliveryDaysList.get(0).split(","));
                } else {
                    setSpinnerValues(deliveryDays.split(","));
                }
            } else {
                if (sameDay.equalsIgnoreCase("true") && sameDayDelivery.equalsIgnoreCase("false") &&
                        isDeliveryDateEnabled.equalsIgnoreCase("true")) {
                    String deliveryDayList[] = deliveryDays.split(",");
                    deliveryDaysList = new ArrayList<>();
                    for (String s : deliveryDayList) {
                        deliveryDaysList.add(s);
                        Log.e("deliveryDay", s);
                    }

                    setSpinnerValues(insertDate(deliveryDaysList.toArray(new String[deliveryDaysList.size()]),
                            dateValue, 0));
                    productDetailsBinding.spDeliveryDays.setEnabled(true);
                    productDetailsBinding.ivDeliverySpinArrow.setVisibility(View.VISIBLE);
                }
            }
        });
        addPayment();

        // The override enlarges only the closed spinner's text to 17sp; the open list uses the
        // dropdown layout set below.
        paymentTypeAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, android.R.id.text1, paymentList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                return view;
            }
        };
        paymentTypeAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        productDetailsBinding.spPaymentType.setAdapter(paymentTypeAdapter);
        // Each selection first hides the note section, then shows it with the cash label for "Cash
        // (COD)" or with the check label for "Check" or "Cheque". Any other payment type leaves it
        // hidden.
        productDetailsBinding.spPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (isFirstimeOpen) {
                    productDetailsBinding.etCheckNote.getText().clear();
                }
                productDetailsBinding.llCheckNote.setVisibility(View.GONE);
                String paymentTypeValue = productDetailsBinding.spPaymentType.getSelectedItem().toString();
                if (paymentTypeValue.equalsIgnoreCase("Cash (COD)")) {
                    productDetailsBinding.llCheckNote.setVisibility(View.VISIBLE);
                    productDetailsBinding.tvCashNote.setVisibility(View.VISIBLE);
                    productDetailsBinding.tvCashNote.setText(updatePaymentLabel);
                    productDetailsBinding.tvCheckNote.setVisibility(View.GONE);
                } else if (paymentTypeValue.equalsIgnoreCase("Check") || paymentTypeValue.equalsIgnoreCase("Cheque")) {
                    productDetailsBinding.llCheckNote.setVisibility(View.VISIBLE);
                    productDetailsBinding.tvCheckNote.setVisibility(View.VISIBLE);
                    productDetailsBinding.tvCheckNote.setText(updateCheckLable);
                    productDetailsBinding.tvCashNote.setVisibility(View.GONE);
                }
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Returns a new array one element longer, with insertThis at atIndex and the later elements
     * shifted right. For example, ["a","b"] with "x" at 0 gives ["x","a","b"]. atIndex must lie
     * between 0 and originalArray.length.
     */
    private String[] insertDate(String[] originalArray, String insertThis, int atIndex) {
        String[] destinationArray = new String[originalArray.length + 1];
        for (int i = 0; i < atIndex; i++) {
            destinationArray[i] = originalArray[i];
        }
        destinationArray[atIndex] = insertThis;
        for (int i = atIndex + 1; i <= originalArray.length; i++) {
            destinationArray[i] = originalArray[i - 1];
        }
        return destinationArray;
    }

    /**
     * Rebuilds deliveryDaysList from days and binds it to the spinner. An entry equal to today's
     * MM-dd-yyyy string is kept as is. Any other entry is parsed as yyyy-MM-dd and kept, in
     * MM-dd-yyyy form, only if it is not before today; entries that fail to parse are logged and
     * skipped. Duplicates are then removed, keeping the first occurrence in order.
     */
    private void setSpinnerValues(String[] days) {
        deliveryDaysList = new ArrayList<>();
        for (String s : days) {
            Date inputDate = null;
            try {
                if (!dateValue.equals(s)) {
                    inputDate = stringToDate(s);
                } else {
                    deliveryDaysList.add(s);
                }
                // Both dates parse to midnight in the default time zone, so a stored entry for
                // today compares equal (0) and is kept.
                Date currentDate = df.parse(dateValue);
                if (inputDate != null && inputDate.compareTo(currentDate) >= 0) {
                    String dateStr = df.format(inputDate);
                    deliveryDaysList.add(dateStr);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Copies the list aside and refills it so each date appears once, for example when today
        // is both prepended and listed in delivery_days.
        ArrayList<String> deliveryDates = new ArrayList<>();
        deliveryDates.addAll(deliveryDaysList);
        deliveryDaysList.clear();
        for (String s : deliveryDates) {
            if (!deliveryDaysList.contains(s)) {
                deliveryDaysList.add(s);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, deliveryDaysList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productDetailsBinding.spDeliveryDays.setAdapter(adapter);
    }

    /**
     * Parses a yyyy-MM-dd string and round-trips it through MM-dd-yyyy, which returns the same
     * calendar day at midnight, matching what df.parse gives for dateValue.
     */
    private Date stringToDate(String dateString) throws ParseException {
        SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = ymdFormat.parse(dateString);
        SimpleDateFormat mdyFormat = new SimpleDateFormat("MM-dd-yyyy");
        String stringDate = mdyFormat.format(date);
        return mdyFormat.parse(stringDate);
    }

    /**
     * Builds the payment choices from the customer's comma-separated payment types. Splitting an
     * empty string gives one empty entry, which triggers the fallback to the company PAYMENT_TYPE
     * setting. Each entry is passed through Utils.cashToCod before it is listed.
     */
    private void addPayment() {
        paymentList = new ArrayList<>();
        paymentList = new ArrayList<>();

        sPerfs = PreferenceManager.getDefaultSharedPreferences(getContext());
        sEdit = sPerfs.edit();

        String preference = customerDao.getCustomer().getPaymentType();
        String arr[] = preference.split(",");
        if (arr.length == 0 || (arr.length > 0 && TextUtils.isEmpty(arr[0]))) {
            preference = companySettingDao.getCompanySettings(Constants.PAYMENT_TYPE).
                    getGetDropDownValue();
            arr = preference.split(",");
        }
        for (String s : arr) {
            if (s.contains(",")) {
                s.replace(",", "");
            }
            String mStatus = Utils.cashToCod(getActivity(), s);
            paymentList.add(mStatus);
        }
    }

    /**
     * Sets the Continue button text: "Preview Invoice" when there is no title, "Preview Estimate"
     * for EstimateGallon, and otherwise "Preview " plus the title, so a title of "Quote" gives
     * "Preview Quote".
     */
    private void setTitleInvoice() {
        if (TextUtils.isEmpty(invoice_title)) {
            productDetailsBinding.btnContinue.setText("Preview Invoice");
        } else {
            if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                productDetailsBinding.btnContinue.setText("Preview Estimate");
            } else {
                productDetailsBinding.btnContinue.setText("Preview " + invoice_title);
            }
        }
    }

    /**
     * Only hides the progress overlay when a request reports back; the response text is not read.
     */
    @Override
    public void onReceived(String success) {
        if (productDetailsBinding.llProgress.getVisibility() == View.VISIBLE) {
            productDetailsBinding.llProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the delivery-date layout from three settings: same_day_delivery,
     * same_day_delivery_fee and delivery_scheduled. With scheduling on, the day spinner is shown,
     * and today is added as the first choice except when same_day_delivery is "false". Without
     * scheduling but with same-day on, only the today radio group is shown. Other combinations
     * hide both, and the spinner is filled only when delivery_days is non-empty.
     */
    private void setDate() {
        if (deliveryDays != null) {
            String[] deliveryDayList = deliveryDays.split(",");

            if (sameDay.equalsIgnoreCase("true") && sameDayDelivery.equalsIgnoreCase("true") &&
                    isDeliveryDateEnabled.equalsIgnoreCase("true")) {
                deliveryDaysList = new ArrayList<>();
                deliveryDaysList.add(dateValue);
                for (String s : deliveryDayList) {
                    deliveryDaysList.add(s);
                    Log.e("deliveryDay", s);
                }
                setSpinnerValues(deliveryDaysList.toArray(new String[deliveryDaysList.size()]));
                productDetailsBinding.llDeliveryDate.setVisibility(View.VISIBLE);
                productDetailsBinding.rlTodayDelivery.setVisibility(View.GONE);
            } else if (sameDay.equalsIgnoreCase("true") && sameDayDelivery.equalsIgnoreCase("true") &&
                    isDeliveryDateEnabled.equalsIgnoreCase("false")) {
                productDetailsBinding.rlTodayDelivery.setVisibility(View.VISIBLE);
                productDetailsBinding.llDeliveryDate.setVisibility(View.GONE);
            } else if (sameDay.equalsIgnoreCase("true") && sameDayDelivery.equalsIgnoreCase("false") &&
                    isDeliveryDateEnabled.equalsIgnoreCase("false")) {
                productDetailsBinding.rlTodayDelivery.setVisibility(View.VISIBLE);
                productDetailsBinding.llDeliveryDate.setVisibility(View.GONE);
            } else if (sameDay.equalsIgnoreCase("false") && isDeliveryDateEnabled.equalsIgnoreCase("true")) {
                // setSpinnerValues rebuilds deliveryDaysList from its argument, so only the
                // configured days are offered in this branch.
                deliveryDaysList = new ArrayList<>();
                deliveryDaysList.add(dateValue);
                setSpinnerValues(deliveryDayList);
                productDetailsBinding.tvDeliveryLabel.setVisibility(View.VISIBLE);
                productDetailsBinding.llDeliveryDate.setVisibility(View.VISIBLE);
                productDetailsBinding.rlTodayDelivery.setVisibility(View.GONE);
            } else if (sameDay.equalsIgnoreCase("true") && sameDayDelivery.equalsIgnoreCase("false") &&
                    isDeliveryDateEnabled.equalsIgnoreCase("true")) {
                deliveryDaysList = new ArrayList<>();
                deliveryDaysList.add(dateValue);
                // Today is inserted at position 0, so it heads the list and both the radio group
                // and the spinner stay visible.
                setSpinnerValues(insertDate(deliveryDayList, dateValue, 0));
                productDetailsBinding.llDeliveryDate.setVisibility(View.VISIBLE);
                productDetailsBinding.rlTodayDelivery.setVisibility(View.VISIBLE);
            } else {
                productDetailsBinding.rlTodayDelivery.setVisibility(View.GONE);
                productDetailsBinding.llDeliveryDate.setVisibility(View.GONE);
                deliveryDaysList = new ArrayList<>();
                if (deliveryDays.length() != 0)
                    setSpinnerValues(deliveryDayList);
            }
        }
    }
}
