/*
 * Lists the customer's notifications. On view creation, if online, it starts an async server fetch
 * with a progress dialog and marks all stored notifications read. When the fetch calls back, the
 * list is reloaded from the local database, sorted newest first and bound to a
 * NotificationAdapter. The adapter receives this fragment as coupon, delivery and server callback.
 * A coupon action navigates to CouponFrag. A delivery action calls GetOrderCompleted, whose reply
 * reaches onReceived and opens InvioceOrderFrag with the order.
 */
package com.welnelor.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welnelor.Constants;
import com.welnelor.Dao.NotificationDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Model.Notification;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.ScheduledDeliveries;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.GetCoupon;
import com.welnelor.callback.GetDeliveryCompleted;
import com.welnelor.callback.GetNotificationBack;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.NotificationAdapter;
import com.welnelor.orderpropane.R;
import com.welnelor.server.GetNotificationFromAyncServer;
import com.welnelor.server.GetOrderCompleted;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class NotificationsFrag extends Fragment implements GetNotificationBack, GetCoupon, GetDeliveryCompleted, IServerRequest {
    NotificationDao notifDao;
    ScheduledDeliveries scheduledDeliveries;
    String typeCupon, data;
    private ListView lvNotif;
    private InternetConnection iConnect;
    private ProgressDialog dialog;
    private NotificationAdapter notificationAdapter;
    private GetDeliveryCompleted getDeliveryCompleted;
    private OrderDelivery orderDeliveries;
    private int pageNumber = 1;
    private OrderDeliveryDao orderDao;
    private IServerRequest iServerRequest;
    private int orderId = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with HomeActivity and records its code in
        // Constants.CURRENT_FRAGMENT each time it resumes.
        HomeActivity.getInstance().setOnItemSelected(this);
        Constants.CURRENT_FRAGMENT = 7;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notifications_screens, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((TextView) v.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.notifications));
        // initView runs before the arguments are read. Without arguments getDeliveryCompleted
        // stays null, and that null is what the adapter later receives.
        initView(v);
        if (getArguments() != null) {
            typeCupon = getArguments().getString("cuponType");
            data = getArguments().getString("data");
            this.getDeliveryCompleted = this;
        }
        return v;
    }

    private void initView(View v) {
        lvNotif = v.findViewById(R.id.lv_notif);
        notifDao = new NotificationDao(getActivity());
        iConnect = new InternetConnection(getActivity());
        dialog = new ProgressDialog(getActivity());


        scheduledDeliveries = new ScheduledDeliveries();
        orderDao = new OrderDeliveryDao(getActivity());

        iServerRequest = this;

        // When offline no fetch is started here, so nothing in this class fills the list.
        if (iConnect.isConnectingToInternet()) {
            GetNotificationFromAyncServer getServerNotification = new GetNotificationFromAyncServer(getContext(), this, dialog);
            getServerNotification.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Runs right after the fetch is queued, without waiting for it to finish.
        notifDao.updateIsRead();
    }

    public void onNotifiaction() {
        Utils.print("This is called in notification Fragment");
    }

    @Override
    public void onGettingNotifiaction(ArrayList<Notification> notificationList) {
        if (HomeActivity.getInstance() != null) {
            HomeActivity.getInstance().setBackButton();
        }
        // The list passed in is ignored; the adapter is built from the database contents.
        ArrayList<Notification> arrListNotification = notifDao.getAllNOTIFICATION();
        // Newest first
        Collections.sort(arrListNotification, new Comparator<Notification>() {
            public int compare(Notification first, Notification second) {
                // Sorts ascending by update time, and the reverse below makes it descending.
                // Because the sort is stable and then flipped, notifications with equal times also
                // end up in reverse stored order.
                return first.getUpdatedAt().compareTo(second.getUpdatedAt());
            }

        });
        Collections.reverse(arrListNotification);
        notificationAdapter = new NotificationAdapter(getActivity(), arrListNotification, this, getDeliveryCompleted, iServerRequest);
        lvNotif.setAdapter(notificationAdapter);
    }

    private void sortListByTime() {

    }

    /**
     * Switches the toolbar back to the navigation button before replacing this fragment with
     * CouponFrag.
     */
    @Override
    public void onGettingCoupon() {
        if (HomeActivity.getInstance() != null) {
            HomeActivity.getInstance().setNavigationButton();
        }
        CouponFrag couponFrag = new CouponFrag();
        Utils.navigateFrag(getActivity(), couponFrag);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onGetDeliveryCompleted(Context context, int orderId, IServerRequest iServerRequest) {
        this.orderId = orderId;
        GetOrderCompleted getOrderCompleted = new GetOrderCompleted(context, orderId, iServerRequest);
        getOrderCompleted.getOrderApi();
    }

    @Override
    public void onReceived(String data) {
        OrderDelivery delivery = null;
        try {
            // The unprocess_entity resource string is a sentinel reply that opens the logout
            // dialog.
            if (data.equalsIgnoreCase(getActivity().getString(R.string.unprocess_entity))) {
                Utils.showLogoutSameLoginDialog(getActivity());
            } else if (!TextUtils.isEmpty(data)) {
                delivery = Parsing.getOrder(data, getContext());
                // The scheduled-delivery parse runs only when the raw text contains that key.
                if (data.contains("scheduled_deliveries")) {
                    scheduledDeliveries = Parsing.getScheduledDelivery(data);
                }
                JSONObject jsonObj = new JSONObject(data);
                // A reply without "page" throws here. delivery is already assigned by then, so the
                // check below can still open the invoice.
                if (jsonObj.optJSONObject("page").has("totalElements")) {
                    pageNumber = jsonObj.optJSONObject("page").optInt("totalElements");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the invoice only for a parsed order with a positive server id; otherwise nothing
        // happens.
        if (delivery != null && delivery.getServerId() > 0) {
            SetData(delivery);
        }

    }

    /**
     * "ID" carries the orderId saved in onGetDeliveryCompleted, or 0 if it never ran. The order
     * itself is passed as Gson JSON under Utils.DELIVERY_DATA.
     */
    private void SetData(OrderDelivery delivery) {
        InvioceOrderFrag invioceOrderFrag = new InvioceOrderFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("ID", orderId);
        bundle.putString(Utils.DELIVERY_DATA, new Gson().toJson(delivery));
        invioceOrderFrag.setArguments(bundle);
        Utils.navigateFrag(getActivity(), invioceOrderFrag);
    }
}
