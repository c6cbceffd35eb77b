package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/**
 * Stores the customer's delivery orders: those placed on this device (id is the local row) and
 * those read from the portal, matched by server id.
 */
public class OrderDeliveryDao {
    private static final String NEWEST = "created_at DESC, id DESC";
    private final DbHelper db;
    private final Gson gson = new Gson();

    public OrderDeliveryDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    /** Stores a newly placed order; returns its local row id. */
    public long insertOrderDelivery(OrderDelivery order) {
        return db.save("order_delivery", keys(order), order);
    }

    /** Gives the local order the id the portal assigned to it. */
    public void updateServerId(int localId, OrderDelivery serverOrder) {
        OrderDelivery order = first("id = ?", String.valueOf(localId));
        if (order != null && serverOrder != null) {
            order.setServerId(serverOrder.getServerId());
            ContentValues values = keys(order);
            values.put("id", localId);
            db.save("order_delivery", values, order);
        }
    }

    /** Stores an order read from the portal, replacing the stored order with its server id. */
    public void insertServerOrder(OrderDelivery order) {
        OrderDelivery stored = first("server_id = ?", String.valueOf(order.getServerId()));
        ContentValues values = keys(order);
        if (stored != null) {
            values.put("id", stored.getId());
        }
        db.save("order_delivery", values, order);
    }

    /** The newest fuel tank order, or null. */
    public OrderDelivery getRecentOrderDelivery() {
        return first("reference_type = ?", "FuelTank");
    }

    /** The newest cylinder order, or null. */
    public OrderDelivery getRecentCylinderOrderDelivery() {
        return first("reference_type IN (?, ?)", "CylinderTank", "PropaneCylinder");
    }

    /** All stored orders, newest first. */
    public ArrayList<OrderDelivery> getAllOrders() {
        return list(null, null);
    }

    /** The newest order, or null. */
    public OrderDelivery getMaxDateOrderItem() {
        return first(null);
    }

    public void deleteOrders() {
        db.openToWrite().delete("order_delivery", null, null);
    }

    private ContentValues keys(OrderDelivery order) {
        ContentValues values = new ContentValues();
        values.put("server_id", order.getServerId());
        values.put("reference_type", order.getReferenceType());
        values.put("created_at", order.getCreatedAt());
        return values;
    }

    private OrderDelivery first(String selection, String... args) {
        ArrayList<OrderDelivery> orders = list(selection, args);
        return orders.isEmpty() ? null : orders.get(0);
    }

    /** The matching orders, newest first, each with its local row id. */
    private ArrayList<OrderDelivery> list(String selection, String[] args) {
        ArrayList<OrderDelivery> orders = new ArrayList<>();
        try (Cursor cursor = db.openToWrite().query("order_delivery", new String[]{"id", "data"}, selection, args, null, null, NEWEST)) {
            while (cursor.moveToNext()) {
                OrderDelivery order = gson.fromJson(cursor.getString(1), OrderDelivery.class);
                order.setId(cursor.getInt(0));
                orders.add(order);
            }
        }
        return orders;
    }
}
