package com.welnelor.callback;

import com.welnelor.Model.ProductDetails;

import java.util.ArrayList;

/**
 * Receives the products with their quantities when one changes, to recompute the subtotal.
 */
public interface ICalcluateQty {
    void setSubtotal(ArrayList<ProductDetails> priceList);
}
