/*
 * Requests a single order_deliveries record, with the order id in the URL path, and passes the raw
 * response to the listener. Unlike GetOrder, it neither parses nor stores the record.
 */
package com.welnelor.server;

import android.content.Context;

import com.welnelor.Constants;
import com.welnelor.callback.IServerRequest;

/**
 * Fetches one order by its server id and hands the reply on.
 */
public class GetOrderCompleted {
    private Context context;
    private int orderId;
    private IServerRequest iServerRequest;

    public GetOrderCompleted(Context context, int orderId, IServerRequest iServerRequest) {
        this.context = context;
        this.orderId = orderId;
        this.iServerRequest = iServerRequest;
    }

    public void getOrderApi() {
        // orderId is the server-side id, so 315 requests api/v2/order_deliveries/315.
        new PortalGet(context, Constants.DOMAIN_URL + "api/v2/order_deliveries/" + orderId) {
            @Override
            protected void onPostExecute(String response) {
                iServerRequest.onReceived(response);
            }
        }.execute();
    }
}
