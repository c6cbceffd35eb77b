package com.welnelor.callback;

/**
 * Receives the reply of the propane cylinder request.
 */
public interface IcylinderResponseReceived {
    void onCylinderResReceived(String result);
}
