package com.welnelor.callback;

/**
 * Receives the state and county list reply, or the unprocess_entity status text.
 */
public interface ICountyAddressServerRequest {
    void onAddressReceived(String result);
}
