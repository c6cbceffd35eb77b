/*
 * Builds the fuel price popup from three sources: stored preferences give the offer title, offer
 * description and announcement text; local DAOs give the customer, addresses, division, fuel types
 * and range prices; server replies give the price differential objects passed to both list
 * adapters. A stored offer description replaces the price lists entirely. Otherwise fuelPrice
 * picks a division, loads its fuel types and fills the list. A row click switches the dialog to a
 * second list of range prices. The order button closes the dialog and sends the user to the
 * announcement, the profile screen or the cylinder-type check.
 */
package com.welnelor.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.DivisionDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.RangeFuelPriceDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Division;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.RangeFuelPrice;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IAddressApiRequest;
import com.welnelor.callback.IServerRequest;
import com.welnelor.callback.OnitemClick;
import com.welnelor.dbadapter.SeeOtherAdapter;
import com.welnelor.dbadapter.SharedPrefDelivery;
import com.welnelor.dbadapter.TodayPriceAdapter;
import com.welnelor.orderpropane.R;
import com.welnelor.server.GetAllAddresses;
import com.welnelor.server.GetCustomerInformation;
import com.welnelor.server.GetZonePrice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows today's fuel prices or a stored offer description. Its data comes from a chain of server
 * calls: customer info, then addresses, then zone price. Each reply comes back through onReceived
 * or onAddressReceived, and setData runs at the end of that chain, or at once when offline or
 * with no stored customer.
 */
public class TodaysOrderDialog extends Dialog implements OnitemClick, IServerRequest, IAddressApiRequest {
    private final Context context;
    private AppCompatImageView iv_cancelTodaysFuel;
    private RecyclerView rv_Today_Fuel, rv_Fuel_Description;
    private ArrayList<FuelTypes> fuelTypesList = new ArrayList<>();
    private AppCompatTextView tvFuelUpdateAt, tvTitle, tvOfferDescription, tvBack;
    private ArrayList<RangeFuelPrice> rangeFuelPrice;
    private DivisionDao divisionDao;
    private String selectedFuels;
    private RadioButton rbDescription;
    /**
     * True while the range-price detail list is showing after a row click, so that a later
     * fuelPrice run reopens that view instead of the main list.
     */
    private Boolean profile = false;
    private FrameLayout frameLayout;
    private AppCompatButton btnOrderFuel;
    private RangeFuelPriceDao rangeFuelPriceDao;
    private ArrayList<Address> addressArrayList = new ArrayList<>();
    private AddressDao addressDao;
    /**
     * Customer-level price differential as JSON text, copied from the customer reply; it stays
     * empty until that reply arrives.
     */
    private String CustpriceDiffObj = "";
    private Customer customer;
    /**
     * Order id received from the last row click; it is passed on to the next TodayPriceAdapter.
     */
    private int id = 0;
    /**
     * Id of the stored customer, or 0 when none; it is set in initView and sent with the customer
     * info request.
     */
    private int customerId = 0;
    /**
     * Division whose fuel types are listed, chosen in fuelPrice and handed to TodayPriceAdapter.
     */
    private String divisionID;
    /**
     * Id of the first stored address; it is set when the address reply arrives and is used for the
     * zone price request.
     */
    private int addressId;
    private SharedPreferences sPref;
    public String announceMsg;
    private String title,description;
    /**
     * Zone price differential from the zone price reply; it stays null until then, so adapters
     * built earlier receive null.
     */
    private JSONObject priceDiffObj = null;
    public ProgressBar progress_circular;
    private ProgressDialog dialog;
    private InternetConnection iConnect;
    /**
     * Callback supplied by the creator; nothing in this class calls it.
     */
    ITodayOrderDialog iTodayOrderDialog;
    SharedPrefDelivery sharedPrefDelivery;

    public TodaysOrderDialog(@NonNull Context context, ITodayOrderDialog iTodayOrderDialog) {
        super(context);
        this.context = context;
        // Dialog.show() runs onCreate on the spot when the dialog is not yet created, so the views
        // are built and the server chain starts here.
        show();
        this.iTodayOrderDialog=iTodayOrderDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_todaysfuel);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);

        // Both preference sources come from the HomeActivity instance rather than this dialog's
        // context, so that instance must exist when the dialog is created.
        sharedPrefDelivery = new SharedPrefDelivery(HomeActivity.getInstance());
        sPref = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getInstance());
        SharedPreferences.Editor sp = sPref.edit();
        // An empty stored description selects the price list view in setData; a non-empty one
        // selects the plain offer text.
        title = sPref.getString("cust_offer_title_", "");
        description = sPref.getString("cust_offer_description_", "");
        announceMsg = sPref.getString("order_announcement_message", "");

        CustomerDao openDB = new CustomerDao(getContext());
        Customer customer = openDB.getCustomer();

        iConnect = new InternetConnection(getContext());
        initView();

        // Offline, the alert is shown and setData runs at once on local data only, so both price
        // differentials stay at their defaults.
        if (iConnect.isConnectingToInternet()) {
            dialog = new ProgressDialog(context);
            if (customer != null) {
                // This must follow initView, which sets customerId from the stored customer;
                // called earlier, the request would carry 0.
                new GetCustomerInformation(context,customerId,this).getCustomerInfoApi();
            } else {
                setData();
            }
        } else {
            Utils.showAlertDialogForInternet(getContext());
            setData();
        }
    }

    /**
     * Binds the views and DAOs and loads the stored customer into the field used by every later
     * step. It ends by showing the spinner, which setData hides.
     */
    private void initView() {
        CustomerDao openDB = new CustomerDao(getContext());
        addressDao = new AddressDao(context);
        customer = openDB.getCustomer();

        divisionDao = new DivisionDao(getContext());
        rangeFuelPriceDao = new RangeFuelPriceDao(context);
        iv_cancelTodaysFuel = findViewById(R.id.iv_cancelTodaysFuel);
        rv_Today_Fuel = findViewById(R.id.rv_Today_Fuel);
        rv_Fuel_Description = findViewById(R.id.rv_Fuel_Description);
        tvFuelUpdateAt = findViewById(R.id.tv_updated_fuel);
        tvTitle = findViewById(R.id.tv_title_offer);
        tvOfferDescription = findViewById(R.id.tv_offer_description);
        rbDescription = findViewById(R.id.rb_cust_offer_description);

        rv_Today_Fuel.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_Fuel_Description.setLayoutManager(new LinearLayoutManager(getContext()));
        btnOrderFuel = findViewById(R.id.btn_order_fuel);
        tvBack = findViewById(R.id.tv_back);
        frameLayout = findViewById(R.id.frame_layout);


        iConnect = new InternetConnection(getContext());
        // With no stored customer, the id falls back to 0.
        customerId = customer != null ? customer.getId() : 0;
        progress_circular = findViewById(R.id.progress_today);
        progress_circular.setVisibility(View.VISIBLE);
    }

    /**
     * Final step of every path. It hides the spinner, chooses between the offer text and the price
     * lists, and binds the three click handlers. It can run more than once when replies arrive,
     * and each run replaces the earlier listeners.
     */
    private void setData() {

        progress_circular.setVisibility(View.GONE);
        // A non-empty offer description hides both lists, the order button and the frame layout,
        // and skips fuelPrice, so no fuel data is loaded.
        if (!TextUtils.isEmpty(description)) {
            rv_Today_Fuel.setVisibility(View.GONE);
            rv_Fuel_Description.setVisibility(View.GONE);
            btnOrderFuel.setVisibility(View.GONE);
            tvOfferDescription.setVisibility(View.VISIBLE);
            tvOfferDescription.setText(description);
            frameLayout.setVisibility(View.GONE);
        } else {
            rv_Today_Fuel.setVisibility(View.VISIBLE);
            btnOrderFuel.setVisibility(View.VISIBLE);
            fuelPrice();
        }

        // Addresses are reloaded on each click because they may have changed since the dialog
        // opened. With no stored customer the click only closes the dialog.
        btnOrderFuel.setOnClickListener(v -> {
            addressArrayList = addressDao.getAddress();
            dismiss();
            if (customer != null) {
                // The announcement is shown only while a message is stored and the don't-show flag
                // set by that dialog is still false; its buttons then take the same two routes as
                // the branches below.
                if (!TextUtils.isEmpty(announceMsg) && announceMsg != null &&
                        !sPref.getBoolean(String.valueOf(R.string.is_announc_dialog), false)) {
                    showAlertDialogAnnouncementFrag();
                } else if (addressArrayList.size() == 0) {
                    Utils.navigateFrag((FragmentActivity) context, new CustomerProfileFrag(true, false));
                } else {
                    Utils utils=new Utils();
                    utils.checkFuelCylinderType((FragmentActivity) context);
                }
            }
        });
        iv_cancelTodaysFuel.setOnClickListener(v -> dismiss());

        // Returns from the range-price detail to the main list and clears profile, so a later
        // fuelPrice run does not reopen the detail.
        tvBack.setOnClickListener(v -> {
            profile = false;
            tvBack.setVisibility(View.INVISIBLE);
            rbDescription.setVisibility(View.GONE);
            rv_Fuel_Description.setVisibility(View.GONE);
            rv_Today_Fuel.setVisibility(View.VISIBLE);
        });

    }

    /**
     * Picks the division, loads its fuel types and binds the lists. With no customer, the fuel
     * list keeps its earlier contents, empty at first. It then finds the newest updatedAt among
     * the types for the label.
     */
    private void fuelPrice() {
        FuelTypeDao openDB = new FuelTypeDao(getContext());
        if (customer != null) {
            ArrayList<Address> address = addressDao.getAddress();
            // The customer's division id must parse as an integer. A null record is handled below.
            Division divisionsList = divisionDao.getDivisionDetailsByDivisionId(Integer.parseInt(customer.getDivisionId()));
            // Prefer the first address's division, falling back to the customer's division
            String id = "";
            if(address.size()>0){
                id=String.valueOf(address.get(0).getDivisionId());
                // A blank, "null" or zero division on the first address falls back to the
                // customer's division record. For example, address division 0 and customer
                // division record id 7 give "7", and no record gives "0".
                if(TextUtils.isEmpty(id)||id==null||id.equalsIgnoreCase("null")||Integer.parseInt(id)==0){
                    id=divisionsList!=null?String.valueOf(divisionsList.getId()):"0";
                }
            }else {
                if(divisionsList!=null){
                    id=String.valueOf(divisionsList.getId());
                }else {
                    id="0";
                }
            }
            // The id is never empty at this point; every branch above yields a number or "0". So
            // divisionID is "0" when no division is known.
            divisionID = TextUtils.isEmpty(id)?"":id;
            fuelTypesList = openDB.getFuelTypesByDivisionId(Integer.parseInt(id));
        }
        // Restores the detail view chosen by an earlier row click, labelling the radio button with
        // the fuel name saved in onClick.
        if (profile) {
            rv_Today_Fuel.setVisibility(View.GONE);
            rv_Fuel_Description.setVisibility(View.VISIBLE);
            rbDescription.setVisibility(View.VISIBLE);
            rbDescription.setChecked(true);
            rbDescription.setText(selectedFuels);
            tvBack.setVisibility(View.VISIBLE);
        }
        // With exactly one fuel type that has range prices, its detail list is shown directly,
        // labelled with that type's name, instead of making the user click the single row.
        if (fuelTypesList.size() == 1) {
            rv_Today_Fuel.setVisibility(View.VISIBLE);
            rv_Fuel_Description.setVisibility(View.GONE);
            rangeFuelPrice = rangeFuelPriceDao.getRangePriceByFuelId(fuelTypesList.get(0).getId());
            if (!rangeFuelPrice.isEmpty()) {
                rv_Today_Fuel.setVisibility(View.GONE);
                rv_Fuel_Description.setVisibility(View.VISIBLE);
                rbDescription.setVisibility(View.VISIBLE);
                rbDescription.setText(fuelTypesList.get(0).getName());
                seeAdapter();
            }
        }
        // The main adapter is rebuilt on every run, even when the detail list is the one on
        // screen, so it picks up the latest price differentials and ids.
        todayAdapter();
        try {
            if (fuelTypesList.size() > 0) {
                // The list is sorted by updatedAt, oldest first, then reversed so index 0 holds
                // the newest entry. Below API 24 the sort is skipped, and the reverse only flips
                // the stored order.
                fuelTypesList = sortListByUpdatedAt();
                Collections.reverse(fuelTypesList);

                // Only the date part before "T" is used. A value of the form yyyy-MM-ddTHH:mm:ss
                // is parsed from yyyy-MM-dd and shown as MM/dd/yy.
                String[] first_index = fuelTypesList.get(0).getUpdatedAt().split("T");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                if (first_index.length > 0) {
                    Date date = formatter.parse(first_index[0]);
                    SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yy");
                    String finalString = newFormat.format(date);

                    tvFuelUpdateAt.setVisibility(View.VISIBLE);
                    tvFuelUpdateAt.setText("Last Updated On: " + finalString);
                }
            }
        } catch (Exception e) {
            // A parse failure or a null timestamp (including one hit while sorting) ends here and
            // leaves the label as it was.
            e.printStackTrace();
        }
    }


    /**
     * The dialog itself is passed as the row click listener, which brings clicks back into
     * onClick.
     */
    private void todayAdapter() {
        TodayPriceAdapter adapter = new TodayPriceAdapter(context, fuelTypesList, this,
                divisionID, addressId, id, priceDiffObj, CustpriceDiffObj);
        rv_Today_Fuel.setAdapter(adapter);
    }

    private void seeAdapter() {
        SeeOtherAdapter adapter = new SeeOtherAdapter(context, rangeFuelPrice, priceDiffObj, CustpriceDiffObj);
        rv_Fuel_Description.setAdapter(adapter);
    }

    /**
     * Sorts the field list in place, comparing the updatedAt strings in natural string order, and
     * returns that same list.
     */
    private ArrayList<FuelTypes> sortListByUpdatedAt(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Collections.sort(fuelTypesList, Comparator.comparing(FuelTypes::getUpdatedAt));
        }
        return  fuelTypesList;
    }
    /**
     * Row click callback from TodayPriceAdapter. It stores the clicked fuel's range prices, name
     * and order id so that setDataSeeOther and later fuelPrice runs can show that detail.
     */
    @Override
    public void onClick(Boolean profileType, ArrayList<RangeFuelPrice> rangeFuelPrices, String fuelName, int orderId) {
        profile = profileType;
        rangeFuelPrice = rangeFuelPrices;
        selectedFuels = fuelName;
        this.id = orderId;
        setDataSeeOther();
    }

    private void setDataSeeOther() {
        rbDescription.setVisibility(View.VISIBLE);
        rbDescription.setText(selectedFuels);
        rv_Today_Fuel.setVisibility(View.GONE);
        rv_Fuel_Description.setVisibility(View.VISIBLE);
        tvBack.setVisibility(View.VISIBLE);
        seeAdapter();

    }

    /**
     * Shared reply handler for the customer info and zone price requests. The top-level key
     * decides the step: "customer" leads to the address request, "zone_price" ends the chain in
     * setData, and an unknown or unparseable reply also ends in setData.
     */
    @Override
    public void onReceived(String response) {

        // Closes the progress dialog that is handed on to the address and zone price requests, if
        // one of them showed it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!TextUtils.isEmpty(response)) {
            try {
                // A reply equal to the unprocessable-entity string opens the logout dialog, and
                // setData is not called.
                if (response.equalsIgnoreCase(context.getString(R.string.unprocess_entity))) {
                    Utils.showLogoutSameLoginDialog(context);
                } else {
                JSONObject rootObj = new JSONObject(response);

                    // The title is set on every parsed reply, so it is in place before the final
                    // setData.
                    if (!TextUtils.isEmpty(title)) {
                        tvTitle.setText(title);
                    } else {
                        tvTitle.setText(R.string.see_today_fuel);
                    }
                    // The zone price reply is the last link; its differential object is kept for
                    // both adapters.
                    if (rootObj.has("zone_price")) {
                        JSONObject zonePriceObj = rootObj.optJSONObject("zone_price");
                        priceDiffObj = zonePriceObj.optJSONObject("price_differential");
                        setData();
                    } else if (rootObj.has("customer")) {
                        JSONObject customerData = rootObj.optJSONObject("customer");
                        // get throws if the key is absent. The catch below then ends the chain
                        // and calls setData.
                        CustpriceDiffObj = customerData.get("price_differential").toString();

                        GetAllAddresses getAllAdress=new GetAllAddresses(getContext(), this, dialog,false);
                        getAllAdress.GetAllAddressesApi();
                    } else if (rootObj.has("Invalid Authorization Token")) {
                        showAlert();
                    } else {
                        setData();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                setData();
            }
        } else {
            setData();
        }
    }

    /**
     * Confirms a logout. On yes it shows a wait dialog and, 2000 ms later, signs out, clears the
     * default preferences and the delivery preferences, and refreshes the home screen's user if
     * that activity exists.
     */
    private void showAlert(){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(R.string.msg_sure_logged_out);
        alert.setPositiveButton(context.getString(R.string.btn_yes), (dialog, which) -> {
            final ProgressDialog prg = new ProgressDialog(context);
            prg.setMessage(context.getString(R.string.please_wait));
            prg.show();
            // The posted block still runs if this dialog has been dismissed during the delay,
            // since it holds only the context and preferences.
            new Handler().postDelayed(() ->
            {
                Utils.signOut(context);
                SharedPreferences.Editor sp = sPref.edit();
                sp.clear();
                sp.apply();
                sp.apply();
                sharedPrefDelivery.clearSharePrefDelivery();
                if (HomeActivity.getInstance() != null) {
                    HomeActivity.getInstance().setUser();
                }
                Utils.showToast(context,context.getString(R.string.msg_successfully_logged_out));
                prg.dismiss();
            }, 2000);
        });
        alert.setNegativeButton(context.getString(R.string.btn_no), (dialog, which) -> {
        });
        alert.show();
    }


    /**
     * Second link of the chain, after GetAllAddresses. It reads the addresses through AddressDao
     * and requests the zone price for the first one. With no address it renders at once, with no
     * zone differential.
     */
    @Override
    public void onAddressReceived(String response) {
        if (response.equalsIgnoreCase(context.getString(R.string.unprocess_entity))) {
            Utils.showLogoutSameLoginDialog(context);
        } else {
            if (customer != null) {
                ArrayList<Address> address = addressDao.getAddress();
                // Only the first stored address is used; its id is also kept for
                // TodayPriceAdapter.
                if (address.size() > 0) {
                    addressId = address.get(0).getId();
                    GetZonePrice getZonePriceApi=new GetZonePrice(context,this,dialog,addressId,false);
                    getZonePriceApi.GetZonePriceApi();
                } else {
                    setData();
                }
            }
        }
    }
    /**
     * Shows the stored announcement in its own non-cancelable dialog. Both buttons then route the
     * same way as the order button: to the profile screen when there is no address, otherwise to
     * the cylinder-type check. It uses the addresses loaded by that button's click.
     */
    private void showAlertDialogAnnouncementFrag() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dailog_previous_order);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayoutCompat ll_announce = dialog.findViewById(R.id.ll_announcement);
        TextView text_dialogue = dialog.findViewById(R.id.text_previous_dialog_heading);
        text_dialogue.setText(String.valueOf(R.string.previous_order_alert_message));
        TextView txt_dont_show = dialog.findViewById(R.id.txt_dont_show);
        TextView txtOk = dialog.findViewById(R.id.txt_previous_dialog_ok);
        ll_announce.setVisibility(View.VISIBLE);
        // This overwrites the heading set just above, so the announcement text is what is shown.
        text_dialogue.setText(announceMsg);
        txt_dont_show.setOnClickListener(v -> {
            dialog.dismiss();
            // Setting this flag makes the order button skip the announcement on later clicks; the
            // OK button leaves it unset.
            sPref.edit().putBoolean(String.valueOf(R.string.is_announc_dialog), true).apply();
            if (addressArrayList.size() == 0) {
                Utils.navigateFrag((FragmentActivity) context, new CustomerProfileFrag(true, false));
            } else {
                Utils utils=new Utils();
                utils.checkFuelCylinderType((FragmentActivity) context);
            }
        });
        txtOk.setOnClickListener(v -> {
            dialog.dismiss();
            if (addressArrayList.size() == 0) {
                Utils.navigateFrag((FragmentActivity) context, new CustomerProfileFrag(true, false));
            } else {
                Utils utils=new Utils();
                utils.checkFuelCylinderType((FragmentActivity) context);
            }
        });
        dialog.show();
    }

    /**
     * Callback type for passing an order fuel id back to the dialog's creator.
     */
    interface ITodayOrderDialog {
        void onTodayFuel(int orderFuelId);
    }

    public void sendOrderFuelId(){
    }
}
