/*
 * Dialog that lists saved addresses for a fuel or cylinder order and fetches the chosen address's
 * zone price before handing control on. When from is "service", only service addresses are listed
 * and kept in addressArrayListNew; otherwise every stored address is shown. The list adapter
 * receives this dialog, and sendOrderFuelId stores the chosen address and fuel id that onClick and
 * onReceived read later. Pressing select starts GetZonePrice with this dialog as callback. Its
 * reply in onReceived either goes to the host through iFuelDialog.onFuelSelect or opens
 * ChooseProductFragment.
 */
package com.welnelor.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.Address;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.MultipleFuelsAdapter;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.MultipleFuelDialogBinding;
import com.welnelor.server.GetZonePrice;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FuelDialog extends Dialog implements View.OnClickListener, IServerRequest {

    private final Context context;
    private final String from;
    /**
     * Service addresses only. initView fills it, getAddressList also appends to it in service
     * mode, and in that mode it is the list the adapter holds.
     */
    private final ArrayList<Address> addressArrayListNew = new ArrayList<>();
    /**
     * Host callbacks for finishing the service screen, adding an address and passing on the
     * selected fuel.
     */
    private final iFuelDialog fuelDialog;
    private MultipleFuelDialogBinding multipleFuelDialogBinding;
    private AddressDao addressDao;
    private ProgressDialog dialog;
    private SharedPreferences sPref;
    /**
     * Decides the path in onReceived: values containing FuelTank go to onFuelSelect, and all
     * others open the product screen.
     */
    private final String fuelOrCylinder;
    /**
     * fuelId and address are set only by sendOrderFuelId and stay null until it is called.
     */
    private String fuelId;
    private Address address;

    public FuelDialog(Context context, iFuelDialog fuelDialog, String from, String fuelOrCylinder) {
        super(context);
        this.context = context;
        this.fuelDialog = fuelDialog;
        this.from = from;
        this.fuelOrCylinder = fuelOrCylinder;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        multipleFuelDialogBinding = MultipleFuelDialogBinding.inflate(getLayoutInflater());
        setContentView(multipleFuelDialogBinding.getRoot());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        // Reads the default preferences through the HomeActivity instance, so that instance must
        // exist when the dialog is created.
        sPref = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getInstance());
        initView();
    }

    private void initView() {
        multipleFuelDialogBinding.rvDeliveryAddress.setLayoutManager(new LinearLayoutManager(getContext()));
        addressDao = new AddressDao(getContext());
        ArrayList<Address> addressArrayList = addressDao.getAddress();
        MultipleFuelsAdapter adapter;
        // A missing fuel_delivery_enabled value counts as single, which shows the two fuel labels.
        if (sPref.getString("fuel_delivery_enabled", "single").equalsIgnoreCase("single")) {
            multipleFuelDialogBinding.tvMultiFuel.setVisibility(View.VISIBLE);
            multipleFuelDialogBinding.tvSelectFuel.setVisibility(View.VISIBLE);
        } else {
            multipleFuelDialogBinding.tvMultiFuel.setVisibility(View.GONE);
            multipleFuelDialogBinding.tvSelectFuel.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("service")) {

            multipleFuelDialogBinding.btnNewAddress.setVisibility(View.GONE);
            multipleFuelDialogBinding.tvAddNewAddress.setVisibility(View.GONE);

            // Only service addresses are collected here. The filtered list decides which buttons
            // show and is what the adapter below receives.
            for (int i = 0; i < addressArrayList.size(); i++) {
                Address address = addressArrayList.get(i);
                if (address.isServiceAddress()) {
                    addressArrayListNew.add(address);
                }
            }

            // With no address to list, the empty-list message and the add button take the place of
            // the select button.
            if (addressArrayListNew.size() > 0) {
                multipleFuelDialogBinding.rvDeliveryAddress.setVisibility(View.VISIBLE);
                multipleFuelDialogBinding.btnAddAddress.setVisibility(View.GONE);
                multipleFuelDialogBinding.btnSelectAddress.setVisibility(View.VISIBLE);
            } else {
                multipleFuelDialogBinding.tvNoFuel.setVisibility(View.VISIBLE);
                multipleFuelDialogBinding.btnAddAddress.setVisibility(View.VISIBLE);
                multipleFuelDialogBinding.btnSelectAddress.setVisibility(View.GONE);
            }
            // In service mode the adapter gets the filtered list along with this dialog.
            adapter = new MultipleFuelsAdapter(getContext(), addressArrayListNew, this, fuelOrCylinder);
            multipleFuelDialogBinding.rvDeliveryAddress.setAdapter(adapter);
        } else {
            multipleFuelDialogBinding.btnNewAddress.setVisibility(View.GONE);
            // Outside service mode the add-new-address text is offered and every stored address is
            // listed.
            multipleFuelDialogBinding.tvAddNewAddress.setVisibility(View.VISIBLE);
            if (addressArrayList.size() > 0) {
                multipleFuelDialogBinding.rvDeliveryAddress.setVisibility(View.VISIBLE);
                multipleFuelDialogBinding.btnAddAddress.setVisibility(View.GONE);
                multipleFuelDialogBinding.btnSelectAddress.setVisibility(View.VISIBLE);
            } else {
                multipleFuelDialogBinding.tvNoFuel.setVisibility(View.VISIBLE);
                multipleFuelDialogBinding.btnAddAddress.setVisibility(View.VISIBLE);
                multipleFuelDialogBinding.btnSelectAddress.setVisibility(View.GONE);
            }
            adapter = new MultipleFuelsAdapter(getContext(), addressArrayList, this, fuelOrCylinder);
            multipleFuelDialogBinding.rvDeliveryAddress.setAdapter(adapter);
        }

        // All five views share onClick, which tells them apart by view id.
        multipleFuelDialogBinding.btnAddAddress.setOnClickListener(this);
        multipleFuelDialogBinding.btnSelectAddress.setOnClickListener(this);
        multipleFuelDialogBinding.btnNewAddress.setOnClickListener(this);
        multipleFuelDialogBinding.tvAddNewAddress.setOnClickListener(this);
        multipleFuelDialogBinding.ivCancelAddress.setOnClickListener(this);

    }


    /**
     * Returns the full, unfiltered list from the DAO. In service mode it also appends every
     * service address to addressArrayListNew, the list the adapter holds.
     */
    public ArrayList<Address> getAddressList() {
        ArrayList<Address> addressArrayList = addressDao.getAddress();
        if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("service")) {

            for (int i = 0; i < addressArrayList.size(); i++) {
                Address address = addressArrayList.get(i);
                if (address.isServiceAddress()) {
                    addressArrayListNew.add(address);
                }
            }
        }
        return addressArrayList;
    }

    @Override
    public void onClick(View v) {
        // btnNewAddress matches here first, so the later branch that also tests it acts only for
        // tvAddNewAddress; both close the dialog, then ask the host to finish the service screen
        // and add an address.
        if (v.getId() == multipleFuelDialogBinding.btnNewAddress.getId()) {
            dismiss();
            fuelDialog.finishServiceFragment("finish");
            fuelDialog.addNewAddress(context);
        } else if (v.getId() == multipleFuelDialogBinding.btnSelectAddress.getId()) {
            // The selection is checked one second after the tap, on the handler of the thread that
            // handled the click, so a choice stored by sendOrderFuelId within that second is still
            // used.
            final Handler handler = new Handler();
            Runnable runnable = () -> {
                // Only a stored address flagged as selected starts the zone-price call; otherwise
                // a validation toast is shown.
                if (address != null && address.isSelected()) {
                    dialog = new ProgressDialog(context);
                    dialog.setMessage("Please wait....");
                    dialog.setCancelable(false);
                    dialog.show();
                    // This dialog is the callback, so the price reply arrives in onReceived; the
                    // progress dialog is passed along with the address id.
                    new GetZonePrice(context, this, dialog, address.getId(), true).GetZonePriceApi();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.address_validation), Toast.LENGTH_SHORT).show();
                }
            };
            handler.postDelayed(runnable, 1000);
        } else if (v.getId() == multipleFuelDialogBinding.btnNewAddress.getId() || v.getId() == multipleFuelDialogBinding.tvAddNewAddress.getId()) {
            dismiss();
            fuelDialog.finishServiceFragment("finish");
            fuelDialog.addNewAddress(context);
        } else if (v.getId() == multipleFuelDialogBinding.ivCancelAddress.getId()) {
            dismiss();
            if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("service")) {
                fuelDialog.finishServiceFragment("finish");
            } else {
                fuelDialog.finishServiceFragment("finish");
            }
        }

    }

    @Override
    public void onReceived(String message) {
        CustomerDao customerDao = new CustomerDao(context);
        customerDao.getCustomer();
        try {
            // A null message throws here and is caught at the end, so nothing further happens.
            if (message.equalsIgnoreCase(context.getString(R.string.unprocess_entity))) {
                Utils.showLogoutSameLoginDialog(context);
            } else {
                JSONObject jsonObject = null;
                if (!TextUtils.isEmpty(message)) {
                    JSONObject jsonObject1 = null;
                    try {
                        jsonObject1 = new JSONObject(message);
                        // jsonObject stays null when the reply is empty, is not JSON or has no
                        // zone_price object, and that null is what gets passed on.
                        if (jsonObject1.has("zone_price")) {
                            jsonObject = jsonObject1.optJSONObject("zone_price");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // For tank orders the first comma-separated part of fuelId must be a positive
                // number: "3,7" gives "3" and proceeds, while "0,7" shows the fuel validation
                // toast. A null fuelId or a non-numeric first part throws, and the outer catch
                // absorbs it.
                if (fuelOrCylinder.contains("FuelTank")) {
                    String fuel[] = fuelId.split(",");
                    if (!TextUtils.isEmpty(fuel[0]) && Integer.parseInt(fuel[0]) > 0) {
                        dismiss();
                        fuelDialog.onFuelSelect(address, jsonObject, fuelOrCylinder, context);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.fuel_validation), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    dismiss();
                    // The product screen receives the address and zone price; the context must be
                    // a FragmentActivity for the navigation cast.
                    ChooseProductFragment productFragment = new ChooseProductFragment(address, jsonObject);
                    Utils.navigateFrag((FragmentActivity) context, productFragment);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the choice that the select button and onReceived read, so it must be called before
     * select is pressed.
     */
    public void sendOrderFuelId(String fuelId, Address address) {
        this.address = address;
        this.fuelId = fuelId;
    }

    /**
     * Implemented by the host that opens the dialog; it receives the close, add-address and
     * fuel-selection events.
     */
    public interface iFuelDialog {
        void finishServiceFragment(String type);

        void addNewAddress(Context context);

        void onFuelSelect(Address address_position, JSONObject zonePrice, String fuelOrCylinder, Context context);
    }
}
