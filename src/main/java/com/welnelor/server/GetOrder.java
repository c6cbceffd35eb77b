package com.welnelor.server;

import android.content.Context;

import com.welnelor.Constants;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Utils.Parsing;
import com.welnelor.callback.IServerRequest;

/**
 * Fetches one page of the customer's orders, stores them, then hands the reply (a JSON array) on.
 * The boolean is the caller's flag; its one caller passes false and nothing depends on it.
 */
public class GetOrder {
    private Context context;
    private int customerId, pageNumber;
    private IServerRequest iServerRequest;

    public GetOrder(Context context, int customerId, IServerRequest iServerRequest, int pageNumber, boolean isProgress) {
        this.context = context;
        this.customerId = customerId;
        this.iServerRequest = iServerRequest;
        this.pageNumber = pageNumber;
    }

    public void getOrderApi() {
        String url = Constants.DOMAIN_URL + "api/v2/order_deliveries?customer_id=" + customerId + "&page=" + pageNumber;
        new PortalGet(context, url) {
            @Override
            void store(String response) {
                OrderDeliveryDao orderDeliveryDao = new OrderDeliveryDao(context);
                for (OrderDelivery orderDelivery : Parsing.getOrders(response, context)) {
                    orderDeliveryDao.insertServerOrder(orderDelivery);
                }
            }

            @Override
            protected void onPostExecute(String response) {
                iServerRequest.onReceived(response);
            }
        }.execute();
    }
}
