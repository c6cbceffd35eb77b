package com.welnelor.callback;

/**
 * Told that the division settings were fetched and stored.
 */
public interface OnCompanySettingsReceived {
    void settingsReceived(String result);
}
