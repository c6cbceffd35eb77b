/*
 * Shows the customer's order history in a RecyclerView. onCreateView wires the refresh button, the
 * swipe gesture and the load-more button. initVIew then binds the locally stored orders through
 * SetData and asks GetOrder for the server list, whose answer arrives in onReceived to be scrolled
 * to, parsed and bound. The flags isRefersh, isPullDown and fromStart, with pageNumber and
 * hasMore, are set by the handlers before each request and read when its response arrives. Before
 * every bind, setAddressUniqueList folds each order's addresses into one entry per address id
 * carrying order-wide tax totals.
 */
package com.welnelor.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.NotesDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.Notes;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.ScheduledDeliveries;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.OnLoadMoreListener;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.OrderAdapter;
import com.welnelor.dbadapter.SharedPrefDelivery;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.PreviousDeliveryBinding;
import com.welnelor.server.GetOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Order history screen. It shows orders stored in OrderDeliveryDao first, then replaces them with
 * the list parsed from the GetOrder response delivered to onReceived; a load-more page is added
 * below them.
 */
public class PreviousDeliveryFrag extends Fragment implements IServerRequest, View.OnClickListener, OnLoadMoreListener {

    View view;
    private Dialog dialog;
    /**
     * Orders bound to the list; SetData and onReceived assign a new list to this field rather than
     * refilling the old one.
     */
    private ArrayList<OrderDelivery> orderDeliveries = new ArrayList<>();
    private IServerRequest iServerRequest;
    /**
     * Drives pbLoadMore in addRemoveLoader; only the load-more click sets it true, and every
     * response clears it.
     */
    private boolean hasMore;
    PreviousDeliveryBinding previousDeliveryBinding;
    private OrderDeliveryDao orderDao;
    /**
     * Server id of the order to scroll to, read from the "ID" argument; stays 0 when the fragment
     * has no arguments.
     */
    private int orderId = 0;
    ScheduledDeliveries scheduledDeliveries;
    /**
     * Page sent to GetOrder; the load-more click increments it, and onReceived reassigns it from
     * the response's page object.
     */
    private int pageNumber = 1;
    /**
     * True for a full refresh, false for a load-more request; onReceived uses it to decide whether
     * to scroll and whether to replace or append.
     */
    private boolean isRefersh = true;
    private SharedPrefDelivery sharedPrefDelivery;
    /**
     * Set by both refresh paths so that onReceived scrolls to the top instead of to the order
     * matching orderId.
     */
    public Boolean isPullDown = false;
    /**
     * When true, a response that is not from a pull-down still scrolls to the top rather than to
     * orderId.
     */
    public Boolean fromStart = false;

    public PreviousDeliveryFrag() {
    }

    /**
     * Lets the caller open the list at its top; the no-argument constructor leaves fromStart
     * false.
     */
    public PreviousDeliveryFrag(Boolean fromStart) {
        this.fromStart = fromStart;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the host activity's selection and logo follow this screen, and
        // 2 is recorded in the shared Constants.CURRENT_FRAGMENT.
        HomeActivity.getInstance().setOnItemSelected(this);
        HomeActivity.getInstance().setLogoBackground(this);
        Constants.CURRENT_FRAGMENT = 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view, reads the optional "ID" argument, wires both refresh paths to
        // refresh(true), loads data through initVIew and shows the one-time alert while SHOW_ALERT
        // is set.
        previousDeliveryBinding = PreviousDeliveryBinding.inflate(inflater, container, false);
        view = previousDeliveryBinding.getRoot();
        scheduledDeliveries = new ScheduledDeliveries();
        previousDeliveryBinding.tvTitle.setText(getString(R.string.order_history));
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getInt("ID");
            bundle.getString("notification");
        }
        sharedPrefDelivery = new SharedPrefDelivery(getActivity());
        // 0 is View.VISIBLE; refresh hides this loader again as soon as a request starts.
        previousDeliveryBinding.rlLoader.setVisibility(0);
        dialog = new Dialog(getContext());
        // GetOrder receives this callback, so every order response comes back to onReceived.
        iServerRequest = this;
        previousDeliveryBinding.btnRefresh.setOnClickListener(v -> {
            previousDeliveryBinding.pbDelivery.setVisibility(View.VISIBLE);
            isRefersh = true;
            // Resetting Utils.ID makes 0 the fallback scroll position when no order matches
            // orderId.
            Utils.ID = 0;
            isPullDown = true;
            refresh(true);
        });
        previousDeliveryBinding.swipeDeliveryRefersh.setOnRefreshListener(() -> {
            // The reload starts 3000 ms after the gesture, and the swipe spinner is stopped inside
            // that delayed task, not at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A screen left or rebuilt within the delay has no context to load with.
                    if (!isAdded()) {
                        return;
                    }
                    previousDeliveryBinding.swipeDeliveryRefersh.setRefreshing(false);
                    previousDeliveryBinding.pbDelivery.setVisibility(View.GONE);
                    isRefersh = true;
                    isPullDown = true;
                    refresh(true);
                }
            }, 3000);
        });
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        // Created before initVIew because SetData and refresh both read from it.
        orderDao = new OrderDeliveryDao(getActivity());
        initVIew();
        HomeActivity.getInstance().setLogoBackground(this);
        // The alert comes back on each view creation until its don't-show option clears this
        // preference.
        if (sharedPrefDelivery.get_SHOW_ALERT()) {
            showAlertDialogInPrviousOrderFrag();
        }
        return view;
    }

    /**
     * Offline, only a layout manager is set and an alert shown; no request is sent.
     */
    private void initVIew() {
        previousDeliveryBinding.btLoadMore.setOnClickListener(this);
        if (new InternetConnection(getActivity()).isConnectingToInternet()) {
            // Stored orders appear first, then refresh(false) requests the server list with the
            // main progress bar visible.
            SetData();
            refresh(false);
        } else {
            // The list stays empty until a refresh fills it.
            previousDeliveryBinding.lvOrders.setLayoutManager(new LinearLayoutManager(getActivity()));
            Utils.showAlertDialogForInternet(getContext());
        }
    }

    /**
     * Rebuilds the list from the local database by loading every stored order, attaching its notes
     * looked up by server id, regrouping addresses, binding a new adapter and toggling the empty
     * message.
     */
    public void SetData() {
        addRemoveLoader();
        if (orderDeliveries != null) {
            orderDeliveries.clear();
        }
        orderDeliveries = orderDao.getAllOrders();
        for (int i = 0; i < orderDeliveries.size(); i++) {
            NotesDao notesDao = new NotesDao(getContext());
            ArrayList<Notes> notesArrayList = notesDao.getNotesFromId(orderDeliveries.get(i).getServerId());
            orderDeliveries.get(i).setNotesArrayList(notesArrayList);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        previousDeliveryBinding.lvOrders.setLayoutManager(linearLayoutManager);
        previousDeliveryBinding.lvOrders.setHasFixedSize(true);
        setAddressUniqueList();
        setAdapter(orderDeliveries);
        checkSize();
    }

    /**
     * Shows the no-data text only when the bound list is empty, so it must run after
     * orderDeliveries has been reassigned.
     */
    public void checkSize() {
        if (orderDeliveries.size() == 0)
            previousDeliveryBinding.tvNoDataFound.setVisibility(View.VISIBLE);
        else
            previousDeliveryBinding.tvNoDataFound.setVisibility(View.GONE);

    }

    public void addRemoveLoader() {
        previousDeliveryBinding.pbLoadMore.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }


    /**
     * Hides the load-more controls and sets the spinners, then starts a GetOrder request for the
     * stored customer's id and the current pageNumber; the result arrives through onReceived.
     * isRefresh true hides pbDelivery and false shows it.
     */
    public void refresh(boolean isRefresh) {
        previousDeliveryBinding.rlLoader.setVisibility(View.GONE);
        previousDeliveryBinding.btLoadMore.setVisibility(View.GONE);
        addRemoveLoader();
        previousDeliveryBinding.pbDelivery.setVisibility(isRefresh ? View.GONE : View.VISIBLE);
        CustomerDao customerDao = new CustomerDao(getContext());
        Customer customer = customerDao.getCustomer();
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date date = null;
        try {
            // With no stored order, the empty string makes parse throw; the exception is caught
            // and printed, and the request below still goes out.
            date = targetFormat.parse(orderDao.getMaxDateOrderItem() != null ? orderDao.getMaxDateOrderItem().getCreatedAt() : "");
            if (date != null) {
                targetFormat.format(date);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A stored customer is required here, since its id selects the orders requested.
        GetOrder getOrder = new GetOrder(getContext(), customer.getId(), iServerRequest, pageNumber, false);
        getOrder.getOrderApi();

    }

    /**
     * Hides only the main progress bar; the dialog field is not touched.
     */
    public void closeDialog() {
        previousDeliveryBinding.pbDelivery.setVisibility(View.GONE);
    }

    /**
     * Handles each GetOrder response. It clears hasMore, scrolls on a refresh, shows the logout
     * dialog for the unprocess_entity string, and otherwise reads page data. It then parses the
     * orders and replaces or extends the bound list.
     */
    @Override
    public void onReceived(String response) {
        previousDeliveryBinding.pbDelivery.setVisibility(View.GONE);
        hasMore = false;
        addRemoveLoader();
        if (isRefersh) {
            // The scroll position is taken from the list shown before this response is parsed; for
            // example, orderId 57 matching the order at index 3 scrolls to 3.
            int pos = 0;
            if (orderDeliveries.size() > 0) {
                // Without a matching order the position falls back to Utils.ID
                pos = Utils.ID;
                for (int i = 0; i < orderDeliveries.size(); i++) {
                    if (orderId == orderDeliveries.get(i).getServerId()) {
                        pos = i;
                        break;
                    }
                }
            }
            if (!isPullDown) {
                if (!fromStart) {
                    previousDeliveryBinding.lvOrders.smoothScrollToPosition(pos);
                } else {
                    previousDeliveryBinding.lvOrders.smoothScrollToPosition(0);
                }
            } else {
                previousDeliveryBinding.lvOrders.smoothScrollToPosition(0);
            }
        }

        try {
            if (!TextUtils.isEmpty(response)) {
                // This exact string leads to the logout dialog instead of parsing, and the open
                // alert dialog is closed first.
                if (response.equalsIgnoreCase(getActivity().getString(R.string.unprocess_entity))) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                    Utils.showLogoutSameLoginDialog(getActivity());

                } else {
                    if (response.contains("scheduled_deliveries")) {
                        // Only a response containing scheduled_deliveries is parsed for them;
                        // otherwise the empty ScheduledDeliveries created in onCreateView is kept.
                        scheduledDeliveries = Parsing.getScheduledDeliveries(response);
                    }
                    // A body that is not a JSON array throws here and is caught, and the order
                    // parsing below still runs because it sits outside this try.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            if (jsonObject.optJSONObject("page") != null) {
                                JSONObject pageObject = jsonObject.optJSONObject("page");
                                pageNumber = pageObject.optInt("totalElements");
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A load-more page is added below the orders already shown; a refresh replaces them.
        ArrayList<OrderDelivery> shown = orderDeliveries;
        orderDeliveries = Parsing.getOrders(response.toString(), getContext());
        // Load-more controls appear only once the page holds at least 10 orders.
        if (orderDeliveries.size() >= 10) {
            previousDeliveryBinding.rlLoader.setVisibility(View.VISIBLE);
            previousDeliveryBinding.btLoadMore.setVisibility(View.VISIBLE);
        }
        // Regrouping runs on the new page alone, before any append, so rows already shown are not
        // regrouped a second time.
        setAddressUniqueList();
        // Example: 10 orders shown plus a load-more page of 4 binds 14 rows, while a refresh binds
        // only the 4.
        if (!isRefersh) {
            shown.addAll(orderDeliveries);
            orderDeliveries = shown;
        }
        setAdapter(orderDeliveries);
        checkSize();
    }

    /**
     * A new OrderAdapter is built on every bind, with this fragment passed as its third argument.
     */
    private void setAdapter(ArrayList<OrderDelivery> orderDeliveries) {
        OrderAdapter orderAdapter = new OrderAdapter(getActivity(),
                orderDeliveries, this);
        previousDeliveryBinding.lvOrders.setAdapter(orderAdapter);
    }

    /**
     * For each order, sums the positive sales, county, state, city and delivery taxes over all its
     * addresses. It then keeps one Address per id, and each kept address gets those order-wide
     * totals and the pooled tank or cylinder list for its id. An order of any other reference type
     * ends with an empty address list.
     */
    private void setAddressUniqueList() {
        for (int i = 0; i < orderDeliveries.size(); i++) {
            OrderDelivery orderDelivery = orderDeliveries.get(i);
            Map<Integer, ArrayList<FuelTank>> hm = new HashMap<>();
            Map<Integer, ArrayList<TankCylinder>> cyllindermap = new HashMap<>();
            ArrayList<Address> addressArrayList = new ArrayList<>();
            // Example: sales taxes "1.5", "" and "2" give 3.5. Empty, zero and negative values are
            // skipped, and a non-numeric value makes parseDouble throw.
            double salesTax = 0.0, countyTax = 0.0, stateTax = 0.0, cityTax = 0.0, delieveryTax = 0.0;
            for (int j = 0; j < orderDelivery.getAddressArrayList().size(); j++) {
                Address address = orderDelivery.getAddressArrayList().get(j);
                if (!TextUtils.isEmpty(address.getSalesTax())) {
                    if (Double.parseDouble(address.getSalesTax()) > 0) {
                        salesTax = salesTax + Double.parseDouble(address.getSalesTax());
                        Utils.roundOffTwoDecimalPlaces(salesTax);
                    }
                }
                if (!TextUtils.isEmpty(address.getCountyTax())) {
                    if (Double.parseDouble(address.getCountyTax()) > 0) {
                        countyTax = countyTax + Double.parseDouble(address.getCountyTax());
                        Utils.roundOffTwoDecimalPlaces(countyTax);
                    }
                }
                if (!TextUtils.isEmpty(address.getStateTax())) {
                    if (Double.parseDouble(address.getStateTax()) > 0) {
                        stateTax = stateTax + Double.parseDouble(address.getStateTax());
                        Utils.roundOffTwoDecimalPlaces(stateTax);
                    }
                }
                if (!TextUtils.isEmpty(address.getCityTax())) {
                    if (Double.parseDouble(address.getCityTax()) > 0) {
                        cityTax = cityTax + Double.parseDouble(address.getCityTax());
                        Utils.roundOffTwoDecimalPlaces(stateTax);
                    }
                }
                if (!TextUtils.isEmpty(address.getAddressDeliveryTax())) {
                    if (Double.parseDouble(address.getAddressDeliveryTax()) > 0) {
                        delieveryTax = delieveryTax + Double.parseDouble(address.getAddressDeliveryTax());
                        Utils.roundOffTwoDecimalPlaces(delieveryTax);
                    }
                }
            }
            for (int k = 0; k < orderDelivery.getAddressArrayList().size(); k++) {
                Address address = orderDelivery.getAddressArrayList().get(k);
                if (orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank") && address != null && address.getFuelTypesArrayList() != null) {
                    for (FuelTank fuelTank : address.getFuelTypesArrayList()) {
                        // Tanks are pooled by address id, so two entries for address 7 with one
                        // tank each yield one list of two tanks.
                        if (hm.size() == 0) {
                            ArrayList<FuelTank> tankArrayList = new ArrayList<>();
                            tankArrayList.add(fuelTank);
                            hm.put(address.getId(), tankArrayList);
                        } else {
                            if (!hm.containsKey(address.getId())) {
                                ArrayList<FuelTank> tankArrayList = new ArrayList<>();
                                tankArrayList.add(fuelTank);
                                hm.put(address.getId(), tankArrayList);
                            } else {
                                ArrayList<FuelTank> allFuelTankData = hm.get(address.getId());
                                allFuelTankData.add(fuelTank);
                                hm.put(address.getId(), allFuelTankData);
                            }
                        }
                    }
                    // Each address gets the totals for the whole order, not its own tax values.
                    address.setSalesTax(salesTax + "");
                    address.setCountyTax(countyTax + "");
                    address.setStateTax(stateTax + "");
                    address.setCityTax(cityTax + "");
                    address.setAddressDeliveryTax(delieveryTax + "");
                    address.setFuelTypesArrayList(new ArrayList<>());
                    address.setFuelTypesArrayList(hm.get(address.getId()));
                    // Only the first Address object for each id is kept; later duplicates still
                    // add their tanks to the pooled list that this object now holds.
                    if (null == getAddressId(addressArrayList, address.getId())) {
                        addressArrayList.add(address);
                    }

                } else if (orderDelivery.getReferenceType().equalsIgnoreCase("CylinderTank") || orderDelivery.getReferenceType().equalsIgnoreCase("PropaneCylinder")) {
                    // Cylinders are pooled by address id in the same way as fuel tanks above.
                    for (TankCylinder tankCylinder : address.getTankCylinderArrayList()) {
                        if (cyllindermap.size() == 0) {
                            ArrayList<TankCylinder> cylinderArrayList = new ArrayList<>();
                            cylinderArrayList.add(tankCylinder);
                            cyllindermap.put(address.getId(), cylinderArrayList);
                        } else {
                            if (!cyllindermap.containsKey(address.getId())) {
                                ArrayList<TankCylinder> cylinderArrayList = new ArrayList<>();
                                cylinderArrayList.add(tankCylinder);
                                cyllindermap.put(address.getId(), cylinderArrayList);
                            } else {
                                ArrayList<TankCylinder> cylinderArrayList = cyllindermap.get(address.getId());
                                cylinderArrayList.add(tankCylinder);
                                cyllindermap.put(address.getId(), cylinderArrayList);
                            }
                        }
                    }
                    address.setSalesTax(salesTax + "");
                    address.setCountyTax(countyTax + "");
                    address.setStateTax(stateTax + "");
                    address.setCityTax(cityTax + "");
                    address.setAddressDeliveryTax(delieveryTax + "");
                    address.setTankCylinderArrayList(new ArrayList<>());
                    address.setTankCylinderArrayList(cyllindermap.get(address.getId()));
                    if (null == getAddressId(addressArrayList, address.getId())) {
                        addressArrayList.add(address);
                    }
                }
            }
            // Replaces the order's addresses with the list that has one entry per id.
            orderDelivery.setAddressArrayList(addressArrayList);
        }

    }

    /**
     * Linear search by id that returns the first match or null; above, it serves only as an
     * existence test.
     */
    private Address getAddressId(ArrayList<Address> addressArrayList, Integer addressId) {
        for (Address address : addressArrayList) {
            if (address.getId() == addressId.intValue())
                return address;
        }
        return null;
    }

    /**
     * Fills the shared dialog with the previous-order alert; setCancelable(false) stops back and
     * outside taps from closing it, so one of its two buttons must be used.
     */
    private void showAlertDialogInPrviousOrderFrag() {
        // The Dialog API requires this call before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dailog_previous_order);
        LinearLayoutCompat ll_announcement = dialog.findViewById(R.id.ll_announcement);
        TextView text1 = dialog.findViewById(R.id.text_previous_dialog_heading);
        text1.setText(getString(R.string.previous_order_alert_message));
        TextView txtDontShow = dialog.findViewById(R.id.txt_dont_show);
        TextView text2 = dialog.findViewById(R.id.txt_previous_dialog_ok);
        ll_announcement.setVisibility(View.GONE);
        txtDontShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing false stops onCreateView from showing this alert again.
                sharedPrefDelivery.set_SHOW_ALERT(false);
                dialog.dismiss();
            }
        });

        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Load-more asks for the next page: pageNumber goes up, the controls are hidden, hasMore
        // shows the small spinner and isRefersh false makes onReceived append.
        if (view.getId() == previousDeliveryBinding.btLoadMore.getId()) {
            pageNumber++;
            previousDeliveryBinding.btLoadMore.setVisibility(View.GONE);
            previousDeliveryBinding.rlLoader.setVisibility(View.GONE);
            hasMore = true;
            isRefersh = false;
            refresh(true);
        }
    }

    @Override
    public void onLoadMore() {
        // Only hides the load-more controls; no request is made here.
        previousDeliveryBinding.rlLoader.setVisibility(View.GONE);
        previousDeliveryBinding.btLoadMore.setVisibility(View.GONE);

    }
}
