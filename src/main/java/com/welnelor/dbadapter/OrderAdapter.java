/*
 * Binds previous orders to rows that show the server id, status, delivery day and the first
 * address. A tap stores the row's position in Utils.ID, then opens InvioceOrderFrag. That fragment
 * gets the server id under "ID" and the whole order as Gson JSON under Utils.DELIVERY_DATA.
 */
package com.welnelor.dbadapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Activity.InvioceOrderFrag;
import com.welnelor.Activity.PreviousDeliveryFrag;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Utils.Utils;
import com.welnelor.orderpropane.R;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Lists previous orders: id, status, delivery day and first address. Opening one shows its
 * invoice (InvioceOrderFrag, with the same arguments NotificationsFrag passes) and keeps its
 * position in Utils.ID for the scroll back. PreviousDeliveryFrag runs load-more itself.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    private final FragmentActivity activity;
    private final ArrayList<OrderDelivery> orderList;

    /**
     * The PreviousDeliveryFrag argument is not kept.
     */
    public OrderAdapter(FragmentActivity activity, ArrayList<OrderDelivery> orderList, PreviousDeliveryFrag previousDeliveryFrag) {
        this.activity = activity;
        this.orderList = orderList;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_order, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        OrderDelivery order = orderList.get(position);
        // The server id, not the list position, is shown after "#".
        holder.tvOrderId.setText("#" + order.getServerId());
        holder.tvStatus.setText(order.getStatus());
        holder.tvDate.setText(order.getDeliveryDay());
        // A null or empty address list shows a blank address instead of failing on get(0).
        holder.tvAddress.setText(order.getAddressArrayList() != null && !order.getAddressArrayList().isEmpty()
                ? Utils.getAddress(order.getAddressArrayList().get(0), activity) : "");
        holder.itemView.setOnClickListener(v -> {
            // The position is read at the moment of the tap, so it matches the row even if the
            // list shifted after binding.
            Utils.ID = holder.getAdapterPosition();
            InvioceOrderFrag invioceOrderFrag = new InvioceOrderFrag();
            Bundle bundle = new Bundle();
            bundle.putInt("ID", order.getServerId());
            // The whole order goes along as JSON, so the invoice screen receives it with its
            // arguments.
            bundle.putString(Utils.DELIVERY_DATA, new Gson().toJson(order));
            invioceOrderFrag.setArguments(bundle);
            Utils.navigateFrag(activity, invioceOrderFrag);
        });
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrderId, tvStatus, tvDate, tvAddress;

        public OrderViewHolder(View itemView) {
            super(itemView);
            tvOrderId = itemView.findViewById(R.id.tv_order_id);
            tvStatus = itemView.findViewById(R.id.tv_order_status);
            tvDate = itemView.findViewById(R.id.tv_order_date);
            tvAddress = itemView.findViewById(R.id.tv_order_address);
        }
    }
}
