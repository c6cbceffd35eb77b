package com.welnelor.callback;

/**
 * Receives the reply of an address request, or the unprocess_entity status text.
 */
public interface IAddressApiRequest {
    void onAddressReceived(String result);
}
