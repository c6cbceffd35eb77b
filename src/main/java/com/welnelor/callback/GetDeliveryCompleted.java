package com.welnelor.callback;

import android.content.Context;

/**
 * Told that an order notification was tapped, to fetch that order.
 */
public interface GetDeliveryCompleted {
    void onGetDeliveryCompleted(Context context, int orderId, IServerRequest iServerRequest);
}
