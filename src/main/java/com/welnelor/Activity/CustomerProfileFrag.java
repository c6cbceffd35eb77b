/*
 * Shows the stored customer's profile and delivery addresses, along with the fuel tanks or propane
 * cylinders of the chosen address, and lets the user add, edit or delete an address or go on to
 * order. On view creation it reads the customer from the local DAO and, when online, starts three
 * server requests; their replies come back through onReceived and onAddressReceived, which reload
 * local data and redraw. The mode string fuelTankCylinder comes from the arguments or from
 * preferences, and it decides whether getAddressId fills the cylinder list or the tank list. The
 * fields addressArrayList, selectedPosition, addressId and address are shared by the callbacks, so
 * editing and deleting depend on getAddressId having run first. addNewAddress and
 * addNewAddressForCylinder merge a saved address back into the list.
 */
package com.welnelor.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.PropaneCylinder;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IAddressApiRequest;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.AddressAdapter;
import com.welnelor.orderpropane.R;
import com.welnelor.server.GetAllAddresses;
import com.welnelor.server.GetCustomerInformation;
import com.welnelor.server.GetOrderFuel;
import com.welnelor.server.ServerRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements the dialog and server callback interfaces so it can pass itself as the listener to
 * every address dialog and network request it starts.
 */
public class CustomerProfileFrag extends Fragment implements AddNewAddressDialogFragment.OnDialogBtnClicked, View.OnClickListener, AddNewAddressDialogFragment.IAddNewAddressDialog, IServerRequest, IAddressApiRequest {
    private TextView tvName;
    private TextView tvEmail;
    private TextView tvPhoneNumber;
    private TextView tvAccountNumber;
    private TextView tvSubAccountNumber;
    private TextView tvBillAddress, tvTabNew;
    private LinearLayout llTankFuels;
    private RecyclerView rvAddressList;
    private LinearLayout llCylinders;
    private AddressAdapter addressAdapter;
    private Button btnNew;
    private Button btnEdit;
    private Button btnDlt;
    private Button btnOrder, btnHome;
    private CustomerDao customerDao;
    private AddressDao addressDao;
    private ArrayList<Address> addressArrayList;
    private ArrayList<FuelTank> fuelTypesArrayList;
    private ArrayList<TankCylinder> tankCylinderArrayList;
    private LinearLayout llFuelTankMain;
    private LinearLayout llCylinderHeader;
    private LinearLayout llTankHeader;
    private Customer customer;
    private FuelTypes fuelTypes;
    /**
     * Id of the address last loaded by getAddressId, and 0 before that; a successful delete
     * removes the database row with this id.
     */
    private int addressId = 0;
    /**
     * Address loaded by getAddressId and still null before it runs; the delete dialog returns
     * early while it is null, and getParms reads its id.
     */
    private Address address;
    private IServerRequest iServerRequest;
    public boolean isFromDelivery;
    private InternetConnection iConnect;
    private SharedPreferences sPerfs;
    private SharedPreferences.Editor sEdit;
    private String fuelTankCylinder;
    private AddNewAddressDialogFragment.IAddNewAddressDialog iAddNewAddressDialog;
    /**
     * True when the fragment opened straight into the edit dialog; while set, addFuelTanksList
     * skips its missing-fuel-type prompt, until addNewAddress or getCancelCallBack clears it.
     */
    private boolean isFuelEdit;
    /**
     * Index into addressArrayList used by the edit button and the merge methods; getAddressId
     * keeps a passed index only on long press and otherwise resets it to 0.
     */
    private int selectedPosition = 0;
    public String PACKAGE_NAME;
    public String announceMsg;
    /**
     * Once the unprocessable-entity reply has shown the logout dialog, this flag stops later such
     * replies from opening it again.
     */
    public boolean IS_ALREADY_LOGIN_DIALOG_OPEN = false;
    private boolean isEdit;
    /**
     * Static handle returned by getInstance; it stays null until onCreateView first runs and then
     * points to the latest instance whose view was created.
     */
    private static CustomerProfileFrag instace;
    private ProgressDialog dialog;
    /**
     * Static, so the two-argument constructor sets it for every instance rather than just the one
     * it builds.
     */
    public static boolean isFromServiceRequest;

    public static CustomerProfileFrag getInstance() {
        return instace;
    }

    public CustomerProfileFrag() {
        // Required empty public constructor
    }

    /**
     * Both Boolean arguments are unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public CustomerProfileFrag(Boolean isFromDelivery, Boolean isFromServiceRequest) {
        this.isFromDelivery = isFromDelivery;
        this.isFromServiceRequest = isFromServiceRequest;

    }


    public void onResume() {
        super.onResume();
        // Registers with the home activity and sets CURRENT_FRAGMENT to 10 on every resume, not
        // just the first one.
        HomeActivity.getInstance().setOnItemSelected(this);
        Constants.CURRENT_FRAGMENT = 10;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_profile, container, false);
        // Both are assigned before initVariables, because the requests it starts get
        // iServerRequest as their reply listener.
        instace = this;
        iServerRequest = this;

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.customer_details));

        // Announcement text defaults to an empty string, and onClick treats that as having no
        // announcement to show.
        sPref = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getInstance());
        announceMsg = sPref.getString("order_announcement_message", "");
        if (getArguments() != null) {
            if ("openDialog".equals(getArguments().getString("OpenEditDialog"))) {
                isFuelEdit = true;
                // The edit dialog opens with the addressId from the arguments while the address
                // field is still null, because getAddressId has not run yet.
                AddNewAddressDialogFragment frag = new AddNewAddressDialogFragment(getActivity(), this, getActivity().getResources().getString(R.string.edit_Address), getArguments().getInt("addressId"), "openDialog", getArguments().getString("referenceType"), address, this);
                frag.show(getActivity().getFragmentManager(), "DIALOG");
            }
        }

        // initVariables must come first: it binds the views and creates customerDao, and
        // setCustomerDetails uses both.
        initVariables(view);
        setCustomerDetails();
        iAddNewAddressDialog = this;
        return view;
    }

    private SharedPreferences sPref;

    /**
     * Binds the views, picks the tank or cylinder mode, opens the add-address dialog when coming
     * from delivery, and starts the network loads.
     */
    private void initVariables(View view) {
        tvName = (TextView) view.findViewById(R.id.tv_cust_name);
        tvEmail = (TextView) view.findViewById(R.id.tv_cust_email);
        tvPhoneNumber = (TextView) view.findViewById(R.id.tv_phone_no);
        tvAccountNumber = (TextView) view.findViewById(R.id.tv_account);
        tvSubAccountNumber = (TextView) view.findViewById(R.id.tv_subaccount);
        tvBillAddress = (TextView) view.findViewById(R.id.tv_billing_address);
        llTankFuels = (LinearLayout) view.findViewById(R.id.ll_tank_fuel);
        rvAddressList = (RecyclerView) view.findViewById(R.id.rv_address_list);
        llCylinders = (LinearLayout) view.findViewById(R.id.ll_cylinders);
        btnNew = (Button) view.findViewById(R.id.btn_new);
        btnEdit = (Button) view.findViewById(R.id.btn_edit);
        btnDlt = (Button) view.findViewById(R.id.btn_dlt);
        llFuelTankMain = (LinearLayout) view.findViewById(R.id.ll_fuel_tank_main);
        llTankHeader = (LinearLayout) view.findViewById(R.id.ll_tank_header);
        llCylinderHeader = (LinearLayout) view.findViewById(R.id.ll_cylinder_heading);
        tvTabNew = (TextView) view.findViewById(R.id.tv_tab_new);
        btnOrder = (Button) view.findViewById(R.id.btn_order);
        btnHome = (Button) view.findViewById(R.id.btn_home);
        iConnect = new InternetConnection(getActivity());
        sPerfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sEdit = sPerfs.edit();
        // Opening into the edit dialog takes the mode from the arguments; otherwise the stored
        // preference is used, with an empty string when it is unset.
        if (getArguments() != null && "openDialog".equals(getArguments().getString("OpenEditDialog"))) {
            fuelTankCylinder = getArguments().getString("referenceType");
        } else {
            fuelTankCylinder = sPerfs.getString("fuelCylindeTank_", "");
        }
        if (isFromDelivery) {
            // The extra trailing true marks this add dialog as opened from the delivery path,
            // unlike the add dialogs opened from onClick.
            AddNewAddressDialogFragment frag = new AddNewAddressDialogFragment(getActivity(), this, getActivity().getResources().getString(R.string.add_new_address), 0, "", fuelTankCylinder, null, this, true);
            frag.show(getActivity().getFragmentManager(), "DIALOG");

        }
        btnNew.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnDlt.setOnClickListener(this);
        btnOrder.setOnClickListener(this);
        btnHome.setOnClickListener(this);
        customerDao = new CustomerDao(getActivity());
        addressDao = new AddressDao(getActivity());
        // With no stored customer, no requests are sent and the profile and address list stay
        // empty.
        customer = customerDao.getCustomer();
        if (iConnect.isConnectingToInternet()) {
            // Only GetAllAddresses receives this progress dialog.
            dialog = new ProgressDialog(getActivity());
            if (customer != null) {

                GetOrderFuel fuel = new GetOrderFuel(getActivity(), null, false, false, this);
                fuel.getOrderFuelApi();
                GetAllAddresses addresses = new GetAllAddresses(getContext(), this, dialog, true);
                addresses.GetAllAddressesApi();
                GetCustomerInformation customerInfo = new GetCustomerInformation(getActivity(), customer.getId(), iServerRequest);
                customerInfo.getCustomerInfoApi();
            }
        } else {
            // When offline, only the alert is shown and nothing is loaded.
            Utils.showAlertDialogForInternet(getContext());
        }


    }

    /**
     * Builds a new adapter around the current addressArrayList object, so later add or remove
     * calls on that same list show up after notifyDataSetChanged.
     */
    private void setAdapter() {
        rvAddressList.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        addressAdapter = new AddressAdapter(getActivity(), addressArrayList, true, null);
        rvAddressList.setAdapter(addressAdapter);


    }

    private void addFuelTanksList() {
        // Unless an edit is in progress, each tank's fuel type is looked up locally; the first
        // missing one opens the update prompt once and ends the scan.
        if (!isFuelEdit) {
            if (fuelTypesArrayList != null) {
                for (int i = 0; i < fuelTypesArrayList.size(); i++) {
                    FuelTypeDao dao = new FuelTypeDao(getActivity());
                    fuelTypes = dao.getFuelTypes(fuelTypesArrayList.get(i).getFuelTypeId());
                    if (fuelTypes == null) {
                        showAlertDialogForFuel(addressId);
                        break;
                    }
                }
            }
        }

        // Emptying the container first makes row i the i-th child, which the getChildAt(i) lookups
        // below depend on.
        llTankFuels.removeAllViews();
        if (fuelTypesArrayList != null) {
            for (int i = 0; i < fuelTypesArrayList.size(); i++) {
                llTankHeader.setVisibility(View.VISIBLE);
                LayoutInflater inflater = (LayoutInflater)
                        getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View v = inflater.inflate(R.layout.layout_fuel_tank_customer_details, null, false);
                llTankFuels.addView(v);


                TextView tvFuelTypeName = (TextView) llTankFuels.getChildAt(i).findViewById(R.id.tv_fuel_type);
                TextView tvTankSize = (TextView) llTankFuels.getChildAt(i).findViewById(R.id.tv_tank_size);
                ImageView ivRemove = (ImageView) llTankFuels.getChildAt(i).findViewById(R.id.iv_remove);

                tvTankSize.setText(fuelTypesArrayList.get(i).getTankSize());

                FuelTypeDao dao = new FuelTypeDao(getActivity());
                fuelTypes = dao.getFuelTypes(fuelTypesArrayList.get(i).getFuelTypeId());
                // A fuel type missing from the local table leaves the name blank instead of
                // failing.
                tvFuelTypeName.setText(fuelTypes != null ? fuelTypes.getName() : "");
            }

        }
    }

    /**
     * Prompt that cannot be cancelled and has only an UPDATE button, which opens the edit dialog
     * for the given address id so its tanks can be fixed.
     */
    private void showAlertDialogForFuel(final int addressId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.update_address_alert)
                .setCancelable(false)
                .setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        AddNewAddressDialogFragment frag = new AddNewAddressDialogFragment(getActivity(), iAddNewAddressDialog, getActivity().getResources().getString(R.string.edit_Address), addressId, "", fuelTankCylinder, address, CustomerProfileFrag.this);
                        frag.show(getActivity().getFragmentManager(), "DIALOG");
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.show();
    }

    private void addCylinderTanksList() {
        // Clears old rows so getChildAt(i) matches list index i, as in addFuelTanksList.
        llCylinders.removeAllViews();
        if (tankCylinderArrayList != null && tankCylinderArrayList.size() > 0) {
            llCylinderHeader.setVisibility(View.VISIBLE);
            for (int i = 0; i < tankCylinderArrayList.size(); i++) {
                LayoutInflater inflater = (LayoutInflater)
                        getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View v = inflater.inflate(R.layout.cylinder_address, null, false);
                llCylinders.addView(v);

                TextView tvCylinder = (TextView) llCylinders.getChildAt(i).findViewById(R.id.tv_cylinder);
                TextView tvQuantity = (TextView) llCylinders.getChildAt(i).findViewById(R.id.tv_quantity);

                PropaneCylinderDao dao = new PropaneCylinderDao(getActivity());
                PropaneCylinder cylinder = dao.getCylinderByPropaneId(tankCylinderArrayList.get(i).getPropaneCylinderId());
                if (cylinder != null) {
                    // When the cylinder id is not found locally, the label keeps the layout's
                    // default text.
                    tvCylinder.setText(cylinder.getTankSize() + " Pound Tank Exchange ($" + cylinder.getPrice() + ")");
                }
                String orderQuantity = tankCylinderArrayList.get(i).getQuantity();
                // Quantities with a decimal point are rounded to whole numbers, for example "2.0"
                // gives "2" and "2.6" gives "3"; values without a point are shown unchanged.
                if (orderQuantity.contains(".")) {
                    orderQuantity = String.format("%.0f", Float.parseFloat(tankCylinderArrayList.get(i).getQuantity()));
                }
                tvQuantity.setText(orderQuantity);
            }
        } else {
            llCylinderHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Routes each button by comparing the clicked view's id with the ids of the bound buttons.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == btnNew.getId()) {
            AddNewAddressDialogFragment frag = new AddNewAddressDialogFragment(getActivity(), this, getActivity().getResources().getString(R.string.add_new_address), 0, "", fuelTankCylinder, null, this);
            frag.show(getActivity().getFragmentManager(), "DIALOG");

        } else if (v.getId() == btnEdit.getId()) {
            // disableButton turns this button off while the list is empty, which keeps
            // get(selectedPosition) from running on an empty list.
            if (addressArrayList == null) {
                return;
            }
            AddNewAddressDialogFragment frag = new AddNewAddressDialogFragment(getActivity(), this, getActivity().getResources().getString(R.string.edit_Address), addressArrayList.get(selectedPosition).getId(), "", fuelTankCylinder, address, this);
            frag.show(getActivity().getFragmentManager(), "DIALOG");

        } else if (v.getId() == btnDlt.getId()) {
            showAlertDialog();
        } else if (v.getId() == btnOrder.getId()) {
            // Ordering does nothing until both the customer and the address list have loaded.
            if (customer != null && addressArrayList != null) {
                // The announcement comes first unless the user chose not to see it again; its
                // dialog buttons then go on to the same add-address or order step as the branch
                // below.
                if (!TextUtils.isEmpty(announceMsg) && announceMsg != null && !(sPref.getBoolean(getString(R.string.is_announc_dialog), false))) {
                    showAlertDialogAnnouncementFrag();
                } else {
                    // A customer with no addresses is sent to add one instead of ordering.
                    if (addressArrayList.size() == 0) {
                        AddNewAddressDialogFragment frag = new AddNewAddressDialogFragment(getActivity(), this, getActivity().getResources().getString(R.string.add_new_address), 0, "", fuelTankCylinder, null, this);
                        frag.show(getActivity().getFragmentManager(), "DIALOG");
                    } else {
                        Utils util = new Utils();
                        util.checkFuelCylinderType(getActivity());
                    }
                }
            }
        } else if (v.getId() == btnHome.getId()) {
            HomeFrag HomeFrag = new HomeFrag();
            // commitNow swaps the fragment in at once, not on a later frame.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, HomeFrag).commitNow();
        }
    }


    /**
     * Delete confirmation; on Yes it sends a DELETE request for the current address, and
     * onReceived removes it locally when the reply carries a message.
     */
    private void showAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dlt_address)
                .setPositiveButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (address == null) {
                            return;
                        }
                        String strURL = "https://app.orderdesk.example/api/v2/delivery_addresses/" + address.getId();
                        ServerRequest request = new ServerRequest(getActivity(), strURL, ServerType.ServerRequestType.DELETE, getParms(), iServerRequest, true, true);
                        request.execute();
                    }
                })
                .setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.show();
    }

    /**
     * Builds the request body from the customer id, company id, stored device id (empty string
     * when absent) and address id; returns null if any step throws.
     */
    private JSONObject getParms() {
        try {
            SharedPreferences pref = getActivity().getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
            JSONObject params = new JSONObject();
            params.put("customer_id", customer.getId());
            params.put("company_id", Constants.COMPANY_ID);
            params.put("device_id", pref.getString(Constants.DEVICE_ID, ""));
            params.put("id", address.getId());
            return params;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setCustomerDetails() {
        // Always reads the customer again from the DAO, so after a customer-info reply it shows
        // whatever is now stored.
        customer = customerDao.getCustomer();
        if (customer != null) {

            tvName.setText(customer.getName() != null ? customer.getName() : "");

            tvEmail.setText(customer.getEmail() != null ? customer.getEmail() : "");
            String phone = customer.getPhoneNumber();
            // Ten digits such as "0123456789" become "012-345-6789"; seven digits become
            // "012-345-6"; six or fewer are shown as blank.
            if (phone != null && phone.length() > 6) {
                phone = customer.getPhoneNumber().substring(0, 3) + "-" + customer.getPhoneNumber().substring(3, 6) +
                        "-" + customer.getPhoneNumber().substring(6, customer.getPhoneNumber().length());
            } else {
                phone = "";
            }
            tvPhoneNumber.setText(phone);
            tvAccountNumber.setText(customer.getAccountNumber() != null ? customer.getAccountNumber() : "");
            tvSubAccountNumber.setText(customer.getSubAccount() != null ? customer.getSubAccount() : "");
            // Address parts are joined without null checks, so a missing part shows as the text
            // "null".
            tvBillAddress.setText(customer.getStreet() + ", " + customer.getCity() + ", " +
                    customer.getState()
                    + ", " + customer.getZip());
        }
    }

    /**
     * Loads the address for an id, makes it the current one, and fills and redraws the cylinder or
     * tank section according to the mode.
     */
    public void getAddressId(int id, int selectedPosition, boolean isLongPress) {
        // Each call starts a fresh tank list, so rows from the previously chosen address are not
        // carried over.
        fuelTypesArrayList = new ArrayList<>();
        addressId = id;
        if (isLongPress) {
            this.selectedPosition = selectedPosition;
        } else {
            this.selectedPosition = 0;
        }
        address = addressDao.getAddressFromId(id);
        // Only "CylinderTank" (any case) selects the cylinder view; any other value, empty
        // included, selects the tank view.
        if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
            tankCylinderArrayList = address.getTankCylinderArrayList();
            llCylinders.setVisibility(View.VISIBLE);
            llTankFuels.setVisibility(View.GONE);
            if (tankCylinderArrayList.size() == 0) {
                llCylinderHeader.setVisibility(View.GONE);
            } else {
                llCylinderHeader.setVisibility(View.VISIBLE);
                llTankHeader.setVisibility(View.GONE);
            }
            addCylinderTanksList();
            btnOrder.setVisibility(View.VISIBLE);
            btnHome.setVisibility(View.VISIBLE);
        } else {
            ArrayList<FuelTank> fuelTypeArrayList = new ArrayList<>();
            fuelTypeArrayList = address.getFuelTypesArrayList();
            // The address's tanks are copied into the fresh list, and that list is set back on the
            // address, so the field and the address then share one list object.
            fuelTypesArrayList.addAll(address.getFuelTypesArrayList());
            address.setFuelTypesArrayList(fuelTypesArrayList);

            llFuelTankMain.setVisibility(View.VISIBLE);
            llTankFuels.setVisibility(View.VISIBLE);
            llCylinders.setVisibility(View.GONE);
            // An address with no tanks hides the tank header; otherwise the tank header is shown
            // and the cylinder header hidden.
            if (fuelTypesArrayList != null && fuelTypesArrayList.size() == 0) {
                llTankHeader.setVisibility(View.GONE);
            } else {
                llCylinderHeader.setVisibility(View.GONE);
                llTankHeader.setVisibility(View.VISIBLE);
            }
            addFuelTanksList();

        }
    }

    @Override
    public void onReceived(String result) {
        try {
            // The unprocessable-entity reply opens the logout dialog only while the flag is unset;
            // after that, the same text falls through to JSON parsing.
            if (result.equalsIgnoreCase(getActivity().getString(R.string.unprocess_entity)) && !IS_ALREADY_LOGIN_DIALOG_OPEN) {
                IS_ALREADY_LOGIN_DIALOG_OPEN = true;
                Utils.showLogoutSameLoginDialog(getContext());
                return;
            }

            JSONObject object = new JSONObject(result);
            // A non-empty "message" is taken as a completed delete; a "customer" object refreshes
            // the profile; any other reply is ignored.
            if (!TextUtils.isEmpty(object.optString("message"))) {
                int i = addressDao.deleteAddressInfo(addressId);
                Log.e("xyz", "no of rows deleted ===>" + i);
                // A single remaining address resets the index to 0; the loop below then points it
                // at the entry whose id matches addressId.
                if (addressArrayList.size() == 1) {
                    selectedPosition = 0;
                }
                for (int j = 0; j < addressArrayList.size(); j++) {
                    if (addressArrayList.get(j).getId() == addressId) {
                        selectedPosition = j;
                        break;
                    }
                }
                // The list entry is removed at the position of addressId, the same address whose
                // database row was deleted.
                addressArrayList.remove(selectedPosition);
                // Updates the empty state and the button states before the adapter redraws the
                // shortened list.
                disableButton();
                addressAdapter.notifyDataSetChanged();
                llTankFuels.removeAllViews();
                llCylinders.removeAllViews();

                llTankHeader.setVisibility(View.GONE);
                llCylinderHeader.setVisibility(View.GONE);
                // After a delete, the first remaining address becomes the current one and its
                // tanks or cylinders are redrawn.
                if (addressArrayList.size() > 0) {
                    getAddressId(addressArrayList.get(0).getId(), selectedPosition, false);
                }
            } else if (object.has("customer")) {
                setCustomerDetails();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the empty-state text and disables edit and delete when the list is empty; otherwise
     * shows the list and enables both buttons.
     */
    private void disableButton() {
        rvAddressList.setVisibility(View.GONE);
        tvTabNew.setVisibility(View.GONE);
        if (addressArrayList != null && addressArrayList.size() == 0) {
            tvTabNew.setVisibility(View.VISIBLE);
            btnEdit.setEnabled(false);
            btnDlt.setEnabled(false);
            setTintLightDrawable(btnEdit);
            setTintLightDrawable(btnDlt);
        } else {
            rvAddressList.setVisibility(View.VISIBLE);
            btnEdit.setEnabled(true);
            btnDlt.setEnabled(true);
            setTintDarkDrawable(btnEdit);
            setTintDarkDrawable(btnDlt);
        }
    }

    /**
     * Greys the button with a tint list, the look used for the disabled state.
     */
    private void setTintLightDrawable(Button btnEdit) {
        btnEdit.setBackgroundTintList(getContext().getResources().getColorStateList(R.color.light_grey));
    }

    private void setTintDarkDrawable(Button btnEdit) {
        // Wraps the current background so the theme colour tint can be applied before setting it
        // back.
        Drawable drawable = DrawableCompat.wrap(btnEdit.getBackground());
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.app_theme_main));
        btnEdit.setBackground(drawable);
    }

    @Override
    public void onAddressSaved() {
        showDeliveryFragment();
    }

    @Override
    public void onAddressSavedFromService() {
        showServiceRequestFragment();
    }

    @Override
    public void onNewAddress(int id) {
    }

    /**
     * Runs on the UI thread through runOnUiThread, so callers may be on any thread; the isEdit
     * parameter hides the field of the same name.
     */
    public void addNewAddress(final Address address, boolean isEdit) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the edit flag so the missing-fuel-type check in addFuelTanksList runs
                // again.
                isFuelEdit = false;
                if (isEdit) {
                    if (address != null && addressArrayList != null && addressArrayList.size() > 0) {
                        // Overwrites the entry at selectedPosition in place, so the row that was
                        // chosen for edit is updated rather than a new one added.
                        addressArrayList.get(selectedPosition).setSubAccountNo(address.getSubAccountNo());
                        addressArrayList.get(selectedPosition).setStreet(address.getStreet());
                        addressArrayList.get(selectedPosition).setCity(address.getCity());
                        addressArrayList.get(selectedPosition).setState(address.getState());
                        addressArrayList.get(selectedPosition).setCounty(address.getCounty());
                        addressArrayList.get(selectedPosition).setZip(address.getZip());
                        addressArrayList.get(selectedPosition).setId(address.getId());
                        addressArrayList.get(selectedPosition).setAddressType(address.getAddressType());

                        if (fuelTypesArrayList != null) {
                            fuelTypesArrayList.clear();
                        }
                        // The address's own tank list replaces the current one before the adapter
                        // is rebuilt and the tank rows are redrawn.
                        fuelTypesArrayList = address.getFuelTypesArrayList();
                        setAdapter();
                        addFuelTanksList();
                    } else {
                        setAdapter();
                        getAddressId(address.getId(), selectedPosition, false);

                    }
                } else {
                    // New addresses go to the front of the list and become current before the
                    // adapter is rebuilt.
                    addressArrayList.add(0, address);
                    getAddressId(address.getId(), selectedPosition, false);
                    setAdapter();
                }
                disableButton();
            }
        });
    }

    /**
     * Runs on the calling thread, unlike addNewAddress, and calls notifyDataSetChanged on the
     * existing adapter, so setAdapter must already have run.
     */
    public void addNewAddressForCylinder(Address address, boolean isEdit) {
        this.isEdit = isEdit;
        if (isEdit) {
            if (address != null && addressArrayList != null && addressArrayList.size() > 0) {
                addressArrayList.get(selectedPosition).setSubAccountNo(address.getSubAccountNo());
                addressArrayList.get(selectedPosition).setStreet(address.getStreet());
                addressArrayList.get(selectedPosition).setCity(address.getCity());
                addressArrayList.get(selectedPosition).setState(address.getState());
                addressArrayList.get(selectedPosition).setCounty(address.getCounty());
                addressArrayList.get(selectedPosition).setZip(address.getZip());
                addressArrayList.get(selectedPosition).setId(address.getId());

                if (tankCylinderArrayList != null) {
                    tankCylinderArrayList.clear();
                }
                tankCylinderArrayList = address.getTankCylinderArrayList();
                addressAdapter.notifyDataSetChanged();
                addCylinderTanksList();
            } else {
                setAdapter();
                getAddressId(address.getId(), selectedPosition, false);
            }

        } else {
            addressArrayList.add(0, address);
            addressAdapter.notifyDataSetChanged();
        }
        disableButton();
    }

    public void getCancelCallBack() {
        // Called when the address dialog is cancelled, so the next tank redraw checks fuel types
        // again.
        isFuelEdit = false;
    }


    public void showDeliveryFragment() {
        // Saving an address moves on to the same order step that the order button uses.
        Utils util = new Utils();
        util.checkFuelCylinderType(getActivity());
    }

    public void showServiceRequestFragment() {
        // Sets the current-fragment code to 4 before replacing the container synchronously.
        Constants.CURRENT_FRAGMENT = 4;
        ServiceRequestFrag serviceRequestFrag = new ServiceRequestFrag();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, serviceRequestFrag).commitNow();
    }

    @Override
    public void onAddressReceived(String receivedData) {
        if (receivedData.equalsIgnoreCase(getString(R.string.unprocess_entity)) && !IS_ALREADY_LOGIN_DIALOG_OPEN) {
            IS_ALREADY_LOGIN_DIALOG_OPEN = true;
            Utils.showLogoutSameLoginDialog(getActivity());
        } else {
            if (customer != null) {
                addressArrayList = addressDao.getAddress();
                if (addressArrayList.size() > 0) {
                    // The first address is selected by default once the list loads.
                    getAddressId(addressArrayList.get(0).getId(), selectedPosition, false);
                }
            }
            disableButton();
            setAdapter();
        }
    }

    /**
     * Announcement dialog that cannot be cancelled; both of its buttons continue to add an address
     * or order, and "don't show" also stores a flag so later order taps skip it.
     */
    private void showAlertDialogAnnouncementFrag() {
        final Dialog custDialog = new Dialog(getActivity());
        custDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        custDialog.setCancelable(false);
        custDialog.setContentView(R.layout.dailog_previous_order);
        custDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayoutCompat layoutAnnouncement = (LinearLayoutCompat) custDialog.findViewById(R.id.ll_announcement);
        TextView tvMsg = (TextView) custDialog.findViewById(R.id.text_previous_dialog_heading);
        tvMsg.setText(getString(R.string.previous_order_alert_message));
        TextView txt_dont_show = (TextView) custDialog.findViewById(R.id.txt_dont_show);
        TextView txt_previous_dialog_ok = (TextView) custDialog.findViewById(R.id.txt_previous_dialog_ok);

        layoutAnnouncement.setVisibility(View.VISIBLE);
        // Replaces the heading text set above, so the dialog shows the announcement message.
        tvMsg.setText(announceMsg);

        txt_dont_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custDialog.dismiss();
                // commit writes the flag synchronously, so it is stored before the next order tap
                // reads it.
                sPref.edit().putBoolean(getString(R.string.is_announc_dialog), true).commit();
                if (addressArrayList.size() == 0) {
                    AddNewAddressDialogFragment frag = new AddNewAddressDialogFragment(getActivity(), CustomerProfileFrag.this, getActivity().getResources().getString(R.string.add_new_address), 0, "", fuelTankCylinder, null, CustomerProfileFrag.this);
                    frag.show(getActivity().getFragmentManager(), "DIALOG");
                } else {
                    Utils util = new Utils();
                    util.checkFuelCylinderType(getActivity());
                }
            }
        });

        txt_previous_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custDialog.dismiss();
                if (addressArrayList.size() == 0) {
                    AddNewAddressDialogFragment frag = new AddNewAddressDialogFragment(getActivity(), CustomerProfileFrag.this, getActivity().getResources().getString(R.string.add_new_address), 0, "", fuelTankCylinder, null, CustomerProfileFrag.this);
                    frag.show(getActivity().getFragmentManager(), "DIALOG");
                } else {
                    Utils util = new Utils();
                    util.checkFuelCylinderType(getActivity());
                }
            }
        });

        custDialog.show();
    }
}
