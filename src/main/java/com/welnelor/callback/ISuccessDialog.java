package com.welnelor.callback;

/**
 * Receives the name of the button pressed in SuccessDialog.
 */
public interface ISuccessDialog {
    void onSuccessCallback(String name);
}
