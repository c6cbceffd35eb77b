package com.welnelor.callback;

import com.welnelor.Model.RangeFuelPrice;

import java.util.ArrayList;

/**
 * Told which fuel was picked in today's price list, with its range prices.
 */
public interface OnitemClick {
    void onClick(Boolean profileType, ArrayList<RangeFuelPrice> rangeFuelPrices, String fuelName, int orderId);
}
